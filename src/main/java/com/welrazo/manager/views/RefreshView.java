/*
 * Builds, entirely in code, a centered panel holding an image, a caption and a row of two buttons,
 * styled from the RefreshView XML attributes. Button taps are forwarded to a BtnClickListner. The
 * three-argument constructor does all the work: it reads every attribute once, recycles the
 * TypedArray, then creates the view tree from top to bottom. The left button calls onRefresh and
 * the right one calls onGiveUp, each only while a listener is set, so a listener can be attached
 * at any time after construction.
 */
package com.welrazo.manager.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.utils.ActivityUtils;

public class RefreshView extends RelativeLayout {

	/**
	 * These style values are read only in the constructor and nothing reads them again, so
	 * assigning a field afterwards leaves the built views unchanged.
	 */
	private Drawable left_drawable;
	private Drawable right_drawable;
	private String left_text;

	private String right_text;

	private int left_text_color;

	private int right_text_color;

	private float left_text_size;

	private float right_text_size;

	private Drawable middle_drawable;

	private String middle_text;
	private int middle_text_color;
	private float middle_text_size;

	private Context context;

	private BtnClickListner btnClickListner;

	/**
	 * Callback for the two buttons; setBtnClickListner replaces any previous listener, and passing
	 * null makes both buttons do nothing.
	 */
	public interface BtnClickListner {
		void onRefresh();
		void onGiveUp();
	}

	public RefreshView(Context context) {
		this(context, null);
	}

	public RefreshView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The shorter constructors chain here with null attrs and defStyleAttr 0; every attribute then
	 * falls back to its default colour or size, or to null for drawables and labels.
	 */
	public RefreshView(final Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		// 获取属性
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RefreshView, defStyleAttr, 0);
		left_drawable = array.getDrawable(R.styleable.RefreshView_refreshBtnBackgroundLeft);
		right_drawable = array.getDrawable(R.styleable.RefreshView_refreshBtnBackgroundRight);
		left_text = array.getString(R.styleable.RefreshView_refreshBtnLabelLeft);
		right_text = array.getString(R.styleable.RefreshView_refreshBtnLabelRight);
		left_text_color = array.getColor(R.styleable.RefreshView_refreshBtnTextColorLeft, Color.parseColor("#181818"));
		right_text_color = array.getColor(R.styleable.RefreshView_refreshBtnTextColorRight, Color.parseColor("#181818"));
		// Converted back to sp, because setTextSize(float) reads its value as sp. So the defaults
		// 18 and 22 show as 18sp and 22sp, and XML sizes are not scaled again.
		float sd = context.getResources().getDisplayMetrics().scaledDensity;
		// With scaledDensity 2 and no XML size, the default 18 * 2 = 36 is divided by 2 to give
		// 18, and an XML size of 20sp likewise comes back as 40 / 2 = 20.
		left_text_size = array.getDimension(R.styleable.RefreshView_refreshBtnTextSizeLeft, 18 * sd) / sd;
		right_text_size = array.getDimension(R.styleable.RefreshView_refreshBtnTextSizeRight, 18 * sd) / sd;
		middle_text = array.getString(R.styleable.RefreshView_refreshMidLabel);
		middle_text_color = array.getColor(R.styleable.RefreshView_refreshMidTextColor, Color.parseColor("#B5B5B5"));
		middle_text_size = array.getDimension(R.styleable.RefreshView_refreshMidTextSize, 22 * sd) / sd;
		middle_drawable = array.getDrawable(R.styleable.RefreshView_refreshMidTopImage);
		// Recycling must follow the last read from the array; every value needed later has already
		// been copied into a field.
		array.recycle();

		// The root column fills the width and is centered vertically in this RelativeLayout; its
		// CENTER_HORIZONTAL gravity centers the image, the caption and the button row inside it.
		LinearLayout ll_body = new LinearLayout(context);
		LayoutParams rp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rp.addRule(RelativeLayout.CENTER_IN_PARENT);
		ll_body.setGravity(Gravity.CENTER_HORIZONTAL);
		ll_body.setOrientation(LinearLayout.VERTICAL);
		addView(ll_body, rp);

		ImageView iv_middle = new ImageView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Without refreshMidTopImage the drawable is null, so the image view shows nothing.
		iv_middle.setImageDrawable(middle_drawable);
		iv_middle.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ll_body.addView(iv_middle, lp);

		TextView tv_middle = new TextView(context);
		tv_middle.setText(middle_text);
		tv_middle.setTextColor(middle_text_color);
		tv_middle.setTextSize(middle_text_size);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp2.topMargin = ActivityUtils.dip2px(context, 10);
		lp2.leftMargin = ActivityUtils.dip2px(context, 10);
		lp2.rightMargin = ActivityUtils.dip2px(context, 10);
		ll_body.addView(tv_middle, lp2);

		// The row fills the column width and centers its buttons; the left button's right margin
		// and the right button's left margin add up to the gap between them.
		LinearLayout ll_btns = new LinearLayout(context);
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp3.topMargin = ActivityUtils.dip2px(context, 15);
		ll_btns.setOrientation(LinearLayout.HORIZONTAL);
		ll_btns.setGravity(Gravity.CENTER_HORIZONTAL);
		ll_body.addView(ll_btns, lp3);

		Button leftBtn = new Button(context);
		leftBtn.setText(left_text);
		leftBtn.setTextSize(left_text_size);
		leftBtn.setTextColor(left_text_color);
		leftBtn.setPadding(ActivityUtils.dip2px(context, 30), ActivityUtils.dip2px(context, 5), ActivityUtils.dip2px(context, 30), ActivityUtils.dip2px(context, 5));
		leftBtn.setBackgroundDrawable(left_drawable);
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp4.rightMargin = ActivityUtils.dip2px(context, 10);
		ll_btns.addView(leftBtn, lp4);

		Button rightBtn = new Button(context);
		rightBtn.setText(right_text);
		rightBtn.setTextSize(right_text_size);
		rightBtn.setTextColor(right_text_color);
		rightBtn.setPadding(ActivityUtils.dip2px(context, 30), ActivityUtils.dip2px(context, 5), ActivityUtils.dip2px(context, 30), ActivityUtils.dip2px(context, 5));
		rightBtn.setBackgroundDrawable(right_drawable);
		LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp5.leftMargin = ActivityUtils.dip2px(context, 10);
		ll_btns.addView(rightBtn, lp5);

		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps made before a listener is set are ignored rather than failing.
				if (btnClickListner != null) {
					btnClickListner.onRefresh();
				}
			}
		});

		rightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btnClickListner != null) {
					btnClickListner.onGiveUp();
				}
			}
		});

	}

	public void setBtnClickListner(BtnClickListner btnClickListner) {
		this.btnClickListner = btnClickListner;
	}

}
