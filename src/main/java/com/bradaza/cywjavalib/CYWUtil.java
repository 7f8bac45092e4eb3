/*
 * Holds app-wide settings behind a singleton created on first use: the Android context, the target
 * store, feature flags, and two hex strings from which the billing public key is rebuilt.
 * EnableBilling records the store and the hex pair. GetBase64EncodedPublicKey later combines them
 * through XOR and the hex helpers. SetContext must run before GetVersionCode or GetVersionName can
 * succeed; until then they return their fallbacks.
 */
package com.bradaza.cywjavalib;

import android.content.Context;

public class CYWUtil
{
    public enum BILLING_STORE { GOOGLE, AMAZON };
    public static String            userAgentData = "";

    private static CYWUtil         instance = null;
    private        BILLING_STORE   billing_store = BILLING_STORE.GOOGLE;

    private static Context         context = null;
    private static boolean         excludeCrossWalk = false;

    private static boolean         isAmazonApp = false;
    private static boolean         billingEnabled = false;

    private static String          _k1 = "";
    private static String          _k2 = "";

    public static CYWUtil GetInstance()
    {
        if( instance == null )
            instance = new CYWUtil();
        return instance;
    }

    public static String GetVersionCode()
    {
        int versionCode = 1;
        // If the lookup fails, for example before SetContext, the exception is printed and the
        // code stays 1; the int is returned as text, so 42 becomes "42".
        try{
            versionCode = GetInstance().GetContext().getPackageManager().getPackageInfo(GetInstance().GetContext().getPackageName(), 0).versionCode;
        }catch (Exception e){
            e.printStackTrace();
        }
        return versionCode + "";
    }

    public static String GetVersionName()
    {
        String versionName = "1.0";
        try
        {
            versionName = GetInstance().GetContext().getPackageManager().getPackageInfo(GetInstance().GetContext().getPackageName(), 0).versionName;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return versionName;
    }

    public void SetContext( Context ctx )
    {
        context = ctx;
    }

    public Context GetContext()
    {
        return context;
    }

    public static boolean IsAmazonApp()
    {
        return isAmazonApp;
    }

    public static void SetAmazonApp( boolean b )
    {
        isAmazonApp = b;
    }

    public static boolean GetExcludeCrossWalk()
    {
        return excludeCrossWalk;
    }

    public static void SetExcludeCrossWalk(boolean b )
    {
        excludeCrossWalk = b;
    }

    public void SetTargetStore( BILLING_STORE store )
    {
        billing_store = store;
    }

    public BILLING_STORE GetTargetStore()
    {
        return billing_store;
    }

    public void EnableBilling( BILLING_STORE store, String k1, String k2 )
    {
        // Only AMAZON sets the Amazon flag, and a later call with GOOGLE does not clear it, so the
        // push service keeps ignoring messages.
        if( store == BILLING_STORE.AMAZON )
        {
            SetAmazonApp (true);
        }

        billingEnabled = true;

        SetTargetStore( store );

        _k1 = k1;
        _k2 = k2;
    }

    public boolean IsBillingEnabled()
    {
        return billingEnabled;
    }

    public String GetBase64EncodedPublicKey() {
        return XOR (_k1, _k2);
    }

    /**
     * Each character of i is read as a hex digit and XORed with the digit of x at the same index,
     * wrapping around x by its length. For example, 'A' (10) with '3' (3) gives 9. The resulting
     * digit string is then decoded two digits per byte.
     */
    private String XOR(String i, String x) {
        StringBuilder result = new StringBuilder();
        for (int ii = 0; ii < i.length (); ++ii) {
            int c = HexToChar (i.charAt (ii));
            int k = HexToChar (x.charAt (ii % x.length ()));
            c = c ^ k;
            result.append (CharToHex (c));
        }
        return HexToString (result.toString ());
    }

    private char CharToHex(int c) {
        if (c < 0 || c > 15)
            throw new IllegalArgumentException ();
        return "0123456789ABCDEF".charAt (c);
    }

    private int HexToChar(char c) {
        if ((c >= '0') && (c <= '9')) {
            return c - '0';
        } else if ((c >= 'A') && (c <= 'F')) {
            return (c - 'A') + 10;
        } else if ((c >= 'a') && (c <= 'f')) {
            return (c - 'a') + 10;
        } else {
            throw new IllegalArgumentException ();
        }
    }

    private String HexToString(String s) {
        byte[] result = new byte[s.length () / 2];
        for (int i = 0, j = 0; i < s.length (); i += 2, j++) {
            // Each pair of digits becomes one byte, so s must have even length, and Byte.parseByte
            // accepts only pairs up to 7F; larger pairs throw.
            result[j] = Byte.parseByte (s.substring (i, i + 2), 16);
        }
        return new String (result);
    }
}
