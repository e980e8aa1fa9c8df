package de.zalvanor.array2dops.model;

/**
 * Live view onto a region of another array: cell (x,y) of this view is cell (x+this.x, y+this.y)
 * of the delegate, so changes show both ways.
 */
class SubFloat2DArrayImpl implements Float2DArray {

    final Float2DArray delegate;
    final int x;
    final int y;
    final int width;
    final int height;

    /**
     * The region must lie within the delegate; shallowRegion checks this before calling.
     */
    SubFloat2DArrayImpl(Float2DArray delegate, int x, int y, int width, int height) {
        // The delegate is kept by reference, and nested views add their offsets at each level. A
        // view at (1,2) of a view at (3,4) reads delegate cell (x+4, y+6).
        this.delegate = delegate;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public float getUnsafe(int x, int y) {
        return delegate.getUnsafe(x + this.x, y + this.y);
    }

    @Override
    public void setUnsafe(int x, int y, float value) {
        delegate.setUnsafe(x + this.x, y + this.y, value);
    }

    @Override
    public boolean isReadOnly() {
        // Read-only state is asked of the delegate on every call, so this view reports it exactly
        // as the delegate does.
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
