// Stand-in for Google's App Indexing AndroidAppUri (play-services-appindexing), which no registry here serves:
// parses android-app://<package>/<scheme>/<host>/<path> into its package name and deep-link Uri.
package com.google.android.gms.appindexing;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public final class AndroidAppUri {

    private final Uri uri;

    private AndroidAppUri(Uri uri) {
        this.uri = uri;
    }

    public static AndroidAppUri newAndroidAppUri(Uri uri) {
        if (!"android-app".equals(uri.getScheme()) || TextUtils.isEmpty(uri.getHost()))
            throw new IllegalArgumentException("android-app scheme is required: " + uri);
        return new AndroidAppUri(uri);
    }

    public String getPackageName() {
        return uri.getHost();
    }

    public Uri getDeepLinkUri() {
        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty())
            return null;
        Uri.Builder builder = new Uri.Builder().scheme(segments.get(0));
        if (segments.size() > 1)
            builder.authority(segments.get(1));
        for (String segment : segments.subList(Math.min(2, segments.size()), segments.size()))
            builder.appendPath(segment);
        return builder.encodedQuery(uri.getEncodedQuery()).encodedFragment(uri.getEncodedFragment()).build();
    }
}
