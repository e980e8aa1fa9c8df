package de.zalvanor.array2dops.model;

import java.nio.DoubleBuffer;
import java.util.Arrays;
import java.util.Objects;

class Double2DArrayImpl implements Double2DArray {

    /**
     * Its length always equals width * height, which the main constructor enforces.
     */
    final double data[];
    final int width;
    final int height;


    Double2DArrayImpl() {
        this(new double[0], 0, 0);
    }

    Double2DArrayImpl(int width, int height) {
        // A negative product becomes length 0, so the next constructor rejects the negative
        // dimension with its own message instead of the JVM failing to allocate, e.g. width -2,
        // height 3 gives -6, which becomes 0.
        this(new double[Math.max(0, width * height)], width, height);
    }

    Double2DArrayImpl(double[] data, int width, int height) {
        this.data = Objects.requireNonNull(data);
        if (width < 0) {
            throw new ArrayIndexOutOfBoundsException(String.format("width must not be negative, but is %d", width));
        }
        if (height < 0) {
            throw new ArrayIndexOutOfBoundsException(String.format("height must not be negative, but is %d", height));
        }
        // For example, 3x2 needs exactly 6 entries.
        if (width * height != data.length) {
            throw new ArrayIndexOutOfBoundsException(String.format("data size = %d differs from logical size %dx%d", data.length, width, height));
        }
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
    public boolean isArrayOwner() {
        return true;
    }

    @Override
    public double[] getData() {
        return data;
    }

    @Override
    public double[] toArray() {
        final double[] array = new double[getWidth()*getHeight()];
        // Copying data.length entries fills the whole result, because the constructor tied
        // data.length to width * height.
        System.arraycopy(data, 0, array, 0, data.length);
        return array;
    }

    @Override
    public DoubleBuffer toDoubleBuffer(boolean copy) {
        return copy ? DoubleBuffer.wrap(toArray()) : DoubleBuffer.wrap(data);
    }

    @Override
    public double getUnsafe(int x, int y) {
        // With width 4, (1, 2) maps to index 1 + 2 * 4 = 9.
        return data[x + y * width];
    }

    @Override
    public void setUnsafe(int x, int y, double value) {
        data[x + y * width] = value;
    }


    @Override
    public Double2DArray copyRegion(int x, int y, int width, int height) {
        if (x == 0 && y == 0 && width == getWidth() && height == getHeight()) {
            return copy();
        }
        if (!isRegionInArray(x, y, width, height)) {
            throw new ArrayIndexOutOfBoundsException(String.format("Region x=%d, y=%d width=%d, height=%d is not in array with size width=%d and height=%d", x, y, width, height, getWidth(), getHeight()));
        }

        final Double2DArrayImpl region = new Double2DArrayImpl(width, height);
        final int pw = getWidth();
        // The parameter width shadows the field here, so pw holds this array's row stride. Each
        // region row is contiguous in both arrays, e.g. with pw 5 and x 1, y 2, width 3, row dy 0
        // copies source indices 11 to 13 into 0 to 2.
        for (int dy = 0; dy < height; ++dy) {
            System.arraycopy(data, (dy + y) * pw + x, region.data, dy*width, width);
        }
        return region;
    }


    @Override
    public Double2DArray fill(double value) {
        Arrays.fill(data, value);
        return this;
    }

    @Override
    public Double2DArray fillRegion(int x, int y, int width, int height, double value) {
        if (x == 0 && y == 0 && width == getWidth() && height == getHeight()) {
            return fill(value);
        }
        if (!isRegionInArray(x, y, width, height)) {
            throw new ArrayIndexOutOfBoundsException(String.format("Region x=%d, y=%d width=%d, height=%d is not in array with size width=%d and height=%d", x, y, width, height, getWidth(), getHeight()));
        }
        for (int dy = 0; dy < height; ++dy) {
            // this.width is the row stride and width is the region width; the end index is
            // exclusive.
            Arrays.fill(data, (y + dy) * this.width + x,  (y + dy) * this.width + x + width, value);
        }
        return this;
    }

    @Override
    public Double2DArray fillFrom(int x, int y, Double2DArray value) {
        Double2DArray effectiveValue = value;
        // A read-only wrapper is only read from here, so unwrapping it lets read-only views of an
        // owning array take the row-copy path.
        if (value instanceof ReadOnlyDouble2DArrayImpl) {
            effectiveValue = ((ReadOnlyDouble2DArrayImpl)value).delegate;
        }
        if (effectiveValue instanceof Double2DArrayImpl impl) {
            final int w = impl.getWidth();
            final int h = impl.getHeight();
            if (!isRegionInArray(x, y, w, h)) {
                throw new ArrayIndexOutOfBoundsException(String.format("Region x=%d, y=%d width=%d, height=%d is not in array with size width=%d and height=%d", x, y, w, h, getWidth(), getHeight()));
            }
            for (int dy = 0; dy < h; ++dy) {
                // Source rows start at w * dy because the source is a full owning array whose
                // stride is its own width.
                System.arraycopy(impl.data, w *dy, data, x + (y + dy) * width, w);
            }
            return this;
        }
        // Sources without a flat array use the per-cell default copy.
        return Double2DArray.super.fillFrom(x, y, value);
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
