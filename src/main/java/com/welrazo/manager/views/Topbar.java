/*
 * Inflates the top_layout resource into itself and exposes its back, title, text and two image
 * buttons through setters and listener hooks. The back view's default handler calls onBackPressed
 * on the context, so the context must be an Activity; setLeftListener replaces that handler. The
 * right-hand views become visible only when a setter gives them content. The key handler sends the
 * back key through the same back view.
 */
package com.welrazo.manager.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrazo.manager.R;

public class Topbar extends RelativeLayout {

    /**
     * Kept from construction for inflation and for the default back handler's cast to Activity.
     */
    private Context context;

    private TextView titleView;

    private ImageButton rightButton;

    private TextView righ_text_button;

    private ImageButton rightImageButton;

    public Topbar(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public Topbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        // Inflating with this as the root attaches the layout's views directly, so the
        // findViewById calls that follow can find them; they must run after this line.
        LayoutInflater.from(context).inflate(R.layout.top_layout, this);
        titleView = (TextView) findViewById(R.id.title);
        rightButton = (ImageButton) findViewById(R.id.right_button);
        rightImageButton = (ImageButton) findViewById(R.id.right_image_button);
        righ_text_button = (TextView) findViewById(R.id.righ_text_button);
        // Default back action; because it casts the context, tapping it fails when the context is
        // not an Activity.
        findViewById(R.id.back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((Activity) context).onBackPressed();
            }
        });

    }

    public ImageView getLeftButton() {
        return (ImageView) findViewById(R.id.back);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setRightButton(String text) {
        righ_text_button.setVisibility(View.VISIBLE);
        righ_text_button.setText(text);
    }

    public void setRightButton(int resId) {
        righ_text_button.setVisibility(View.VISIBLE);
        righ_text_button.setText(resId);
    }

    public void goneRightText() {
        righ_text_button.setVisibility(View.GONE);
    }

    /**
     * Shows and sets rightButton, which is a different view from the rightImageButton set by
     * setRightImageButton.
     */
    public void setRightButton1(int resId) {
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(resId);
    }

    public void setRightImageButton(int drawableId) {
        rightImageButton.setVisibility(View.VISIBLE);
        rightImageButton.setImageResource(drawableId);
    }

    public void setRightImageButton(Drawable drawable) {
        rightImageButton.setVisibility(View.VISIBLE);
        rightImageButton.setImageDrawable(drawable);
    }

    /**
     * Runs whatever handler is currently on the back view, either the default or the one passed to
     * setLeftListener.
     */
    public void leftPerfromClick() {
        findViewById(R.id.back).performClick();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and routed through the back view, so a custom left
        // listener also handles the hardware back key; all other keys go to the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            findViewById(R.id.back).performClick();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public ImageButton getRightButton() {
        return rightButton;
    }

    public ImageButton getRightImageButton() {
        return rightImageButton;
    }

    public void setRightButtonVisible(int visible) {
        rightButton.setVisibility(visible);
    }

    public void setRightImageButtonVisible(int visible) {
        rightImageButton.setVisibility(visible);
    }

    /**
     * Replaces the default onBackPressed handler, which also changes what performClick and the
     * back key do.
     */
    public void setLeftListener(android.view.View.OnClickListener l) {
        findViewById(R.id.back).setOnClickListener(l);
    }

    public void setRightListener(android.view.View.OnClickListener l) {
        findViewById(R.id.right_button).setOnClickListener(l);
    }

    public void setRightImageListener(android.view.View.OnClickListener l) {
        findViewById(R.id.right_image_button).setOnClickListener(l);
    }

    public void setRightTextListener(android.view.View.OnClickListener l) {
        findViewById(R.id.righ_text_button).setOnClickListener(l);
    }

}
