// Stand-in for Google Mobile Ads' MobileAds (no ad server is reachable here): initialisation completes
// on the main looper with one adapter, the stand-in network, reported ready.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.HashMap;
import java.util.Map;

public class MobileAds
{
    private MobileAds()
    {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener)
    {
        new Handler(Looper.getMainLooper()).post(() -> {
            Map<String, AdapterStatus> adapters = new HashMap<>();
            adapters.put(StandIn.class.getName(), new AdapterStatus(AdapterStatus.State.READY, "Stand-in ad network"));
            if (listener != null)
                listener.onInitializationComplete(new InitializationStatus(adapters));
        });
    }
}
