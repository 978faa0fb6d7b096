/*
 * Chooses which native ad network to request, looks up its unit id, and turns a loaded ad into a
 * filled Android view. The two getNativeAdsProvider overloads read two comma-separated lists from
 * SharedClass, cumulative weights and provider names, matched by position. One draws a weighted
 * random pick; the other steps to the next listed provider after a given one. getNativeAdsId maps
 * a provider name to a configured unit id. The generate methods clean a loaded Google NativeAd,
 * NativeAdFbBanner or NativeAdFb, build one of three layouts through a private setUpNativeAdView
 * helper, attach icon, media, badge or options views and register them with the ad SDK; failures
 * inside their try blocks are logged and give null.
 */
package com.drabetia.indonesian;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NativeAdsController {

    /**
     * Returns a random index into recommend_img_list, from 0 to length minus one, so 0 to 9 for
     * the ten entries. Each call builds a fresh Random, seeded with an int drawn from yet another
     * new Random.
     */
    public static int getRecommendImg(){
        Random r = new Random(new Random().nextInt());
        return r.nextInt(recommend_img_list.length);
    }

    // Picks the provider that follows old_provider in the configured provider list
    public static String getNativeAdsProvider(String old_provider){
        // An empty range or provider string means nothing is configured, so there is no successor
        // and the empty string is returned at once.
        if(SharedClass.native_ad_range.length() == 0||SharedClass.native_ad_provider.length() == 0){
            return "";
        }
        // Each index is clamped with Math.min(i, length-1), so a list shorter than fifteen entries
        // repeats its last value in every later slot: with range "50,80,100", slots 2 through 14
        // all read 100. A non-numeric entry makes parseInt throw NumberFormatException, which this
        // method does not catch.
        String[] range = SharedClass.native_ad_range.split(",");
        int range_admob = Integer.parseInt(range[Math.min(0, range.length-1)].trim());
        int range_flurry = Integer.parseInt(range[Math.min(1, range.length-1)].trim());
        int range_facebook = Integer.parseInt(range[Math.min(2, range.length-1)].trim());
        int range_admob2 = Integer.parseInt(range[Math.min(3, range.length-1)].trim());
        int range_flurry2 = Integer.parseInt(range[Math.min(4, range.length-1)].trim());
        int range_facebook2 = Integer.parseInt(range[Math.min(5, range.length-1)].trim());
        int range_provider7 = Integer.parseInt(range[Math.min(6, range.length-1)].trim());
        int range_provider8 = Integer.parseInt(range[Math.min(7, range.length-1)].trim());
        int range_provider9 = Integer.parseInt(range[Math.min(8, range.length-1)].trim());
        int range_provider10 = Integer.parseInt(range[Math.min(9, range.length-1)].trim());
        int range_provider11 = Integer.parseInt(range[Math.min(10, range.length-1)].trim());
        int range_provider12 = Integer.parseInt(range[Math.min(11, range.length-1)].trim());
        int range_provider13 = Integer.parseInt(range[Math.min(12, range.length-1)].trim());
        int range_provider14 = Integer.parseInt(range[Math.min(13, range.length-1)].trim());
        int range_provider15 = Integer.parseInt(range[Math.min(14, range.length-1)].trim());
        // Provider names get the same clamping, and that padding is what ends the chain below:
        // with "Admob,Facebook", slots 1 to 14 all hold "Facebook", so every branch from Facebook
        // onward sees a successor equal to itself and is skipped.
        String[] provider = SharedClass.native_ad_provider.split(",");
        String admob_id = provider[Math.min(0, provider.length-1)].trim();
        String flurry_id = provider[Math.min(1, provider.length-1)].trim();
        String facebook_id = provider[Math.min(2, provider.length-1)].trim();
        String provider4 = provider[Math.min(3, provider.length-1)].trim();
        String provider5 = provider[Math.min(4, provider.length-1)].trim();
        String provider6 = provider[Math.min(5, provider.length-1)].trim();
        String provider7 = provider[Math.min(6, provider.length-1)].trim();
        String provider8 = provider[Math.min(7, provider.length-1)].trim();
        String provider9 = provider[Math.min(8, provider.length-1)].trim();
        String provider10 = provider[Math.min(9, provider.length-1)].trim();
        String provider11 = provider[Math.min(10, provider.length-1)].trim();
        String provider12 = provider[Math.min(11, provider.length-1)].trim();
        String provider13 = provider[Math.min(12, provider.length-1)].trim();
        String provider14 = provider[Math.min(13, provider.length-1)].trim();
        String provider15 = provider[Math.min(14, provider.length-1)].trim();
        // Logs the first three bounds with the incoming name; the parsed bounds take no part in
        // choosing the successor here.
        SharedClass.appendLog(range_admob+" "+range_flurry+" "+range_facebook+" "+old_provider);
        String new_provider = "";
        // Each branch matches old_provider to a slot and returns the name in the next slot, but
        // only if that name differs, so padded repeats never hand back the same provider. Matching
        // is exact and case-sensitive and the first matching branch wins. Example with
        // "Admob,Flurry,Facebook": Admob gives Flurry, Flurry gives Facebook, and Facebook gives
        // "" because every later slot repeats Facebook. A null old_provider throws at the first
        // equals call.
        if(old_provider.equals(admob_id)&&!flurry_id.equals(admob_id)){
            new_provider = flurry_id;
        }else if(old_provider.equals(flurry_id)&&!facebook_id.equals(flurry_id)){
            new_provider = facebook_id;
        }else if(old_provider.equals(facebook_id)&&!provider4.equals(facebook_id)){
            new_provider = provider4;
        }else if(old_provider.equals(provider4)&&!provider5.equals(provider4)){
            new_provider = provider5;
        }else if(old_provider.equals(provider5)&&!provider6.equals(provider5)){
            new_provider = provider6;
        }else if(old_provider.equals(provider6)&&!provider7.equals(provider6)){
            new_provider = provider7;
        }else if(old_provider.equals(provider7)&&!provider8.equals(provider7)){
            new_provider = provider8;
        }else if(old_provider.equals(provider8)&&!provider9.equals(provider8)){
            new_provider = provider9;
        }else if(old_provider.equals(provider9)&&!provider10.equals(provider9)){
            new_provider = provider10;
        }else if(old_provider.equals(provider10)&&!provider11.equals(provider10)){
            new_provider = provider11;
        }else if(old_provider.equals(provider11)&&!provider12.equals(provider11)){
            new_provider = provider12;
        }else if(old_provider.equals(provider12)&&!provider13.equals(provider12)){
            new_provider = provider13;
        }else if(old_provider.equals(provider13)&&!provider14.equals(provider13)){
            new_provider = provider14;
        }else if(old_provider.equals(provider14)&&!provider15.equals(provider14)){
            new_provider = provider15;
        }
        // new_provider is still empty when no branch matched, which is how the caller learns that
        // the list has no further provider.
        SharedClass.appendLog(new_provider+" ????????? "+range_admob+" "+range_flurry+" "+range_facebook+" "+old_provider);
        return new_provider;
    }

    // Picks a provider at random, weighted by the cumulative ranges
    public static String getNativeAdsProvider(){
        // Same empty-configuration guard as the other overload: no ranges or no providers yields
        // the empty string.
        if(SharedClass.native_ad_range.length() == 0||SharedClass.native_ad_provider.length() == 0){
            return "";
        }
        // Range entries are read as cumulative upper bounds, one per provider slot, clamped to the
        // last entry in the same way as in the other overload.
        String[] range = SharedClass.native_ad_range.split(",");
        int range_admob = Integer.parseInt(range[Math.min(0, range.length-1)].trim());
        int range_flurry = Integer.parseInt(range[Math.min(1, range.length-1)].trim());
        int range_facebook = Integer.parseInt(range[Math.min(2, range.length-1)].trim());
        int range_admob2 = Integer.parseInt(range[Math.min(3, range.length-1)].trim());
        int range_flurry2 = Integer.parseInt(range[Math.min(4, range.length-1)].trim());
        int range_facebook2 = Integer.parseInt(range[Math.min(5, range.length-1)].trim());
        int range_provider7 = Integer.parseInt(range[Math.min(6, range.length-1)].trim());
        int range_provider8 = Integer.parseInt(range[Math.min(7, range.length-1)].trim());
        int range_provider9 = Integer.parseInt(range[Math.min(8, range.length-1)].trim());
        int range_provider10 = Integer.parseInt(range[Math.min(9, range.length-1)].trim());
        int range_provider11 = Integer.parseInt(range[Math.min(10, range.length-1)].trim());
        int range_provider12 = Integer.parseInt(range[Math.min(11, range.length-1)].trim());
        int range_provider13 = Integer.parseInt(range[Math.min(12, range.length-1)].trim());
        int range_provider14 = Integer.parseInt(range[Math.min(13, range.length-1)].trim());
        int range_provider15 = Integer.parseInt(range[Math.min(14, range.length-1)].trim());
        // The last entry is taken as the total, so the list must be cumulative and end with its
        // largest bound; nextInt(total) then draws rand from 0 to total-1. A total of zero or less
        // makes nextInt throw IllegalArgumentException, which is not caught here.
        int total_ranges = Integer.parseInt(range[range.length -1].trim());
        Random r = new Random(new Random().nextInt());
        int rand = r.nextInt(total_ranges);
        String[] provider = SharedClass.native_ad_provider.split(",");
        String admob_id = provider[Math.min(0, provider.length-1)].trim();
        String flurry_id = provider[Math.min(1, provider.length-1)].trim();
        String facebook_id = provider[Math.min(2, provider.length-1)].trim();
        String provider4 = provider[Math.min(3, provider.length-1)].trim();
        String provider5 = provider[Math.min(4, provider.length-1)].trim();
        String provider6 = provider[Math.min(5, provider.length-1)].trim();
        String provider7 = provider[Math.min(6, provider.length-1)].trim();
        String provider8 = provider[Math.min(7, provider.length-1)].trim();
        String provider9 = provider[Math.min(8, provider.length-1)].trim();
        String provider10 = provider[Math.min(9, provider.length-1)].trim();
        String provider11 = provider[Math.min(10, provider.length-1)].trim();
        String provider12 = provider[Math.min(11, provider.length-1)].trim();
        String provider13 = provider[Math.min(12, provider.length-1)].trim();
        String provider14 = provider[Math.min(13, provider.length-1)].trim();
        String provider15 = provider[Math.min(14, provider.length-1)].trim();
        // Logs the first three bounds and the draw before the choice is made, so a pick can be
        // traced back to rand.
        SharedClass.appendLog("????????? "+range_admob+" "+range_flurry+" "+range_facebook+" "+rand);
        String new_provider = "";
        // The chain picks the first slot whose bound is above rand. Example with range "50,80,100"
        // and providers "Admob,Flurry,Facebook": rand 0 to 49 gives Admob, 50 to 79 gives Flurry
        // (80 > rand and 80 != 50), 80 to 99 gives Facebook (100 > rand and 100 != 80). The final
        // configured bound equals the total and is always above rand, so the walk is settled by
        // that slot at the latest.
        if(range_admob > rand){
            new_provider = admob_id;
        }else if(range_flurry > rand&&range_admob != range_flurry){
            new_provider = flurry_id;
        }else if(range_facebook > rand&&range_facebook != range_flurry){
            new_provider = facebook_id;
        }else if(range_admob2 > rand&&range_facebook != range_admob2){
            new_provider = provider4;
        }else if(range_flurry2 > rand&&range_flurry2 != range_admob2){
            new_provider = provider5;
        }else if(range_facebook2 > rand&&range_facebook2 != range_flurry2){
            new_provider = provider6;
        }else if(range_provider7 > rand&&range_provider7 != range_facebook2){
            new_provider = provider7;
        }else if(range_provider8 > rand&&range_provider8 != range_provider7){
            new_provider = provider8;
        }else if(range_provider9 > rand&&range_provider9 != range_provider8){
            new_provider = provider9;
        }else if(range_provider10 > rand&&range_provider10 != range_provider9){
            new_provider = provider10;
        }else if(range_provider11 > rand&&range_provider11 != range_provider10){
            new_provider = provider11;
        }else if(range_provider12 > rand&&range_provider12 != range_provider11){
            new_provider = provider12;
        }else if(range_provider13 > rand&&range_provider13 != range_provider12){
            new_provider = provider13;
        }else if(range_provider14 > rand&&range_provider14 != range_provider13){
            new_provider = provider14;
        }else if(range_provider15 > rand&&range_provider15 != range_provider13){
            new_provider = provider15;
        }else{
            // Only reached when no slot passes its test; the empty name means no provider was
            // chosen.
            new_provider = "";
        }
        // Logs the chosen name next to the bounds and the draw that produced it.
        SharedClass.appendLog(new_provider+" ????????? "+range_admob+" "+range_flurry+" "+range_facebook+" "+rand);
        return new_provider;
    }
    /**
     * Ten drawable ids used as placeholder icons; getRecommendImg draws an index into this array,
     * and setUpNativeAdView1 decodes the chosen image for the row icon and stores the index as the
     * row's tag.
     */
    public static int[] recommend_img_list = {R.drawable.recommend_01,
            R.drawable.recommend_02,
            R.drawable.recommend_03,
            R.drawable.recommend_04,
            R.drawable.recommend_05,
            R.drawable.recommend_06,
            R.drawable.recommend_07,
            R.drawable.recommend_08,
            R.drawable.recommend_09,
            R.drawable.recommend_10};

    /**
     * Fills the compact suggestion-row layout from a Google NativeAd and binds its asset views to
     * parent. height is the row height in pixels that setUpNativeAdView1 uses to size the label
     * and the icon. The wrapper is returned without being added to parent, so placing it is up to
     * the caller.
     */
    public static ViewGroup generateAdmobAd(Activity activity, NativeAd ad, NativeAdView parent, float height){
        // getHeadline().toString() runs before the try block, so an exception here reaches the
        // caller instead of being logged.
        String headLine = ad.getHeadline().toString();
        String ctaString = ad.getCallToAction() != null ? ad.getCallToAction().toString() : null;
        String bodyText = ad.getBody() != null ? ad.getBody().toString() : null;

        String storeName = "";
        if (ad.getAdvertiser() != null) {
            storeName = ad.getAdvertiser().toString();
        }
        // Newlines are removed and ends trimmed on all three texts so each reads as one line in
        // the row.
        try {
            if (headLine != null)
                headLine = headLine.replace("\n","").trim();
            if (bodyText != null)
                bodyText = bodyText.replace("\n","").trim();
            if (ctaString != null)
                ctaString = ctaString.replace("\n","").trim();

            ViewGroup wrapper = null;

            // setUpNativeAdView1 calls replace on all three strings, so a null body or call to
            // action makes it fail internally and return null, which this method passes on.
            wrapper = setUpNativeAdView1(activity, headLine, bodyText, ctaString, height);

            if (wrapper == null) {
                return null;
            }

            // The row has two icon slots: item_icon for a drawable or a local URI, and
            // icon_network, a Volley NetworkImageView, for http or https URLs. Whichever branch
            // below runs makes one visible and hides the other.
            ImageView imageView = (ImageView) wrapper.findViewById(R.id.item_icon);
            NetworkImageView imageView2 = (NetworkImageView) wrapper.findViewById(R.id.icon_network);
            if(ad.getIcon() != null) {
                try {
                    // A drawable is used only when it reports a positive intrinsic width and
                    // height; a zero-sized drawable falls through to the URI branch.
                    if (ad.getIcon().getDrawable() != null && ad.getIcon().getDrawable().getIntrinsicWidth() > 0 && ad.getIcon().getDrawable().getIntrinsicHeight() > 0) {
                        imageView.setImageDrawable(ad.getIcon().getDrawable());
                        imageView2.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                        // This padding on item_size replaces the smaller half-margin padding that
                        // setUpNativeAdView1 sets on small screens, so a row with an ad icon gets
                        // full content_margin on every side.
                        wrapper.findViewById(R.id.item_size).setPadding((int) activity.getResources().getDimension(R.dimen.content_margin), (int) activity.getResources().getDimension(R.dimen.content_margin), (int) activity.getResources().getDimension(R.dimen.content_margin), (int) activity.getResources().getDimension(R.dimen.content_margin));
                    } else if (ad.getIcon().getUri() != null && ad.getIcon().getUri().toString().length() > 0) {
                        wrapper.findViewById(R.id.item_size).setPadding((int) activity.getResources().getDimension(R.dimen.content_margin), (int) activity.getResources().getDimension(R.dimen.content_margin), (int) activity.getResources().getDimension(R.dimen.content_margin), (int) activity.getResources().getDimension(R.dimen.content_margin));
                        // startsWith("http") covers both http and https; any other scheme, such as
                        // content or file, is loaded directly through ImageView.setImageURI.
                        if (ad.getIcon().getUri().toString().startsWith("http")) {
                            // MySingleton supplies the shared Volley ImageLoader that the
                            // NetworkImageView uses to fetch the image from the URL.
                            ImageLoader imageLoader = MySingleton.getInstance(activity).getImageLoader();
                            imageView2.setImageUrl(ad.getIcon().getUri().toString(), imageLoader);
                            imageView2.setVisibility(View.VISIBLE);
                            imageView.setVisibility(View.GONE);
                        } else {
                            imageView.setImageURI(ad.getIcon().getUri());
                            imageView2.setVisibility(View.GONE);
                            imageView.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception ex) {
                    // An icon failure is logged and swallowed, so the text part of the ad is still
                    // bound and the row is still returned.
                    SharedClass.appendLog(ex);
                }
            }
            // Asset views are set first and setNativeAd last, the order the Google Mobile Ads SDK
            // expects. Here the headline is item_title2, the call to action item_pinyin, the body
            // item_translate2 and the icon item_withicon.
            parent.setHeadlineView(wrapper.findViewById(R.id.item_title2));
            parent.setCallToActionView(wrapper.findViewById(R.id.item_pinyin));
            parent.setBodyView(wrapper.findViewById(R.id.item_translate2));
            parent.setIconView(wrapper.findViewById(R.id.item_withicon));

            parent.setNativeAd(ad);

            return wrapper;
        } catch (Exception ex) {
            SharedClass.appendLog(ex);
        }
        return null;
    }

    /**
     * Builds the banner card from native_ad_layout_banner for a Google NativeAd, adds an "Ad"
     * badge, and binds headline, body, call to action, advertiser and, when an image is shown, the
     * icon area to parent.
     */
    public static ViewGroup generateAdmobAd2(Activity activity, NativeAd ad, NativeAdView parent){
        String headLine = ad.getHeadline().toString();
        String ctaString = ad.getCallToAction() != null ? ad.getCallToAction().toString() : null;
        String bodyText = ad.getBody() != null ? ad.getBody().toString() : null;

        String storeName = "";
        if (ad.getAdvertiser() != null) {
            storeName = ad.getAdvertiser().toString();
        }
        try {
            if (headLine != null) {
                // Html.fromHtml turns any markup in the headline into plain text before newlines
                // are removed and the ends trimmed.
                headLine = Html.fromHtml(headLine).toString();
                headLine = headLine.replace("\n","").trim();
            }
            if (bodyText != null) {
                // The body keeps its inner line breaks after markup is removed; only its ends are
                // trimmed.
                bodyText = Html.fromHtml(bodyText).toString();
                bodyText = bodyText.trim();
            }
            if (ctaString != null)
                ctaString = ctaString.replace("\n","").trim();

            ViewGroup wrapper = null;
            // A blank advertiser selects setUpNativeAdView2; otherwise setUpNativeAdView2b, which
            // also lays out the advertiser line. If the helper returns null, the next findViewById
            // throws and the outer catch turns that into a null return.
            if(storeName.trim().length() == 0) {
                wrapper = setUpNativeAdView2(activity, headLine, bodyText, ctaString);
            } else {
                wrapper = setUpNativeAdView2b(activity, headLine, bodyText, ctaString, storeName);
            }

            // Icon slots here are icon for a drawable or local URI and icon_network for an http
            // URL; img_area is the container registered as the ad's icon view.
            ImageView imageView = (ImageView) wrapper.findViewById(R.id.icon);
            NetworkImageView imageView2 = (NetworkImageView) wrapper.findViewById(R.id.icon_network);
            if(ad.getIcon() != null) {
                try {
                    if (ad.getIcon().getDrawable() != null && ad.getIcon().getDrawable().getIntrinsicWidth() > 0 && ad.getIcon().getDrawable().getIntrinsicHeight() > 0) {
                        imageView.setImageDrawable(ad.getIcon().getDrawable());
                        imageView2.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                        // img_area is registered as the icon view only in branches that actually
                        // show an image, so the SDK is never given an empty icon area.
                        parent.setIconView(wrapper.findViewById(R.id.img_area));
                    } else  if(ad.getIcon().getUri() != null&&ad.getIcon().getUri().toString().length() > 0) {
                        if (ad.getIcon().getUri().toString().startsWith("http")) {
                            ImageLoader imageLoader = MySingleton.getInstance(activity).getImageLoader();
                            imageView2.setImageUrl(ad.getIcon().getUri().toString(), imageLoader);
                            imageView2.setVisibility(View.VISIBLE);
                            imageView.setVisibility(View.GONE);
                            parent.setIconView(wrapper.findViewById(R.id.img_area));
                        } else {
                            imageView.setImageURI(ad.getIcon().getUri());
                            imageView2.setVisibility(View.GONE);
                            imageView.setVisibility(View.VISIBLE);
                            parent.setIconView(wrapper.findViewById(R.id.img_area));
                        }
                    } else {
                            // With neither a usable drawable nor a URI, both icon views and the
                            // whole img_area are hidden and no icon view is registered.
                            imageView.setVisibility(View.GONE);
                            imageView2.setVisibility(View.GONE);
                            wrapper.findViewById(R.id.img_area).setVisibility(View.GONE);
                        }
                } catch (Exception ex) {
                    // An exception while setting the icon, and a null icon below, both end in the
                    // same hidden state as the no-image branch.
                    SharedClass.appendLog(ex);
                    imageView.setVisibility(View.GONE);
                    imageView2.setVisibility(View.GONE);
                    wrapper.findViewById(R.id.img_area).setVisibility(View.GONE);
                }
            } else{
                imageView.setVisibility(View.GONE);
                imageView2.setVisibility(View.GONE);
                wrapper.findViewById(R.id.img_area).setVisibility(View.GONE);
            }
            // Text asset views are registered whichever layout variant was built; the setUp
            // helpers only change their text and visibility.
            parent.setCallToActionView(wrapper.findViewById(R.id.call_to_action));
            parent.setHeadlineView(wrapper.findViewById(R.id.header));
            parent.setBodyView(wrapper.findViewById(R.id.text_area));
            parent.setAdvertiserView(wrapper.findViewById(R.id.advertiser));

            DisplayMetrics disp = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(disp);
            // scale is the screen density, used to turn the badge padding from dp into pixels: on
            // a density 2.0 screen the large 6 by 3 dp padding becomes 12 by 6 px.
            float scale = activity.getResources().getDisplayMetrics().density;
            // "Ad" badge label
            TextView textView = new TextView(activity);
            textView.setText(R.string.ad);
            textView.setBackgroundResource(R.drawable.bg_round);
            // Large screens, as SharedClass.isLargeScreen decides, get 15sp text with 6 by 3 dp
            // padding; other screens get 13sp with 3 dp on the sides and none on top or bottom.
            if(SharedClass.isLargeScreen(activity)) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            }
            // The badge text is opaque white, drawn on the bg_round background set above.
            textView.setTextColor(0xFFFFFFFF);
            textView.setIncludeFontPadding(false);
            if(SharedClass.isLargeScreen(activity))
                textView.setPadding((int)(6*scale), (int)(3*scale), (int)(6*scale), (int)(3*scale));
            else
                textView.setPadding((int)(3*scale), (int)(0*scale), (int)(3*scale), (int)(0*scale));
            FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // The badge goes into badge2 when the setUp helper made advertiser_container visible,
            // which happens in the variants that show the advertiser line, and into badge
            // otherwise; the chosen container is then made visible.
            if(wrapper.findViewById(R.id.advertiser_container).getVisibility() == View.VISIBLE) {
                ((ViewGroup)wrapper.findViewById(R.id.badge2)).addView(textView, iconLayoutParams);
                wrapper.findViewById(R.id.badge2).setVisibility(View.VISIBLE);
            } else {
                ((ViewGroup)wrapper.findViewById(R.id.badge)).addView(textView, iconLayoutParams);
                wrapper.findViewById(R.id.badge).setVisibility(View.VISIBLE);
            }

            // setNativeAd runs after every asset view above has been set, the same order as in
            // generateAdmobAd.
            parent.setNativeAd(ad);
            wrapper.setBackgroundColor(Color.parseColor("#FAFAFA"));

            return wrapper;
        } catch (Exception ex) {
            SharedClass.appendLog(ex);
        }
        return null;
    }

    /**
     * Builds the large card from native_ad_layout for a Google NativeAd and shows its media
     * content in a MediaView created at run time inside img_area. The bitmap goes to
     * setUpNativeAdView3, which may show it in img, but img is hidden again right after, so the
     * MediaView is what appears.
     */
    public static ViewGroup generateAdmobAd3(Activity activity, NativeAd ad, NativeAdView parent, Bitmap bitmap){
        String headLine = ad.getHeadline().toString();
        String ctaString = ad.getCallToAction() != null ? ad.getCallToAction().toString() : null;
        String bodyText = ad.getBody() != null ? ad.getBody().toString() : null;

        String storeName = "";
        if (ad.getAdvertiser() != null) {
            storeName = ad.getAdvertiser().toString();
        }
        try {
            if (headLine != null)
                headLine = headLine.replace("\n","").trim();
            // Only the body keeps its inner newlines; headline and call to action are flattened to
            // one line.
            if (bodyText != null)
                bodyText = bodyText.trim();
            if (ctaString != null)
                ctaString = ctaString.replace("\n","").trim();

            ViewGroup wrapper = null;

            // Unlike setUpNativeAdView1, setUpNativeAdView3 checks each text for null before use,
            // so a missing body or call to action still yields a card.
            wrapper = setUpNativeAdView3(activity, headLine, bodyText, ctaString, storeName, bitmap);

            if (wrapper == null) {
                return null;
            }

            ImageView imageView = (ImageView) wrapper.findViewById(R.id.img);
            imageView.setVisibility(View.GONE);
            // The MediaView is added to img_area filling it in both directions and registered
            // through setMediaView before its media content is set.
            MediaView mediaView = new MediaView(activity);
            ((ViewGroup)wrapper.findViewById(R.id.img_area)).addView(mediaView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mediaView.setVisibility(View.VISIBLE);
            parent.setMediaView(mediaView);

            mediaView.setMediaContent(ad.getMediaContent());
            // FIT_CENTER scales the media image to fit inside the area while keeping its aspect
            // ratio.
            mediaView.setImageScaleType(ImageView.ScaleType.FIT_CENTER);
            // img_area and the tinted content_area background are set here regardless of bitmap;
            // setUpNativeAdView3 sets them only when a bitmap is passed.
            wrapper.findViewById(R.id.img_area).setVisibility(View.VISIBLE);
            wrapper.findViewById(R.id.content_area).setBackgroundResource(R.color.background_color4b);

            // Headline maps to header and body to content, matching the helper's two-text case;
            // with fewer texts the helper moves the single text into header and hides
            // content_area.
            parent.setHeadlineView(wrapper.findViewById(R.id.header));
            parent.setBodyView(wrapper.findViewById(R.id.content));
            parent.setCallToActionView(wrapper.findViewById(R.id.call_to_action));
            parent.setAdvertiserView(wrapper.findViewById(R.id.advertiser));

            DisplayMetrics disp = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(disp);
            float scale = activity.getResources().getDisplayMetrics().density;
            // "Ad" badge label
            TextView textView = new TextView(activity);
            textView.setText(R.string.ad);
            textView.setBackgroundResource(R.drawable.bg_round);
            if(SharedClass.isLargeScreen(activity)) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            }
            textView.setTextColor(0xFFFFFFFF);
            textView.setIncludeFontPadding(false);
            if(SharedClass.isLargeScreen(activity))
                textView.setPadding((int)(6*scale), (int)(3*scale), (int)(6*scale), (int)(3*scale));
            else
                textView.setPadding((int)(3*scale), (int)(0*scale), (int)(3*scale), (int)(0*scale));
            // Unlike generateAdmobAd2, the badge here always goes into badge, whatever the
            // advertiser line shows.
            FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            ((ViewGroup)wrapper.findViewById(R.id.badge)).addView(textView, iconLayoutParams);

            wrapper.findViewById(R.id.badge).setVisibility(View.VISIBLE);

            parent.setNativeAd(ad);

            return wrapper;
        } catch (Exception ex) {
            SharedClass.appendLog(ex);
        }
        return null;
    }

    /**
     * Builds the suggestion row from a NativeAdFbBanner: the advertiser name goes in as the title,
     * the headline as the description and the call to action as the detail. height sizes the label
     * and the icon as in generateAdmobAd.
     */
    public static View generateFBNativeAd(Activity activity, NativeAdLayout parent, NativeAdFbBanner ad, float height) {
        String headLine = ad.getAdHeadline();
        String ctaString = ad.getAdCallToAction();
        String bodyText = ad.getAdBodyText();
        String storeName = ad.getAdvertiserName();

        ad.getAdIcon();

        try {

            // The ad is unregistered first and registered again with the new wrapper at the end of
            // the block below.
            ad.unregisterView();
            if (headLine != null)
                headLine = headLine.replace("\n","").trim();
            if (bodyText != null)
                bodyText  = bodyText.replace("\n","").trim();
            if (ctaString != null)
                ctaString = ctaString.replace("\n","").trim();

            ViewGroup wrapper = null;

            // setUpNativeAdView1 calls replace on all three strings, so a null advertiser name,
            // headline or call to action makes it return null and this method then returns null.
            wrapper = setUpNativeAdView1(activity, storeName, headLine, ctaString, height);

            if(wrapper != null) {

                ImageView imageView2 = (ImageView) wrapper.findViewById(R.id.item_icon);
                List<View> clickableViews = new ArrayList<>();
                // item_icon keeps the random recommend image drawn by setUpNativeAdView1 and is
                // passed below as the icon view. Its container gets full content_margin padding,
                // replacing the half-margin padding set on small screens.
                wrapper.findViewById(R.id.item_icon).setVisibility(View.VISIBLE);
                wrapper.findViewById(R.id.item_size).setPadding((int)activity.getResources().getDimension(R.dimen.content_margin), (int)activity.getResources().getDimension(R.dimen.content_margin), (int)activity.getResources().getDimension(R.dimen.content_margin), (int)activity.getResources().getDimension(R.dimen.content_margin));
                // The title, description and detail text views are the clickable parts; the icon
                // is passed separately.
                clickableViews.add(wrapper.findViewById(R.id.item_title2));
                clickableViews.add(wrapper.findViewById(R.id.item_translate2));
                clickableViews.add(wrapper.findViewById(R.id.item_pinyin));

                // AdOptionsView is the network's ad choices control, built from the ad and its
                // NativeAdLayout and placed inside provider_icon.
                AdOptionsView adOptionsView = new AdOptionsView(activity, ad, parent);
                ((ViewGroup)wrapper.findViewById(R.id.provider_icon)).addView(adOptionsView);
                // The whole row is registered as the ad view, with item_icon as the icon and the
                // three text views as click targets.
                ad.registerViewForInteraction(wrapper, imageView2, clickableViews);

                return wrapper;
            }
        }catch (Exception ex){
            SharedClass.appendLog(ex);
        }

        return null;
    }

    /**
     * Builds the banner card from a NativeAdFbBanner using setUpNativeAdView2, cleaning the texts
     * inline so null values reach the helper as null. The advertiser name is not laid out as text;
     * it is stored as the wrapper's tag, or "" when missing.
     */
    public static ViewGroup generateFBNativeAd2(Activity activity, NativeAdLayout parent, NativeAdFbBanner ad) {
        String headLine = ad.getAdHeadline();
        ad.getAdIcon();
        String ctaString = ad.getAdCallToAction();
        String bodyText = ad.getAdBodyText();
        String storeName = ad.getAdvertiserName();
        List<View> clickableViews = new ArrayList<>();

        try {

            ad.unregisterView();
            ViewGroup wrapper = setUpNativeAdView2(activity, (headLine != null?headLine.replace("\n", "").trim():headLine), (bodyText != null?bodyText.trim():bodyText), (ctaString != null?ctaString.replace("\n","").trim():ctaString));

            if(wrapper != null) {

                ImageView imageView2 = (ImageView) wrapper.findViewById(R.id.icon);
                NetworkImageView imageView3 = (NetworkImageView) wrapper.findViewById(R.id.icon_network);
                // Only the local icon view is used for this ad type; the network image view stays
                // hidden.
                imageView2.setVisibility(View.VISIBLE);
                imageView3.setVisibility(View.GONE);
                // Clickable views cover the icon area, both text views, the advertiser line and
                // the call-to-action button.
                clickableViews.add(wrapper.findViewById(R.id.img_area));
                if(storeName != null&&storeName.length() > 0) {
                    wrapper.setTag(storeName);
                } else {
                    wrapper.setTag("");
                }
                clickableViews.add(wrapper.findViewById(R.id.header));
                clickableViews.add(wrapper.findViewById(R.id.content));
                clickableViews.add(wrapper.findViewById(R.id.advertiser));
                clickableViews.add(wrapper.findViewById(R.id.call_to_action));

                AdOptionsView adOptionsView = new AdOptionsView(activity, ad, parent);
                ((ViewGroup) wrapper.findViewById(R.id.provider_icon)).addView(adOptionsView);
                ((FrameLayout.LayoutParams) wrapper.findViewById(R.id.provider_icon).getLayoutParams()).gravity = Gravity.TOP | Gravity.RIGHT ;
                // The options control is pinned to the top-right corner; the cast needs
                // provider_icon's parent to be a FrameLayout. The same params object is set again
                // so that the changed gravity is applied.
                wrapper.findViewById(R.id.provider_icon).setLayoutParams(wrapper.findViewById(R.id.provider_icon).getLayoutParams());
                // The whole card is registered as the ad view, with icon as the icon view and the
                // collected views as click targets.
                ad.registerViewForInteraction(wrapper, imageView2, clickableViews);
                // Fills the card with the same near-white background as generateAdmobAd2.
                wrapper.setBackgroundColor(Color.parseColor("#FAFAFA"));

                return wrapper;
            }
        }catch (Exception ex){
            SharedClass.appendLog(ex);
        }

        return null;
    }

    /**
     * Builds the large card from a NativeAdFb with the network's own MediaView inside img_area.
     * The bitmap is handed to setUpNativeAdView3, but the img view it fills is hidden straight
     * after, so the MediaView is what shows.
     */
    public static ViewGroup generateFBNativeAd3(Activity activity, NativeAdLayout parent, NativeAdFb ad, Bitmap bitmap) {
        String headLine = ad.getAdHeadline();
        ad.getAdIcon();
        String ctaString = ad.getAdCallToAction();
        String bodyText = ad.getAdBodyText();
        String storeName = ad.getAdvertiserName();
        List<View> clickableViews = new ArrayList<>();
        try {

            ad.unregisterView();
            ViewGroup wrapper = setUpNativeAdView3(activity, (headLine != null?headLine.replace("\n", "").trim():headLine), (bodyText != null?bodyText.trim():bodyText), (ctaString != null?ctaString.replace("\n","").trim():ctaString), storeName, bitmap);

            if(wrapper != null) {

                ImageView imageView2 = (ImageView) wrapper.findViewById(R.id.img);
                imageView2.setVisibility(View.GONE);
                // The fully qualified com.facebook.ads.MediaView is needed because the name
                // MediaView is already imported from the Google SDK.
                com.facebook.ads.MediaView mediaView = new com.facebook.ads.MediaView(activity);
                ((ViewGroup)wrapper.findViewById(R.id.img_area)).addView(mediaView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mediaView.setVisibility(View.VISIBLE);
                // The media view is both a click target and, below, the media view argument of
                // registerViewForInteraction; img_area is clickable as well.
                clickableViews.add(mediaView);
                // img_area and the content_area tint are set regardless of bitmap, as in
                // generateAdmobAd3.
                wrapper.findViewById(R.id.img_area).setVisibility(View.VISIBLE);
                wrapper.findViewById(R.id.content_area).setBackgroundResource(R.color.background_color4b);

                clickableViews.add(wrapper.findViewById(R.id.header));
                clickableViews.add(wrapper.findViewById(R.id.call_to_action));
                clickableViews.add(wrapper.findViewById(R.id.content));
                clickableViews.add(wrapper.findViewById(R.id.img_area));
                clickableViews.add(wrapper.findViewById(R.id.advertiser));

                // The options control sits inside provider_icon, which gets a translucent light
                // background behind it.
                AdOptionsView adOptionsView = new AdOptionsView(activity, ad, parent);
                ((ViewGroup)wrapper.findViewById(R.id.provider_icon)).addView(adOptionsView);
                ((ViewGroup)wrapper.findViewById(R.id.provider_icon)).setBackgroundColor(Color.parseColor("#DDEEEEEE"));
                // Unlike the banner variants, the second argument here is the media view rather
                // than an icon image.
                ad.registerViewForInteraction(wrapper, mediaView, clickableViews);

                return wrapper;
            }
        }catch (Exception ex){
            SharedClass.appendLog(ex);
        }

        return null;
    }

    /**
     * Inflates R.layout.suggestion with no parent, so the root's layout params from XML are not
     * applied, then fills it through the overload below.
     */
    private static ViewGroup setUpNativeAdView1(final Activity activity, final String title, final String desc, final String detail, final float height){
        ViewGroup wrapper = (ViewGroup) ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.suggestion, null);
        return setUpNativeAdView1(activity, wrapper, title, desc, detail, height);
    }

    /**
     * Fills the suggestion row: counts the non-empty texts to choose between a three-text layout
     * and a shorter one, sets a random recommend image as the icon and sizes the label and icon
     * from height. Every string must be non-null; a null makes replace throw, which is logged and
     * turned into a null return.
     */
    private static ViewGroup setUpNativeAdView1(final Activity activity, ViewGroup wrapper, final String title, final String desc, final String detail, final float height){

        try {
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // button_size_code counts the texts that are still non-empty after newlines are
            // removed and ends trimmed, so it runs from 0 to 3.
            int button_size_code = 0;
            String toTitle = title.replace("\n","").trim();
            String toDesc = desc.replace("\n","").trim();
            String toDetail = detail.replace("\n","").trim();

            if (toTitle != null && toTitle.length() > 0)
                button_size_code += 1;
            if (toDesc != null && toDesc.length() > 0)
                button_size_code += 1;
            if (toDetail != null && toDetail.length() > 0)
                button_size_code += 1;

            // The plain item_translate and item_title views are hidden in favour of their "2"
            // versions, which carry the ad texts. Selecting item_translate2 lets it scroll as a
            // marquee if its layout enables marquee ellipsizing.
            wrapper.findViewById(R.id.item_translate2).setVisibility(View.VISIBLE);
            wrapper.findViewById(R.id.item_translate).setVisibility(View.GONE);
            ((TextView) wrapper.findViewById(R.id.item_translate2)).setSelected(true);

            wrapper.findViewById(R.id.item_title2).setVisibility(View.VISIBLE);
            wrapper.findViewById(R.id.item_title).setVisibility(View.GONE);

            // With all three texts each gets its own view, and the layout weights split the space
            // 4 to 6 between item_title2 and item_details_translate, that is 40% and 60%.
            if (button_size_code == 3) {
                wrapper.findViewById(R.id.item_pinyin).setVisibility(View.VISIBLE);
                ((TextView) wrapper.findViewById(R.id.item_title2)).setText(toTitle);
                ((TextView) wrapper.findViewById(R.id.item_translate2)).setText(toDesc);
                ((TextView) wrapper.findViewById(R.id.item_pinyin)).setText(toDetail);

                LinearLayout.LayoutParams rowlayoutparams2 =
                        (LinearLayout.LayoutParams) wrapper.findViewById(R.id.item_title2).getLayoutParams();
                rowlayoutparams2.weight = 4;
                wrapper.findViewById(R.id.item_title2).setLayoutParams(rowlayoutparams2);
                rowlayoutparams2 =
                        (LinearLayout.LayoutParams)wrapper.findViewById(R.id.item_details_translate).getLayoutParams();
                rowlayoutparams2.weight = 6;
                wrapper.findViewById(R.id.item_details_translate).setLayoutParams(rowlayoutparams2);
            } else {
                // With fewer than three texts the detail view is hidden and item_title2 and
                // item_details_translate share the space equally.
                wrapper.findViewById(R.id.item_pinyin).setVisibility(View.GONE);
                LinearLayout.LayoutParams rowlayoutparams2 =
                        (LinearLayout.LayoutParams) wrapper.findViewById(R.id.item_title2).getLayoutParams();
                rowlayoutparams2.weight = 1;
                wrapper.findViewById(R.id.item_title2).setLayoutParams(rowlayoutparams2);
                rowlayoutparams2 =
                        (LinearLayout.LayoutParams)wrapper.findViewById(R.id.item_details_translate).getLayoutParams();
                rowlayoutparams2.weight = 1;
                wrapper.findViewById(R.id.item_details_translate).setLayoutParams(rowlayoutparams2);

                if (button_size_code == 1) {
                    // A single text goes into item_translate2 while the title view and divider are
                    // hidden; since exactly one text is non-empty, only one of the following
                    // setText calls runs.
                    wrapper.findViewById(R.id.item_title2).setVisibility(View.GONE);
                    wrapper.findViewById(R.id.divider).setVisibility(View.GONE);
                    if (toTitle != null && toTitle.length() > 0) {
                        ((TextView) wrapper.findViewById(R.id.item_translate2)).setText(toTitle);
                    }
                    if (toDesc != null && toDesc.length() > 0) {
                        ((TextView) wrapper.findViewById(R.id.item_translate2)).setText(toDesc);
                    }
                    if (toDetail != null && toDetail.length() > 0) {
                        ((TextView) wrapper.findViewById(R.id.item_translate2)).setText(toDetail);
                    }
                } else {
                    // Two texts, or none: a title, if present, goes into item_title2 with the
                    // description preferred over the detail in item_translate2. Without a title
                    // the description and detail fill the two views, e.g. title "", description
                    // "Game", detail "Install" gives item_title2 "Game" and item_translate2
                    // "Install".
                    if (toTitle != null && toTitle.length() > 0) {
                        ((TextView) wrapper.findViewById(R.id.item_title2)).setText(toTitle);

                        if (toDesc != null && toDesc.length() > 0) {
                            ((TextView) wrapper.findViewById(R.id.item_translate2)).setText(toDesc);
                        } else if (toDetail != null && toDetail.length() > 0) {
                            ((TextView) wrapper.findViewById(R.id.item_translate2)).setText(toDetail);
                        }

                    } else {
                        ((TextView) wrapper.findViewById(R.id.item_title2)).setText(toDesc);
                        ((TextView) wrapper.findViewById(R.id.item_translate2)).setText(toDetail);
                    }
                }
            }
            // maxW, the icon edge in pixels, equals height.
            float maxW = height;
            maxW = maxW*1.0f;

            final ImageView imageView = (ImageView) wrapper.findViewById(R.id.item_icon);
            // On screens SharedClass does not count as large, item_size gets half-margin padding;
            // generateFBNativeAd, and generateAdmobAd when the ad has an icon, later set it back
            // to full content_margin.
            if(!SharedClass.isLargeScreen(activity))
                ((RelativeLayout)wrapper.findViewById(R.id.item_size)).setPadding((int)activity.getResources().getDimension(R.dimen.content_margin_half), (int)activity.getResources().getDimension(R.dimen.content_margin_half_small), (int)activity.getResources().getDimension(R.dimen.content_margin_half), (int)activity.getResources().getDimension(R.dimen.content_margin_half_small));

            // The chosen index is stored on wrapper as a string tag, so index 7 becomes "7".
            int position = getRecommendImg();
            wrapper.setTag("" + position);
            // The image is requested from SharedClass at maxW by maxW; if that returns null the
            // ImageView loads the resource itself.
            Bitmap bitmap = SharedClass.decodeSampledBitmapFromResource(activity.getResources(), recommend_img_list[position], maxW, maxW);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageResource(recommend_img_list[position]);
            }

            ((TextView)wrapper.findViewById(R.id.item_text)).setText(R.string.ads);
            // The label's height is 15% of height and the icon container's width 90% of it,
            // truncated to int: for height 200 px that gives 30 px and 180 px.
            LinearLayout.LayoutParams rowlayoutparams2 =
                    (LinearLayout.LayoutParams) wrapper.findViewById(R.id.item_text).getLayoutParams();
            rowlayoutparams2.height = (int)(0.15f*height);
            wrapper.findViewById(R.id.item_text).setLayoutParams(rowlayoutparams2);

            rowlayoutparams2 =
                    (LinearLayout.LayoutParams) wrapper.findViewById(R.id.item_withicon).getLayoutParams();
            rowlayoutparams2.width = (int)(0.9f*maxW);
            wrapper.findViewById(R.id.item_withicon).setLayoutParams(rowlayoutparams2);

            return wrapper;
        } catch (Exception ex) {
            SharedClass.appendLog(ex);
            return null;
        }

    }

    /**
     * Inflates native_ad_layout_banner with no parent and fills it through the overload below.
     */
    private static ViewGroup setUpNativeAdView2(final Activity activity, final String title, final String desc, final String detail){
        ViewGroup wrapper = (ViewGroup) ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.native_ad_layout_banner, null);
        return setUpNativeAdView2(activity, wrapper, title, desc, detail);
    }

    /**
     * Fills the banner card from up to two texts plus a call-to-action label: two texts go into
     * header and content, one or none go into the advertiser line. Null texts are allowed; each is
     * checked before use.
     */
    private static ViewGroup setUpNativeAdView2(final Activity activity, ViewGroup wrapper, final String title, final String desc, final String detail){
        try {
            int button_size_code = 0;

            if (title != null && title.replace("\n", "").trim().length() > 0)
                button_size_code += 1;
            if (desc != null && desc.replace("\n", "").trim().length() > 0)
                button_size_code += 1;

            ((TextView)wrapper.findViewById(R.id.call_to_action_tv)).setText(activity.getString(R.string.learn_more).replaceFirst(" ", "\n").toUpperCase());
            // The button label defaults to the learn_more string with its first space turned into
            // a line break and upper-cased, so "Learn more" would become "LEARN\nMORE".
            wrapper.findViewById(R.id.call_to_action).setVisibility(View.VISIBLE);
            // A non-blank detail replaces the default: if it already splits into more than two
            // lines and the screen is not large it is only upper-cased, otherwise its first space
            // also becomes a line break, e.g. "Install now" becomes "INSTALL\nNOW".
            if (detail != null && detail.trim().length() > 0) {
                if(detail.split("\n").length > 2&&(!SharedClass.isLargeScreen(activity))) {
                    ((TextView) wrapper.findViewById(R.id.call_to_action_tv)).setText(detail.toUpperCase());
                } else {
                    ((TextView) wrapper.findViewById(R.id.call_to_action_tv)).setText(detail.replaceFirst(" ", "\n").toUpperCase());
                }

            }

            // With both texts, header and content show at 90% and 85% of their current size.
            // getTextSize returns pixels, so COMPLEX_UNIT_PX keeps the ratio exact; running this
            // twice on the same wrapper would shrink them twice.
            if (button_size_code == 2) {

                ((TextView) wrapper.findViewById(R.id.header)).setText(title);
                ((TextView) wrapper.findViewById(R.id.content)).setText(desc);
                ((TextView) wrapper.findViewById(R.id.header)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) wrapper.findViewById(R.id.header)).getTextSize() * 0.9f);
                ((TextView) wrapper.findViewById(R.id.content)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) wrapper.findViewById(R.id.content)).getTextSize() * 0.85f);
            } else {
                    // With one or no text the text area gets content_margin top padding, header
                    // and content are hidden and the advertiser line shows the text over up to two
                    // lines at 110% size. Making advertiser_container visible is what later sends
                    // generateAdmobAd2's badge into badge2.
                    wrapper.findViewById(R.id.text_area).setPadding(wrapper.findViewById(R.id.text_area).getPaddingLeft(), (int) activity.getResources().getDimension(R.dimen.content_margin), wrapper.findViewById(R.id.text_area).getPaddingRight(), wrapper.findViewById(R.id.text_area).getPaddingBottom());

                wrapper.findViewById(R.id.header).setVisibility(View.GONE);
                wrapper.findViewById(R.id.content).setVisibility(View.GONE);
                wrapper.findViewById(R.id.advertiser).setVisibility(View.VISIBLE);
                wrapper.findViewById(R.id.advertiser_container).setVisibility(View.VISIBLE);
                ((TextView) wrapper.findViewById(R.id.advertiser)).setSingleLine(false);
                ((TextView) wrapper.findViewById(R.id.advertiser)).setMaxLines(2);
                ((TextView) wrapper.findViewById(R.id.advertiser)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) wrapper.findViewById(R.id.advertiser)).getTextSize() * 1.1f);

                // At most one of title and desc is non-blank in this branch, so at most one
                // setText runs; with none, the advertiser text is left as inflated.
                if (title != null && title.replace("\n", "").trim().length() > 0) {
                    ((TextView) wrapper.findViewById(R.id.advertiser)).setText(title);
                }
                if (desc != null && desc.replace("\n", "").trim().length() > 0) {
                    ((TextView) wrapper.findViewById(R.id.advertiser)).setText(desc);
                }
            }

            return wrapper;
        } catch (Exception ex) {
            SharedClass.appendLog(ex);
            return null;
        }

    }

    /**
     * Same inflation as setUpNativeAdView2, for the variant that also lays out an advertiser name.
     */
    private static ViewGroup setUpNativeAdView2b(final Activity activity, final String title, final String desc, final String detail, final String advertiser){
        ViewGroup wrapper = (ViewGroup) ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.native_ad_layout_banner, null);
        return setUpNativeAdView2b(activity, wrapper, title, desc, detail, advertiser);
    }

    /**
     * Counts title, description and advertiser, from 0 to 3, to decide which of header, content
     * and advertiser carry which text. generateAdmobAd2 calls this only with a non-blank
     * advertiser, so from there the count is at least 1.
     */
    private static ViewGroup setUpNativeAdView2b(final Activity activity, ViewGroup wrapper, final String title, final String desc, final String detail, final String advertiser){
        try {
            int button_size_code = 0;

            if (title != null && title.replace("\n", "").trim().length() > 0)
                button_size_code += 1;
            if (desc != null && desc.replace("\n", "").trim().length() > 0)
                button_size_code += 1;
            if (advertiser != null && advertiser.trim().length() > 0)
                button_size_code += 1;

            ((TextView)wrapper.findViewById(R.id.call_to_action_tv)).setText(activity.getString(R.string.learn_more).replace(" ", "\n").toUpperCase());
            // Unlike setUpNativeAdView2, replace turns every space into a line break, e.g. "Learn
            // more now" would become "LEARN\nMORE\nNOW"; the detail label below gets the same
            // treatment.
            wrapper.findViewById(R.id.call_to_action).setVisibility(View.VISIBLE);
            if (detail != null && detail.trim().length() > 0) {
                if(detail.split("\n").length > 2&&(!SharedClass.isLargeScreen(activity))) {
                    ((TextView) wrapper.findViewById(R.id.call_to_action_tv)).setText(detail.toUpperCase());
                } else {
                    ((TextView) wrapper.findViewById(R.id.call_to_action_tv)).setText(detail.replace(" ", "\n").toUpperCase());
                }

            }

            // All three texts: header shows the title at 90%, content shows the description on one
            // line at 85%, and the advertiser line shows the advertiser at 85%.
            if (button_size_code == 3) {

                ((TextView) wrapper.findViewById(R.id.header)).setText(title);
                ((TextView) wrapper.findViewById(R.id.content)).setText(desc);
                ((TextView) wrapper.findViewById(R.id.header)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) wrapper.findViewById(R.id.header)).getTextSize() * 0.9f);
                ((TextView) wrapper.findViewById(R.id.content)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) wrapper.findViewById(R.id.content)).getTextSize() * 0.85f);
                ((TextView) wrapper.findViewById(R.id.content)).setSingleLine(true);
                ((TextView) wrapper.findViewById(R.id.content)).setMaxLines(1);
                wrapper.findViewById(R.id.advertiser).setVisibility(View.VISIBLE);
                wrapper.findViewById(R.id.advertiser_container).setVisibility(View.VISIBLE);
                ((TextView) wrapper.findViewById(R.id.advertiser)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) wrapper.findViewById(R.id.advertiser)).getTextSize() * 0.85f);
                ((TextView)wrapper.findViewById(R.id.advertiser)).setText(advertiser);
            } else if (button_size_code == 2) {
               // With a non-blank advertiser, a count of two means exactly one of title and desc
               // is set: the header is hidden, the advertiser takes its own line and the remaining
               // text goes into content on one line, desc winning over title. Without an
               // advertiser both title and desc are set and fill header and content as in
               // setUpNativeAdView2.
               if(advertiser != null&&advertiser.length() > 0) {
                    wrapper.findViewById(R.id.text_area).setPadding(wrapper.findViewById(R.id.text_area).getPaddingLeft(), (int) activity.getResources().getDimension(R.dimen.content_margin), wrapper.findViewById(R.id.text_area).getPaddingRight(), wrapper.findViewById(R.id.text_area).getPaddingBottom());
                    wrapper.findViewById(R.id.header).setVisibility(View.GONE);
                    wrapper.findViewById(R.id.advertiser).setVisibility(View.VISIBLE);
                    wrapper.findViewById(R.id.advertiser_container).setVisibility(View.VISIBLE);
                    ((TextView) wrapper.findViewById(R.id.advertiser)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) wrapper.findViewById(R.id.advertiser)).getTextSize() * 0.85f);
                    ((TextView)wrapper.findViewById(R.id.advertiser)).setText(advertiser);
                    ((TextView)wrapper.findViewById(R.id.content)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView)wrapper.findViewById(R.id.content)).getTextSize() * 0.85f);
                    ((TextView)wrapper.findViewById(R.id.content)).setSingleLine(true);
                    ((TextView)wrapper.findViewById(R.id.content)).setMaxLines(1);

                    if (title != null && title.replace("\n", "").trim().length() > 0) {
                        ((TextView)wrapper.findViewById(R.id.content)).setText(title);
                    }
                    if (desc != null && desc.replace("\n", "").trim().length() > 0) {
                        ((TextView)wrapper.findViewById(R.id.content)).setText(desc);
                    }
                } else {
                    ((TextView) wrapper.findViewById(R.id.header)).setText(title);
                    ((TextView) wrapper.findViewById(R.id.content)).setText(desc);
                    ((TextView) wrapper.findViewById(R.id.header)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) wrapper.findViewById(R.id.header)).getTextSize() * 0.9f);
                    ((TextView) wrapper.findViewById(R.id.content)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) wrapper.findViewById(R.id.content)).getTextSize() * 0.85f);
                }
            } else {
                // One text or none: header and content are hidden and the advertiser line shows a
                // single text over up to two lines at 110%. Later setText calls win, so the
                // advertiser beats the description and the description beats the title.
                wrapper.findViewById(R.id.text_area).setPadding(wrapper.findViewById(R.id.text_area).getPaddingLeft(), (int) activity.getResources().getDimension(R.dimen.content_margin), wrapper.findViewById(R.id.text_area).getPaddingRight(), wrapper.findViewById(R.id.text_area).getPaddingBottom());

                wrapper.findViewById(R.id.header).setVisibility(View.GONE);
                wrapper.findViewById(R.id.content).setVisibility(View.GONE);
                wrapper.findViewById(R.id.advertiser).setVisibility(View.VISIBLE);
                wrapper.findViewById(R.id.advertiser_container).setVisibility(View.VISIBLE);
                ((TextView) wrapper.findViewById(R.id.advertiser)).setSingleLine(false);
                ((TextView) wrapper.findViewById(R.id.advertiser)).setMaxLines(2);
                ((TextView) wrapper.findViewById(R.id.advertiser)).setTextSize(TypedValue.COMPLEX_UNIT_PX, ((TextView) wrapper.findViewById(R.id.advertiser)).getTextSize() * 1.1f);

                if (title != null && title.replace("\n", "").trim().length() > 0) {
                    ((TextView) wrapper.findViewById(R.id.advertiser)).setText(title);
                }
                if (desc != null && desc.replace("\n", "").length() > 0) {
                    ((TextView) wrapper.findViewById(R.id.advertiser)).setText(desc);
                }
                if (advertiser != null && advertiser.length() > 0) {
                    ((TextView) wrapper.findViewById(R.id.advertiser)).setText(advertiser);
                }
            }

            return wrapper;
        } catch (Exception ex) {
            SharedClass.appendLog(ex);
            return null;
        }

    }

    /**
     * Inflates native_ad_layout with no parent and fills it through the overload below.
     */
    private static ViewGroup setUpNativeAdView3(final Activity activity, final String title, final String desc, final String detail, final String advertiser, final Bitmap bitmap){
        ViewGroup wrapper = (ViewGroup) ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.native_ad_layout, null);
        return setUpNativeAdView3(activity, wrapper, title, desc, detail, advertiser, bitmap);
    }

    /**
     * Fills the large card: the advertiser line is shown only when a name is given, header and
     * content get the texts when both are present, and a non-null bitmap is shown in img with
     * img_area made visible.
     */
    private static ViewGroup setUpNativeAdView3(final Activity activity, ViewGroup wrapper, final String title, final String desc, final String detail, final String advertiser, final Bitmap bitmap){
        try {
            if (advertiser != null && advertiser.length() > 0) {
                ((TextView) wrapper.findViewById(R.id.advertiser)).setText(advertiser);
                wrapper.findViewById(R.id.advertiser).setVisibility(View.VISIBLE);
            } else{
                wrapper.findViewById(R.id.advertiser).setVisibility(View.GONE);
            }
            // Only title and description are counted; the advertiser was handled above and does
            // not change the layout.
            int button_size_code = 0;
            String toTitle = title;
            if (toTitle != null && toTitle.trim().length() > 0)
                button_size_code += 1;
            String toDesc = desc;
            if (toDesc != null && toDesc.replace("\n", "").trim().length() > 0)
                button_size_code += 1;

            ((TextView) wrapper.findViewById(R.id.call_to_action_tv)).setText(activity.getString(R.string.learn_more).replaceFirst(" ", "\n").toUpperCase());
            // The call-to-action rules match setUpNativeAdView2, except that detail is checked
            // with length() only, so a detail made of spaces still replaces the default label.
            if (detail != null && detail.length() > 0) {
                if(detail.split("\n").length > 2&&(!SharedClass.isLargeScreen(activity))) {
                    ((TextView) wrapper.findViewById(R.id.call_to_action_tv)).setText(detail.toUpperCase());
                } else {
                    ((TextView) wrapper.findViewById(R.id.call_to_action_tv)).setText(detail.replaceFirst(" ", "\n").toUpperCase());
                }

            }

            // Both texts: the title goes into header and the description into content.
            if (button_size_code == 2) {

                ((TextView) wrapper.findViewById(R.id.header)).setText(title);
                ((TextView) wrapper.findViewById(R.id.content)).setText(desc);

            } else {
                // Otherwise the one present text goes into header, the description overriding the
                // title, and content_area is hidden. generateAdmobAd3 and generateFBNativeAd3
                // later set content_area's background but not its visibility.
                if (title != null && title.trim().length() > 0) {
                    ((TextView) wrapper.findViewById(R.id.header)).setText(title);
                }
                if (desc != null && desc.replace("\n", "").trim().length() > 0) {
                    ((TextView) wrapper.findViewById(R.id.header)).setText(desc);
                }
                wrapper.findViewById(R.id.content_area).setVisibility(View.GONE);
            }

            // A null bitmap leaves img and img_area as they were inflated.
            if (bitmap != null) {
                ImageView imageView = (ImageView) wrapper.findViewById(R.id.img);
                imageView.setImageBitmap(bitmap);
                imageView.setVisibility(View.VISIBLE);
                wrapper.findViewById(R.id.img_area).setVisibility(View.VISIBLE);
                wrapper.findViewById(R.id.content_area).setBackgroundResource(R.color.background_color4b);
            }

            return wrapper;
        } catch (Exception ex) {
            SharedClass.appendLog(ex);
            return null;
        }

    }

    /**
     * Banner form: the same as the three-argument version with useRectangle false.
     */
    public static String getNativeAdsId(String whichProvider, String def_id){
        return getNativeAdsId(whichProvider, def_id, false);
    }

    /**
     * Maps a provider name to the native ad unit id held in SharedClass, the banner id by default
     * or the rectangle id when useRectangle is true. Names are matched exactly and
     * case-sensitively against "Admob", "Flurry" and "Facebook"; an unknown name, or a configured
     * id that is null or empty, falls back to def_id. A null whichProvider throws at the first
     * equals call.
     */
    public static String getNativeAdsId(String whichProvider, String def_id, boolean useRectangle){
        if(whichProvider.equals("Admob")){
            if (!useRectangle) {
                if(SharedClass.admob_native_banner_id != null&&SharedClass.admob_native_banner_id.length() > 0)
                    return SharedClass.admob_native_banner_id;
            } else {

                if(SharedClass.admob_native_rectangle_id != null&&SharedClass.admob_native_rectangle_id.length() > 0)
                    return SharedClass.admob_native_rectangle_id;
            }
        } else if(whichProvider.equals("Flurry")){
            if (!useRectangle) {
                if(SharedClass.flurry_native_banner_id != null&&SharedClass.flurry_native_banner_id.length() > 0)
                    return SharedClass.flurry_native_banner_id;
            } else {

                if(SharedClass.flurry_native_rectangle_id != null&&SharedClass.flurry_native_rectangle_id.length() > 0)
                    return SharedClass.flurry_native_rectangle_id;
            }
        } else if(whichProvider.equals("Facebook")){
            // Only the Facebook branch logs, recording the fallback id it may return.
            SharedClass.appendLog("getFBNativeAds() "+def_id);
            if (!useRectangle) {
                if(SharedClass.facebook_native_banner_id != null&&SharedClass.facebook_native_banner_id.length() > 0)
                    return SharedClass.facebook_native_banner_id;
            } else {

                if(SharedClass.facebook_native_rectangle_id != null&&SharedClass.facebook_native_rectangle_id.length() > 0)
                    return SharedClass.facebook_native_rectangle_id;
            }
        }
        return def_id;
    }
}
