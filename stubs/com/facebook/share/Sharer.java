// Stand-in for the Facebook SDK's Sharer: its Result tells that a share was posted (no Facebook server is reachable
// here).
package com.facebook.share;

/**
 * Holds no post id, unlike the SDK's Sharer.Result.
 */
public interface Sharer {

    final class Result {
    }
}
