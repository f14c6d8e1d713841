/*
 * Static helpers shared by the screens: they show toasts, convert dp and sp to pixels, start
 * activities with an optional enter animation, check external storage, detach images from views,
 * tint the status bar, and label pull-to-refresh lists. Each helper stands alone and keeps no
 * state. All three navigation methods send the enter animation through playEnterAnim, so changing
 * that one method changes every animated transition.
 */
package com.welrazo.manager.utils;

import com.welrazo.manager.mylibs.ILoadingLayout;
import com.welrazo.manager.mylibs.PullToRefreshListView;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.welrazo.manager.R;

/**
 * 界面相关的工具方法
 */
public class ActivityUtils {

	/**
	 * 短时间显示提示
	 */
	public static void showToast(Context context, String msg) {
		// A null context is ignored, so callers whose screen may already be gone can still call
		// this without a crash.
		if (context == null) {
			return;
		}
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * dp转px，四舍五入；例如密度3时10dp为30px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: density 1.5 and 15dp give
		// 22.5 + 0.5 = 23.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * sp转px，按字体缩放比例换算
	 */
	public static int sp2px(Context context, float spValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		// Same rounding as dip2px, but scaledDensity also includes the user's font size setting:
		// 14sp at scaledDensity 2.0 gives 28.5, which truncates to 28.
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * 跳转界面。context不是Activity时（如广播里）加FLAG_ACTIVITY_NEW_TASK。
	 * anim为true时播放进入动画；调用方自己决定是否finish。
	 */
	public static void gotoActivity(Context context, Class<?> cls, boolean anim) {
		Intent intent = new Intent(context, cls);
		// Android rejects startActivity from a non-Activity context unless the intent carries
		// NEW_TASK, so the flag is added only in that case.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		// overridePendingTransition exists only on Activity, so a plain Context gets no animation
		// even when anim is true.
		if (anim && context instanceof Activity) {
			playEnterAnim((Activity) context);
		}
	}

	/**
	 * 带参数跳转界面，bundle可为null
	 */
	public static void gotoActivity(Activity activity, Class<?> cls, Bundle bundle, boolean anim) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
		if (anim) {
			playEnterAnim(activity);
		}
	}

	/**
	 * 带参数跳转界面并等待结果，调用方不会被finish
	 */
	public static void gotoActivityForResult(Activity activity, Class<?> cls, Bundle bundle, int requestCode, boolean anim) {
		Intent intent = new Intent(activity, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivityForResult(intent, requestCode);
		if (anim) {
			playEnterAnim(activity);
		}
	}

	/**
	 * 进入动画：新界面从上方滑入，旧界面淡出；与各界面关闭时的
	 * overridePendingTransition(fade_in, abc_slide_out_top)相对
	 */
	private static void playEnterAnim(Activity activity) {
		activity.overridePendingTransition(R.anim.abc_slide_in_top, R.anim.abc_fade_out);
	}

	/**
	 * 是否有可写的SD卡
	 */
	public static boolean hasSdcard() {
		// Only MEDIA_MOUNTED counts; a read-only mount reports a different state and returns
		// false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 界面销毁时释放ImageView上的图片。只解除引用交给GC回收，不调用Bitmap.recycle()：
	 * 图片可能来自资源缓存（布局里的占位图），回收后别的界面再用会崩溃。
	 */
	public static void recycleImageBitmap(ImageView imageView) {
		if (imageView == null) {
			return;
		}
		Drawable drawable = imageView.getDrawable();
		if (drawable != null) {
			// Clearing the callback means the drawable no longer holds a reference back to this
			// view for invalidation.
			drawable.setCallback(null);
		}
		imageView.setImageDrawable(null);
	}

	/**
	 * 设置状态栏颜色（5.0及以上）。只改窗口属性，可在setContentView之前调用。
	 */
	public static void setSystemBarStatusColor(Activity activity) {
		if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return;
		}
		Window window = activity.getWindow();
		// The translucent flag has to be cleared, and the system-bar-backgrounds flag added, or
		// setStatusBarColor has no visible effect.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(activity.getResources().getColor(R.color.status_bar_color));
	}

	/**
	 * 设置下拉刷新列表头部和底部的提示文字
	 */
	public static void setPullToRefreshHF(PullToRefreshListView listView) {
		// The header and footer layouts are labelled separately because pull-down refreshes the
		// list and pull-up loads more items.
		ILoadingLayout header = listView.getHeaderLayout();
		header.setPullLabel("下拉刷新");
		header.setReleaseLabel("松开刷新");
		header.setRefreshingLabel("正在刷新...");
		ILoadingLayout footer = listView.getFooterLayout();
		footer.setPullLabel("上拉加载更多");
		footer.setReleaseLabel("松开加载");
		footer.setRefreshingLabel("正在加载...");
	}
}
