/*
 * Robolectric tests that start the app from its launcher with AppStart while a local HTTP server
 * from serve answers the configuration and ads-configuration requests, then check what the app
 * stored and showed. Each test begins with freshInstall so statics from an earlier test do not
 * leak in. Both tests that open a server stop it in a finally block so the fixed port is free for
 * the next test. One test checks that a served file reaches preferences and SharedClass and offers
 * an update. One checks that a file naming another package is dropped. One checks that with
 * nothing listening the home screen still loads and the consent step runs.
 */
package com.drabetia.indonesian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.test.core.app.ApplicationProvider;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The configuration that config_link (http://127.0.0.1:8089/config.txt) serves, and the consent step. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ConfigurationTest {

    /**
     * Read only after the app has run, so the assertions see the values saved in the application's
     * default preference store.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext());

    /** Android's runtime always sets http.agent (the app builds its User-Agent from it); a plain JVM does not. */
    @BeforeClass
    public static void httpAgent() {
        // A JVM-wide system property, so once set it stays for every later test in the same
        // process.
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
    }

    @Before
    public void freshInstall() {
        // Runs before every test so that AppStart.home() meets no phrase data, database helper or
        // billing client left by a previous test.
        AppStart.freshInstall();
    }

    @Test
    public void servedConfigurationIsStoredAndOffersTheUpdate() throws IOException {
        // The first body is the config file of key=value lines, with a leading # line expected to
        // be skipped; sessionTimeout=2.5 is given in seconds and is expected back below as 2500
        // ms. The second body is the ads configuration, whose keys are upper case.
        HttpServer server = serve("# settings\nverify=com.drabetia.indonesian\nversion=2.8\nminOS=1\nappUpdate=1\n"
                + "nativeAdLine=3\nsessionTimeout=2.5\nnewIAP=0\nisAskGDPR=NO\ndictLink=http://127.0.0.1/dict\n",
                "VERIFY=com.drabetia.indonesian\nNATIVE_AD_RANGE=30,100\n");
        try {
            Phrasebook home = AppStart.home();
            // The update dialog comes only after the download completes, so the test waits for it
            // rather than asserting straight after home().
            AppStart.waitFor(() -> ShadowDialog.getLatestDialog() != null);
            // Layout order from AppStart.texts: the title, the message, then the two button
            // labels.
            assertEquals(List.of("Update", "Version 2.8 is available. Update now?", "Remind me later", "OK"),
                    AppStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
            assertEquals(3, prefs.getInt("nativeAdLine", 0));
            // 2.5 seconds from the file, traced to 2500 milliseconds.
            assertEquals(2500, SharedClass.session_timeout);
            assertEquals("http://127.0.0.1/dict", SharedClass.dictLink);
            assertEquals("30,100", prefs.getString("NATIVE_AD_RANGE", ""));
            assertNull(home.consentInformation); // isAskGDPR=NO: ads start without asking for consent
            assertTrue(home.isMobileAdsInitializeCalled.get());

            // newIAP=0 applies from the next start: a locked scenario then asks for the upgrade as soon as it opens
            Phrasebook next = AppStart.home();
            AppStart.clickText(next.findViewById(R.id.page1_fragment), "Hotel");
            // The tile click opens the scenario asynchronously, so the test waits until a started
            // intent is queued.
            AppStart.waitFor(() -> shadowOf(next).peekNextStartedActivity() != null);
            // Hotel is scenario 7, the first locked one in the decoded data, so with newIAP=0 the
            // upgrade screen starts instead of the phrase list.
            assertEquals(InAppDialog2.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Stopped with no delay in finally, so a failed assertion still frees the fixed port
            // for the next test's serve.
            server.stop(0);
        }
    }

    @Test
    public void configurationForAnotherAppIsIgnored() throws IOException {
        // The verify key names another package, so the whole file is expected to be rejected; the
        // empty ads body makes serve answer that path with 404.
        HttpServer server = serve("verify=com.example.other\nversion=2.8\nminOS=1\nappUpdate=1\ndictLink=http://127.0.0.1/dict\n", "");
        try {
            AppStart.home();
            // Waits until the config flag is in preferences, which shows the file was fetched,
            // before checking that nothing came of it.
            AppStart.waitFor(() -> prefs.getBoolean("config", false));
            // Extra looper time lets any dialog that would follow the download get posted before
            // asserting there is none.
            AppStart.idle(500);
            assertNull(ShadowDialog.getLatestDialog());
            // No stored dictLink shows the served value was not applied.
            assertFalse(prefs.contains("dictLink"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void withNothingListeningHomeLoadsAndConsentRuns() {
        // No serve call here: nothing listens on the port, so the download fails and home must
        // load without it.
        Phrasebook home = AppStart.home();
        AppStart.waitFor(() -> home.consentInformation != null);
        AppStart.waitFor(() -> home.isMobileAdsInitializeCalled.get());
        // With the download failed, the config flag is expected never to be written.
        assertFalse(prefs.contains("config"));
        assertNull(ShadowDialog.getLatestDialog());
        // The Basics tile shows the menu was built from the bundled phrase data.
        assertTrue(AppStart.texts(home.findViewById(R.id.page1_fragment)).contains("Basics"));
    }

    /** Serves config_link's file and the ads configuration on loopback port 8089 (anything else: 404). */
    private static HttpServer serve(String config, String adsConfig) throws IOException {
        // A backlog of 0 lets the JDK pick its default; create throws if the port is already
        // bound, which is why the tests stop the server in finally.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Picks the body by exact path: /config.txt gives config, /ads_config gives adsConfig,
            // anything else an empty body.
            byte[] body = (path.equals("/config.txt") ? config : path.equals("/ads_config") ? adsConfig : "").getBytes(StandardCharsets.UTF_8);
            // An empty body, including an empty adsConfig, gets 404 with length -1, which the JDK
            // server sends with no body; a non-empty one gets 200 with its exact UTF-8 byte
            // length.
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            // Closing ends the exchange and releases its connection.
            exchange.close();
        });
        server.start();
        return server;
    }
}
