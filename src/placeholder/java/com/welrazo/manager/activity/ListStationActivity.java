package com.welrazo.manager.activity;

import android.app.Activity;

/**
 * Placeholder until: Customers (stations): the tabbed customer list, add and edit a customer, its detail and its document photos
 * (stands in for the first-commit screen of the same name, which stays out of the build until then)
 */
public class ListStationActivity extends Activity {
}
