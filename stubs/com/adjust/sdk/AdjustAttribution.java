// Stand-in for the Adjust SDK's AdjustAttribution: the attribution fields the project reads; filled by StandIn (no Adjust server is reachable here).
package com.adjust.sdk;

public class AdjustAttribution {
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;
    public String clickLabel;
}
