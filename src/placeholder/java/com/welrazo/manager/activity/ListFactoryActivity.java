package com.welrazo.manager.activity;

import android.app.Activity;

/**
 * Placeholder until: Suppliers and goods: list, search, add and edit suppliers and goods, and pick goods for an order
 * (stands in for the first-commit screen of the same name, which stays out of the build until then)
 */
public class ListFactoryActivity extends Activity {
}
