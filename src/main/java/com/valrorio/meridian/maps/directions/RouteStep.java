package com.valrorio.meridian.maps.directions;

import java.io.Serializable;

/**
 * Represents a single step in a {@link com.valrorio.meridian.maps.directions.Route}.
 *
 */
public abstract class RouteStep implements Serializable {
    /**
     * @return the instruction shown for this step.
     */
    public abstract String getText();
}
