// Part of the Facebook SDK stand-in: the small in-memory graph that GraphRequests are answered from (no Facebook server
// is reachable here). It holds objects by id and, per owner, edges listing object ids.
package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Graph {
    /** Edges every user has, empty until something is added. */
    private static final Set<String> USER_EDGES = new LinkedHashSet<>(
            Arrays.asList("friends", "invitable_friends", "apprequests", "feed", "photos"));
    private static final int DEFAULT_LIMIT = 25;

    private static final Map<String, JSONObject> objects = new HashMap<>();
    private static final Map<String, Map<String, List<String>>> edges = new HashMap<>();
    private static final Set<String> users = new LinkedHashSet<>();
    private static long lastId;

    private Graph() {}

    static synchronized void putUser(String id, JSONObject user) {
        objects.put(id, user);
        users.add(id);
    }

    static synchronized JSONObject getObject(String id) {
        JSONObject object = objects.get(id);
        return object == null ? null : copy(object);
    }

    /** Adds the object to owner's edge; an object already held under its id is kept as it is. */
    static synchronized void addToEdge(String owner, String edge, JSONObject object) {
        String id = object.optString("id");
        if (!objects.containsKey(id)) {
            objects.put(id, object);
        }
        edges.computeIfAbsent(owner, k -> new HashMap<>()).computeIfAbsent(edge, k -> new ArrayList<>()).add(id);
    }

    static synchronized String newId(String owner) {
        return owner + "_" + (++lastId);
    }

    static synchronized void reset() {
        objects.clear();
        edges.clear();
        users.clear();
        lastId = 0;
    }

    static synchronized GraphResponse answer(GraphRequest request) {
        AccessToken current = AccessToken.getCurrentAccessToken();
        AccessToken token = request.accessToken;
        // Only a request carrying the token that is current in this process is answered. The Graph
        // API accepts any valid, unexpired token, even one the app no longer holds as current.
        if (token == null || current == null || !current.getToken().equals(token.getToken())) {
            return error(190, "No one is logged in with this access token");
        }
        String path = request.graphPath == null ? "" : request.graphPath;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        String[] parts = path.split("/");
        if (path.isEmpty() || parts.length > 2) {
            return error(100, "Unknown path: " + request.graphPath);
        }
        String owner = parts[0].equals("me") ? token.getUserId() : parts[0];
        if (!objects.containsKey(owner)) {
            return error(803, "No object with id: " + parts[0]);
        }
        Bundle params = request.getParameters();
        try {
            if (parts.length == 1) {
                switch (request.httpMethod) {
                    case GET:
                        return ok(select(objects.get(owner), params.getString("fields")));
                    case DELETE:
                        if (users.contains(owner)) {
                            return error(100, "A user cannot be deleted: " + parts[0]);
                        }
                        remove(owner);
                        return ok(new JSONObject().put("success", true));
                    default:
                        return error(100, "Unsupported post request: " + request.graphPath);
                }
            }
            String edge = parts[1];
            Map<String, List<String>> ownerEdges = edges.get(owner);
            List<String> ids = ownerEdges == null ? null : ownerEdges.get(edge);
            switch (request.httpMethod) {
                case GET:
                    if (ids == null && !(users.contains(owner) && USER_EDGES.contains(edge))) {
                        return error(100, "Unknown path: " + request.graphPath);
                    }
                    return page(request, path, ids == null ? new ArrayList<>() : ids, params);
                case POST:
                    // Unlike the Graph API, which rejects edges it does not know, a POST to any
                    // edge of an existing object is accepted here. The parameters are stored
                    // unchecked as fields of the new object, whose id is owner_N.
                    JSONObject object = request.graphObject != null ? copy(request.graphObject) : new JSONObject();
                    for (String key : params.keySet()) {
                        object.put(key, JSONObject.wrap(params.get(key)));
                    }
                    String id = newId(owner);
                    object.put("id", id);
                    addToEdge(owner, edge, object);
                    return ok(new JSONObject().put("id", id));
                default:
                    return error(100, "Unsupported delete request: " + request.graphPath);
            }
        } catch (JSONException e) {
            return error(1, e.toString());
        }
    }

    private static GraphResponse page(GraphRequest request, String path, List<String> ids, Bundle params)
            throws JSONException {
        int limit = DEFAULT_LIMIT;
        int start = 0;
        try {
            if (params.getString("limit") != null) {
                limit = Integer.parseInt(params.getString("limit"));
            }
            if (params.getString("after") != null) {
                start = Integer.parseInt(params.getString("after")) + 1;
            }
        } catch (NumberFormatException e) {
            return error(100, "Invalid limit or cursor");
        }
        if (limit <= 0) {
            limit = DEFAULT_LIMIT;
        }
        int end = Math.min(start + limit, ids.size());
        JSONArray data = new JSONArray();
        for (int i = start; i < end; i++) {
            data.put(select(objects.get(ids.get(i)), params.getString("fields")));
        }
        JSONObject body = new JSONObject().put("data", data);
        if (data.length() > 0) {
            // Cursors are plain positions in the edge's id list, not the opaque strings the Graph
            // API returns. With 30 ids and the default limit of 25, the first page gives before
            // "0", after "24" and a next path ending "after=24", which resumes at index 25.
            JSONObject paging = new JSONObject().put("cursors",
                    new JSONObject().put("before", String.valueOf(start)).put("after", String.valueOf(end - 1)));
            if (end < ids.size()) {
                paging.put("next", path + "?limit=" + limit + "&after=" + (end - 1));
            }
            body.put("paging", paging);
        }
        return ok(body);
    }

    /** The fields asked for (the id always), or the whole object when none are asked for. */
    private static JSONObject select(JSONObject object, String fields) throws JSONException {
        if (fields == null || fields.trim().isEmpty()) {
            return copy(object);
        }
        JSONObject selected = new JSONObject();
        selected.put("id", object.opt("id"));
        for (String field : fields.split(",")) {
            // Only the top-level name before '.' or '{' is kept, so "picture.type(large)" returns
            // the stored picture object whole, where the Graph API would apply the modifier or
            // nested selection.
            String name = field.trim().split("[.{]")[0];
            if (!name.isEmpty() && object.has(name)) {
                selected.put(name, object.get(name));
            }
        }
        return copy(selected);
    }

    private static void remove(String id) {
        objects.remove(id);
        edges.remove(id);
        for (Map<String, List<String>> ownerEdges : edges.values()) {
            for (List<String> ids : ownerEdges.values()) {
                ids.removeIf(id::equals);
            }
        }
    }

    private static JSONObject copy(JSONObject object) {
        try {
            return new JSONObject(object.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static GraphResponse ok(JSONObject body) {
        return new GraphResponse(body, null);
    }

    private static GraphResponse error(int code, String message) {
        return new GraphResponse(null, new FacebookRequestError(code, message));
    }
}
