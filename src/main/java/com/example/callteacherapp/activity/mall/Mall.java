/*
 * Builds a three-page store screen: a ViewPager over three child fragments (goods list,
 * second-hand market, coupon exchange) with a row of three tab labels above it. Tapping a label
 * moves the pager and swaps the tab-strip background. Swiping fires onPageSelected, which records
 * currenttab, marks only the matching label selected and swaps the same backgrounds. When it
 * becomes visible inside HomeActivity, it reads a page index from the activity's mallBundle, jumps
 * there without animation and clears the bundle so the jump happens once. onCreateView must find
 * the views before it wires listeners, and must build the fragment list before it sets the
 * adapter.
 */
package com.example.callteacherapp.activity.mall;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.activity.HomeActivity;
import com.example.callteacherapp.base.BaseFragment;
import com.example.callteacherapp.fragment.HomeFragment;
import com.example.callteacherapp.view.ViewPager_forTouchEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城
 */
public class Mall extends BaseFragment implements ViewPager.OnPageChangeListener {
    private View mView;
    /**
     * Tab labels; each array index equals the pager page it selects. initview fills the array.
     */
    private TextView[] mallTab = new TextView[3];
    private ViewPager viewPager;
    private List<Fragment> fragments;
    //商品列表
    GoodsList_Fragment_h goodlistfrag;
    //二手市场
    UsedGoods_Fragment secondfrag;
    //兑换
    CouponList_Fragment_h exchangefrag;
    private LinearLayout linearlayoutmall;
    /**
     * Stays -1 until the first onPageSelected call, so the touch listener's switch matches no case
     * before any page change.
     */
    public int currenttab = -1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.mall, null, false);
        // Order matters: initview assigns mallTab and viewPager, which initonclick and initData
        // dereference.
        initview();
        initonclick();
        initData();

        // The adapter reads this list through getItem and getCount, so the list must exist before
        // setAdapter below.
        fragments = new ArrayList<Fragment>();
        goodlistfrag = new GoodsList_Fragment_h();
        secondfrag = new UsedGoods_Fragment();
        exchangefrag = new CouponList_Fragment_h();
        fragments.add(goodlistfrag);
        fragments.add(secondfrag);
        fragments.add(exchangefrag);

        // The child fragment manager keeps the three pages nested in this fragment's lifecycle.
        viewPager.setAdapter(new MyFrageStatePagerAdapter(getChildFragmentManager()));
        return mView;
    }


    private void initData() {
        // Only the first label is preselected here, matching page 0, which the pager shows by
        // default.
        mallTab[0].setSelected(true);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-running the visibility hook on resume applies a pending mallBundle index even when no
        // pager host toggles visibility.
        setUserVisibleHint(true);
    }

    private void initonclick() {
        for (int i = 0; i < mallTab.length; i++) {
            mallTab[i].setOnClickListener(onclick);
        }
        viewPager.setOnPageChangeListener(this);
    }

    private void initview() {
        mallTab[0] = (TextView) mView.findViewById(R.id.tv_goodlist);
        mallTab[1] = (TextView) mView.findViewById(R.id.tv_second);
        mallTab[2] = (TextView) mView.findViewById(R.id.tv_exchange);

        viewPager = (ViewPager) mView.findViewById(R.id.viewpagermall);
        linearlayoutmall = (LinearLayout) mView.findViewById(R.id.linearlayoutmall);
    }

    /**
     * getItem returns the prebuilt instances from fragments rather than creating new ones.
     */
    class MyFrageStatePagerAdapter extends FragmentStatePagerAdapter {
        public MyFrageStatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    private View.OnClickListener onclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A click only moves the pager and the background; label selection states are updated
            // in onPageSelected.
            switch (v.getId()) {
                case R.id.tv_goodlist:
                    viewPager.setCurrentItem(0);
                    linearlayoutmall.setBackgroundResource(R.drawable.mall_shift_1left);
                    break;
                case R.id.tv_second:
                    viewPager.setCurrentItem(1);
                    linearlayoutmall.setBackgroundResource(R.drawable.mall_shift_2middle);
                    break;
                case R.id.tv_exchange:
                    viewPager.setCurrentItem(2);
                    linearlayoutmall.setBackgroundResource(R.drawable.mall_shift_3right);
                    break;
            }
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Stored for touchMoveListener, which picks its intercept rule from the current page.
        currenttab = position;
        for (int i = 0; i < mallTab.length; i++) {
            if (position == i) {
                mallTab[i].setSelected(true);
            } else {
                mallTab[i].setSelected(false);
            }
        }
        // Repeats the click handler's backgrounds so a swipe and a tap leave the strip in the same
        // state.
        switch (position) {
            case 0:
                linearlayoutmall.setBackgroundResource(R.drawable.mall_shift_1left);
                break;
            case 1:
                linearlayoutmall.setBackgroundResource(R.drawable.mall_shift_2middle);
                break;
            case 2:
                linearlayoutmall.setBackgroundResource(R.drawable.mall_shift_3right);
                break;
        }
    }

    /**
     * 处理viewpager滑动冲突
     */
    private ViewPager_forTouchEvent.OnTouchMoveListener touchMoveListener = new ViewPager_forTouchEvent.OnTouchMoveListener() {

        @Override
        public void OnTouchMove(boolean isRight) {
            // First page: a move with isRight true lets the parent intercept and false keeps the
            // touch in the pager. Middle page: the pager always keeps it. Last page: the reverse
            // of the first.
            switch (currenttab) {
                case 0:
                    if (isRight) {
                        viewPager.getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        viewPager.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                case 1:
                    viewPager.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                case 2:
                    if (isRight) {
                        viewPager.getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        viewPager.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    break;
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        //可见时切换到HomeActivity传入的商城页
        if(mActivity instanceof HomeActivity) {
            if (isVisibleToUser) {
                HomeActivity mHomeActivity = (HomeActivity) mActivity;

                HomeFragment mHomeFragment= (HomeFragment) mHomeActivity.getFragments(2);
                if(mHomeActivity.mallBundle != null) {
                    // Bundle.getInt returns 0 when the key is absent, so a bundle without
                    // MallPageIndex selects the goods list.
                    int index = mHomeActivity.mallBundle.getInt("MallPageIndex");

                    // This hook can run before onCreateView assigns viewPager; the bundle is then
                    // kept for the onResume call.
                    if(viewPager != null) {

                        viewPager.setCurrentItem(index, false);
                        // Clearing the bundle only after the jump makes it a one-shot request that
                        // later visibility changes do not repeat.
                        mHomeActivity.mallBundle = null;
                    }
                }
            }
        }
    }
}
