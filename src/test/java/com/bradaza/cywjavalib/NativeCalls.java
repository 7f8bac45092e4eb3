package com.bradaza.cywjavalib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What the game's native side received, in order, as "name(arg, arg)", recorded by the Shadow* classes. */
public final class NativeCalls {
    private static final List<String> calls = new ArrayList<>();

    private NativeCalls() {
    }

    public static void record(String name, Object... args) {
        // Arrays.deepToString gives "[a, b]", and both brackets are swapped for parentheses. For
        // example, record("f", 1, "x") gives "f(1, x)" and record("f") gives "f()".
        String call = name + Arrays.deepToString(args).replaceFirst("^\\[", "(").replaceFirst("\\]$", ")");
        // Every access takes the list's lock, so a record from another thread cannot race with a
        // read.
        synchronized (calls) {
            calls.add(call);
        }
    }

    /** All calls so far, e.g. "nativeGameLoaded()", "nativeJSCallBack(hello)". */
    public static List<String> all() {
        synchronized (calls) {
            // Returns a copy so callers can iterate it without holding the lock.
            return new ArrayList<>(calls);
        }
    }

    /** Whether the exact call was received. */
    public static boolean has(String call) {
        return all().contains(call);
    }

    /** How many calls to the named method were received. */
    public static int count(String name) {
        int n = 0;
        for (String call : all()) {
            // The "(" suffix keeps "nativeFoo" from also counting "nativeFooBar(...)".
            if (call.startsWith(name + "(")) {
                n++;
            }
        }
        return n;
    }

    public static void clear() {
        synchronized (calls) {
            calls.clear();
        }
    }
}
