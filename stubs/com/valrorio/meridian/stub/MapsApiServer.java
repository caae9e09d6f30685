// Stand-in for the maps API server, which is not part of this build: an HTTP server on this
// machine's loopback address and a free port, serving the maps and placemarks it is given.
// GET apps/{app}/maps, apps/{app}/maps/{map}/placemarks and apps/{app}/placemarks/{id} under
// getBaseUri(); lists come as {"results": [...], "next": <next page or null>}, pageSize to a page.
package com.valrorio.meridian.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MapsApiServer {
    private final HttpServer server;
    private final int pageSize;
    private final Map<String, List<JSONObject>> lists = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> placemarks = new ConcurrentHashMap<>();

    /**
     * @param pageSize the most items a page of a list holds.
     */
    public MapsApiServer(int pageSize) throws IOException {
        this.pageSize = pageSize;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public String getBaseUri() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/api/";
    }

    /** Adds a map, with the keys that MapInfo reads, to the app's maps. */
    public void addMap(String appId, JSONObject map) throws JSONException {
        list("apps/" + appId + "/maps").add(map);
        list("apps/" + appId + "/maps/" + map.getString("id") + "/placemarks");
    }

    /** Adds a placemark, with an "id" and the keys that Placemark reads, to a map of the app. */
    public void addPlacemark(String appId, String mapId, JSONObject placemark) throws JSONException {
        list("apps/" + appId + "/maps/" + mapId + "/placemarks").add(placemark);
        placemarks.put("apps/" + appId + "/placemarks/" + placemark.getString("id"), placemark);
    }

    public void stop() {
        server.stop(0);
    }

    private List<JSONObject> list(String path) {
        return lists.computeIfAbsent(path, p -> new ArrayList<>());
    }

    private void handle(HttpExchange exchange) throws IOException {
        final String path = exchange.getRequestURI().getPath().substring("/api/".length());
        final String query = exchange.getRequestURI().getQuery();
        final int page = query != null && query.startsWith("page=") ? Integer.parseInt(query.substring(5)) : 0;
        String body = null;
        try {
            if (placemarks.containsKey(path)) {
                body = placemarks.get(path).toString();
            } else if (lists.containsKey(path)) {
                final List<JSONObject> all = lists.get(path);
                final int end = Math.min(all.size(), (page + 1) * pageSize);
                final JSONObject result = new JSONObject().put("results", new JSONArray(all.subList(page * pageSize, end)));
                result.put("next", end < all.size() ? getBaseUri() + path + "?page=" + (page + 1) : JSONObject.NULL);
                body = result.toString();
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        final byte[] bytes = (body == null ? "{\"error\":\"not found\"}" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
