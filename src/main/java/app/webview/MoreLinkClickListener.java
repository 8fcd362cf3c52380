/*
 * Click listener made once per config link entry; each click starts FindRetailerActivity and
 * passes the link's url under the extra key URL.
 */
package app.webview;

import android.content.Intent;
import android.view.View;

import com.dalnenex.xfinityprepaid.FindRetailerActivity;
import com.dalnenex.xfinityprepaid.MainActivity;

import java.util.Map;

/**
 * A config link of the More panel: opens its "url" in the app's page viewer.
 */
public class MoreLinkClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Map<String, Object> link;

    public MoreLinkClickListener(MainActivity activity, Map<String, Object> link) {
        this.activity = activity;
        this.link = link;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, FindRetailerActivity.class);
        // The map must hold a non-null url, or toString throws; any value type works, since only
        // its string form is passed.
        intent.putExtra("URL", link.get("url").toString());
        activity.startActivity(intent);
    }
}
