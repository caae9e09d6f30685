package com.valrorio.meridian.maps.directions;

import java.io.Serializable;
import java.util.List;

/**
 * Represents a set of directions.
 *
 */
public abstract class Route implements Serializable {
    /**
     * @return the route's steps, in the order they are walked.
     */
    public abstract List<RouteStep> getSteps();
}
