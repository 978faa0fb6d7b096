/*
 * Static helpers that build AdMob AdView objects, pick their size from a width in pixels, start
 * loading them and return them unattached. The parent argument is used at most for its width. Any
 * exception, or a null from WebViewDatabase.getInstance, makes them return null. A non-empty
 * SharedClass.admob_standard_id overrides any unit id that is passed in or chosen. Pixel widths
 * are turned into dp with the display density and matched against banner_widths from widest to
 * narrowest, and every generateAds3 overload ends in the five-argument version.
 */
package com.drabetia.indonesian;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewDatabase;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.search.SearchAdRequest;
import com.google.android.gms.ads.search.SearchAdView;

public class AdsController {
    /**
     * These parallel arrays are read by the same index: 0 is 320 dp with the standard banner id, 1
     * is 468 dp with the full banner id, and 2 is 728 dp with the leaderboard id. They must stay
     * the same length and sorted by ascending width, because every loop scans from the last entry
     * and stops at the first one that fits.
     */
    static int[] banner_widths=new int[]{320,468,728};
    static AdSize[] banners=new AdSize[]{AdSize.BANNER,AdSize.FULL_BANNER,AdSize.LEADERBOARD};
    static int[] banner_ids=new int[]{R.string.admob_id_banner, R.string.admob_id_fullbanner,
            R.string.admob_id_leaderboard};
    int i;
    /**
     * Defaults bgSmart to true, which with a non-empty id always yields SMART_BANNER.
     */
    public static AdView generateAds3(Activity ctx, ViewGroup parent){
        return generateAds3(ctx, parent, true);
    }
    public static AdView generateAds3(Activity ctx, ViewGroup parent, float w){
        return generateAds3(ctx, parent, SharedClass.getAdsId(ctx), false, w);

    }
    /**
     * The width comes from parent.getWidth(), which is 0 before layout; the bgSmart false path
     * then falls back to SMART_BANNER.
     */
    public static AdView generateAds3(Activity ctx, ViewGroup parent, boolean bgSmart){//admob only
        return generateAds3(ctx, parent, SharedClass.getAdsId(ctx), bgSmart, parent.getWidth()*1.0f);
    }
    public static AdView generateAds3(Activity ctx, ViewGroup parent, String admobStr){
        return generateAds3(ctx, parent, admobStr, true, parent.getWidth()*1.0f);
    }
    /**
     * With an empty id, the unit id is chosen by width. For example, w 1080 px at density 2.75
     * gives dp_w 392: 728 and 468 are too wide and 320 fits, so the standard banner id is used
     * with an adaptive size for 392 dp.
     */
    public static AdView generateAds3(Activity ctx, ViewGroup parent, String admobStr, boolean bgSmart, float w){

        if(SharedClass.admob_standard_id != null && SharedClass.admob_standard_id.length() > 0){
            admobStr = SharedClass.admob_standard_id;
        }
        SharedClass.appendLog("adsid="+admobStr+" "+bgSmart+" "+w);
        try{
            if(WebViewDatabase.getInstance(ctx)!=null){
                AdView admobAdView = new AdView(ctx);
                if(admobStr.equals("")){
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    ctx.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);  // Get the metrics into a DisplayMetrics obj

                    int dp_w = (int)(w * 1.0f / outMetrics.density);
                    for(int i = banner_widths.length-1;i>=0;i--){
                        if(banner_widths[i]<=dp_w){
                            admobStr = ctx.getString(banner_ids[i]);
                            admobAdView.setAdUnitId(admobStr);
                            SharedClass.appendLog("adsid="+admobStr+" "+dp_w+" "+banner_widths[i]);
                            // The size comes from the full w, not from the matched bucket, so the
                            // adaptive banner spans the whole given width.
                            admobAdView.setAdSize(getAdSize(ctx, w));
                            break;
                        }
                    }
                }else{
                    admobAdView.setAdUnitId(admobStr);
                    // With an explicit id, bgSmart picks SMART_BANNER. Otherwise the size is
                    // adaptive when w is at least 320 dp, and SMART_BANNER when w is exactly 0.
                    if(bgSmart){
                        admobAdView.setAdSize(AdSize.SMART_BANNER);
                    }else{
                        if(w!=0){
                            DisplayMetrics outMetrics = new DisplayMetrics();
                            ctx.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);  // Get the metrics into a DisplayMetrics obj

                            int dp_w = (int)(w * 1.0f / outMetrics.density);
                            for(int i = banner_widths.length-1;i>=0;i--){
                                if(banner_widths[i]<=dp_w){
                                    SharedClass.appendLog("adsid="+admobStr+" "+dp_w+" "+banner_widths[i]);
                                    admobAdView.setAdSize(getAdSize(ctx, w));
                                    break;
                                }
                            }

                        }else{
                            admobAdView.setAdSize(AdSize.SMART_BANNER);
                        }
                    }

                }

                // Large screens get request style 1 and others style 0, the same mapping as in
                // generateAds4.
                if(SharedClass.isLargeScreen(ctx)){
                    admobAdView.loadAd(generateAdRequest3(1));
                }else{
                    admobAdView.loadAd(generateAdRequest3(0));
                }
                return admobAdView;
            }
        }catch(Exception e){

        }
        return null;
    }
    /**
     * Callers pass 1 for large screens and 0 otherwise; any value other than 0 takes the grey
     * branch.
     */
    public static AdRequest generateAdRequest3(int style){
        Bundle extras = new Bundle();
        if(style==0){
            extras.putString("color_bg", "ffffff");
            extras.putString("color_bg_top", "ffffff");
            extras.putString("color_link", "000000");
            extras.putString("color_text", "000000");
            extras.putString("color_url", "696969");
        }else{
            extras.putString("color_bg", "f2f2f2");
            extras.putString("color_bg_top", "f2f2f2");
            extras.putString("color_link", "000000");
            extras.putString("color_text", "000000");
            extras.putString("color_url", "696969");
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        return adRequest;
    }

    /**
     * Builds a medium rectangle. An empty id falls back to the rectangle resource, and the global
     * standard id then overrides both.
     */
    public static AdView generateAds4(Activity ctx, ViewGroup parent, String admobStr){
        try{
            if(WebViewDatabase.getInstance(ctx)!=null){
                AdView admobAdView = new AdView(ctx);
                if(admobStr.equals("")){
                    admobStr=ctx.getString(R.string.admob_id_rectangle);
                }

                if(SharedClass.admob_standard_id != null && SharedClass.admob_standard_id.length() > 0){
                    admobStr = SharedClass.admob_standard_id;
                }

                SharedClass.appendLog("rectangle id "+admobStr);
                admobAdView.setAdUnitId(admobStr);
                admobAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);

                if(SharedClass.isLargeScreen(ctx)){
                    admobAdView.loadAd(generateAdRequest3(1));
                }else{
                    admobAdView.loadAd(generateAdRequest3(0));
                }
                return admobAdView;
            }
        }catch(Exception e){

        }
        return null;
    }

    /**
     * Builds a LARGE_BANNER. It returns null when the parent is between 1 and 319 dp wide, but a
     * width of 0 (not yet laid out) still gets an ad.
     */
    public static AdView generateAds5(Activity ctx, ViewGroup parent, String admobStr){

        if(admobStr.equals("")){
            admobStr=ctx.getString(R.string.admob_id_rectangle);
        }

        if(SharedClass.admob_standard_id != null && SharedClass.admob_standard_id.length() > 0){
            admobStr = SharedClass.admob_standard_id;
        }
        SharedClass.appendLog("rectangle id "+admobStr);
        try{
            if(WebViewDatabase.getInstance(ctx)!=null){
                DisplayMetrics outMetrics = new DisplayMetrics();
                ctx.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);  // Get the metrics into a DisplayMetrics obj

                int dp_w = (int)(parent.getWidth() * 1.0f / outMetrics.density);
                if(dp_w < 320 && dp_w > 0) return null;

                AdView admobAdView = new AdView(ctx);

                admobAdView.setAdUnitId(admobStr);
                admobAdView.setAdSize(AdSize.LARGE_BANNER);

                // The request style depends on whether R.layout.large inflates: success gives
                // style 0 and an exception gives style 1.
                try{
                    View layout2=ctx.getLayoutInflater().inflate(R.layout.large, null);
                    if(layout2!=null){
                        admobAdView.loadAd(generateAdRequest3(0));
                    }else{
                        admobAdView.loadAd(generateAdRequest3(1));
                    }
                }catch(Exception e){
                    SharedClass.appendLog(e);
                    admobAdView.loadAd(generateAdRequest3(1));
                }

                return admobAdView;
            }
        }catch(Exception e){

        }
        return null;
    }

    public static SearchAdView generateSearchAds(Activity ctx, ViewGroup parent, String query){
        return generateSearchAds(ctx, parent, parent.getWidth(), query);
    }
    /**
     * The width is converted to dp and the height is picked from the widest bucket that fits: 50
     * by default, 60 from 468 dp and 90 from 728 dp. For example, 800 px at density 1.0 gives an
     * 800x90 custom size.
     */
    public static SearchAdView generateSearchAds(Activity ctx, ViewGroup parent, float w, String query){
        DisplayMetrics outMetrics = new DisplayMetrics();
        ctx.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        Log.i("ec-dict", "w="+w);

        float dp_w = (int)(w / outMetrics.density);
        Log.i("ec-dict", "w="+dp_w);
        int dp_h = 50;
        for(int i = banner_widths.length-1;i>=0;i--){
            if(banner_widths[i]<=dp_w){
                if(i==1) dp_h = 60;
                else if(i==2) dp_h = 90;
                break;
            }
        }

        SearchAdView adSenseAdView = new SearchAdView(ctx);
        adSenseAdView.setAdUnitId(ctx.getResources().getString(R.string.adsense_id));
        adSenseAdView.setAdSize(new AdSize((int) dp_w, dp_h));
        adSenseAdView.loadAd(getSearchAdRequest(ctx,  query));
        return adSenseAdView;

    }

    /**
     * Returns pixels. A null activity gives a raw 50. Otherwise the adaptive banner's pixel height
     * is used, and the bucket heights below, scaled by density, apply only if that size is null.
     */
    public static int getAdsHeight(Activity activity, float w){
        if(activity ==null) return 50;

        AdSize s = getAdSize(activity, w);
        if(s != null) {
            SharedClass.appendLog("adsize "+s.getHeightInPixels(activity));
            return s.getHeightInPixels(activity);
        }

        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);  // Get the metrics into a DisplayMetrics obj

        int dp_w = (int)(w / outMetrics.density);
        for(int i = banner_widths.length-1;i>=0;i--){
            if(banner_widths[i]<=dp_w){
                if(i==1) return (int) (60.0f * outMetrics.density);
                else if(i==2) return (int)(90.0f * outMetrics.density);
                break;
            }
        }
        return (int) (50.0f * outMetrics.density);
    }

    /**
     * Converts the pixel width to dp for the SDK's anchored adaptive banner in the current
     * orientation; 1080 px at density 3.0 asks for a width of 360 dp.
     */
    private static AdSize getAdSize(Activity activity, float adViewWidthPx) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = (float) outMetrics.widthPixels;

        // Get adaptive ad size for the given width in pixels.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                activity, (int) (adViewWidthPx / outMetrics.density));
    }

    public static SearchAdRequest getSearchAdRequest(Activity ctx, String query){
        return null;
}
}
