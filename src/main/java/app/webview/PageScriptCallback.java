/*
 * Result handler for a page-name script; it only highlights and never switches tabs, and any page
 * name other than the two leaves the highlight as it was.
 */
package app.webview;

import android.view.View;
import android.webkit.ValueCallback;

import com.dalnenex.xfinityprepaid.MainActivity;

/**
 * Gets the page's name: the dashboard and refills pages highlight their tab, unless the More panel
 * is open.
 */
public class PageScriptCallback implements ValueCallback<String> {
    public final ScriptRunner runner;

    public PageScriptCallback(ScriptRunner runner) {
        this.runner = runner;
    }

    @Override
    public void onReceiveValue(String s) {
        MainActivity activity = runner.source.activity;
        // While the panel shows, polls leave whatever highlight is set.
        if (MainActivity.getMoreItemsPanel(activity).getVisibility() == View.VISIBLE) {
            return;
        }
        // String results come back JSON-quoted, so the name is compared with its surrounding
        // quotes.
        if ("\"dashboard\"".equals(s)) {
            MainActivity.highlightTab(activity, 0);
        } else if ("\"refills\"".equals(s)) {
            MainActivity.highlightTab(activity, 1);
        }
    }
}
