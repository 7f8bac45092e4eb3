// Stand-in for Google Play services' CommonStatusCodes: the codes the stand-ins answer with.
package com.google.android.gms.common.api;

public class CommonStatusCodes
{
    public static final int SUCCESS = 0;
    public static final int DEVELOPER_ERROR = 10;
    public static final int CANCELED = 16;

    protected CommonStatusCodes()
    {
    }
}
