package com.welrazo.manager.trackshow;

import android.app.Activity;

/**
 * Placeholder until: Tracking, cameras and photos: location traces, the trace entity list, the camera list, the photo pager
 * (stands in for the first-commit screen of the same name, which stays out of the build until then)
 */
public class TrackManagerListActivity extends Activity {
}
