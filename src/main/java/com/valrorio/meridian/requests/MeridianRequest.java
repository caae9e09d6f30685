package com.valrorio.meridian.requests;

import android.os.Handler;
import android.os.Looper;

/**
 * A request to the maps API. It runs off the main thread and hands its results to the listeners
 * on the main thread, unless it was cancelled by then.
 */
public abstract class MeridianRequest {
    public interface Listener {
        void onResponse(Object response);
    }

    /**
     * Gets each page of a paged result through onResponse, then onComplete after the last.
     */
    public interface PageListener extends Listener {
        void onComplete();
    }

    public interface ErrorListener {
        void onError(Throwable error);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    final Listener listener;
    final ErrorListener errorListener;

    MeridianRequest(Builder<?> builder) {
        listener = builder.listener;
        errorListener = builder.errorListener;
    }

    public void sendRequest() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MeridianRequest.this.run();
            }
        }, getClass().getSimpleName()).start();
    }

    /**
     * Stops the request; nothing more reaches its listeners.
     */
    public void cancel() {
        cancelled = true;
    }

    boolean isCancelled() {
        return cancelled;
    }

    /**
     * Does the work, off the main thread.
     */
    abstract void run();

    void deliver(final Runnable result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    result.run();
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    abstract static class Builder<B extends Builder<B>> {
        private Listener listener;
        private ErrorListener errorListener;

        public B setListener(Listener listener) {
            this.listener = listener;
            return (B) this;
        }

        public B setErrorListener(ErrorListener errorListener) {
            this.errorListener = errorListener;
            return (B) this;
        }
    }
}
