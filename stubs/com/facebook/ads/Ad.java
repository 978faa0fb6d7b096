// Stand-in for Facebook Audience Network (audience-network-sdk), which no registry here serves.
package com.facebook.ads;

public interface Ad {
    boolean isAdInvalidated();
}
