// Stand-in for OpenConnect's core.FragCache: the stand-in has no UI fragments to cache, so init() has nothing to set up.
package app.openconnect.core;

public class FragCache {

    private FragCache() {
    }

    public static void init() {
    }
}
