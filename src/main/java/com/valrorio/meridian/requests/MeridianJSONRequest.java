/*
 * Fetches JSON on the request's worker thread, hands each page to parse, and posts the parsed
 * result to the listener through deliver, so subclasses only supply the path and parse. Pages are
 * fetched one after another by following each answer's next link; an IO or JSON failure stops the
 * walk and goes to the error listener.
 */
package com.valrorio.meridian.requests;

import com.valrorio.meridian.Meridian;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A GET of JSON under the API base URI. A paged answer names its next page in "next"; pages are
 * followed until one names none.
 */
public abstract class MeridianJSONRequest extends MeridianRequest {
    private final String path;

    MeridianJSONRequest(String path, Builder<?> builder) {
        super(builder);
        this.path = path;
    }

    /**
     * Turns one answer into what the listener gets.
     */
    abstract Object parse(JSONObject json) throws JSONException;

    @Override
    void run() {
        try {
            // Meridian.configure and setAPIBaseUri must have run first; the path is appended
            // without further encoding.
            String url = Meridian.getShared().getAPIBaseUri().buildUpon().appendEncodedPath(path).build().toString();
            // Cancellation is checked only between pages, so a fetch already under way still
            // completes.
            while (url != null && !isCancelled()) {
                final JSONObject json = fetch(url);
                final Object result = parse(json);
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(result);
                    }
                });
                // isNull is also true when the key is missing, so an answer without next ends the
                // loop.
                url = json.isNull("next") ? null : json.getString("next");
            }
            // Posted after every page on the same main-thread handler, so it arrives last.
            if (listener instanceof PageListener) {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        ((PageListener) listener).onComplete();
                    }
                });
            }
        } catch (final IOException | JSONException e) {
            if (errorListener != null) {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        errorListener.onError(e);
                    }
                });
            }
        }
    }

    private static JSONObject fetch(String url) throws IOException, JSONException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            final int status = connection.getResponseCode();
            // Any status but 200 is thrown as an IOException and so ends in onError.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " for " + url);
            }
            final ByteArrayOutputStream body = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream()) {
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            return new JSONObject(body.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
