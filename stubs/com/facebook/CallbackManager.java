// Stand-in for the Facebook SDK's CallbackManager: carries the activity results of the stand-in login, dialogs and
// share button to the part that registered for that request code (no Facebook server is reachable here).
package com.facebook;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** How a stand-in SDK part reads a result that carries its request code. */
    public interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, ResultHandler> handlers = new HashMap<>();

    private CallbackManager() {}

    /** A later registration for the same request code replaces the earlier one. */
    public synchronized void registerHandler(int requestCode, ResultHandler handler) {
        handlers.put(requestCode, handler);
    }

    /** Returns whether a part registered for this request code took the result. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler;
        synchronized (this) {
            handler = handlers.get(requestCode);
        }
        if (handler == null) {
            return false;
        }
        handler.onActivityResult(resultCode, data);
        return true;
    }

    /** The stand-in's screen returns its result later, on the main looper, as an activity result would. */
    public void postActivityResult(final int requestCode, final int resultCode, final Intent data) {
        new Handler(Looper.getMainLooper()).post(() -> onActivityResult(requestCode, resultCode, data));
    }
}
