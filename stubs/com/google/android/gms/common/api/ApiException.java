// Stand-in for Google Play services' ApiException: a failed call with its status code (no Play
// services here).
package com.google.android.gms.common.api;

public class ApiException extends Exception
{
    private final int statusCode;

    public ApiException(int statusCode, String statusMessage)
    {
        super(statusCode + ": " + (statusMessage == null ? "" : statusMessage));
        this.statusCode = statusCode;
    }

    public int getStatusCode()
    {
        return statusCode;
    }
}
