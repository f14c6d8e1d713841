/*
 * Shows a web page and a button that routes the user by login state. Each tap checks checkLogin,
 * then checkLogin2 and opens MainActivity, MainActivity2 or LoginActivity2 for the first check
 * that passes. A user who passes both checks goes to MainActivity.
 */
package com.welrazo.manager.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.utils.ActivityUtils;

public class MainWebActivity extends  Activity {
    private TextView button_gn;
    private Activity context;
    private WebView webView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_main_web);
        button_gn=(TextView)findViewById(R.id.button_gn);
        webView=(WebView)findViewById(R.id.webView);

        button_gn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfo.getInstance().checkLogin()){
                    ActivityUtils.gotoActivity(context, MainActivity.class, true);
                } else if (UserInfo.getInstance().checkLogin2()){
                    ActivityUtils.gotoActivity(context, MainActivity2.class, true);
                }else {
                    ActivityUtils.gotoActivity(context, LoginActivity2.class, true);
                }
            }
        });

        // The page loads when the activity is created, whatever the login state.
        webView.loadUrl("http://www.homepage.example");
    }
}
