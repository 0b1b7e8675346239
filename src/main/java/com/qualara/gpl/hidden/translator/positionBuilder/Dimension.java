/*
 * Pairs a DimensionSpecification with a flag saying whether it is already held by another
 * dimension. It adds itself to a coordinates specification either by reference or as a new
 * dimension.
 */
package com.qualara.gpl.hidden.translator.positionBuilder;

import com.qualara.vis.specification.coordinate.CoordinatesSpecification;
import com.qualara.vis.specification.dimension.DimensionSpecification;

final class Dimension{
    private final DimensionSpecification spec;
    /**
     * True when the spec came from AxisBuilder's cache, meaning it was already built once.
     */
    private final boolean reference;

    Dimension(DimensionSpecification spec,boolean isReference){
		if(spec == null)
			throw new NullPointerException("Spec is null");
		this.spec = spec;
        this.reference = isReference;
	}
    DimensionSpecification getSpecification(){
        return spec;
    }
    boolean isReference(){
        return reference;
    }
    /**
     * The flag decides between the two ways of adding, so a shared spec is not added again as a
     * new dimension.
     */
    void addTo(CoordinatesSpecification coordsSpec){
        if(reference)
            coordsSpec.addDimensionByReference(spec);
        else
            coordsSpec.addDimension(spec);
    }
    public boolean equals(Object object){
		throw new UnsupportedOperationException("Not done yet");
	}
    public int hashCode(){
		throw new UnsupportedOperationException("Not done yet");
	}
    /**
     * A "-> " prefix marks a referenced spec.
     */
    public String toString(){
        if(reference)
            return "-> " + spec.toString();
		return spec.toString();
	}
}
