package com.qualara.vis.specification.statistic;

import com.qualara.vis.specification.data.VariableSpecification;

/**
 * The statistic that gives an element the geometry of a map: the features of the map file are
 * joined with the element's data rows, the map key field matching the data key variable. The
 * data key is held as a reference; the other properties are null until they are set.
 */
public class MapStatisticSpecification extends StatisticSpecification {

    private static final String DATA_KEY = "dataKey";

    private String mapFile;
    private String mapKey;
    /** Ids of the placeholder variables that stand for the map features. */
    private String[] mapVariables;

    public MapStatisticSpecification() {
    }

    /**
     * Sets the file the map is read from.
     */
    public void setMapFile(String mapFile) {
        this.mapFile = mapFile;
    }

    /**
     * Sets the name of the map field that identifies each feature.
     */
    public void setMapKey(String mapKey) {
        this.mapKey = mapKey;
    }

    /**
     * Sets the ids of the variables that stand for the map features.
     */
    public void setMapVariables(String[] mapVariables) {
        this.mapVariables = mapVariables;
    }

    /**
     * Sets the data variable matched against the map key.
     */
    public void setDataKey(VariableSpecification dataKey) {
        setReference(DATA_KEY, dataKey);
    }
}
