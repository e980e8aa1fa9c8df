/*
 * Presents a float grid through a transformation, using only whether it swaps axes. When it does,
 * the view is the transpose: dimensions trade places and each get or set exchanges x and y before
 * delegating. Otherwise calls pass through unchanged, and nothing is stored in the view itself.
 */
package de.zalvanor.array2dops.model;

import de.zalvanor.array2dops.geom.Transformation;

/**
 * Live view of another array under a {@link Transformation}; writes go through to the delegate.
 */
class TransformFloat2DArrayImpl implements Float2DArray {

    final Float2DArray delegate;
    final Transformation transformation;

    TransformFloat2DArrayImpl(Float2DArray delegate, Transformation transformation) {
        this.delegate = delegate;
        this.transformation = transformation;
    }

    @Override
    public int getWidth() {
        // Sizes are swapped in step with coordinates, so view indices in range map to delegate
        // indices in range.
        return transformation.isSwappingAxes() ? delegate.getHeight() : delegate.getWidth();
    }

    @Override
    public int getHeight() {
        return transformation.isSwappingAxes() ? delegate.getWidth() : delegate.getHeight();
    }

    @Override
    public float getUnsafe(int x, int y) {
        // Example with swapping: a delegate 2 wide by 4 high gives a view 4 wide by 2 high, and
        // view (3,1) reads delegate (1,3).
        return transformation.isSwappingAxes() ? delegate.getUnsafe(y, x) : delegate.getUnsafe(x, y);
    }

    @Override
    public void setUnsafe(int x, int y, float value) {
        if (transformation.isSwappingAxes()) {
            // The value goes straight into the delegate, which owns all storage for this view.
            delegate.setUnsafe(y, x, value);
        } else {
            delegate.setUnsafe(x, y, value);
        }
    }

    @Override
    public boolean isReadOnly() {
        return delegate.isReadOnly();
    }

    @Override
    public boolean equals(Object o) {
        return defaultEquals(o);
    }

    @Override
    public int hashCode() {
        return defaultHashCode();
    }
}
