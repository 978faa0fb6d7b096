// Stand-in for Firebase (com.google.firebase:firebase-common), which no registry here serves: one local default app, no backend.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp defaultApp;

    private FirebaseApp() {
    }

    public static FirebaseApp initializeApp(Context context) {
        if (defaultApp == null)
            defaultApp = new FirebaseApp();
        return defaultApp;
    }
}
