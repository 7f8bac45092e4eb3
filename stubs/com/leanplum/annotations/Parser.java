// Stand-in for the Leanplum SDK's annotation Parser (no Leanplum server is reachable here).
package com.leanplum.annotations;

public class Parser {
    /**
     * Would register the objects' Leanplum-annotated variables; the project declares none, so there is nothing
     * to register.
     */
    public static void parseVariables(Object... instances) {
    }
}
