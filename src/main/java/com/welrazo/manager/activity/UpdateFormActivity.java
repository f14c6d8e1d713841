package com.welrazo.manager.activity;

import android.app.Activity;
import android.view.View;

import com.welrazo.manager.views.ProgressDialog;

/**
 * An edit form of 在途管理: it drops a click that comes within a second of the last one (no double
 * submits) and shows a progress dialog while it submits.
 */
public abstract class UpdateFormActivity extends Activity implements View.OnClickListener {
	private static final int TOUCH_SCREEN_DELAY = 1000;
	private long mLastTouchTime = 0;
	private ProgressDialog progressDialog;

	//不能短时间连续点击，防止重复提交: true if this click is to be dropped
	protected boolean clickedTooSoon() {
		long now = System.currentTimeMillis();
		if (now - mLastTouchTime < TOUCH_SCREEN_DELAY) {
			return true;
		}
		mLastTouchTime = now;
		return false;
	}

	public void showLoading(String strHint) {
		if (progressDialog == null) {
			progressDialog = ProgressDialog.createLoadingDialog(this, strHint == null ? "请稍后..." : strHint);
		}
		try {
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dismissLoading() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
