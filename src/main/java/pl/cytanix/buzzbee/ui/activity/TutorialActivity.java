/*
 * Shows a swipeable tutorial of five pages in a ViewPager with a circle indicator, then opens
 * MapActivity. On every page but the last, the bottom "next" layout moves one page ahead. On the
 * last page its label changes, the skip button is hidden, and the layout finishes the tutorial
 * just as skip does. onPageSelected swaps these texts and listeners as pages change, and setupUI
 * must run before setupListeners because the listeners read the adapter.
 */
package pl.cytanix.buzzbee.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import pl.cytanix.buzzbee.R;
import pl.cytanix.buzzbee.ui.fragment.BaseFragment;
import pl.cytanix.buzzbee.ui.fragment.TutorialPage1Fragment;

public class TutorialActivity extends BaseActivity {

    ViewPager pager;
    CircleIndicator defaultIndicator;
    TutorialViewPagerAdapter adapter;
    TextView skipTutorial;
    TextView nextPageTextView;
    LinearLayout nextPageLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        pager = (ViewPager) findViewById(R.id.viewPager);
        defaultIndicator = (CircleIndicator) findViewById(R.id.indicator);
        skipTutorial = (TextView) findViewById(R.id.skipTutorial);
        nextPageTextView = (TextView) findViewById(R.id.nextPageTextView);
        nextPageLayout = (LinearLayout) findViewById(R.id.nextLayout);

        setupUI();
        setupListeners();
    }

    private void setupListeners() {

        // Moves ahead one page with smooth scrolling. On the last page this listener has already
        // been replaced by finishListener, so a click there never reaches it.
        View.OnClickListener nextPageListener = view -> {
            int currentPage = pager.getCurrentItem();
            int total = adapter.getCount();

            if (currentPage < total)
                pager.setCurrentItem(++currentPage, true);
        };

        // Finishes before starting MapActivity, so the tutorial leaves the back stack and Back
        // from the map does not return here.
        View.OnClickListener finishListener = view -> {
            finish();
            Intent intent = new Intent(getApplicationContext(), MapActivity.class);
            startActivity(intent);
        };

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only the last index switches to finish mode: with five pages that is 4 (count -
                // 1). Swiping back from it restores the skip button and the next-page behaviour.
                if (position != adapter.getCount() - 1) {
                    skipTutorial.setVisibility(View.VISIBLE);
                    nextPageTextView.setText(R.string.further);
                    nextPageLayout.setOnClickListener(nextPageListener);
                } else {
                    skipTutorial.setVisibility(View.GONE);
                    nextPageTextView.setText(R.string.go_further_to_skip);
                    nextPageLayout.setOnClickListener(finishListener);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Set directly because the starting page gets no onPageSelected call; this is the not-last
        // state, which is correct as long as there is more than one page.
        skipTutorial.setOnClickListener(finishListener);
        nextPageLayout.setOnClickListener(nextPageListener);

    }

    private void setupUI() {
        List<BaseFragment> fragments = new ArrayList<>();

        // Five separate instances of the same fragment class, one per page. This count becomes
        // adapter.getCount() and so fixes the last-page index.
        for (int i = 0; i < 5; i++) {
            fragments.add(new TutorialPage1Fragment());
        }

        adapter = new TutorialViewPagerAdapter(getSupportFragmentManager(), fragments);

        pager.setAdapter(adapter);
        defaultIndicator.setViewPager(pager);

    }

    /**
     * The adapter may destroy off-screen fragments and save their state, but getItem always
     * returns the same list instance for a given position.
     */
    private class TutorialViewPagerAdapter extends FragmentStatePagerAdapter {

        private List<BaseFragment> fragmentList;

        public TutorialViewPagerAdapter(FragmentManager fm, List<BaseFragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
}
