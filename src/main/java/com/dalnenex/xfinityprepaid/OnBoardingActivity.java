/*
 * Shows the first-run introduction as swipeable pages, one per entry of pageImages, with a row of
 * tick marks and a Get Started button. The pager adapter creates each page fragment from its
 * position. OnBoardingPageChangeListener is told of page changes, and GetStartedClickListener
 * handles the button. pageImages and pageTitles are parallel arrays indexed by page position.
 */
package com.dalnenex.xfinityprepaid;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.webview.AppCredentials;
import app.webview.GetStartedClickListener;
import app.webview.OnBoardingPageChangeListener;

public class OnBoardingActivity extends AppCompatActivity {

    /**
     * Must stay the same length as pageTitles; both the page count and the number of tick marks
     * come from this array.
     */
    public static final int[] pageImages = {R.drawable.onboarding_1,R.drawable.onboarding_2,R.drawable.onboarding_3};
    public static final int[] pageTitles = {R.string.onboarding_1,R.string.onboarding_2,R.string.onboarding_3};


    public static int[] getPageImages() {
        return pageImages;
    }


    public class OnBoardingPagerAdapter extends FragmentPagerAdapter {

        public OnBoardingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // Number of pages
        @Override
        public int getCount() {
            return pageImages.length;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter keeps the fragments it has created in the fragment manager, so
            // getItem runs only the first time a position is needed.
            return OnBoardingPageFragment.newInstance(position);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding);

        ViewPager pager = findViewById(R.id.onBoardingPages);
        FragmentPagerAdapter adapter = new OnBoardingPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new OnBoardingPageChangeListener(this));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // 12 dp of space to the right of each tick, converted to pixels for the current display.
        params.rightMargin = (int) AppCredentials.dpToPx(this, 12.0F);
        LinearLayout tickmarksContainer = findViewById(R.id.tickmarksContainer);
        // Removes anything the layout placed in the container, so only the ticks added below
        // remain: one per page.
        tickmarksContainer.removeAllViews();
        for (int i=0;i<pageImages.length;i++) {
            ImageView tickmark = new ImageView(this);
            tickmark.setImageResource(R.drawable.tickmark_states);
            tickmark.setLayoutParams(params);
            tickmarksContainer.addView(tickmark);
        }

        Button gettingStartedButton = findViewById(R.id.getStarted);
        gettingStartedButton.setOnClickListener(new GetStartedClickListener(this));

    }
}
