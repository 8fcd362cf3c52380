/*
 * Robolectric tests of the launch path: the config fetch with its saved fallback, routing by the
 * onboarding flag, the onboarding pager with its ticks and Get Started, and BottomCropImageView's
 * scaling. The tests share the static SplashActivity.config and the app's files and preferences,
 * so each sets up what it relies on first.
 */
package com.dalnenex.xfinityprepaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.stubs.StubServers;
import app.webview.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Robolectric's application; its shadow records the activities started, which the tests read
     * back.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs the splash screen and waits for whatever it starts next; clearing config first makes a
     * missing config show up as null.
     */
    private Intent launch() throws InterruptedException {
        SplashActivity.config = null;
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand the intent back, since a captured local must
        // be effectively final.
        Wait.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        // The splash screen must have finished itself once it routed.
        assertTrue(splash.get().isFinishing());
        return next[0];
    }

    @Test
    public void firstLaunchSavesFetchedConfigAndShowsOnboarding() throws Exception {
        // The stub serves the config and nothing has marked onboarding shown, so routing goes to
        // onboarding.
        StubServers.startConfig();
        Intent next = launch();
        assertEquals(OnBoardingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Coverage map", SplashActivity.config.getJSONObject("links").getJSONArray("en").getJSONObject(0).getString("label"));
        // A fresh SplashActivity that is not set up still reads setting.json, and finding a
        // Spanish label there proves the whole fetched copy was saved.
        assertTrue(Robolectric.buildActivity(SplashActivity.class).get().loadSettings().contains("Mapa de cobertura"));
    }

    @Test
    public void failedFetchUsesSavedCopyAndShownOnboardingGoesToMain() throws Exception {
        // With the stub down the fetch fails, so the copy saved on the next line is what must be
        // used.
        StubServers.stopConfig();
        Robolectric.buildActivity(SplashActivity.class).get().saveSettings("{\"links\":{\"en\":[]}}", false);
        PreferencesHelper prefs = new PreferencesHelper(app, app.getSharedPreferences("dalnenex", 0));
        // The flag is written in capitals, and the routing is still expected to reach
        // MainActivity.
        prefs.preferences.edit().putString("onboardingshown", prefs.encode("TRUE")).commit();
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // An empty en array can only have come from the saved copy.
        assertEquals(0, SplashActivity.config.getJSONObject("links").getJSONArray("en").length());

        // nothing saved and nothing fetched: no config, and onboarding until it is marked shown
        app.deleteFile("setting.json");
        // An encoded false must route like a missing flag.
        prefs.preferences.edit().putString("onboardingshown", prefs.encode("false")).commit();
        assertEquals(OnBoardingActivity.class.getName(), launch().getComponent().getClassName());
        assertNull(SplashActivity.config);
    }

    @Test
    public void onboardingPagesTicksAndGetStarted() {
        OnBoardingActivity activity = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.onBoardingPages);
        ViewGroup ticks = activity.findViewById(R.id.tickmarksContainer);
        // Three pages and three ticks: the listener selects ticks by index, so the counts must
        // match.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ticks.getChildCount());
        // The first tick must be selected without any swipe having happened.
        assertTrue(ticks.getChildAt(0).isSelected());
        assertEquals(activity.getString(R.string.onboarding_1), ((TextView) pager.findViewById(R.id.pageTitle)).getText().toString());

        // Jumping without smooth scrolling, then idling the looper, lets the pager lay out page 2
        // and deliver its events.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ticks.getChildAt(0).isSelected());
        assertTrue(ticks.getChildAt(2).isSelected());
        // The test takes the pager's last child as the view of page 2.
        View third = pager.getChildAt(pager.getChildCount() - 1);
        assertEquals(activity.getString(R.string.onboarding_3), ((TextView) third.findViewById(R.id.pageTitle)).getText().toString());
        // The image is checked by the resource it was created from, since drawables have no useful
        // equality.
        assertEquals(R.drawable.onboarding_3, shadowOf(((ImageView) third.findViewById(R.id.pageImage)).getDrawable()).getCreatedFromResId());

        // performClick runs the button's listener synchronously, so the flag and the next activity
        // can be checked straight away.
        activity.findViewById(R.id.getStarted).performClick();
        PreferencesHelper prefs = new PreferencesHelper(app, app.getSharedPreferences("dalnenex", 0));
        // The flag is stored encoded, so it is decoded before comparing.
        assertEquals("true", prefs.decode(prefs.preferences.getString("onboardingshown", null)));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bottomCropImageFillsWidthFromTheTop() {
        BottomCropImageView view = new BottomCropImageView(app);
        view.setImageResource(R.drawable.onboarding_2);
        int width = view.getDrawable().getIntrinsicWidth();
        // The view is three image widths wide and one image width tall, so filling the width needs
        // a scale of 3. For example, a 100 px image in a 300 by 100 view.
        view.layout(0, 0, width * 3, width);
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        // Equal scales on both axes keep the image's aspect ratio.
        assertEquals(3f, values[Matrix.MSCALE_X], 0.001f);
        assertEquals(3f, values[Matrix.MSCALE_Y], 0.001f);
        // Zero translations pin the image's top-left corner to the view's, so any overflow falls
        // below and is cut at the bottom.
        assertEquals(0f, values[Matrix.MTRANS_X], 0.001f);
        assertEquals(0f, values[Matrix.MTRANS_Y], 0.001f);
    }
}
