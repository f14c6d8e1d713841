/*
 * Builds a title bar in code. It has a left icon that finishes the hosting Activity, a centered
 * single-line title, and a right control that is either a text label or an icon, depending on
 * topUseText. Attribute values are read once in the constructor; afterwards only the title, the
 * right text, the right icon and the listener can change. Both the back tap and the right tap
 * notify an optional TopClickListner.
 */
package com.welrazo.manager.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.utils.ActivityUtils;

public class TopBarView extends RelativeLayout {

	private Drawable left_drawable;
	private Drawable right_drawable;
	private String midlle_text;
	private String right_text;
	private float middle_fontSize;
	private float right_fontSize;
	private int middle_fontColor;
	private int right_fontColor;
	private int defTextColor = Color.parseColor("#808080");
	private TopClickListner topClickListner;
	/**
	 * Decides which right-hand view exists: true creates only tv_right and false creates only
	 * iv_right, so exactly one of them stays null.
	 */
	private boolean is_text;
	private TextView tv_middle;
	private TextView tv_right;
	private ImageView iv_right;
	public interface TopClickListner {
		void onBackClick();
		void onRightClick();
	}

	public TopBarView(Context context) {
		this(context, null);
	}

	public TopBarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TopBarView(final Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TopBarView, defStyleAttr, 0);
		left_drawable = array.getDrawable(R.styleable.TopBarView_topIconLeft);
		right_drawable = array.getDrawable(R.styleable.TopBarView_topIconRight);
		midlle_text = array.getString(R.styleable.TopBarView_topLabelMiddle);
		right_text = array.getString(R.styleable.TopBarView_topLabelRight);
		// Sizes are kept in pixels and later applied with COMPLEX_UNIT_PX, so neither XML
		// dimensions nor the sp2px defaults are scaled a second time; getDimensionPixelSize rounds
		// them to whole pixels.
		middle_fontSize = array.getDimensionPixelSize(R.styleable.TopBarView_topSizeMiddle, ActivityUtils.sp2px(context, 20));
		right_fontSize = array.getDimensionPixelSize(R.styleable.TopBarView_topSizeRight, ActivityUtils.sp2px(context, 16));
		middle_fontColor = array.getColor(R.styleable.TopBarView_topTextColorMiddle, defTextColor);
		right_fontColor = array.getColor(R.styleable.TopBarView_topTextColorRight, defTextColor);
		is_text = array.getBoolean(R.styleable.TopBarView_topUseText, true);
		array.recycle();

		ImageView iv_left = new ImageView(context);
		iv_left.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv_left.setImageDrawable(left_drawable);
		LayoutParams left_param = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		left_param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		left_param.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		// The margins and paddings of 20 in this view are raw pixels, not density-scaled values.
		left_param.setMargins(20, 0, 0, 0);
		addView(iv_left , left_param);
		// The back handler is attached only for an Activity context; with any other context the
		// left icon has no click handler and onBackClick never fires.
		if(context instanceof Activity) {
			iv_left.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener runs before finish, so it acts while the Activity is still
					// alive, but it cannot prevent the finish.
					if (topClickListner != null) {
						topClickListner.onBackClick();
					}
					((Activity) context).finish();
				}
			});
		}

		tv_middle = new TextView(context);
		tv_middle.setTextSize(TypedValue.COMPLEX_UNIT_PX, middle_fontSize);
		tv_middle.setTextColor(middle_fontColor);
		tv_middle.setText(midlle_text);
		tv_middle.setSingleLine(true);
		// Long titles are kept to one line about eight ems wide and end in an ellipsis.
		tv_middle.setMaxEms(8);
		tv_middle.setEllipsize(TextUtils.TruncateAt.END);
		LayoutParams middle_param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		middle_param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		addView(tv_middle, middle_param);

		if (is_text) {
			tv_right = new TextView(context);
			tv_right.setTextSize(TypedValue.COMPLEX_UNIT_PX, right_fontSize);
			tv_right.setTextColor(right_fontColor);
			tv_right.setText(right_text);
			tv_right.setSingleLine(true);
			tv_right.setPadding(20, 20, 20, 20);
			LayoutParams right_param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			right_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			right_param.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			addView(tv_right, right_param);
			tv_right.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (topClickListner != null) {
						topClickListner.onRightClick();
					}
				}
			});
		} else {
			iv_right = new ImageView(context);
			iv_right.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv_right.setPadding(20, 20, 20, 20);
			iv_right.setImageDrawable(right_drawable);
			LayoutParams right_param = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			right_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			right_param.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			addView(iv_right , right_param);
			iv_right.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (topClickListner != null) {
						topClickListner.onRightClick();
					}
				}
			});
		}
	}

	/**
	 * Works in both modes, because tv_middle is always created.
	 */
	public void setMidlle_text(String title) {
		tv_middle.setText(title);
	}
	
	/**
	 * Requires a bar built with topUseText false, since iv_right is created only in that mode.
	 */
	public void setRight_drawable(Drawable drawable) {
		iv_right.setImageDrawable(drawable);
	}

	/**
	 * Requires the default text mode, since tv_right is created only when topUseText is true.
	 */
	public void setRight_text(String right_text) {
		tv_right.setText(right_text);
	}

	/**
	 * Returns whichever right view was built, never the absent one.
	 */
	public View getRightView() {
		return is_text ? tv_right : iv_right;
	}

	public void setOnBackClickListner(TopClickListner topClickListner) {
		this.topClickListner = topClickListner;
	}
}
