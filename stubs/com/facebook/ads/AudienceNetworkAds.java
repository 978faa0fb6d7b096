// Stand-in for Facebook Audience Network (audience-network-sdk), which no registry here serves:
// initialising succeeds at once and marks the SDK initialised.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AudienceNetworkAds {

    private static boolean initialized;

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public static class InitSettingsBuilder {
        private InitListener initListener;

        public InitSettingsBuilder withInitListener(InitListener listener) {
            initListener = listener;
            return this;
        }

        public void initialize() {
            // Marked initialised at once and always reported as a success, unlike the real SDK,
            // whose initialisation takes time and can fail.
            initialized = true;
            if (initListener != null)
                new Handler(Looper.getMainLooper()).post(() -> initListener.onInitialized(() -> true));
        }
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public interface InitResult {
        boolean isSuccess();
    }
}
