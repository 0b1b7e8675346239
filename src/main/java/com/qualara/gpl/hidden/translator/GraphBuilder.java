package com.qualara.gpl.hidden.translator;

import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.coordinate.CoordinatesSpecification;
import com.qualara.vis.specification.facet.FacetLayoutSpecification;
import com.qualara.vis.specification.facet.FacetingSpecification;

/**
 * Builds the GraphSpecification of one pool: the graph owns the pool's coordinates and, when the
 * position has faceting dimensions, its faceting and facet layout. Elements are added later by
 * the pool.
 */
final class GraphBuilder {

    private final Pool pool;

    /**
     * Only stores the pool. It is called from a field initializer of Pool, before the pool's
     * other fields are assigned.
     */
    GraphBuilder(Pool pool) {
        this.pool = pool;
    }

    /**
     * Must be called after the pool's position builder exists.
     */
    GraphSpecification buildGraph() {
        GraphSpecification graph = new GraphSpecification();

        CoordinatesSpecification[] coordinates = pool.getCoordinatesSpecification();
        for (int i = 0; i < coordinates.length; i++) {
            graph.addCoordinates(coordinates[i]);
        }

        FacetingSpecification faceting = pool.getFacetingSpecification();
        if (faceting != null)
            graph.setFaceting(faceting);

        FacetLayoutSpecification facetLayout = pool.getFacetLayoutSpecification();
        if (facetLayout != null)
            graph.setFacetLayout(facetLayout);

        return graph;
    }
}
