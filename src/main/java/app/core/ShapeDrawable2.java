/*
 * ShapeModel that is copied through a builder.
 */
package app.core;

public class ShapeDrawable2 extends ShapeModel {

    public final Builder toBuilder() {
        Builder builder = new Builder();
        builder.cornerSize = this.cornerSize;
        return builder;
    }

    public static final class Builder {
        public CornerSize cornerSize;

        public final ShapeModel build() {
            ShapeDrawable2 model = new ShapeDrawable2();
            model.cornerSize = this.cornerSize;
            return model;
        }
    }
}
