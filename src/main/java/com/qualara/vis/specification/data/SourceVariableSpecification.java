package com.qualara.vis.specification.data;

/**
 * A variable read from a field of a data source.
 */
public class SourceVariableSpecification extends VariableSpecification {

    private String sourceName;
    /** TRUE when this is the weight variable of its source. */
    private Boolean weight;
    private String inputTimeZone;
    private String inputDateFormatPattern;

    /**
     * @param sourceName the field name
     * @param data the data source, held by reference; may be null
     */
    public SourceVariableSpecification(String sourceName, DataSpecification data, boolean categorical) {
        this.sourceName = sourceName;
        setReference("data", data);
        setCategorical(Boolean.valueOf(categorical));
    }

    /**
     * Returns the field name.
     */
    public String getSourceName() {
        return sourceName;
    }

    public void setWeight(Boolean weight) {
        this.weight = weight;
    }

    /**
     * Sets the time-zone id of a time field.
     */
    public void setInputTimeZone(String inputTimeZone) {
        this.inputTimeZone = inputTimeZone;
    }

    /**
     * Sets the input date pattern of a time field, e.g. yyyy-MM-dd.
     */
    public void setInputDateFormatPattern(String inputDateFormatPattern) {
        this.inputDateFormatPattern = inputDateFormatPattern;
    }
}
