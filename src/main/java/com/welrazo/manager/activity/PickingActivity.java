/*
 * Shows a picking list and its records as two swipeable pages, and lets the user add warehouse
 * goods when the launch allows it. Intent extras are read once in init: menueId and num build the
 * filter that both pages get, and id is passed on to the add-goods screen. The tab strip and the
 * pager are kept in step both ways. Returning from a successful add reloads the list page and
 * switches to it. The selected page is saved and restored across a recreate.
 */
package com.welrazo.manager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.welrazo.manager.R;
import com.welrazo.manager.callback.OnTopTabListener;
import com.welrazo.manager.constants.CodeConstant;
import com.welrazo.manager.fragment.ListPickingFragment;
import com.welrazo.manager.fragment.ListPickingRecordsFragment;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.views.TabView;
import com.welrazo.manager.views.TopBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PickingActivity extends FragmentActivity implements OnTopTabListener,TopBarView.TopClickListner{
    private FragmentManager fragmentManager;// 管理器
    private List<Fragment> fragments;// viewpager填充数据
    private Activity context;
    private ViewPager viewPager;// 页面容器
    private String menueId, num;
    private TabView tabView;
    private TopBarView topbar;
    private String id;
    /**
     * Read from the launching intent together with status.
     */
    private boolean enableAdd = false;
    private String status;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ActivityUtils.setSystemBarStatusColor(context);
        setContentView(R.layout.activity_list_picking);
        views();
        init();
    }

    private void views() {
        topbar = (TopBarView) findViewById(R.id.topbar);
        tabView = (TabView) findViewById(R.id.tabView);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    private void init() {
        tabView.setOnTopIndicatorListener(this);
        menueId = getIntent().getStringExtra("menueId");
        num = getIntent().getStringExtra("num");
        id = getIntent().getStringExtra("id");
        status = getIntent().getStringExtra("status");
        enableAdd = getIntent().getBooleanExtra("enableAdd", false);
        // The top bar gets its right text and this activity as its click listener only when
        // enableAdd is true and status is "4", so onRightClick cannot fire otherwise.
        if (enableAdd) {
            if ("4".equals(status)) {
                topbar.setRight_text("添加商品");
                topbar.setOnBackClickListner(this);
            }
        }
        fragmentManager = getSupportFragmentManager();
        fragments = new ArrayList<Fragment>();

        // getStringExtra gives null for a missing extra, and those nulls go into the map as they
        // are.
        Map<String, String> condition = new HashMap<String, String>();
        condition.put("menueId", menueId);
        condition.put("num", num);
        // Order matters. Index 0 must stay the ListPickingFragment, because onActivityResult casts
        // the pager's page 0 to that type. Both pages share the same condition map.
        fragments.add(ListPickingFragment.newInstance(condition));
        fragments.add(ListPickingRecordsFragment.newInstance(condition));
        // With two pages, a limit of 2 keeps both fragments alive whichever one is shown, so
        // switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new MyPagerAdapter(fragmentManager, fragments));
        // Swipes update the tab strip here. Tab taps go the other way through onTabSelected, which
        // keeps the two in step.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabView.setTabsDisplay(context, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onBackClick() {

    }

    @Override
    public void onRightClick() {
        // 添加商品
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        // The outcome arrives in onActivityResult, which matches on this same request code.
        ActivityUtils.gotoActivityForResult(context,
                AddWareGoodsActivity.class, bundle, CodeConstant.REQUEST_ADD_WAREHOUSE_GOODS_CODE, true);
    }

    /**
     * Serves the pre-built fragments by position. A FragmentStatePagerAdapter saves and restores
     * page state itself, so after a recreate the pager works with the restored fragments, not the
     * new ones in fragmentList.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragmentList;

        public MyPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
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

        /**
         * Adds nothing beyond the superclass behaviour.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {
            super.setPrimaryItem(container, position, object);
        }

    }

    @Override
    public void onTabSelected(int position) {
        viewPager.setCurrentItem(position, true);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onRestoreInstanceState to reselect both the page and the tab.
        outState.putInt("position", viewPager.getCurrentItem());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CodeConstant.REQUEST_ADD_WAREHOUSE_GOODS_CODE:
                // Request and result code 19 pair this with the AddWareGoodsActivity launch in
                // onRightClick. The list page the pager shows (after a recreate, the restored one, not
                // fragmentList's) reloads, told whether it is currently visible, and then the pager
                // moves to it if it is not.
                if (CodeConstant.RESULT_ADD_WAREHOUSE_GOODS_CODE == resultCode) {
                    ((ListPickingFragment) viewPager.getAdapter().instantiateItem(viewPager, 0)).refreshData(null, viewPager.getCurrentItem() == 0);
                    if (viewPager.getCurrentItem() != 0) {
                        setCurrentItem(0);
                    }
                }
                break;
        }
    }

    /**
     * Updates the tab strip directly, so callers do not depend on onPageSelected to sync it.
     */
    public void setCurrentItem(int position) {
        viewPager.setCurrentItem(position, true);
        tabView.setTabsDisplay(context, position);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getInt returns 0 when the key is absent, which selects the list page.
        int index = savedInstanceState.getInt("position");
        viewPager.setCurrentItem(index);
        tabView.setTabsDisplay(context, index);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the fragment and view references, then swaps in an empty layout once the
        // superclass teardown has run.
        if (fragments != null) {
            fragments.clear();
        }
        fragments = null;
        fragmentManager = null;
        viewPager.removeAllViews();
        tabView.removeAllViews();
        viewPager = null;
        tabView = null;
        setContentView(R.layout.empty_view);
        System.gc();
    }
}
