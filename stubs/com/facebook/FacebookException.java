// Stand-in for the Facebook SDK's FacebookException: the error the stand-in callbacks report (no Facebook server is reachable here).
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException() {
        super();
    }

    public FacebookException(String message) {
        super(message);
    }
}
