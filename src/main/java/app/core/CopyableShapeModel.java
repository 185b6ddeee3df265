/*
 * ShapeModel that is copied through a builder.
 */
package app.core;

/**
 * Copies carry over cornerSize alone: toBuilder moves it into a Builder, and build puts it into a
 * new model.
 */
public class CopyableShapeModel extends ShapeModel {

    public final Builder toBuilder() {
        Builder builder = new Builder();
        builder.cornerSize = this.cornerSize;
        return builder;
    }

    public static final class Builder {
        public CornerSize cornerSize;

        /**
         * Each call makes a new model sharing the same CornerSize object.
         */
        public final ShapeModel build() {
            CopyableShapeModel model = new CopyableShapeModel();
            model.cornerSize = this.cornerSize;
            return model;
        }
    }
}
