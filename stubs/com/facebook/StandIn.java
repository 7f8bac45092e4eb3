// Stand-in control for the Facebook SDK stand-in: a run or test plays Facebook's side here (no Facebook server is
// reachable here): the user signed in on Facebook, the permissions that user declines, friends, app requests and the
// recipients the request and invite dialogs return; it also keeps what AppEventsLogger logged.
package com.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class StandIn {

    /** One entry that AppEventsLogger logged: activateApp is logged as "activate_app", logPurchase as "purchase". */
    public static final class LoggedEvent {
        public final String name;
        /** Null when none was given. */
        public final Double valueToSum;
        /** ISO 4217 code, or null. */
        public final String currency;
        public final Bundle parameters;

        LoggedEvent(String name, Double valueToSum, String currency, Bundle parameters) {
            this.name = name;
            this.valueToSum = valueToSum;
            this.currency = currency;
            this.parameters = parameters != null ? new Bundle(parameters) : new Bundle();
        }
    }

    private static String userId;
    private static final List<LoggedEvent> loggedEvents = new ArrayList<>();
    private static String appEventsUserId;
    private static final Set<String> declined = new HashSet<>();
    private static final List<String> recipients = new ArrayList<>();

    private StandIn() {}

    /**
     * A user signs in to Facebook; logins then succeed for this user and "me" answers with these fields. Null fields
     * are left out. Signing in clears the declined permissions.
     */
    public static synchronized void signIn(String id, String name, String firstName, String lastName, String email,
            String pictureUrl) {
        JSONObject user = new JSONObject();
        try {
            user.put("id", id);
            user.putOpt("name", name);
            user.putOpt("first_name", firstName);
            user.putOpt("last_name", lastName);
            user.putOpt("email", email);
            if (pictureUrl != null) {
                user.put("picture", new JSONObject().put("data", new JSONObject().put("url", pictureUrl)));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        Graph.putUser(id, user);
        userId = id;
        declined.clear();
    }

    /** Another field of the signed-in user (gender, birthday ...). */
    public static synchronized void setUserField(String field, Object value) {
        JSONObject user = Graph.getObject(requireUser());
        try {
            user.put(field, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        Graph.putUser(userId, user);
    }

    /** The user signs out of Facebook: later logins are cancelled. A token already given stays current. */
    public static synchronized void signOut() {
        userId = null;
        declined.clear();
    }

    /** The signed-in user declines these permissions whenever they are asked for. */
    public static synchronized void declinePermissions(String... permissions) {
        declined.addAll(Arrays.asList(permissions));
    }

    /** A friend of the signed-in user who plays this app ("me/friends"). */
    public static synchronized void addFriend(String id, String name) {
        Graph.addToEdge(requireUser(), "friends", person(id, name));
    }

    /** A friend of the signed-in user who does not play this app yet ("me/invitable_friends"). */
    public static synchronized void addInvitableFriend(String id, String name) {
        Graph.addToEdge(requireUser(), "invitable_friends", person(id, name));
    }

    /** An app request sent to the signed-in user ("me/apprequests"); returns its id. data may be null. */
    public static synchronized String addAppRequest(String fromId, String fromName, String message, String data) {
        String owner = requireUser();
        String id = Graph.newId(owner);
        JSONObject request = new JSONObject();
        try {
            request.put("id", id);
            request.put("from", person(fromId, fromName));
            request.putOpt("message", message);
            request.putOpt("data", data);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        Graph.addToEdge(owner, "apprequests", request);
        return id;
    }

    /** The recipients the user picks in the request and invite dialogs; none (the default) cancels them. */
    public static synchronized void chooseRecipients(String... ids) {
        recipients.clear();
        recipients.addAll(Arrays.asList(ids));
    }

    /** An object of the graph (a post, an app request, a user ...) as held now, or null. */
    public static JSONObject getGraphObject(String id) {
        return Graph.getObject(id);
    }

    public static synchronized String getSignedInUserId() {
        return userId;
    }

    public static synchronized Set<String> getDeclinedPermissions() {
        return new HashSet<>(declined);
    }

    public static synchronized List<String> getChosenRecipients() {
        return new ArrayList<>(recipients);
    }

    public static synchronized void logAppEvent(String name, Double valueToSum, String currency, Bundle parameters) {
        loggedEvents.add(new LoggedEvent(name, valueToSum, currency, parameters));
    }

    /** What AppEventsLogger logged so far, oldest first. */
    public static synchronized List<LoggedEvent> getLoggedEvents() {
        return new ArrayList<>(loggedEvents);
    }

    public static synchronized void setAppEventsUserId(String id) {
        appEventsUserId = id;
    }

    public static synchronized String getAppEventsUserId() {
        return appEventsUserId;
    }

    /** Forgets the user, the graph, the chosen recipients, the current token (trackers are not told) and the logged events. */
    public static synchronized void reset() {
        userId = null;
        declined.clear();
        recipients.clear();
        Graph.reset();
        AccessToken.clearSilently();
        loggedEvents.clear();
        appEventsUserId = null;
    }

    private static String requireUser() {
        if (userId == null) {
            throw new IllegalStateException("No user is signed in: call StandIn.signIn first");
        }
        return userId;
    }

    private static JSONObject person(String id, String name) {
        try {
            return new JSONObject().put("id", id).putOpt("name", name);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
