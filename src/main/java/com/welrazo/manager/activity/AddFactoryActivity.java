package com.welrazo.manager.activity;

import android.app.Activity;

/**
 * Placeholder until: Suppliers and goods: list, search, add and edit suppliers and goods, and pick goods for an order
 */
public class AddFactoryActivity extends Activity {
}
