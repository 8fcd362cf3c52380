/*
 * Shows a toolbar and loads a WebView with the page whose address arrives as the intent's "URL"
 * string extra.
 */
package com.dalnenex.xfinityprepaid;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

public class FindRetailerActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_retailer);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        // Whatever the caller supplied is loaded as is. The starting intent must include this
        // extra.
        String url = getIntent().getStringExtra("URL");
        WebView webView = findViewById(R.id.webView);
        webView.loadUrl(url);
    }

}
