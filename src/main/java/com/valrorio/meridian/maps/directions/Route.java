package com.valrorio.meridian.maps.directions;

import java.io.Serializable;

/**
 * Represents a set of directions.
 *
 */
public abstract class Route implements Serializable {}
