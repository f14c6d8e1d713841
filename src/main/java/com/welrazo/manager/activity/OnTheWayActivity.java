package com.welrazo.manager.activity;

/**
 * 在途管理: the sub-menu of the 在途管理 tile (extra "myList"), whose children open the transport,
 * delivery, pickup and logistics lists.
 */
public class OnTheWayActivity extends FunctionActivity {

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        if (getIntent().getStringExtra("title") == null) {
            getIntent().putExtra("title", "在途管理");
        }
        super.onCreate(savedInstanceState);
    }
}
