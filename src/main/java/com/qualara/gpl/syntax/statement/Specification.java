package com.qualara.gpl.syntax.statement;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Provides a straightforward way to get the data statements and the graph statements in a GSL
 * program.
 * 
 */
public final class Specification extends StatementList {

    /**
     * Gets the data statements in the specification.
     * 
     * @return the statements that describe the data
     */
    public StatementList getDataSpecification() {
        // Builds a new list on every call.
        return getData();
    }

    /**
     * Gets the graph specifications thata are statements describing the graphs in a GSL program,
     * one statement list per graph.
     *
     * @return the graph specifications
     */
    public Set getGraphSpecifications() {
        // getGraphCount() is at least 1, so a program without graphBegin still yields one entry.
        int graphCount = getGraphCount();
        // Keeps graph order. StatementList compares by identity, so separate graph lists never
        // collapse into one entry.
        Set result = new LinkedHashSet(graphCount);
        for (int i = 0; i < graphCount; i++) {
            result.add(getGraph(i));
        }
        return result;
    }
}
