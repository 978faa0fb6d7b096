// Stand-in for the Google Mobile Ads SDK's SearchAdRequest (play-services-ads), which no registry here serves; only its type is used.
package com.google.android.gms.ads.search;

public class SearchAdRequest {
}
