// Stand-in for Google Play services' GoogleApiAvailability (play-services-base), which no registry here serves:
// the services report available, so billing runs (on the Play Billing stand-in).
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
