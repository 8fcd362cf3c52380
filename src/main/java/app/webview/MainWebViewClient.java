/*
 * WebViewClient that decides, for each navigation, whether the WebView loads the link itself, and
 * that resets the shared poll flag at every page start.
 */
package app.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalnenex.xfinityprepaid.MainActivity;

/**
 * Keeps the portal's pages in the WebView and hands any other URL to MainActivity.openUrl. Each
 * new page clears pendingReload, so the page poll runs its init script on it once.
 */
public class MainWebViewClient extends WebViewClient {
    public static final String PORTAL_HOST = "www.carrier-portal.example";

    public final MainActivity activity;

    public MainWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (PORTAL_HOST.equals(Uri.parse(url).getHost())) {
            return false;
        }
        MainActivity.openUrl(activity, url);
        // Returning true tells the WebView not to load the URL, since openUrl has taken it.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        MainActivity.pendingReload = false;
    }
}
