package com.drabetia.indonesian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;

import com.android.billingclient.api.BillingClient;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The home menu's two ad slots, phrase rows and flash cards ask the ad stand-ins for ads (the app counts its
 *  native requests in the "ads_count" setting), hear no fill, try the next provider, and show no ad; a paid user is
 *  asked for none. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdSlotsTest {

    /**
     * The app's default preferences, where it keeps tap_count, NATIVE_AD_RANGE and ads_count.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext());

    /** A user who has opened more than 10 scenarios (every expanded phrase then asks for an ad), after an ads
     *  configuration that gives every first request to AdMob (so the order of providers is known). */
    @Before
    public void regularUser() {
        AppStart.freshInstall();
        // commit() writes synchronously, so the values are stored before the home screen reads
        // them.
        prefs.edit().putInt("tap_count", 11).putString("NATIVE_AD_RANGE", "100").commit();
    }

    @Test
    public void menuRowsAndCardsAskForAdsAndShowNoneOnNoFill() throws InterruptedException {
        Phrasebook home = AppStart.home();
        // The default of 1 means a missing setting never matches the awaited count.
        AppStart.waitFor(() -> prefs.getInt("ads_count", 1) == 5); // each menu slot: AdMob, then Facebook after AdMob's no fill
        waitForTheBannerAndSeeNoAd(home);

        openBasicsAndExpandAPhrase(home);
        // The expanded phrase adds two requests, AdMob and then Facebook.
        AppStart.waitFor(() -> prefs.getInt("ads_count", 1) == 7);
        waitForTheBannerAndSeeNoAd(home);

        shadowOf(home).clickMenuItem(R.id.convert_option);
        // The flash cards add two more requests.
        AppStart.waitFor(() -> prefs.getInt("ads_count", 1) == 9);
        assertFalse(showsAnAd(home.getWindow().getDecorView()));
    }

    /** The first start restores the purchase and stores it; from the next start on, no screen asks for an ad. */
    @Test
    public void paidUserIsAskedForNone() {
        // The purchase is recorded before the first start, so that start's restore finds it.
        BillingClient.recordPurchaseForTest("com.drabetia.indonesian.upgrade_all");
        AppStart.home();
        AppStart.waitFor(() -> SharedClass.pro);
        // Waits so that the count read next includes every request made by the first start.
        AppStart.idle(1000);
        int asked = prefs.getInt("ads_count", 1);
        SharedClass.phrasebean = null; // the next start decodes the data again (paid or not from the database), as a new process does
        Phrasebook home = AppStart.home();
        openBasicsAndExpandAPhrase(home);
        shadowOf(home).clickMenuItem(R.id.convert_option);
        AppStart.idle(2000);
        assertTrue(SharedClass.pro);
        // An unchanged count means the second start made no native request.
        assertEquals(asked, prefs.getInt("ads_count", 1));
    }

    /** Facebook never answers off Google Play: its timeout moves on to the banner, which has no fill either. */
    private static void waitForTheBannerAndSeeNoAd(Phrasebook home) throws InterruptedException {
        // This is a real-time sleep so that native_timeout has passed before the looper runs.
        Thread.sleep(SharedClass.native_timeout + 500);
        AppStart.idle(1000);
        assertFalse(showsAnAd(home.getWindow().getDecorView()));
    }

    private static void openBasicsAndExpandAPhrase(Phrasebook home) {
        AppStart.scenario(home, "Basics").getChildAt(1).performClick();
        AppStart.idle(500);
    }

    private static boolean showsAnAd(View view) {
        // An invisible view hides its whole subtree, whatever its children are.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // An ad view from any of the three providers counts.
        if (view instanceof AdView || view instanceof NativeAdView || view instanceof NativeAdLayout) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsAnAd(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }
}
