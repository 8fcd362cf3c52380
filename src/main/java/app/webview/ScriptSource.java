/*
 * TimerTask whose run executes on the timer's thread. It only builds the script texts there and
 * hands all WebView work to the UI thread.
 */
package app.webview;

import java.util.TimerTask;

import com.dalnenex.xfinityprepaid.MainActivity;

/**
 * The page poll: on each tick of MainActivity's timer, posts on the UI thread a ScriptRunner with
 * the five poll scripts, each the xp.js text followed by one call.
 */
public class ScriptSource extends TimerTask
{
   public final MainActivity activity;

   public ScriptSource(MainActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void run()
   {
      String script = MainActivity.getScript(activity);
      // Each call is appended after the shared script text, so every evaluation defines the
      // functions anew before calling one of them.
      activity.runOnUiThread(new ScriptRunner(this, script + "initPage();", script + "pageName();",
              script + "isLoggedIn();", script + "userData();", script + "trackPage();"));
   }
}
