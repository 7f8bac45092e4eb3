// Stand-in control for the Crosswalk stand-in: no script runs in the WebView here, so a run or a test plays the
// page's side through this class.
package org.xwalk.core;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class StandIn {

    private StandIn() {
    }

    /**
     * Plays a page script calling window.&lt;name&gt;.&lt;method&gt;(args...) on the view. As in Crosswalk, only a
     * public method annotated with org.xwalk.core.JavascriptInterface, taking that many String arguments, can be
     * called. Returns what the method returned.
     *
     * @throws IllegalStateException if no such interface or method is exposed, or the method threw.
     */
    public static Object callFromPage(XWalkView view, String name, String method, String... args) {
        Object target = view.getJavascriptInterfaceObject(name);
        if (target == null) {
            throw new IllegalStateException("no JavaScript interface named " + name);
        }
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (!m.getName().equals(method)
                        || !Modifier.isPublic(m.getModifiers())
                        || !m.isAnnotationPresent(JavascriptInterface.class)
                        || m.getParameterCount() != args.length) {
                    continue;
                }
                boolean allStrings = true;
                for (Class<?> p : m.getParameterTypes()) {
                    allStrings &= p == String.class;
                }
                if (!allStrings) {
                    continue;
                }
                try {
                    m.setAccessible(true); // the interface classes are often package-private
                    return m.invoke(target, (Object[]) args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("call to " + name + "." + method + " failed", e);
                }
            }
        }
        throw new IllegalStateException(name + "." + method + " is not exposed to the page");
    }
}
