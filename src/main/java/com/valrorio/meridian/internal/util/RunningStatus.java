package com.valrorio.meridian.internal.util;

/**
 * The state of one stage of a job: not started, running, then done, cancelled or failed.
 */
public class RunningStatus {
    private enum State { IDLE, RUNNING, DONE, CANCELLED, FAILED }

    private volatile State state;

    public RunningStatus() {
        this(false);
    }

    /**
     * @param running true for a stage that is running from the start.
     */
    public RunningStatus(boolean running) {
        state = running ? State.RUNNING : State.IDLE;
    }

    public void start() {
        state = State.RUNNING;
    }

    public void finish() {
        state = State.DONE;
    }

    public void cancel() {
        state = State.CANCELLED;
    }

    public void error(Throwable error) {
        state = State.FAILED;
    }

    public boolean isStarted() {
        return state != State.IDLE;
    }

    public boolean isRunning() {
        return state == State.RUNNING;
    }

    public boolean isDone() {
        return state == State.DONE;
    }
}
