package com.welrazo.manager.activity;

import android.app.Activity;

/**
 * Placeholder until: Sales, deposits and returns: the order lists and their row actions, new orders, order detail, returns
 * (stands in for the first-commit screen of the same name, which stays out of the build until then)
 */
public class ListTuihuoActivity extends Activity {
}
