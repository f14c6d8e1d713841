/*
 * Lets the user pick one of seven document categories for the record whose id arrived in the
 * launching intent, then opens MutiUploadImageActivity with that choice. onCreate inflates the
 * layout, binds the seven TextViews in views(), enables left-edge swipe-back, and only then runs
 * init(), which reads the id and makes this activity the click listener of every category view.
 */
package com.welrazo.manager.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.utils.ActivityUtils;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class StationExtraInfoActivity extends SwipeBackActivity implements View.OnClickListener {

    private SwipeBackLayout swipeBackLayout;
    private Activity context;
    /**
     * Record id copied from the "id" intent extra in init(); null if the extra is absent, and
     * passed on unchanged by every click.
     */
    private String id;

    private TextView tv_card,tv_zhengxin,tv_fangchan,tv_zhufang,tv_jingxiao,tv_liushui,tv_other;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        ActivityUtils.setSystemBarStatusColor(context);
        setContentView(R.layout.activity_station_extra_info);
        // views() must run before init(), because init() calls setOnClickListener on the fields
        // that views() assigns.
        views();
        swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        init();
    }

    private void views() {
        tv_card = (TextView) findViewById(R.id.tv_card);
        tv_zhengxin = (TextView) findViewById(R.id.tv_zhengxin);
        tv_fangchan = (TextView) findViewById(R.id.tv_fangchan);
        tv_zhufang = (TextView) findViewById(R.id.tv_zhufang);
        tv_jingxiao = (TextView) findViewById(R.id.tv_jingxiao);
        tv_liushui = (TextView) findViewById(R.id.tv_liushui);
        tv_other = (TextView) findViewById(R.id.tv_other);
    }

    private void init() {
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        tv_card.setOnClickListener(this);
        tv_zhengxin.setOnClickListener(this);
        tv_fangchan.setOnClickListener(this);
        tv_zhufang.setOnClickListener(this);
        tv_jingxiao.setOnClickListener(this);
        tv_liushui.setOnClickListener(this);
        tv_other.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Swapping in an empty layout after teardown detaches the inflated hierarchy from the
        // window before a collection is requested.
        setContentView(R.layout.empty_view);
        System.gc();
    }


    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        // Each category view maps to a fixed "cata" code, e.g. tv_zhengxin gives 2 and tv_other
        // gives 7; an unmatched view id leaves the bundle empty but still launches the next
        // screen.
        switch (view.getId()){
            case R.id.tv_card:
                bundle.putInt("cata", 1);
                bundle.putString("id",id);
                break;
            case R.id.tv_zhengxin:
                bundle.putInt("cata", 2);
                bundle.putString("id",id);
                break;
            case R.id.tv_fangchan:
                bundle.putInt("cata", 3);
                bundle.putString("id",id);
                break;
            case R.id.tv_zhufang:
                bundle.putInt("cata", 4);
                bundle.putString("id",id);
                break;
            case R.id.tv_jingxiao:
                bundle.putInt("cata", 5);
                bundle.putString("id",id);
                break;
            case R.id.tv_liushui:
                bundle.putInt("cata", 6);
                bundle.putString("id",id);
                break;
            case R.id.tv_other:
                bundle.putInt("cata", 7);
                bundle.putString("id",id);
                break;
        }
        // The bundle carries only "cata" and "id", so the upload screen learns both the category
        // and the record from these two keys.
        ActivityUtils.gotoActivity(context,MutiUploadImageActivity.class,bundle,true);
    }
}
