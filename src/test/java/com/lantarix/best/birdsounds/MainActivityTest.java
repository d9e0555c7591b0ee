/*
 * Checks the main and detail screens end to end under Robolectric: each test starts from
 * Launcher.device(), launches the app through Launcher and waits for its background work, and the
 * tests that need the local server start it themselves so tearDown can stop it. The assertions
 * read views, shadows of the media player, WebView and toasts, the Ads and Analytics log lines,
 * MySQLiteHelper's rows and MyValues.
 */
package com.lantarix.best.birdsounds;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    HttpServer server;

    @Before
    public void setUp() {
        Launcher.device();
    }

    @After
    public void tearDown() {
        // Stopping frees the server's port so the next test can bind it again.
        if (server != null)
            server.stop(0);
    }

    /**
     * Each message of the tag ends in a newline, so endsWith checks the last lines logged.
     */
    static String log(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            text.append(item.msg).append('\n');
        return text.toString();
    }

    @Test
    public void mainScreenListsTheBirdsWhenTheServerIsDown() throws Exception {
        MainActivity main = Launcher.launch();
        assertEquals("Bird Sounds", main.getSupportActionBar().getTitle());
        List<String> rows = Launcher.rows(main);
        // Without the server only the 12 built-in birds are listed; with it a 13th row holds an
        // app ad.
        assertEquals(12, rows.size());
        assertEquals("Canary | Belgium | Serinus", rows.get(0));
        assertEquals("Canary | England | Yorkshire", rows.get(11));
        ImageView flag = ((RecyclerView) main.findViewById(R.id.rv)).getChildAt(11).findViewById(R.id.flag);
        assertEquals(R.drawable.england, shadowOf(flag.getDrawable()).getCreatedFromResId());
        assertTrue(((LinearLayout) main.findViewById(R.id.myAdsLayout)).getChildAt(0) instanceof AdView);
        assertNotNull(main.toolbar.getMenu().findItem(R.id.action_settings));
        // The screen view must be the last hit logged.
        assertTrue(log("Analytics").endsWith("screenview: Bird Sounds / Screen-Of-Main\n"));
    }

    @Test
    public void tapOpensTheBirdWhichPlaysAndStopsItsSound() throws Exception {
        Intent intent = Launcher.tap(Launcher.launch(), 4);
        // The tap leaves the item number, as a string, and the device's account in MyValues for
        // the detail screen.
        assertEquals("4", MyValues.getObject("itemno"));
        assertEquals("bird.lover@example.com", MyValues.getObject("account"));
        DetailActivity detail = Launcher.open(DetailActivity.class, intent);
        assertEquals("Cardinal | USA | Cardinalis", Launcher.texts(detail.getWindow().getDecorView()));
        ShadowMediaPlayer player = shadowOf(detail.player);
        assertEquals(R.raw.cardinal, player.getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        detail.findViewById(R.id.play).performClick();
        // The Play button stops and releases the player, which the shadow reports as END.
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void interstitialShowsWhenLoadedElseLoadsAgain() throws Exception {
        MainActivity main = Launcher.launch();
        main.displayInterstitial();
        main.displayInterstitial();
        // The first call shows the interstitial loaded at launch; the second finds it no longer
        // loaded and loads another, so the log ends loaded, shown, loaded.
        assertTrue(log("Ads").endsWith("interstitial loaded: YOUR_AD_INTERSTITIAL_UNIT_ID\n"
                + "interstitial shown: YOUR_AD_INTERSTITIAL_UNIT_ID\ninterstitial loaded: YOUR_AD_INTERSTITIAL_UNIT_ID\n"));
    }

    @Test
    public void appAdFromTheServerOpensTheStore() throws Exception {
        server = Launcher.server();
        MainActivity main = Launcher.launch();
        List<String> rows = Launcher.rows(main);
        assertEquals(13, rows.size());
        // The 13th row may be either of the two app ads; the expected store link follows from
        // which one it is.
        String link = rows.get(12).equals("Rain Sounds | APP | Sleep to the rain") ? "rainsounds" : "seasounds";
        if (link.equals("seasounds"))
            assertEquals("Sea Sounds | APP | Waves and gulls", rows.get(12));
        Intent intent = Launcher.tap(main, 13);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.example." + link, intent.getDataString());
    }

    @Test
    public void likesCountOncePerAccount() throws Exception {
        server = Launcher.server();
        MainActivity main = Launcher.launch();
        DetailActivity detail = Launcher.open(DetailActivity.class, Launcher.tap(main, 5));
        TextView liked = detail.findViewById(R.id.liked);
        assertEquals("Likes: 0", liked.getText().toString());
        // The same account liking twice counts once, so three likes from two accounts give 2.
        for (String account : new String[] {"bird.lover@example.com", "bird.lover@example.com", "other@example.com"}) {
            detail.account = account;
            detail.findViewById(R.id.like).performClick();
            Launcher.finishBackgroundWork();
        }
        assertEquals("Likes: 2", liked.getText().toString());
        // Likes are kept per item, so row 6 still starts at 0.
        detail = Launcher.open(DetailActivity.class, Launcher.tap(main, 6));
        assertEquals("Likes: 0", ((TextView) detail.findViewById(R.id.liked)).getText().toString());
    }

    @Test
    public void withoutANetworkNothingIsAskedOrRegistered() throws Exception {
        server = Launcher.server();
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // Both ways sendLiked finds no network are tried: no active network, and one that is not
        // connected.
        for (NetworkInfo none : new NetworkInfo[] {null, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED)}) {
            shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(none);
            MainActivity main = Launcher.launch();
            assertEquals(12, Launcher.rows(main).size());
            // No network also means no registration row is stored.
            assertTrue(new MySQLiteHelper(context).getAllRows().isEmpty());
            DetailActivity detail = Launcher.open(DetailActivity.class, Launcher.tap(main, 1));
            // No count was asked for, so the liked view keeps its empty text.
            assertEquals("", ((TextView) detail.findViewById(R.id.liked)).getText().toString());
        }
    }

    @Test
    public void firstStartRegistersAndLoadsTheAdsPageLaterStartsReadTheKeptId() throws Exception {
        MainActivity first = Launcher.launch();
        MySQLiteHelper db = new MySQLiteHelper(first);
        // The registration id is read back from the store by project number and package name and
        // must end the ads page's URL.
        String gcmId = db.getGcmModel(first.PROJECT_NUMBER, first.getPackageName()).getGcmId();
        assertEquals("https://assets.adhost.example/ads/Home/Index?language=en&country=US&app=com.lantarix.best.birdsounds"
                + "&acc=bird.lover@example.com&gcmreg=" + gcmId, shadowOf((WebView) first.findViewById(R.id.webViewAds)).getLastLoadedUrl());
        // A second launch takes the kept id instead of registering again, leaving one row.
        assertEquals(gcmId, Launcher.launch().gcmRegID);
        assertEquals(1, db.getAllRows().size());
    }

    @Test
    public void failedRegistrationShowsItsMessage() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // Set before setup() so onCreate already uses the empty project number, which registration
        // refuses with the message below.
        controller.get().PROJECT_NUMBER = "";
        controller.setup();
        Launcher.finishBackgroundWork();
        assertEquals("No sender id given", ShadowToast.getTextOfLatestToast());
        assertTrue(new MySQLiteHelper(controller.get()).getAllRows().isEmpty());
    }
}
