/*
 * Hosts three recommended-book lists as swipeable tabs. Each tab is a HottestFragment created with
 * a different category key, and a SlidingTabLayout titles and colours the tabs. Initlize builds
 * the tab list, initView binds it to the pager through ViewPagerAdapter, and LoadDate styles the
 * tabs and links them to the pager. onDetach clears the shared tab list and drops the references.
 */
package com.zalneren.novelreading.bookstore;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalneren.novelreading.R;
import com.zalneren.novelreading.base.BaseFragment;
import com.zalneren.novelreading.base.ViewFinder;
import com.zalneren.phone.params.bean.FragmentBean;
import com.zalneren.phone.params.view.slidingtab.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门
 */
public class RecommendFragment extends BaseFragment {
    private ViewPagerAdapter mViewPagerAdapter;
    private List<FragmentBean> mFragmentBeen = new ArrayList<>();
    private ViewPager mViewPager;
    private SlidingTabLayout mSlidingTabLayout;

    @Override
    public void Initlize() {
        // Creates the three tabs in display order, and that order sets their page positions and
        // titles.
        mFragmentBeen.clear();
        mFragmentBeen = new ArrayList<>();
        FragmentBean fragmentBean0 = new FragmentBean(HottestFragment.Instance("0000000500070000"), "最热");
        FragmentBean fragmentBean1 = new FragmentBean(HottestFragment.Instance("0000000500070001"), "男频");
        FragmentBean fragmentBean2 = new FragmentBean(HottestFragment.Instance("0000000500070002"), "女频");
        mFragmentBeen.add(fragmentBean0);
        mFragmentBeen.add(fragmentBean1);
        mFragmentBeen.add(fragmentBean2);
    }

    @Override
    public int onExecuteView(Bundle savedInstanceState) {
        return R.layout.activity_recommend;
    }

    @Override
    public void initView(View view, ViewFinder viewFinder) {
        mViewPager = (ViewPager) viewFinder.findViewById(R.id.viewpager);
        mSlidingTabLayout = (SlidingTabLayout) viewFinder.findViewById(R.id.slidingtablayout);
        mViewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), mFragmentBeen);
        // A limit of 3 keeps all three tab fragments alive while switching, so they do not reload.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mViewPagerAdapter);
    }

    @Override
    public void LoadDate(Bundle savedInstanceState) {
        // The colours are fixed per role, and the same colour is returned for every tab position.
        mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.recommend_cursor);
            }

            @Override
            public int getDividerColor(int position) {
                return getResources().getColor(R.color.recommend_divider);
            }

            @Override
            public int getBottomLineColor() {
                return getResources().getColor(R.color.recommend_line);
            }
        });

        mSlidingTabLayout.setCustomTabView(R.layout.viewpage_title, R.id.view_pager_title);
        mSlidingTabLayout.setViewPager(mViewPager);

    }

    public static RecommendFragment Instance() {
        RecommendFragment recommendFragment = new RecommendFragment();
        Bundle bundle = new Bundle();
        recommendFragment.setArguments(bundle);
        return recommendFragment;
    }


    /**
     * The adapter holds the same list object, so clear() also empties its view. getCount then
     * reports 0 even after the field here is set to null.
     */
    @Override
    public void onDetach() {
        mViewPagerAdapter = null;
        mFragmentBeen.clear();
        mFragmentBeen = null;
        mViewPager = null;
        super.onDetach();
    }

    public static class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Keeps the caller's list itself rather than a copy.
         */
        private List<FragmentBean> mFragmentBeen;

        public ViewPagerAdapter(FragmentManager fm, List<FragmentBean> mFragmentBeen) {
            super(fm);
            this.mFragmentBeen = mFragmentBeen;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentBeen.get(position).getFragment();
        }

        @Override
        public int getCount() {
            // Returns 0 when no list is held.
            return mFragmentBeen == null ? 0 : mFragmentBeen.size();
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the stable id, which matches the fixed tab order.
            return position;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentBeen.get(position).getTitle();
        }
    }

}
