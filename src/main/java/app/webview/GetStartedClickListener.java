/*
 * Click handler on the onboarding screen. It writes the "onboardingshown" flag through
 * PreferencesHelper, into the same encoded "dalnenex" store whose flag decides at launch where the
 * splash screen routes.
 */
package app.webview;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dalnenex.xfinityprepaid.MainActivity;
import com.dalnenex.xfinityprepaid.OnBoardingActivity;

/**
 * Get Started: marks onboarding as shown, so later launches go straight to the main screen, and
 * opens it.
 */
public class GetStartedClickListener implements View.OnClickListener {
    public final OnBoardingActivity activity;

    public GetStartedClickListener(OnBoardingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PreferencesHelper pHelper = new PreferencesHelper(activity.getApplication(), activity.getApplication().getSharedPreferences("dalnenex", Context.MODE_PRIVATE));
        PreferencesHelper.Editor editor = pHelper.new Editor();
        // The value is stored encoded, like every value in this store; the launch test shows that
        // an encoded TRUE also counts as shown.
        editor.prefsEditor.putString("onboardingshown", pHelper.encode("true"));
        // commit writes synchronously, so the flag is saved before MainActivity starts.
        editor.commit();
        activity.startActivity(new Intent(activity, MainActivity.class));
        // Finishing takes onboarding off the back stack, so Back from the main screen does not
        // return to it.
        activity.finish();
    }
}
