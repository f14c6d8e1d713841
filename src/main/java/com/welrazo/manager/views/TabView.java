/*
 * Draws a horizontal row of tab labels from the tabItems attribute, with a sliding underline
 * beneath it, and reports taps to an OnTopTabListener. The constructor reads colours and sizes,
 * then init inflates one top_indicator_item per label, keeping each label view and count view in
 * parallel lists at the same index. A tap restyles every label through setTabsDisplay, animates
 * the underline, then calls onTabSelected. setTabsDisplay2 separately fills the count badges from
 * a MangerBean. Tab 0 starts selected, and mUnderLineFromX carries the underline's last position
 * from one animation to the next.
 */
package com.welrazo.manager.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.bean.MangerBean;
import com.welrazo.manager.callback.OnTopTabListener;
import com.welrazo.manager.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class TabView extends LinearLayout {

	private static final String TAG = "TabView";

	/**
	 * checkedTextView的集合
	 */
	private List<CheckedTextView> mCheckedList = new ArrayList<CheckedTextView>();
	/**
	 * TextView的集合
	 */
	private List<TextView> mNumList = new ArrayList<TextView>();
	
	/**
	 * view的集合
	 */
	private List<View> mViewList = new ArrayList<View>();

	/**
	 * 标题
	 */
	CharSequence[] mLabels;
	/**
	 * 被选中时候的颜色
	 */
	private int mTitleSelectColor;
	/**
	 * 未被选中的颜色
	 */
	private int mTitleUnSelectColor;
	/**
	 * 下划线的颜色
	 */
	private int mUnderLineColor;
	/**
	 * 未被选中的字体大小
	 */
	private float mTitleUnSelectFontSize;
	/**
	 * 被选中的字体大小
	 */
	private float mTitleSelectFontSize;


	/**
	 * Width of one tab slot in pixels, set in init; both the underline's width and its slide
	 * distance are multiples of it.
	 */
	private int mUnderLineWidth = 0;
	private int mUnderLineHeight = 0;
	/**
	 * Pixel offset where the underline last stopped; each animation starts here, so the line
	 * slides from the previous tab rather than from tab 0.
	 */
	private int mUnderLineFromX = 0;

	private View mUnderLine;
	
	private OnTopTabListener mTabListener;

	public TabView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TabView(Context context) {
		this(context, null);
	}

	@SuppressLint("NewApi")
	public TabView(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 读取自定义属性
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabView, defStyle, 0);
		mLabels = typedArray.getTextArray(R.styleable.TabView_tabItems);
		// At least one label is required, because init divides by mLabels.length; an empty or
		// missing tabItems therefore stops construction with an exception.
		if (mLabels == null || mLabels.length == 0) {
			throw new RuntimeException("tab不能为空....");
		}
		mTitleSelectColor = typedArray.getColor(R.styleable.TabView_tabTitleColorSelected, Color.parseColor("#ff0000"));
		mTitleUnSelectColor = typedArray.getColor(R.styleable.TabView_tabTitleColorUnselected, Color.parseColor("#181818"));
		mUnderLineColor = typedArray.getColor(R.styleable.TabView_tabUnderlineColor, Color.parseColor("#ff0000"));
		// Converted back to sp, because setTextSize(float) reads its value as sp.
		float sd = getResources().getDisplayMetrics().scaledDensity;
		mTitleUnSelectFontSize = typedArray.getDimension(R.styleable.TabView_tabTextSizeNormal, 18 * sd) / sd;
		mTitleSelectFontSize = typedArray.getDimension(R.styleable.TabView_tabTextSizeSelected, 20 * sd) / sd;
		mUnderLineHeight = typedArray.getDimensionPixelSize(R.styleable.TabView_tabUnderlineHeight,ActivityUtils.dip2px(context, 10));
		typedArray.recycle();

		init(context);

	}

	/**
	 * 初始化
	 * 
	 * @param context
	 * 
	 */
	private void init(final Context context) {
		//获取屏幕的宽度
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		// Splits the full display width, not this view's measured width; integer division drops
		// the remainder, so 1080 px over 7 tabs gives 154 and an underline track of 1078 px.
		mUnderLineWidth = wm.getDefaultDisplay().getWidth() / mLabels.length;

		setOrientation(LinearLayout.VERTICAL);

		LinearLayout topLayout = new LinearLayout(context);
		LinearLayout.LayoutParams topLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		topLayout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// All tabs share these params with weight 1, so the slots split the row width equally.
		params.weight = 1;
		params.gravity = Gravity.CENTER;
		int size = mLabels.length;
		for (int i = 0; i < size; i++) {
			final int index = i;
			View view = inflater.inflate(R.layout.top_indicator_item, null);
			final CheckedTextView itemName = (CheckedTextView) view.findViewById(R.id.item_name);
			final TextView itemNum=(TextView)view.findViewById(R.id.item_num);
			itemName.setText(mLabels[i]);
			topLayout.addView(view, params);
			// The tag holds the tab's position, and setTabsDisplay compares it with the requested
			// index to decide which label is selected.
			itemName.setTag(index);
			mCheckedList.add(itemName);
			mNumList.add(itemNum);
			mViewList.add(view);
			
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Selection takes effect only when a listener is set; without one, a tap
					// changes neither the labels nor the underline.
					if (mTabListener != null) {
						setTabsDisplay(context, index);
						mTabListener.onTabSelected(index);
					}
				}
			});
			
			// The initial state matches what setTabsDisplay gives for index 0, with the underline
			// already at offset 0, and tab 0's badge is hidden; other badges keep whatever
			// visibility the inflated layout gives them.
			if (i == 0) {
				itemName.setChecked(true);
				itemName.setTextColor(mTitleSelectColor);
				itemName.setTextSize(mTitleSelectFontSize);
				itemName.setTypeface(Typeface.DEFAULT_BOLD);
				itemNum.setVisibility(View.GONE);
			} else {
				itemName.setChecked(false);
				itemName.setTypeface(Typeface.DEFAULT);
				itemName.setTextColor(mTitleUnSelectColor);
				itemName.setTextSize(mTitleUnSelectFontSize);
			}
		}
		addView(topLayout, topLayoutParams);
		
		mUnderLine = new View(context);
		mUnderLine.setBackgroundColor(mUnderLineColor);
		
		// The underline is one slot wide and sits at the left of its own container, which is sized
		// to all slots so the line can slide across every tab.
		LinearLayout.LayoutParams paramsline = new LinearLayout.LayoutParams(mUnderLineWidth, ActivityUtils.dip2px(context,2));
		
		LinearLayout lineLayout = new LinearLayout(context);
		lineLayout.addView(mUnderLine,paramsline);
		
		LinearLayout.LayoutParams UnderLineParams = new LinearLayout.LayoutParams(mUnderLineWidth*mLabels.length,ActivityUtils.dip2px(context,2));
		
		addView(lineLayout,UnderLineParams);
		
	}
	
	
	/**
	 * 设置角标数
	 * @param bean
	 */
	public void setTabsDisplay2(MangerBean bean) {
		// Badges appear only when the bean is non-null and isAdmin is "1". In that case tabs 1 to
		// 4 show applyNum, checkNum, agreeNum and refuseNum in that order, while tab 0 and any tab
		// past 4 are hidden. In every other case all badges are hidden; for example, isAdmin "1"
		// with five tabs shows four badges.
		int size = mCheckedList.size();
		for (int i = 0; i < size; ++i) {
			TextView tvNum=mNumList.get(i);
			if(bean!=null){
		    String isAdmin=bean.getIsAdmin();
			String agreeNum=bean.getAgreeNum();
			String applyNum=bean.getApplyNum();
			String checkNum=bean.getCheckNum();
			String refuseNum=bean.getRefuseNum();
			if(!TextUtils.isEmpty(isAdmin)){
				if(isAdmin.equals("1")){
					if(i==1){
						tvNum.setText(applyNum);
						tvNum.setVisibility(View.VISIBLE);
					}else if(i==2){
						tvNum.setText(checkNum);
						tvNum.setVisibility(View.VISIBLE);
					}else if(i==3){
						tvNum.setText(agreeNum);
						tvNum.setVisibility(View.VISIBLE);
					}else if(i==4){
						tvNum.setText(refuseNum);
						tvNum.setVisibility(View.VISIBLE);
					}else{
						tvNum.setVisibility(View.GONE);
					}

				}else{
					tvNum.setVisibility(View.GONE);
				}

			}else{
				tvNum.setVisibility(View.GONE);
			}
			}else{
				tvNum.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 更改Tab显示
	 * 
	 * @param context
	 * @param index
	 */
	public void setTabsDisplay(Context context, int index) {
		int size = mCheckedList.size();
		for (int i = 0; i < size; ++i) {
			CheckedTextView checkedTextView = mCheckedList.get(i);
			TextView tvNum=mNumList.get(i);
			// The match uses the stored tag, which equals the list position assigned in init.
			int checkIndex = (Integer) checkedTextView.getTag();
			if (checkIndex == index) {
				checkedTextView.setChecked(true);
				checkedTextView.setTextColor(mTitleSelectColor);
				checkedTextView.setTextSize(mTitleSelectFontSize);
				checkedTextView.setTypeface(Typeface.DEFAULT_BOLD);
				// The count text turns blue on the selected tab and red on the others; its
				// visibility stays as setTabsDisplay2 left it.
				tvNum.setTextColor(Color.BLUE);
			} else {
				checkedTextView.setChecked(false);
				checkedTextView.setTextColor(mTitleUnSelectColor);
				checkedTextView.setTypeface(Typeface.DEFAULT);
				checkedTextView.setTextSize(mTitleUnSelectFontSize);
				tvNum.setTextColor(Color.RED);
			}
		}
		// 设置底部横线
		doUnderLineAnimation(index);
	}

	/**
	 * 下划线的动画
	 * 
	 * @param index
	 */
	private void doUnderLineAnimation(int index) {
		// Slides from the last stop to index times the slot width, so with 270 px slots, going
		// from tab 1 to tab 3 moves from 270 to 810. setFillAfter keeps the line at the end point,
		// because the view's real position never changes.
		TranslateAnimation animation = new TranslateAnimation(
				mUnderLineFromX, mUnderLineWidth * index, 0, 0);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setFillAfter(true);
		animation.setDuration(150);
		mUnderLine.startAnimation(animation);
		// Recorded after the animation starts, so the next call begins where this one ends.
		mUnderLineFromX = mUnderLineWidth * index;
	}

	public void setOnTopIndicatorListener(OnTopTabListener listener) {
		mTabListener = listener;
	}


}
