// Stand-in for Google Play services' Task: a small result holder completed once (through
// TaskCompletionSource) whose listeners are called on the main looper (no Play services here).
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult>
{
    private final Object lock = new Object();
    private boolean complete;
    private TResult result;
    private Exception exception;
    private final List<Runnable> waiting = new ArrayList<>();

    Task()
    {
    }

    /** Completes the task once; returns false if it was already complete. */
    boolean complete(TResult value, Exception error)
    {
        List<Runnable> toRun;
        synchronized (lock)
        {
            if (complete)
                return false;
            complete = true;
            result = value;
            exception = error;
            toRun = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable r : toRun)
            post(r);
        return true;
    }

    public boolean isSuccessful()
    {
        synchronized (lock)
        {
            return complete && exception == null;
        }
    }

    public Exception getException()
    {
        synchronized (lock)
        {
            return exception;
        }
    }

    public TResult getResult()
    {
        synchronized (lock)
        {
            if (!complete)
                throw new IllegalStateException("Task is not yet complete");
            // A failed task throws a plain RuntimeException wrapping its exception here, whereas
            // Play services throws RuntimeExecutionException.
            if (exception != null)
                throw new RuntimeException(exception);
            return result;
        }
    }

    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X
    {
        synchronized (lock)
        {
            if (!complete)
                throw new IllegalStateException("Task is not yet complete");
            if (exception != null)
            {
                if (exceptionType.isInstance(exception))
                    throw exceptionType.cast(exception);
                // Any other failure is wrapped in a plain RuntimeException here, whereas Play
                // services uses RuntimeExecutionException.
                throw new RuntimeException(exception);
            }
            return result;
        }
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener)
    {
        return addOnSuccessListener(null, listener);
    }

    public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener)
    {
        whenComplete(activity, () -> {
            if (isSuccessful())
                listener.onSuccess(getResult());
        });
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener)
    {
        return addOnFailureListener(null, listener);
    }

    public Task<TResult> addOnFailureListener(Activity activity, OnFailureListener listener)
    {
        whenComplete(activity, () -> {
            Exception e = getException();
            if (e != null)
                listener.onFailure(e);
        });
        return this;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener)
    {
        return addOnCompleteListener(null, listener);
    }

    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener)
    {
        whenComplete(activity, () -> listener.onComplete(this));
        return this;
    }

    /** Runs the call on the main looper once complete; an activity-scoped listener is dropped once its activity is destroyed. */
    private void whenComplete(Activity activity, Runnable call)
    {
        Runnable r = () -> {
            // An activity-scoped listener still runs after its activity has stopped and is skipped
            // only once the activity is destroyed, whereas Play services removes such a listener
            // in the activity's onStop.
            if (activity == null || !activity.isDestroyed())
                call.run();
        };
        synchronized (lock)
        {
            if (!complete)
            {
                waiting.add(r);
                return;
            }
        }
        post(r);
    }

    private static void post(Runnable r)
    {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
