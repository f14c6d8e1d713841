package com.welrazo.manager.activity;

import android.app.Activity;

/**
 * Placeholder until: Warehouse pledges: the pledge list, add and edit a pledge, its detail, its goods and pickups
 * (stands in for the first-commit screen of the same name, which stays out of the build until then)
 */
public class ListWarehouseActivity extends Activity {
}
