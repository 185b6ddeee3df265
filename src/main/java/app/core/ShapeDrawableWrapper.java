/*
 * ShapeModel that wraps another ShapeModel and is copied through a builder.
 */
package app.core;

/**
 * Copies the wrapped model and corner size in both directions. newBuilder fills a Builder from
 * this model, and buildModel makes a new wrapper from the builder. A round trip therefore yields a
 * separate model holding the same two references.
 */
public class ShapeDrawableWrapper extends ShapeModel {
    public ShapeModel wrapped;

    public final Builder newBuilder() {
        Builder builder = new Builder();
        builder.wrapped = this.wrapped;
        builder.cornerSize = this.cornerSize;
        return builder;
    }

    public static final class Builder {
        public ShapeModel wrapped;
        public CornerSize cornerSize;

        public final ShapeModel buildModel() {
            ShapeDrawableWrapper model = new ShapeDrawableWrapper();
            model.wrapped = this.wrapped;
            model.cornerSize = this.cornerSize;
            return model;
        }
    }
}
