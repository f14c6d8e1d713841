package com.welrazo.manager.activity;

import android.app.Activity;

/**
 * Placeholder until: Customer home: registration, identity and company verification, financing application and its progress
 * (stands in for the first-commit screen of the same name, which stays out of the build until then)
 */
public class MainActivity2 extends Activity {
}
