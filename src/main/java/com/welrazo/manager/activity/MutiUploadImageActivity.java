package com.welrazo.manager.activity;

import android.app.Activity;

/**
 * Placeholder until: Customers (stations): the tabbed customer list, add and edit a customer, its detail and its document photos
 */
public class MutiUploadImageActivity extends Activity {
}
