package com.drabetia.indonesian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.android.billingclient.api.BillingClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The 8th and 9th scenarios stay locked until a purchase (recorded on the billing stand-in) unlocks them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UpgradeTest {

    /**
     * Both test hooks use this id, and the billing client returns product details only for an
     * exact id match.
     */
    private static final String PRO = "com.drabetia.indonesian.upgrade_all";

    @Before
    public void freshInstall() {
        AppStart.freshInstall();
    }

    /** Online (no config: newIAP 100, iap_type 1) a locked scenario opens, and leaving it the 2nd time offers the upgrade. */
    @Test
    public void upgradeIsCancelledUntilThePurchaseIsMade() {
        // Price in micros: 4_990_000 / 1_000_000 = 4.99 USD, shown as the $4.99 below.
        BillingClient.addProductForTest(PRO, "$4.99", 4_990_000, "USD");
        Phrasebook home = AppStart.home();
        assertFalse(SharedClass.helper.isPaid("hot"));
        assertTrue(SharedClass.helper.isPaid("bas"));

        // The leave count spans scenarios: leaving Hotel starts nothing, and the second leave, in
        // Emergency, starts the offer.
        assertNull(openTapLeave(home, "Hotel"));
        InAppDialog2 upgrade = Robolectric.buildActivity(InAppDialog2.class, openTapLeave(home, "Emergency")).setup().get();
        assertTrue(AppStart.texts(upgrade.getWindow().getDecorView()).contains("UNLOCK ALL \nINDONESIAN: $4.99"));
        // The billing client ends every purchase flow as USER_CANCELED, so nothing is unlocked.
        upgrade(home, upgrade);
        assertEquals(List.of("Purchase", "The purchase was cancelled.", "OK"), AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        assertFalse(SharedClass.pro || SharedClass.helper.isPaid("hot") || SharedClass.helper.isPaid("eme"));

        // The flow still reports USER_CANCELED, so the success below can come only from this
        // recorded purchase.
        BillingClient.recordPurchaseForTest(PRO);
        upgrade = Robolectric.buildActivity(InAppDialog2.class, openTapLeave(home, "Hotel")).setup().get();
        upgrade(home, upgrade);
        assertEquals(List.of("Thank you", "Purchase is successful! Thank you!", "OK"), AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        // One purchase unlocks pro and every locked scenario at once.
        assertTrue(SharedClass.pro && SharedClass.helper.isPaid("hot") && SharedClass.helper.isPaid("eme"));
        // Once paid, leaving a scenario starts no offer.
        assertNull(openTapLeave(home, "Hotel"));
    }

    /** Offline, locked rows show the pro flag and tapping one offers the upgrade, which needs the internet. */
    @Test
    public void offlineLockedRowAsksForUpgradeWhichNeedsInternet() {
        Context context = ApplicationProvider.getApplicationContext();
        // With no active network, the app sees the device as offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Phrasebook home = AppStart.home();
        RecyclerView rows = AppStart.scenario(home, "Hotel");
        // The pro flag is drawn as the first child inside the row's favourite button.
        ImageView flag = (ImageView) ((android.view.ViewGroup) rows.getChildAt(1).findViewById(R.id.btn_addfavourite)).getChildAt(0);
        assertEquals(R.drawable.pro, shadowOf(flag.getDrawable()).getCreatedFromResId());
        rows.getChildAt(1).performClick();
        InAppDialog2 upgrade = Robolectric.buildActivity(InAppDialog2.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertTrue(AppStart.texts(upgrade.getWindow().getDecorView()).containsAll(List.of("WATCH AN AD TO UNLOCK", "Upgrade all")));
        upgrade(home, upgrade);
        // Offline, Upgrade only shows the internet error toast and leaves everything locked.
        assertEquals(context.getString(R.string.error_internet), ShadowToast.getTextOfLatestToast());
        assertFalse(SharedClass.pro || SharedClass.helper.isPaid("hot"));
    }

    /** Opens the scenario from its tile, taps its first phrase and goes back; returns what that started, if anything. */
    private static Intent openTapLeave(Phrasebook home, String scenario) {
        AppStart.scenario(home, scenario).getChildAt(1).performClick();
        AppStart.idle(500);
        home.onBackPressed();
        AppStart.idle(500);
        return shadowOf(home).getNextStartedActivity();
    }

    /** Taps Upgrade and hands the screen's answer back to home, as the system does. */
    private static void upgrade(Phrasebook home, InAppDialog2 upgrade) {
        upgrade.findViewById(R.id.btn_upgrade_all).performClick();
        shadowOf(home).receiveResult(upgrade.getIntent(), shadowOf(upgrade).getResultCode(), shadowOf(upgrade).getResultIntent());
        // Lets the billing replies, posted to the main looper, arrive before the outcome is read.
        AppStart.idle(1000);
    }
}
