package com.telsarel.glucoar;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

public class H0_History extends AppCompatActivity {

    /**
     * The {@link android.support.v4.view.PagerAdapter} that will provide
     * fragments for each of the sections. We use a
     * {@link FragmentPagerAdapter} derivative, which will keep every
     * loaded fragment in memory. If this becomes too memory intensive, it
     * may be best to switch to a
     * {@link android.support.v4.app.FragmentStatePagerAdapter}.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;
    /**
     * Name of the user whose history is shown, set in onCreate and read by the three tab
     * fragments. Being static, it holds the value of the most recently created history screen.
     */
    public static String FIRST;
    /**
     * Surname that goes with FIRST. Both are passed together to UserDBHelper.getHistoryData to
     * select the user's rows.
     */
    public static String LAST;

    public static String getFIRST() {
        return FIRST;
    }

    public static String getLAST() {
        return LAST;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h0__history);
        // Must run before the pager adapter is set, because the tabs read FIRST and LAST when they
        // build their views. getExtras() must not be null, so the starting intent has to carry
        // both name keys.
        FIRST = getIntent().getExtras().getString(default_values.KEY_FIRST_NAME);
        LAST = getIntent().getExtras().getString(default_values.KEY_LAST_NAME);

        // Create the adapter that will return a fragment for each of the three
        // primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The two listeners keep tab and page selection in step: swiping moves the tab indicator,
        // and tapping a tab scrolls the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Only the first name goes into the title; LAST is used for the database lookup only.
        toolbar.setTitle("Historial - " + FIRST);


    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Positions 0, 1 and 2 match getCount(); any other position returns null, so getCount must
         * change whenever a case is added here.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            switch (position) {
                case 0:
                    return new H1_Tab1();
                case 1:
                    return new H2_Tab2();
                case 2:
                    return new H3_Tab3();
            }

            return null;
        }

        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }

    }
}
