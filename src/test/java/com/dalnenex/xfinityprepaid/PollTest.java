/*
 * Checks the page poll: a ScriptRunner fed by a ScriptSource for the screen evaluates init,
 * page-name, login, user-data and tracking scripts in MainActivity.webView. Each script's callback
 * writes its answer into the screen's static state, tab bar and preferences. runner() builds a
 * runner whose scripts are plain words, so the last evaluated string shows which step ran; the
 * first test instead reads the runner the screen's own timer made. Connectivity is switched
 * through the shadow ConnectivityManager, and user data leads to registration posts collected in
 * StubServers.registrations.
 */
package com.dalnenex.xfinityprepaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import app.stubs.StubServers;
import app.webview.CookieScriptCallback;
import app.webview.DataScriptCallback;
import app.webview.InitCallback;
import app.webview.PageScriptCallback;
import app.webview.PreferencesHelper;
import app.webview.ScriptRunner;
import app.webview.ScriptSource;
import app.webview.TrackingScriptCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PollTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static ShadowWebView web() {
        return shadowOf(MainActivity.webView);
    }

    private static ScriptRunner runner(MainActivity activity) {
        return new ScriptRunner(new ScriptSource(activity), "init", "page", "cookie", "data", "tracking");
    }

    @Test
    public void timerPollsThePageWithFiveScripts() throws Exception {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = screen.get();
        try {
            // Waits until the screen's own timer has polled as far as the tracking callback, then
            // destroys the screen in finally so its timer stops even when the wait times out.
            Wait.until(() -> web().getLastEvaluatedJavascriptCallback() instanceof TrackingScriptCallback);
        } finally {
            screen.destroy();
        }
        // The runner comes off the callback's field; each script it holds is the shared
        // activity.script, which defines userData() among others, with one call appended.
        ScriptRunner runner = ((TrackingScriptCallback) web().getLastEvaluatedJavascriptCallback()).runner;
        assertSame(activity, runner.source.activity);
        assertTrue(activity.script.contains("function userData()"));
        assertEquals(activity.script + "initPage();", runner.initScript);
        assertEquals(activity.script + "pageName();", runner.pageScript);
        assertEquals(activity.script + "isLoggedIn();", runner.cookieScript);
        assertEquals(activity.script + "userData();", runner.dataScript);
        assertEquals(activity.script + "trackPage();", runner.trackingScript);
        // Once the screen is destroyed, its timer polls no page.
        MainActivity.webView = new WebView(app);
        // A fresh web view starts with no evaluated script, so any poll during the 1.5 s sleep and
        // the idle that follows would show up here.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(web().getLastEvaluatedJavascript());
    }

    @Test
    public void offlineHidesThePortalAndOnlineReloadsIt() {
        MainActivity activity = Wait.mainScreen();
        // The current NetworkInfo is saved so the second half can go back online.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, run() evaluates nothing, hides the web view and the open more
        // panel, and disables the dashboard, refills and more tabs.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.moreItemsPanel.setVisibility(View.VISIBLE);
        runner(activity).run();
        assertNull(web().getLastEvaluatedJavascript());
        assertEquals(View.INVISIBLE, MainActivity.webView.getVisibility());
        assertEquals(View.INVISIBLE, activity.moreItemsPanel.getVisibility());
        assertFalse(activity.dashboardTabBtn.isEnabled() || activity.refillsTabBtn.isEnabled() || activity.moreTabBtn.isEnabled());

        // Loading about:blank first means the later URL check proves that going back online
        // reloaded the activation page itself.
        MainActivity.webView.loadUrl("about:blank");
        shadowOf(connectivity).setActiveNetworkInfo(online);
        runner(activity).run();
        // Back online, run() shows the web view, re-enables the tabs, reloads the activation page
        // and ends on the tracking script.
        assertEquals(View.VISIBLE, MainActivity.webView.getVisibility());
        assertTrue(activity.dashboardTabBtn.isEnabled() && activity.moreTabBtn.isEnabled());
        assertEquals("https://www.carrier-portal.example/CustomerActivation/CustomerActivation?mobile=true", web().getLastLoadedUrl());
        assertEquals("tracking", web().getLastEvaluatedJavascript());
    }

    @Test
    public void initPageAndCookieResultsSetTheScreensState() {
        MainActivity activity = Wait.mainScreen();
        ScriptRunner runner = runner(activity);
        MainActivity.pendingReload = false;
        // Results arrive as JSON text: InitCallback sets pendingReload on "true" and leaves it
        // alone on "null". With it set, run() does not end on the init script.
        new InitCallback(runner).onReceiveValue("null");
        assertFalse(MainActivity.pendingReload);
        new InitCallback(runner).onReceiveValue("true");
        assertTrue(MainActivity.pendingReload);
        runner.run();
        assertFalse("init".equals(web().getLastEvaluatedJavascript()));

        PageScriptCallback page = new PageScriptCallback(runner);
        // Page names arrive quoted: "refills" and "dashboard" move the highlight, while "account"
        // and null keep the current tab.
        page.onReceiveValue("\"refills\"");
        assertTrue(activity.refillsTabBtn.isSelected());
        page.onReceiveValue("\"account\"");
        page.onReceiveValue("null");
        assertTrue(activity.refillsTabBtn.isSelected());
        page.onReceiveValue("\"dashboard\"");
        assertTrue(activity.dashboardTabBtn.isSelected());
        // While the more panel is open, a page result leaves refills unhighlighted.
        activity.moreItemsPanel.setVisibility(View.VISIBLE);
        page.onReceiveValue("\"refills\"");
        assertFalse(activity.refillsTabBtn.isSelected());

        CookieScriptCallback cookie = new CookieScriptCallback(runner);
        // The cookie answer sets loggedIn and the refills tab's enabled state together: "true"
        // turns both on, "false" turns both off.
        cookie.onReceiveValue("true");
        assertTrue(MainActivity.loggedIn && activity.refillsTabBtn.isEnabled());
        cookie.onReceiveValue("false");
        assertFalse(MainActivity.loggedIn || activity.refillsTabBtn.isEnabled());
    }

    @Test
    public void pageDataTakesTheCultureAndRegistersEachNewUser() throws Exception {
        // startRegistration() returns at once when the server is already running, so each test can
        // call it.
        StubServers.startRegistration();
        MainActivity activity = Wait.mainScreen();
        PreferencesHelper prefs = new PreferencesHelper(app, app.getSharedPreferences("dalnenex", 0));
        // The push token is written encoded, because PreferencesHelper reads it back through
        // decode().
        prefs.preferences.edit().putString("fcmdevicetoken", prefs.encode("token-1")).commit();
        DataScriptCallback data = new DataScriptCallback(runner(activity));
        // The registrations list is shared by every test in the run, so counts are taken relative
        // to its size here.
        int sent = StubServers.registrations.size();

        // A "null" result keeps the default culture en-US and stores no phone number.
        data.onReceiveValue("null");
        assertEquals("en-US", activity.cultureIso);
        assertNull(prefs.preferences.getString("phonenumber", null));

        // A user object sets cultureIso, stores the userId encoded as phonenumber and posts one
        // registration in the background, with the userId wrapped in single quotes inside the JSON
        // string.
        data.onReceiveValue("{\"userId\":\"5551234\",\"cultureIso\":\"es-MX\"}");
        assertEquals("es-MX", activity.cultureIso);
        assertEquals("5551234", prefs.decode(prefs.preferences.getString("phonenumber", null)));
        Wait.until(() -> StubServers.registrations.size() == sent + 1);
        assertTrue(StubServers.registrations.get(sent).contains("\"userId\":\"'5551234'\""));

        // Repeating userId 5551234 posts nothing, while 5559876 posts once more, and its null
        // cultureIso keeps es-MX. The 300 ms sleep gives a stray extra post time to land before
        // the count is checked.
        data.onReceiveValue("{\"userId\":\"5551234\",\"cultureIso\":\"es-MX\"}");
        data.onReceiveValue("{\"userId\":\"5559876\",\"cultureIso\":null}");
        assertEquals("es-MX", activity.cultureIso);
        Wait.until(() -> StubServers.registrations.size() == sent + 2);
        Thread.sleep(300);
        assertEquals(sent + 2, StubServers.registrations.size());
        assertTrue(StubServers.registrations.get(sent + 1).contains("\"userId\":\"'5559876'\""));
    }
}
