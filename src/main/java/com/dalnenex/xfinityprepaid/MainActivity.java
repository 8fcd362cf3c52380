/*
 * Hosts the main screen: a WebView showing the carrier portal, plus tab buttons and a "More" panel
 * built from remote config. Each page action appends one function call to the JavaScript asset
 * xp.js and evaluates the whole text in the page, with a callback object receiving the result.
 * onCreate reads the script, registers the click listeners and starts a one-second timer running
 * ScriptSource. Static wrappers that take the instance expose each action to other classes. The
 * static webView and the static flags loggedIn and pendingReload are shared by those wrappers and
 * every instance. updateConnectivity switches an offline state, and registerDevice posts the
 * stored FCM token with the user id.
 */
package com.dalnenex.xfinityprepaid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import app.http.HttpResponseHandler;
import app.http.HttpTask;
import app.http.ResponseHolder;
import app.webview.ActivateServiceClickListener;
import app.webview.AppCredentials;
import app.webview.DashboardScriptCallback;
import app.webview.DashboardTabClickListener;
import app.webview.EnrollAutoRefillClickListener;
import app.webview.EnrollAutoRefillScriptCallback;
import app.webview.FindRetailerClickListener;
import app.webview.LocaleHelper;
import app.webview.HttpOutcomeListener;
import app.webview.LogoutClickListener;
import app.webview.LogoutScriptCallback;
import app.webview.MainWebViewClient;
import app.webview.ManagePaymentsClickListener;
import app.webview.ManagePaymentsScriptCallback;
import app.webview.MoreLinkClickListener;
import app.webview.MoreTabClickListener;
import app.webview.MyInformationClickListener;
import app.webview.PaymentHistoryClickListener;
import app.webview.PaymentHistoryScriptCallback;
import app.webview.PreferencesHelper;
import app.webview.RefillsScriptCallback;
import app.webview.RefillsTabClickListener;
import app.webview.ScriptSource;
import app.webview.SelectEnglishClickListener;
import app.webview.SelectEnglishScriptCallback;
import app.webview.SelectSpanishClickListener;
import app.webview.SelectSpanishScriptCallback;
import app.webview.ShowAccountScriptCallback;
import app.webview.SupportTabClickListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    public static final String TAG = MainActivity.class.getCanonicalName();
    /**
     * Static, so the static wrappers and updateConnectivity reach the WebView without an instance;
     * it holds the view of whichever activity ran onCreate last.
     */
    public static WebView webView;
    public Button dashboardTabBtn;
    public Button refillsTabBtn;
    public Button supportTabBtn;
    public Button moreTabBtn;
    public ScrollView moreItemsPanel;
    public Timer refreshTimer;
    /**
     * Whole text of the xp.js asset, or empty if it can't be read. Every page call is this text
     * followed by one call, so the page receives the script's definitions again before each call.
     */
    public String script;
    /**
     * Locale tag such as "en-US". showTab uses its first two letters as the key into the config's
     * links, and registerDevice sends it without quotes.
     */
    public String cultureIso;
    /**
     * Static, so it is shared by all instances and set through setLoggedIn. It decides whether the
     * Dashboard and Refills tabs run page script or load a portal URL.
     */
    public static boolean loggedIn;
    /**
     * This class only ever clears it: on logout, when the Dashboard tab is shown while logged out,
     * and when going offline.
     */
    public static boolean pendingReload;
    /**
     * Last state seen by updateConnectivity, so the UI changes only on a switch between online and
     * offline.
     */
    public boolean offline;
    /**
     * Filled by registerDevice from the encoded "phonenumber" preference when it is null or empty.
     */
    public String userId;

    @SuppressLint("JavascriptInterface")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Reset to English on every creation, including the recreate after selectSpanish;
        // setCultureIso changes it afterwards.
        cultureIso = "en-US";

        InputStream inputStream = null;
        try {
            // A missing asset leaves inputStream null, and the script stays empty; the exception
            // is swallowed.
            inputStream = getAssets().open("xp.js");
        } catch (IOException e) {
        }
        script = new String();
        if (inputStream != null) {
            char[] buffer = new char[1024];
            int charCount;
            Reader reader = new InputStreamReader(inputStream);
            try {
                // Reads in 1024-char chunks and appends only charCount chars, so the last partial
                // chunk adds no stale buffer content. For example, a 2500-char file reads as 1024,
                // 1024 and 452.
                while ((charCount = reader.read(buffer)) != -1)
                    script += new String(buffer, 0, charCount);
                reader.close();
                inputStream.close();
            } catch (IOException e) {
            }
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        moreItemsPanel = findViewById(R.id.moreItemsPanel);
        // Hidden at start; in this class only showTab(3) makes it visible.
        moreItemsPanel.setVisibility(View.INVISIBLE);

        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Registers this activity with the page under the name "mainActivity"; the lint warning
        // for this is suppressed on onCreate.
        webView.addJavascriptInterface(this, "mainActivity");
        webView.loadUrl("https://www.carrier-portal.example/CustomerActivation/CustomerActivation?mobile=true");
        webView.setWebViewClient(new MainWebViewClient(this));
        refreshTimer = new Timer();
        // Runs ScriptSource every second after a one-second delay on the Timer's own thread, not
        // the UI thread. onDestroy cancels it.
        refreshTimer.scheduleAtFixedRate(new ScriptSource(this), 1000, 1000);
        findViewById(R.id.logoutBtn).setOnClickListener(new LogoutClickListener(this));
        findViewById(R.id.enrollAutoRefillBtn).setOnClickListener(new EnrollAutoRefillClickListener(this));
        findViewById(R.id.myInformationBtn).setOnClickListener(new MyInformationClickListener(this));
        findViewById(R.id.managePaymentsBtn).setOnClickListener(new ManagePaymentsClickListener(this));
        findViewById(R.id.paymentHistoryBtn).setOnClickListener(new PaymentHistoryClickListener(this));
        findViewById(R.id.findRetailerBtn).setOnClickListener(new FindRetailerClickListener(this));
        findViewById(R.id.activateServiceBtn).setOnClickListener(new ActivateServiceClickListener(this));
        findViewById(R.id.selectEnglishBtn).setOnClickListener(new SelectEnglishClickListener(this));
        findViewById(R.id.selectSpanishBtn).setOnClickListener(new SelectSpanishClickListener(this));
        dashboardTabBtn = findViewById(R.id.dashboardTabBtn);
        refillsTabBtn = findViewById(R.id.refillsTabBtn);
        supportTabBtn = findViewById(R.id.supportTabBtn);
        moreTabBtn = findViewById(R.id.moreTabBtn);

        // Dashboard starts selected, to match the portal start page loaded above.
        dashboardTabBtn.setSelected(true);
        dashboardTabBtn.setOnClickListener(new DashboardTabClickListener(this));
        refillsTabBtn.setOnClickListener(new RefillsTabClickListener(this));
        supportTabBtn.setOnClickListener(new SupportTabClickListener(this));
        moreTabBtn.setOnClickListener(new MoreTabClickListener(this));
    }

    @Override
    public void onDestroy() {
        // Stops the page poll, so that no timer outlives this screen.
        refreshTimer.cancel();
        super.onDestroy();
    }

    /**
     * Passes a non-empty URL to whatever app handles ACTION_VIEW, outside the WebView; a null or
     * empty URL does nothing.
     */
    public final void openUrl(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    public static String getScript(MainActivity instance) {
        return instance.script;
    }

    public static void showTab(MainActivity instance, int tabNo) {
        instance.showTab(tabNo);
    }

    /**
     * Acts on a tab number. 0 and 1 run page script when logged in and otherwise load portal
     * pages; 2 opens the support site in an external app; 3 rebuilds the More panel from
     * SplashActivity.config. Other numbers do nothing. Tab highlighting is left to highlightTab.
     */
    public final void showTab(int tabNo) {
        switch (tabNo) {
            case 0: /* Dashboard */
                if (loggedIn) {
                    moreItemsPanel.setVisibility(View.INVISIBLE);
                    // The call follows the full script text, so one evaluation defines the
                    // functions and then runs showDashboard; DashboardScriptCallback gets the
                    // call's value.
                    String showDashboardScript = script + "showDashboard();";
                    webView.evaluateJavascript(showDashboardScript, new DashboardScriptCallback(this));
                }
                else {
                    moreItemsPanel.setVisibility(View.INVISIBLE);
                    webView.loadUrl("https://www.carrier-portal.example/CustomerActivation/CustomerActivation?mobile=true");
                    pendingReload = false;
                }
                break;
            case 1: /* Refills */
                moreItemsPanel.setVisibility(View.INVISIBLE);
                if (loggedIn) {
                    String showRefillsScript = script + "showRefills();";
                    webView.evaluateJavascript(showRefillsScript, new RefillsScriptCallback(this));
                }
                else {
                    webView.loadUrl("https://www.carrier-portal.example/CustomerActivation/activation?mobile=true&appsrc=tab-bar");
                }
                break;
            case 2: /* Support */
                startActivity(new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("https://www.carrier-site.example/support")));
                break;
            case 3: /* More */
                LinearLayout subView = findViewById(R.id.lyt_setting);

                // Cleared first, so repeated taps on More don't stack duplicate buttons.
                subView.removeAllViews();

                // Until the config has loaded, the panel stays hidden and empty.
                if (SplashActivity.config != null) {
                    JSONObject links = null;
                    try {
                        links = SplashActivity.config.getJSONObject("links");
                        List<HashMap<String, Object>> settings = new ArrayList<HashMap<String, Object>>();

                        // Keyed by language only: "en-US" gives "en". A missing key throws
                        // JSONException, which is caught below, and the panel is shown empty.
                        JSONArray list = links.getJSONArray(cultureIso.substring(0,2));
                        // All entries are parsed before any button is built. A bad entry therefore
                        // leaves the panel empty rather than partly filled, and the panel is still
                        // shown.
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject link = list.getJSONObject(i);
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("label", link.getString("label"));
                            map.put("url", link.getString("url"));
                            settings.add(map);
                        }

                        for (int i=0; i<settings.size(); i++) {
                            RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                            Button btn = new Button(this, null, android.R.attr.borderlessButtonStyle);
                            btn.setTextColor(getResources().getColor(R.color.more_item));
                            btn.setBackground(getResources().getDrawable(R.drawable.more_item2));
                            btn.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                            btn.setGravity(Gravity.START);
                            btn.setAllCaps(false);
                            // Final so that the entry's map, holding "label" and "url", can be
                            // handed to this button's own MoreLinkClickListener.
                            final HashMap<String, Object> map = settings.get(i);
                            btn.setText(map.get("label").toString());
                            lay.addRule(RelativeLayout.BELOW, 1);
                            btn.setLayoutParams(lay);
                            subView.addView(btn);

                            btn.setOnClickListener(new MoreLinkClickListener(this, map));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    moreItemsPanel.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    public static void openUrl(MainActivity instance, String url) {
        instance.openUrl(url);
    }

    /**
     * Sets the shared flag and returns the value just set.
     */
    public static boolean setLoggedIn(boolean loggedIn) {
        return MainActivity.loggedIn = loggedIn;
    }

    public static String setCultureIso(MainActivity instance, String cultureIso) {
        return instance.cultureIso = cultureIso;
    }

    public static String getCultureIso(MainActivity instance) {
        return instance.cultureIso;
    }

    public static Button getRefillsTabBtn(MainActivity instance) {
        return instance.refillsTabBtn;
    }

    public static ScrollView getMoreItemsPanel(MainActivity instance) {
        return instance.moreItemsPanel;
    }

    /**
     * Clears the selection on Dashboard, Refills and More, then selects the chosen tab. Support
     * (2) and unknown numbers return after clearing, so no tab is left selected; supportTabBtn is
     * never changed here.
     */
    public final void highlightTab(int tabNo) {
        dashboardTabBtn.setSelected(false);
        refillsTabBtn.setSelected(false);
        moreTabBtn.setSelected(false);
        Button tabBtn;
        switch (tabNo) {
            case 0:
                tabBtn = dashboardTabBtn;
                break;
            case 1:
                tabBtn = refillsTabBtn;
                break;
            case 2:
                return;
            case 3:
                tabBtn = moreTabBtn;
                break;
            default:
                return;
        }
        tabBtn.setSelected(true);
    }

    public static void logout(MainActivity instance) {
        instance.logout();
    }

    public final void logout() {
        // evaluateJavascript passes the value of the last expression to the callback, so
        // LogoutScriptCallback receives what the page's logout() returns.
        String doLogoutScript = script + "logout()";
        webView.evaluateJavascript(doLogoutScript, new LogoutScriptCallback(this));
        moreItemsPanel.setVisibility(View.INVISIBLE);
        // Returns the tab bar to Dashboard at once, while the page's logout runs asynchronously.
        highlightTab(0);
        pendingReload = false;
    }

    public static void highlightTab(MainActivity instance, int tabNo) {
        instance.highlightTab(tabNo);
    }

    public static void enrollInAutoRefill(MainActivity instance) {
        instance.enrollInAutoRefill();
    }

    /**
     * Runs the page's enrollInAutoRefill, then hides the More panel and highlights Dashboard.
     * showAccount, managePayments and showPaymentHistory follow the same steps with their own page
     * function and callback.
     */
    public final void enrollInAutoRefill() {
        String enrollScript = script + "enrollInAutoRefill();";
        webView.evaluateJavascript(enrollScript, new EnrollAutoRefillScriptCallback(this));
        moreItemsPanel.setVisibility(View.INVISIBLE);
        highlightTab(0);
    }

    public static void showAccount(MainActivity instance) {
        instance.showAccount();
    }

    public final void showAccount() {
        String showAccountScript = script + "showAccount();";
        webView.evaluateJavascript(showAccountScript, new ShowAccountScriptCallback(this));
        moreItemsPanel.setVisibility(View.INVISIBLE);
        highlightTab(0);
    }

    public static void managePayments(MainActivity instance) {
        instance.managePayments();
    }

    public final void managePayments() {
        String doManagePaymentsScript = script + "managePayments()";
        webView.evaluateJavascript(doManagePaymentsScript, new ManagePaymentsScriptCallback(this));
        moreItemsPanel.setVisibility(View.INVISIBLE);
        highlightTab(0);
    }

    public static void showPaymentHistory(MainActivity instance) {
        instance.showPaymentHistory();
    }

    public final void showPaymentHistory() {
        String doShowPaymentHistory = script + "showPaymentHistory()";
        webView.evaluateJavascript(doShowPaymentHistory, new PaymentHistoryScriptCallback(this));
        moreItemsPanel.setVisibility(View.INVISIBLE);
        highlightTab(0);
    }

    public static void openFindRetailer(MainActivity instance) {
        // Opens the retailer finder through openUrl in an external app, not in the WebView.
        instance.openUrl("https://www.carrier-site.example/find-a-retailer");
    }

    public static void showMoreTab(MainActivity instance) {
        instance.showMoreTab();
    }

    public final void showMoreTab() {
        // Loads the portal activation page with appsrc=more-tab into the WebView and highlights
        // Dashboard, not More.
        webView.loadUrl("https://www.carrier-portal.example/CustomerActivation/activation?mobile=true&appsrc=more-tab");
        moreItemsPanel.setVisibility(View.INVISIBLE);
        highlightTab(0);
    }

    public static void selectEnglish(MainActivity instance) {
        instance.selectEnglish();
    }

    public final void selectEnglish() {
        String setCultureScript = script + "selectEnglish()";
        webView.evaluateJavascript(setCultureScript, new SelectEnglishScriptCallback(this));
        moreItemsPanel.setVisibility(View.INVISIBLE);
        LocaleHelper.setLanguage(this, "en");
        // recreate runs onCreate again: it resets cultureIso to "en-US", re-reads the script and
        // reloads the portal. attachBaseContext reads the "current_language" preference for the UI
        // locale.
        recreate();
    }

    public static void selectSpanish(MainActivity instance) {
        instance.selectSpanish();
    }

    public final void selectSpanish() {
        String setCultureScript = script + "selectSpanish()";
        webView.evaluateJavascript(setCultureScript, new SelectSpanishScriptCallback(this));
        moreItemsPanel.setVisibility(View.INVISIBLE);
        LocaleHelper.setLanguage(this, "es");
        recreate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the options menu is empty.
        return true;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        SharedPreferences pref =
                PreferenceManager.getDefaultSharedPreferences(newBase);
        // Falls back to English when no language has been saved.
        String language = pref.getString("current_language", "en");
        Context context = LocaleHelper.applyLanguage(newBase, language);
        super.attachBaseContext(context);
    }

    /**
     * Returns whether a network is connected and changes the UI only on a switch. Going offline
     * hides the WebView and More panel and disables Dashboard, Refills and More. Coming back shows
     * the WebView, enables Dashboard and More, and reloads the portal start page.
     */
    public static boolean updateConnectivity(MainActivity instance) {
        ConnectivityManager connManager = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as offline.
        boolean isConnected = (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected());
        if (!isConnected) {
            if (!instance.offline) {
                instance.offline = true;
                pendingReload = false;
                webView.setVisibility(View.INVISIBLE);
                instance.moreItemsPanel.setVisibility(View.INVISIBLE);
                instance.dashboardTabBtn.setEnabled(false);
                instance.refillsTabBtn.setEnabled(false);
                instance.moreTabBtn.setEnabled(false);
            }
        }
        else {
            if (instance.offline) {
                instance.offline = false;
                webView.setVisibility(View.VISIBLE);
                instance.dashboardTabBtn.setEnabled(true);
                instance.moreTabBtn.setEnabled(true);
                webView.loadUrl("https://www.carrier-portal.example/CustomerActivation/CustomerActivation?mobile=true");
            }
        }
        return isConnected;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public static void registerDevice(MainActivity instance) {
        instance.registerDevice();
    }

    public final void registerDevice() {
        // Registers the stored FCM device token for the current user
        PreferencesHelper pHelper = new PreferencesHelper(getApplication(), getApplication().getSharedPreferences("dalnenex", Context.MODE_PRIVATE));
        String storedToken = pHelper.preferences.getString("fcmdevicetoken", null);
        String deviceToken = storedToken != null ? pHelper.decode(storedToken) : null;
        // The stored phone number is used only when this instance has no user id yet.
        if (userId == null || userId.isEmpty()) {
            String storedUserId = pHelper.preferences.getString("phonenumber", null);
            userId = storedUserId != null ? pHelper.decode(storedUserId) : null;
        }
        // Nothing is sent unless both the token and the user id are non-empty.
        if (deviceToken != null && !deviceToken.isEmpty() && userId != null && !userId.isEmpty()) {
            ResponseHolder responseHolder = new ResponseHolder();
            HttpTask task;
            Map<String, String> telemetry = new HashMap<>();
            // String values are wrapped in single quotes, but cultureIso is not. For example,
            // userId u1 is sent as 'u1', while cultureIso goes as en-US.
            telemetry.put("deviceToken", "'" + deviceToken + "'");
            telemetry.put("userId", "'" + userId + "'");
            telemetry.put("action", "'add'");
            telemetry.put("platform", "'android'");
            telemetry.put("cultureIso", cultureIso);
            // The reply is handled by HttpResponseHandler with an HttpOutcomeListener bound to
            // this activity; it is not returned by this method.
            task = new HttpTask(AppCredentials.getServiceUrl(), "Registration", telemetry, "POST", new HttpResponseHandler(responseHolder, new HttpOutcomeListener(this)));
            task.execute();
        }
    }

}
