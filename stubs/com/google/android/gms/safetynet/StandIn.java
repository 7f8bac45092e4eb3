// Stand-in for the SafetyNet attestation server's side (no Google server is reachable here): it
// refuses every attestation until a test sets the JWS answer; it also keeps the last request.
package com.google.android.gms.safetynet;

public final class StandIn
{
    private static String jwsResult;
    private static byte[] lastNonce;
    private static String lastApiKey;

    private StandIn()
    {
    }

    /** The JWS that attestations answer with from now on; null makes them refused again. */
    public static synchronized void setJwsResult(String jws)
    {
        jwsResult = jws;
    }

    public static synchronized String getJwsResult()
    {
        return jwsResult;
    }

    public static synchronized byte[] getLastNonce()
    {
        return lastNonce == null ? null : lastNonce.clone();
    }

    public static synchronized String getLastApiKey()
    {
        return lastApiKey;
    }

    static synchronized void requested(byte[] nonce, String apiKey)
    {
        lastNonce = nonce == null ? null : nonce.clone();
        lastApiKey = apiKey;
    }

    public static synchronized void reset()
    {
        jwsResult = null;
        lastNonce = null;
        lastApiKey = null;
    }
}
