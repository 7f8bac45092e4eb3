// Stand-in for Google Mobile Ads' AdapterStatus: one adapter's state after initialisation (no ad
// server is reachable here).
package com.google.android.gms.ads.initialization;

public class AdapterStatus
{
    public enum State { NOT_READY, READY }

    private final State state;
    private final String description;

    public AdapterStatus(State state, String description)
    {
        this.state = state;
        this.description = description;
    }

    @Override
    public String toString()
    {
        return state + " (" + description + ")";
    }
}
