package com.welrazo.manager.activity;

import android.app.Activity;

/**
 * Placeholder until: Warehouse pledges: the pledge list, add and edit a pledge, its detail, its goods and pickups
 */
public class AddWareGoodsActivity extends Activity {
}
