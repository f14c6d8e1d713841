package com.welrazo.manager.activity;

import android.app.Activity;

/**
 * Placeholder until: Sales, deposits and returns: the order lists and their row actions, new orders, order detail, returns
 */
public class ListSalesActivity extends Activity {
}
