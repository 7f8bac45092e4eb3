// Stand-in for Google Play services' OnSuccessListener (no Play services here).
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult>
{
    void onSuccess(TResult result);
}
