package com.welrazo.manager.activity;

import android.app.Activity;

/**
 * Placeholder until: Customer home: registration, identity and company verification, financing application and its progress
 */
public class ApplyRZActivity extends Activity {
}
