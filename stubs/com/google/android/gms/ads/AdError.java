// Stand-in for the Google Mobile Ads SDK's AdError (play-services-ads), which no registry here serves.
package com.google.android.gms.ads;

public class AdError {

    private final int code;
    private final String message, domain;

    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    @Override
    public String toString() {
        return "Code: " + code + ", Message: " + message + ", Domain: " + domain;
    }
}
