package com.qualara.vis.specification.data;

/**
 * A data source supplied by the user of the library under an id.
 */
public class UserSourceSpecification extends DataSpecification {

    private String userSourceId;

    public UserSourceSpecification(String userSourceId) {
        this.userSourceId = userSourceId;
    }
}
