package com.welrazo.manager.activity;

import android.app.Activity;

/**
 * Placeholder until: Purchases: the purchase list, a new purchase order with goods and payment photo, its detail and its photo viewer
 */
public class ListPurchaseActivity extends Activity {
}
