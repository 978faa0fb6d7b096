// Stand-in for the Google Mobile Ads SDK's LoadAdError (play-services-ads), which no registry here serves.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
