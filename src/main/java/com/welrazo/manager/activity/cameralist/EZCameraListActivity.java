package com.welrazo.manager.activity.cameralist;

import android.app.Activity;

/**
 * Placeholder until: Tracking, cameras and photos: location traces, the trace entity list, the camera list, the photo pager
 */
public class EZCameraListActivity extends Activity {
}
