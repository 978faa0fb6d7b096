// Stand-in for Google's User Messaging Platform (com.google.android.ump:user-messaging-platform), which no registry here serves.
package com.google.android.ump;

public class ConsentRequestParameters {

    private boolean tagForUnderAgeOfConsent;

    public static class Builder {
        private final ConsentRequestParameters params = new ConsentRequestParameters();

        public Builder setTagForUnderAgeOfConsent(boolean value) {
            params.tagForUnderAgeOfConsent = value;
            return this;
        }

        public ConsentRequestParameters build() {
            return params;
        }
    }
}
