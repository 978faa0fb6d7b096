/*
 * Loads fonts from the app's assets once per path and keeps them for the life of the process. A
 * font that fails to load gives null and is not cached, so the next call tries again.
 */
package com.drabetia.indonesian;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class Typefaces {
    private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

    public static Typeface get(Context c, String assetPath) {
        // One lock covers both the check and the put, so two threads never both load the same
        // path.
        synchronized (cache) {
            if (!cache.containsKey(assetPath)) {
                try {
                    cache.put(assetPath, Typeface.createFromAsset(c.getAssets(), assetPath));
                } catch (Exception e) {
                    // no such font in the assets: callers keep the default typeface
                    return null;
                }
            }
            return cache.get(assetPath);
        }
    }
}
