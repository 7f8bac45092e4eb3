// Stand-in for SafetyNet's client (no Google server is reachable here): attest answers on the main
// looper with the JWS that a test set through StandIn, and otherwise fails with an ApiException.
package com.google.android.gms.safetynet;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class SafetyNetClient
{
    SafetyNetClient()
    {
    }

    public Task<SafetyNetApi.AttestationResponse> attest(byte[] nonce, String apiKey)
    {
        StandIn.requested(nonce, apiKey);
        TaskCompletionSource<SafetyNetApi.AttestationResponse> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            String jws = StandIn.getJwsResult();
            if (jws == null)
                source.setException(new ApiException(CommonStatusCodes.DEVELOPER_ERROR, "Attestation refused: no answer for this app"));
            else
                source.setResult(new SafetyNetApi.AttestationResponse(jws));
        });
        return source.getTask();
    }
}
