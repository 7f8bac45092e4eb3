// Stand-in for the Helpshift SDK's InstallException: thrown by Core.install when a required value is missing (no Helpshift server is reachable here).
package com.helpshift.exceptions;

public class InstallException extends Exception {
    public InstallException(String message) {
        super(message);
    }
}
