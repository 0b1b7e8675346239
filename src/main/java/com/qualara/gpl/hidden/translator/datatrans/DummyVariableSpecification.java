package com.qualara.gpl.hidden.translator.datatrans;

import com.qualara.vis.specification.data.SourceVariableSpecification;

/**
 * This should never be translated directly. It is only used as a placeholder.
 *
 */
public class DummyVariableSpecification extends SourceVariableSpecification {
    /**
     * The field name doubles as the ID. No data specification is attached, and the placeholder is
     * never categorical.
     */
    public DummyVariableSpecification(String oneFieldName) {
        // No DataSpecification is attached to this placeholder.
        super(oneFieldName, null, false);
    }

    /*
    The sourceName is used as the ID.
     */
    public String getId() {
        return getSourceName();
    }
}
