package de.zalvanor.array2dops.model;

/**
 * Read-only view of another array: reads go to the delegate, so its later changes show, and every
 * write is refused.
 */
class ReadOnlyFloat2DArrayImpl implements Float2DArray {

    final Float2DArray delegate;

    ReadOnlyFloat2DArrayImpl(Float2DArray delegate) {
        // Only a reference is kept, so width, height and cells always follow the delegate's
        // current state.
        this.delegate = delegate;
    }

    @Override
    public int getWidth() {
        return delegate.getWidth();
    }

    @Override
    public int getHeight() {
        return delegate.getHeight();
    }

    @Override
    public float getUnsafe(int x, int y) {
        return delegate.getUnsafe(x, y);
    }

    /**
     * @throws UnsupportedOperationException always, and with it set and the fill methods
     */
    @Override
    public void setUnsafe(int x, int y, float value) {
        throw new UnsupportedOperationException("Read-only array");
    }

    @Override
    public boolean isReadOnly() {
        // Returns true whatever the delegate reports, because this wrapper itself refuses all
        // writes.
        return true;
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
