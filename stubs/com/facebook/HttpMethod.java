// Stand-in for the Facebook SDK's HttpMethod: the methods the stand-in graph answers (no Facebook server is reachable here).
package com.facebook;

public enum HttpMethod {
    GET,
    POST,
    DELETE
}
