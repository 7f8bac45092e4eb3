// Stand-in for Google Mobile Ads' InitializationStatus: the adapter status map (no ad server is
// reachable here).
package com.google.android.gms.ads.initialization;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class InitializationStatus
{
    private final Map<String, AdapterStatus> adapterStatusMap;

    public InitializationStatus(Map<String, AdapterStatus> adapterStatusMap)
    {
        this.adapterStatusMap = Collections.unmodifiableMap(new HashMap<>(adapterStatusMap));
    }

    public Map<String, AdapterStatus> getAdapterStatusMap()
    {
        return adapterStatusMap;
    }
}
