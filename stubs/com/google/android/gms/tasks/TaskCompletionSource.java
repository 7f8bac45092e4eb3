// Stand-in for Google Play services' TaskCompletionSource: the way the other gms stand-ins complete
// a Task (no Play services here).
package com.google.android.gms.tasks;

public class TaskCompletionSource<TResult>
{
    private final Task<TResult> task = new Task<>();

    public Task<TResult> getTask()
    {
        return task;
    }

    public void setResult(TResult result)
    {
        if (!task.complete(result, null))
            throw new IllegalStateException("Task is already complete");
    }

    public void setException(Exception e)
    {
        if (e == null)
            throw new NullPointerException("Exception must not be null");
        if (!task.complete(null, e))
            throw new IllegalStateException("Task is already complete");
    }
}
