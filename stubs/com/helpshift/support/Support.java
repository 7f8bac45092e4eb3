// Stand-in for the Helpshift SDK's Support provider, which Core.init takes (no Helpshift server is reachable here).
package com.helpshift.support;

public class Support {
    private static final Support INSTANCE = new Support();

    private Support() {}

    public static Support getInstance() {
        return INSTANCE;
    }
}
