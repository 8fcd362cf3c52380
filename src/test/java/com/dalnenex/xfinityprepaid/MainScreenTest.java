/*
 * Checks the main screen, which hosts the portal in the static MainActivity.webView. Each test
 * takes a screen from Wait.mainScreen(), whose poll timer is cancelled, and clicks its tab, menu
 * and link buttons. It then reads what that web view's shadow last loaded or evaluated, or what
 * activity the application was asked to start. When logged out, tab clicks load portal URLs; when
 * logged in, they evaluate activity.script followed by one portal function call and pass a
 * callback chosen per tab. MainActivity.loggedIn, pendingReload and SplashActivity.config are
 * static, so each test sets the values its checks depend on.
 */
package com.dalnenex.xfinityprepaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import app.webview.DashboardScriptCallback;
import app.webview.LogoutScriptCallback;
import app.webview.MainWebViewClient;
import app.webview.RefillsScriptCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static final String ACTIVATION = "https://www.carrier-portal.example/CustomerActivation/CustomerActivation?mobile=true";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Looks up MainActivity.webView at call time, so if the field changes it reports on the web
     * view now held there.
     */
    private static ShadowWebView web() {
        return shadowOf(MainActivity.webView);
    }

    @Test
    public void mainScreenHostsThePortal() {
        MainActivity activity = Wait.mainScreen();
        assertEquals(ACTIVATION, web().getLastLoadedUrl());
        assertTrue(MainActivity.webView.getSettings().getJavaScriptEnabled());
        assertTrue(MainActivity.webView.getSettings().getDomStorageEnabled());
        assertTrue(web().getWebViewClient() instanceof MainWebViewClient);
        assertTrue(activity.getSupportActionBar() != null);
        assertEquals(View.INVISIBLE, activity.moreItemsPanel.getVisibility());
        assertTrue(activity.dashboardTabBtn.isSelected());
    }

    @Test
    public void dashboardAndRefillsLoadPagesLoggedOutAndRunScriptsLoggedIn() {
        MainActivity activity = Wait.mainScreen();
        // When logged out, the refills tab loads its activation page tagged appsrc=tab-bar and
        // moves the highlight from dashboard to refills.
        MainActivity.setLoggedIn(false);
        activity.refillsTabBtn.performClick();
        assertEquals("https://www.carrier-portal.example/CustomerActivation/activation?mobile=true&appsrc=tab-bar", web().getLastLoadedUrl());
        assertTrue(activity.refillsTabBtn.isSelected());
        assertFalse(activity.dashboardTabBtn.isSelected());
        // A pending reload set before the click is cleared by the dashboard tab's load of
        // ACTIVATION.
        MainActivity.pendingReload = true;
        activity.dashboardTabBtn.performClick();
        assertEquals(ACTIVATION, web().getLastLoadedUrl());
        assertFalse(MainActivity.pendingReload);
        assertTrue(activity.dashboardTabBtn.isSelected());

        // Once logged in, the tabs no longer load pages: each click evaluates activity.script with
        // the tab's function appended. The last callback's type shows which result handler
        // receives the answer.
        MainActivity.setLoggedIn(true);
        activity.dashboardTabBtn.performClick();
        assertTrue(web().getLastEvaluatedJavascript().startsWith(activity.script));
        assertTrue(web().getLastEvaluatedJavascript().endsWith("showDashboard();"));
        assertTrue(web().getLastEvaluatedJavascriptCallback() instanceof DashboardScriptCallback);
        activity.refillsTabBtn.performClick();
        assertTrue(web().getLastEvaluatedJavascript().endsWith("showRefills();"));
        assertTrue(web().getLastEvaluatedJavascriptCallback() instanceof RefillsScriptCallback);
        assertTrue(activity.refillsTabBtn.isSelected());
    }

    @Test
    public void supportAndFindRetailerOpenTheBrowser() {
        MainActivity activity = Wait.mainScreen();
        // Support opens an ACTION_VIEW intent for the support site outside the app, and the
        // highlight stays on the dashboard tab.
        activity.supportTabBtn.performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.carrier-site.example/support", browser.getDataString());
        assertTrue(activity.dashboardTabBtn.isSelected());

        // Find-retailer also goes to the browser; getNextStartedActivity() takes started intents
        // off in order, so this reads the second one.
        activity.findViewById(R.id.findRetailerBtn).performClick();
        assertEquals("https://www.carrier-site.example/find-a-retailer", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void moreShowsTheLanguagesLinksAndALinkOpensInTheViewer() throws Exception {
        // The more panel builds its links from SplashActivity.config, which the test fills from
        // stubs/mobileConfig.json instead of passing through the splash screen.
        SplashActivity.config = new JSONObject(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/mobileConfig.json")), "UTF-8"));
        MainActivity activity = Wait.mainScreen();
        // Culture es-MX makes the panel use the Spanish entries: two buttons, the first labelled
        // "Mapa de cobertura", the second carrying the /es/terms URL checked below.
        MainActivity.setCultureIso(activity, "es-MX");
        activity.moreTabBtn.performClick();
        ViewGroup links = activity.findViewById(R.id.lyt_setting);
        assertEquals(2, links.getChildCount());
        assertEquals("Mapa de cobertura", ((Button) links.getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, activity.moreItemsPanel.getVisibility());
        assertTrue(activity.moreTabBtn.isSelected());

        // A link click starts FindRetailerActivity; building that activity from the same intent
        // shows that the link's URL reaches the viewer's own web view.
        links.getChildAt(1).performClick();
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(FindRetailerActivity.class.getName(), viewer.getComponent().getClassName());
        FindRetailerActivity page = Robolectric.buildActivity(FindRetailerActivity.class, viewer).setup().get();
        assertEquals("https://www.carrier-site.example/es/terms", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        // Clicking more toggles the panel: hidden, then visible again with still two links, so
        // reopening adds no duplicates.
        activity.moreTabBtn.performClick();
        assertEquals(View.INVISIBLE, activity.moreItemsPanel.getVisibility());
        activity.moreTabBtn.performClick();
        assertEquals(2, links.getChildCount());

        // With no config the panel stays closed: the first click hides the open panel, and the
        // second, which would reopen it, leaves it invisible.
        SplashActivity.config = null;
        activity.moreTabBtn.performClick();
        activity.moreTabBtn.performClick();
        assertEquals(View.INVISIBLE, activity.moreItemsPanel.getVisibility());
    }

    @Test
    public void moreActionsRunTheirPortalFunctions() {
        MainActivity activity = Wait.mainScreen();
        // Buttons and expected calls pair by index and are compared exactly, so logout() and
        // managePayments() carry no semicolon while enrollInAutoRefill(); does. Each round first
        // highlights tab 1 and opens the panel, so the checks show that the action itself closes
        // the panel and moves the highlight to the dashboard.
        int[] buttons = {R.id.logoutBtn, R.id.enrollAutoRefillBtn, R.id.myInformationBtn, R.id.managePaymentsBtn, R.id.paymentHistoryBtn};
        String[] calls = {"logout()", "enrollInAutoRefill();", "showAccount();", "managePayments()", "showPaymentHistory()"};
        for (int i = 0; i < buttons.length; i++) {
            activity.highlightTab(1);
            activity.moreItemsPanel.setVisibility(View.VISIBLE);
            activity.findViewById(buttons[i]).performClick();
            assertEquals(activity.script + calls[i], web().getLastEvaluatedJavascript());
            assertEquals(View.INVISIBLE, activity.moreItemsPanel.getVisibility());
            assertTrue(activity.dashboardTabBtn.isSelected());
        }

        // Activate service loads the same activation page as the refills tab, but tagged
        // appsrc=more-tab.
        activity.findViewById(R.id.activateServiceBtn).performClick();
        assertEquals("https://www.carrier-portal.example/CustomerActivation/activation?mobile=true&appsrc=more-tab", web().getLastLoadedUrl());
    }

    @Test
    public void logoutAnsweredTrueLogsOut() {
        MainActivity activity = Wait.mainScreen();
        MainActivity.setLoggedIn(true);
        // The callback gets the script's answer as JSON text; only "true" logs the user out, and
        // "false" leaves loggedIn set.
        LogoutScriptCallback callback = new LogoutScriptCallback(activity);
        callback.onReceiveValue("false");
        assertTrue(MainActivity.loggedIn);
        callback.onReceiveValue("true");
        assertFalse(MainActivity.loggedIn);
    }

    @Test
    public void spanishRecreatesTheScreenInSpanishAndEnglishBack() {
        // Uses a controller rather than Wait.mainScreen(), cancelling the timer by hand, so the
        // same controller can be read again after a language click recreates the screen.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().refreshTimer.cancel();
        controller.get().findViewById(R.id.selectSpanishBtn).performClick();
        assertEquals(controller.get().script + "selectSpanish()", web().getLastEvaluatedJavascript());
        // The language change completes only when the main looper runs. The recreated screen's
        // timer is then cancelled too, and its labels and the stored current_language show the new
        // language.
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().refreshTimer.cancel();
        assertEquals("es", PreferenceManager.getDefaultSharedPreferences(app).getString("current_language", null));
        assertEquals("Recargas", controller.get().refillsTabBtn.getText().toString());

        // English goes back the same way: selectEnglish() is evaluated and, after idling, the
        // refills label reads "Refills" again.
        controller.get().findViewById(R.id.selectEnglishBtn).performClick();
        assertEquals(controller.get().script + "selectEnglish()", web().getLastEvaluatedJavascript());
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().refreshTimer.cancel();
        assertEquals("Refills", controller.get().refillsTabBtn.getText().toString());
    }

    @Test
    public void webViewClientKeepsPortalPagesAndOpensOthersOutside() {
        MainActivity activity = Wait.mainScreen();
        MainWebViewClient client = new MainWebViewClient(activity);
        assertFalse(client.shouldOverrideUrlLoading(MainActivity.webView, ACTIVATION));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(MainActivity.webView, "https://maps.example/store"));
        assertEquals("https://maps.example/store", shadowOf(app).getNextStartedActivity().getDataString());
        MainActivity.pendingReload = true;
        client.onPageStarted(MainActivity.webView, ACTIVATION, null);
        assertFalse(MainActivity.pendingReload);
    }
}
