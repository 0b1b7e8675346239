package com.qualara.vis.specification.coordinate;

import com.qualara.vis.exception.BadParameterException;

/**
 * Swaps two dimensions of a coordinate system; by default the first two, x
 * and y.
 */
public class TransposeCoordinateSpecification extends CoordinateTransformSpecification {

    /** The highest dimension number that can be swapped. */
    private static final int MAX_DIMENSION = 3;

    /** 1-based numbers of the swapped dimensions. */
    private int firstDimension = 1;
    private int secondDimension = 2;

    public TransposeCoordinateSpecification() {
    }

    /**
     * Sets the two dimensions to swap.
     *
     * @param first 1-based number of one dimension, from 1 to 3
     * @param second 1-based number of the other dimension, from 1 to 3
     * @throws BadParameterException if a number is out of range or both are the same
     */
    public void setDimensionsToSwap(int first, int second) throws BadParameterException {
        if (first < 1 || first > MAX_DIMENSION || second < 1 || second > MAX_DIMENSION || first == second) {
            throw new BadParameterException("invalidDimensionsToSwap", first + "," + second);
        }
        this.firstDimension = first;
        this.secondDimension = second;
    }
}
