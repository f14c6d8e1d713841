package com.welrazo.manager.trackshow;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.welrazo.manager.R;
import com.welrazo.manager.application.DMApplication;
import com.welrazo.manager.views.Topbar;

/**
 * A manager's view of the entity chosen in TrackManagerListActivity (its name is kept in the
 * application): the entity and its map.
 */
public class MainManagerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trace);
        Topbar topbar = (Topbar) findViewById(R.id.topbar1);
        String entityName = DMApplication.getInstance().getEntityName();
        topbar.setTitle(entityName);
        DMApplication.getInstance().initBmap((MapView) findViewById(R.id.bmapView));
        ((TextView) findViewById(R.id.tv_status)).setText("轨迹：" + entityName);
    }
}
