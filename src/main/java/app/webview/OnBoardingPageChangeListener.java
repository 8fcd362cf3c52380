/*
 * ViewPager listener that matches the ticks in tickmarksContainer to the current page by child
 * position, so the container needs one tick per page, in page order.
 */
package app.webview;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.dalnenex.xfinityprepaid.OnBoardingActivity;
import com.dalnenex.xfinityprepaid.R;

/**
 * Selects the tick mark of the page shown and clears the others.
 */
public class OnBoardingPageChangeListener implements ViewPager.OnPageChangeListener {
    public final OnBoardingActivity activity;

    public OnBoardingPageChangeListener(OnBoardingActivity activity) {
        this.activity = activity;
    }

    /**
     * A page at rest counts as shown: the first page is laid out with no selection event.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // An offset of exactly zero is reached only when a page is settled; offsets between 0 and
        // 1 during a swipe do nothing on this path.
        if (positionOffset == 0) {
            onPageSelected(position);
        }
    }

    @Override
    public void onPageSelected(int position) {
        ViewGroup tickmarks = activity.findViewById(R.id.tickmarksContainer);
        // Every tick is set on each call, so earlier selections are cleared, and a position past
        // the last child leaves no tick selected.
        for (int i = 0; i < tickmarks.getChildCount(); i++) {
            tickmarks.getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {}
}
