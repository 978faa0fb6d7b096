// Stand-in for the Google Mobile Ads SDK's RequestConfiguration (play-services-ads), which no registry here serves.
package com.google.android.gms.ads;

public class RequestConfiguration {

    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;

    private final int tagForChildDirectedTreatment;

    RequestConfiguration(int tagForChildDirectedTreatment) {
        this.tagForChildDirectedTreatment = tagForChildDirectedTreatment;
    }

    public Builder toBuilder() {
        // Carries over only the child-directed tag, unlike the real class, which copies every
        // setting.
        return new Builder().setTagForChildDirectedTreatment(tagForChildDirectedTreatment);
    }

    public static class Builder {
        private int tagForChildDirectedTreatment = -1;

        public Builder setTagForChildDirectedTreatment(int tag) {
            tagForChildDirectedTreatment = tag;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(tagForChildDirectedTreatment);
        }
    }
}
