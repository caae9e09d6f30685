/*
 * Empty package-private abstract Runnable; subclasses must supply run().
 */
package com.valrorio.meridian.triggers;

abstract class TriggerWorker implements Runnable {
}
