package com.welrazo.manager.activity;

import android.app.Activity;

/**
 * Placeholder until: Deliveries and logistics (在途管理): transports, deliveries, pickups, their goods and tools, logistics and waybills
 */
public class DeliveryListActivity extends Activity {
}
