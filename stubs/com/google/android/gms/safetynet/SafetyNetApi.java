// Stand-in for SafetyNet's API types: the attestation response with its JWS (no Google server is
// reachable here).
package com.google.android.gms.safetynet;

public interface SafetyNetApi
{
    class AttestationResponse
    {
        private final String jwsResult;

        public AttestationResponse(String jwsResult)
        {
            this.jwsResult = jwsResult;
        }

        public String getJwsResult()
        {
            return jwsResult;
        }
    }
}
