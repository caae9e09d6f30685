/*
 * Declares an empty abstract serializable base type with no members.
 */
package com.valrorio.meridian.triggers;

import java.io.Serializable;

public abstract class ProximityBeacon implements Serializable {
}
