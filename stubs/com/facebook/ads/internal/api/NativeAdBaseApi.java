// Stand-in for Facebook Audience Network (audience-network-sdk), which no registry here serves; only its type is used.
package com.facebook.ads.internal.api;

public interface NativeAdBaseApi {
}
