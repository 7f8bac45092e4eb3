// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: getToken answers, through a Task, with this install's
// registration token, made at random on first use (no Firebase server is reachable here).
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;

public class FirebaseMessaging
{
    private static final FirebaseMessaging instance = new FirebaseMessaging();
    private String token;

    public static FirebaseMessaging getInstance()
    {
        return instance;
    }

    public synchronized Task<String> getToken()
    {
        // A new token each process start; FCM persists its token.
        if (token == null)
            token = UUID.randomUUID().toString().replace("-", "") + ":fcm";
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        source.setResult(token);
        return source.getTask();
    }
}
