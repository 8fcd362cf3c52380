/*
 * Evaluates a set of JavaScript snippets in MainActivity's shared WebView and passes this runner
 * to each snippet's callback. A run stops before any script when MainActivity.updateConnectivity
 * returns false for the source's activity. The init script is skipped while
 * MainActivity.pendingReload is set.
 */
package app.webview;

import com.dalnenex.xfinityprepaid.MainActivity;

public class ScriptRunner implements Runnable
{
   public final ScriptSource source;
   public final String initScript;
   public final String pageScript;
   public final String cookieScript;
   public final String dataScript;
   public final String trackingScript;

   public ScriptRunner(ScriptSource source, String initScript, String pageScript, String cookieScript, String dataScript, String trackingScript)
   {
      this.source = source;
      this.initScript = initScript;
      this.pageScript = pageScript;
      this.cookieScript = cookieScript;
      this.dataScript = dataScript;
      this.trackingScript = trackingScript;
   }

   @Override
   public void run()
   {
      if (!MainActivity.updateConnectivity(source.activity))
      {
         return;
      }

      // run scripts
      if (!MainActivity.pendingReload)
      {
         MainActivity.webView.evaluateJavascript(initScript, new InitCallback(this));
      }

      // These four scripts run in this order on every run. evaluateJavascript returns at once, so
      // the callbacks may fire after run has finished. WebView requires these calls to happen on
      // the UI thread.
      MainActivity.webView.evaluateJavascript(pageScript, new PageScriptCallback(this));
      MainActivity.webView.evaluateJavascript(cookieScript, new CookieScriptCallback(this));
      MainActivity.webView.evaluateJavascript(dataScript, new DataScriptCallback(this));
      MainActivity.webView.evaluateJavascript(trackingScript, new TrackingScriptCallback(this));
   }
}
