// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which no registry here serves:
// it records nothing and sends nothing.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

public class FirebaseAnalytics {

    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    /**
     * Ignores context, unlike Firebase, which initializes from it.
     */
    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
    }

    public static class Event {
        public static final String VIEW_ITEM = "view_item";
    }

    public static class Param {
        public static final String ITEM_CATEGORY = "item_category";
        public static final String ITEM_NAME = "item_name";
    }
}
