// Stand-in for Facebook Audience Network (com.facebook.android:audience-network-sdk), which no registry here serves.
package com.facebook.ads;

public class AdSettings {

    private static String[] dataProcessingOptions;

    public static void setDataProcessingOptions(String[] options) {
        dataProcessingOptions = options;
    }
}
