package com.welrazo.manager.trackshow;

import android.app.Activity;

/**
 * Placeholder until: Tracking, cameras and photos: location traces, the trace entity list, the camera list, the photo pager
 */
public class MainManagerActivity extends Activity {
}
