package com.welrazo.manager.activity;

import android.app.Activity;

/**
 * Placeholder until: Purchases: the purchase list, a new purchase order with goods and payment photo, its detail and its photo viewer
 * (stands in for the first-commit screen of the same name, which stays out of the build until then;
 * SalesDetailActivity opens it with the extras position and thumbImages)
 */
public class ImagePreviewActivity extends Activity {
}
