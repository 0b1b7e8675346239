package com.qualara.vis.specification.data;

/**
 * A data source read from a delimited (CSV) file.
 */
public class DelimitedFileSourceSpecification extends DataSpecification {

    private String fileName;

    public DelimitedFileSourceSpecification(String fileName) {
        this.fileName = fileName;
    }
}
