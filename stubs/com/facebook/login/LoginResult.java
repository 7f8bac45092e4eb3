// Stand-in for the Facebook SDK's LoginResult: what a successful stand-in login hands to the FacebookCallback (no
// Facebook server is reachable here); the app reads nothing from it.
package com.facebook.login;

public class LoginResult {
}
