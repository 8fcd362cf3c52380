/*
 * Shows the splash layout while a ConfigLoader runs on a background thread; the loader receives
 * this activity and a message with what set to 0. fetchConfig downloads the remote JSON config,
 * and saveSettings and loadSettings write and read the private file setting.json. The static
 * config field is where MainActivity reads the More-tab links. When SplashHandler gets its
 * message, it opens onboarding until the encoded "onboardingshown" preference decodes to true,
 * otherwise the main screen, and then finishes the splash.
 */
package com.dalnenex.xfinityprepaid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.webview.PreferencesHelper;
import app.webview.ConfigLoader;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import org.json.JSONObject;

public class SplashActivity extends Activity{

    /**
     * Static and null until set; MainActivity.showTab leaves the More panel hidden while it is
     * null.
     */
    public static JSONObject config;
    public SplashHandler handler;

    public class SplashHandler extends Handler {

        /**
         * Held weakly, so a pending message does not keep a finished splash activity in memory.
         */
        public WeakReference<SplashActivity> activityRef;

        public SplashHandler(SplashActivity ctx) {
            activityRef = new WeakReference<>(ctx);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            SplashActivity ctx = activityRef.get();

            // Show the onboarding screens until they have been marked as shown
            PreferencesHelper pHelper = new PreferencesHelper(getApplication(), getApplication().getSharedPreferences("dalnenex", Context.MODE_PRIVATE));
            Intent i = new Intent();
            String onBoardingShown = pHelper.preferences.getString("onboardingshown", null);
            // Any value other than an encoded "true" (ignoring case, per Boolean.parseBoolean)
            // counts as not shown.
            if (onBoardingShown == null || !Boolean.parseBoolean(pHelper.decode(onBoardingShown)))
                i.setClass(ctx, OnBoardingActivity.class);
            else
                i.setClass(ctx, MainActivity.class);

            ctx.startActivity(i);
            // Finishing removes the splash from the back stack, so Back from the next screen
            // doesn't return here.
            ctx.finish();
        }
    }

    public static void saveSettings(SplashActivity activity, String content, boolean append) {
        activity.saveSettings(content, append);
    }

    public String fetchConfig() {
        HttpURLConnection c = null;
        String result = null;
        BufferedReader reader = null;

        try {
            // The current time in milliseconds makes each URL unique, so a cache can't serve an
            // older copy.
            URL u = new URL("https://www.carrier-site.example/app/mobileConfig.json?_=" + new Date().getTime());
            c = (HttpURLConnection) u.openConnection();
            c.connect();
            InputStream in = c.getInputStream();
            reader = new BufferedReader(new InputStreamReader(in));
            StringBuffer buffer = new StringBuffer();
            String line = "";
            while ((line = reader.readLine()) != null) {
                // readLine strips line ends, so each line gets "\n" back; a non-empty result
                // therefore always ends with a newline.
                buffer.append(line + "\n");
                Log.d("Response: ", "> " + line);
            }
            result = buffer.toString();

        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (c != null) {
                c.disconnect();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Null when opening or reading fails. A failure after some lines were read also gives
        // null, because result is set only after the loop.
        return result;
    }

    public final void saveSettings(String content, boolean append){

        FileOutputStream outputStream;

        try {
            // With append, the content is added to the end of the existing file; otherwise the
            // file is replaced.
            if(append){
                outputStream = openFileOutput("setting.json", Context.MODE_PRIVATE|Context.MODE_APPEND);
            }else{
                outputStream = openFileOutput("setting.json", Context.MODE_PRIVATE);
            }
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            outputStream.write(content.getBytes());
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public String loadSettings(){
        try (FileInputStream fin = openFileInput("setting.json");
             BufferedReader reader= new BufferedReader(new InputStreamReader(fin))) {

            StringBuffer buffer = new StringBuffer();
            String line;

            while (( line = reader.readLine()) != null){
                // Lines are joined without their breaks, so the text differs from what fetchConfig
                // returned by its newlines. A missing file yields null through the catch.
                buffer.append(line);
            }
            return buffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        handler = new SplashHandler(this);
        Message msg = new Message();
        // SplashHandler ignores the message code and routes the same way for any message.
        msg.what = 0;
        Runnable r = new ConfigLoader(this, this, msg);
        // Runs off the main thread, since Android refuses network access on the main thread.
        new Thread(r).start();
    }
}
