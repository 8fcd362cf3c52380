/*
 * Fragment made through newInstance, which stores the page index in its arguments. Android
 * recreates fragments from their arguments, so the index survives rotation and restore.
 */
package com.dalnenex.xfinityprepaid;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One onboarding page: the image and the title of OnBoardingActivity's page at the "page" argument.
 */
public class OnBoardingPageFragment extends Fragment {

    public static final String PAGE = "page";

    /**
     * Use this factory, not the constructor: a fragment built directly has no arguments, and
     * onCreateView fails when it reads them.
     */
    public static OnBoardingPageFragment newInstance(int page) {
        OnBoardingPageFragment fragment = new OnBoardingPageFragment();
        Bundle args = new Bundle();
        args.putInt(PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_on_boarding_page, container, false);
        // The index picks from OnBoardingActivity's image and title arrays, which must both have
        // an entry at it, or an out-of-range exception follows.
        int page = getArguments().getInt(PAGE);
        ((ImageView) view.findViewById(R.id.pageImage)).setImageResource(OnBoardingActivity.getPageImages()[page]);
        ((TextView) view.findViewById(R.id.pageTitle)).setText(OnBoardingActivity.pageTitles[page]);
        return view;
    }
}
