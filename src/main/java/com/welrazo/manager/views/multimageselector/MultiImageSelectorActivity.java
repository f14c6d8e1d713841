package com.welrazo.manager.views.multimageselector;

import android.app.Activity;

/**
 * Placeholder until: Customer home: registration, identity and company verification, financing application and its progress
 */
public class MultiImageSelectorActivity extends Activity {
}
