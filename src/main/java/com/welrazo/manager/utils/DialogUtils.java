/*
 * Builds and wires the app's dialogs: a list picker, a confirm prompt, two photo-source choosers,
 * a three-wheel location picker and loading spinners. Each method sets or inflates a layout, sizes
 * the window, attaches click or wheel listeners and routes the user's choice to the passed
 * callback. The list and confirm dialogs are shown here, while the others are returned unshown and
 * need a show() call from the caller. Methods that size the window from the Activity's window
 * manager need an Activity as the context.
 */
package com.welrazo.manager.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welrazo.manager.R;
import com.welrazo.manager.adapter.LocationAdapter;
import com.welrazo.manager.adapter.WheelLocationAdapter;
import com.welrazo.manager.callback.ConfirmResultCallback;
import com.welrazo.manager.callback.LocationCallback;
import com.welrazo.manager.callback.PhotoChooseCallback;
import com.welrazo.manager.callback.WheelFirstCallback;
import com.welrazo.manager.callback.WheelLocationCallback;
import com.welrazo.manager.callback.WheelSecondCallback;
import com.welrazo.manager.callback.WheelThirdCallback;
import com.welrazo.manager.views.widget.OnWheelChangedListener;
import com.welrazo.manager.views.widget.WheelView;

import java.util.List;
import java.util.Map;

public class DialogUtils {
    /**
     * Shows a titled list backed by the given adapter and passes the tapped row's data to the
     * callback.
     */
    public static void selectCityDialog(Context context,LocationAdapter adapter,String title,final LocationCallback callback){
        final AlertDialog dlgSelect = new AlertDialog.Builder(context)
                .create();
        // show() comes before setContentView because an AlertDialog builds its own content when
        // first shown, which would replace a layout set earlier.
        dlgSelect.show();
        Window window = dlgSelect.getWindow();
        // Replaces the window's default background with an empty drawable, leaving only what the
        // layout draws visible.
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setContentView(R.layout.dialog_select_sort);

        TextView tvTitle = (TextView) window
                .findViewById(R.id.select_list_title);
        tvTitle.setText(title);

        ListView lvItems = (ListView) window
                .findViewById(R.id.select_list);
        lvItems.setAdapter(adapter);
        lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The dialog is cancelled before the callback runs. The callback fires only when
                // the row's tag is a Holder with non-null data, and a tag of another type throws
                // ClassCastException.
                dlgSelect.cancel();
                LocationAdapter.Holder holder=(LocationAdapter.Holder) view.getTag();
                if(holder!=null&&holder.data!=null){
                    callback.onCallback(holder.data);
                }
            }
        });
    }

    /**
     * Shows a message with confirm and cancel buttons. Touches outside are ignored, so one of the
     * two callbacks runs unless the dialog is closed another way.
     */
    public static void showConfirmDialog(Context mContext,String msg,final ConfirmResultCallback callback){
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(false);
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setContentView(R.layout.dialog_confriom);
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Width is 90% of the display width, truncated, so a 1080-pixel display gives 972.
        wlp.width = (int) (window.getWindowManager().getDefaultDisplay().getWidth() * 0.9);
        window.setAttributes(wlp);

        TextView tv_msg = (TextView) window.findViewById(R.id.tv_msg);
        Button btn_confirm = (Button) window.findViewById(R.id.btn_confirm);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        tv_msg.setText(msg);

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm runs the callback before dismissing, while cancel below dismisses first,
                // so each callback sees a different dialog state.
                callback.confirmCallback();
                dialog.dismiss();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.cancelCallback();
            }
        });
    }

    /**
     * Builds a bottom-anchored chooser whose rows report 1 for tv_paizhao, 2 for tv_tuku or 3 for
     * tv_cancel to the callback and then dismiss. The dialog is returned unshown.
     */
    public static Dialog showUploadImageDialog(Context mContext,final PhotoChooseCallback callback) {

        final Dialog dialog = new Dialog(mContext);

        Window window = dialog.getWindow();

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_upload_item, null);

        TextView tv_paizhao = (TextView) view
                .findViewById(R.id.tv_paizhao);
        TextView tv_cancel = (TextView) view
                .findViewById(R.id.tv_cancel);
        TextView tv_tuku = (TextView) view
                .findViewById(R.id.tv_tuku);

        // requestWindowFeature must run before setContentView, because Android throws once content
        // has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        window.setBackgroundDrawable(new BitmapDrawable());

        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        // The cast means the context must be an Activity; any other context throws
        // ClassCastException.
        WindowManager m = ((Activity) mContext).getWindowManager();
        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高

        // For a 1080-pixel-wide display, 1080 * 0.95 = 1026.0, which is truncated to 1026.
        wlp.width = (int) (d.getWidth() * 0.95); // 宽度为屏幕0.95

        // setAttributes applies the changed gravity and width to the window.
        window.setAttributes(wlp);
        tv_paizhao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.callback(1);
                dialog.dismiss();
            }
        });

        tv_tuku.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.callback(2);
                dialog.dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.callback(3);
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Follows the same flow, result codes and sizing as showUploadImageDialog and differs only in
     * inflating dialog_upload_item2. A change to one is not picked up by the other.
     */
    public static Dialog showUploadImageDialog2(Context mContext,final PhotoChooseCallback callback) {

        final Dialog dialog = new Dialog(mContext);

        Window window = dialog.getWindow();

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_upload_item2, null);

        TextView tv_paizhao = (TextView) view
                .findViewById(R.id.tv_paizhao);
        TextView tv_cancel = (TextView) view
                .findViewById(R.id.tv_cancel);
        TextView tv_tuku = (TextView) view
                .findViewById(R.id.tv_tuku);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        window.setBackgroundDrawable(new BitmapDrawable());

        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        // Same Activity-context precondition as in showUploadImageDialog.
        WindowManager m = ((Activity) mContext).getWindowManager();
        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高

        wlp.width = (int) (d.getWidth() * 0.95); // 宽度为屏幕0.95

        window.setAttributes(wlp);
        tv_paizhao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.callback(1);
                dialog.dismiss();
            }
        });

        tv_tuku.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.callback(2);
                dialog.dismiss();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.callback(3);
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Builds a three-wheel picker over the given list and, on confirm, reports the three selected
     * indexes. The three wheel callbacks fill and refresh the dependent wheels.
     */
    public static Dialog showLocationDialog(Context mContext,
                                            List<Map<String, Object>> list,
                                            final WheelFirstCallback firstCallback,
                                            final WheelSecondCallback secondCallback,
                                            final WheelThirdCallback thirdCallback,
                                            final WheelLocationCallback callback) {

        final Dialog dialog = new Dialog(mContext);

        Window window = dialog.getWindow();

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_wheel_location, null);

        final WheelView province = (WheelView) view
                .findViewById(R.id.wheel_first);
        final WheelView city = (WheelView) view
                .findViewById(R.id.wheel_second);
        final WheelView country = (WheelView) view
                .findViewById(R.id.wheel_thrid);
        Button btn_cancel = (Button) view
                .findViewById(R.id.btn_cancel);
        Button btn_confirm = (Button) view
                .findViewById(R.id.btn_confirm);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        window.setBackgroundDrawable(new BitmapDrawable());

        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        WindowManager m = ((Activity) mContext).getWindowManager();
        Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高

        wlp.width = (int) (d.getWidth() * 0.95); // 宽度为屏幕0.95

        window.setAttributes(wlp);

        // Only the first wheel gets an adapter here, so the second and third wheels depend on
        // firstCallback and secondCallback to set theirs.
        province.setViewAdapter(new WheelLocationAdapter(mContext, list));
        // Called once before any listener is attached, so the second and third wheels are filled
        // for the first wheel's starting position and not only after the first scroll.
        firstCallback.updateSecond(province, city, country);

        // Each change of the first wheel passes all three wheels to the callback, which lets it
        // refresh both dependent wheels.
        province.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                firstCallback.updateSecond(province, city, country);
            }
        });

        city.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // A change of the second wheel passes only the second and third wheels, so the
                // first wheel's selection stays as it is.
                secondCallback.updateThird(city, country);
            }
        });

        country.addChangingListener(new OnWheelChangedListener(){

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The confirm result is read from the wheels' current items, not from anything
                // this callback returns.
                thirdCallback.chooseThird(wheel);
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel only dismisses, and the location callback is not called.
                dialog.dismiss();
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is dismissed first. The callback then receives the three current-item
                // indexes in first, second, third order, and mapping them back to entries of the
                // list is left to the callback.
                dialog.dismiss();
                callback.callback(province.getCurrentItem(), city.getCurrentItem(), country.getCurrentItem());
            }
        });

        return dialog;
    }

    /**
     * Returns an unshown ProgressDialog with the given message; the caller shows and dismisses it.
     */
    public static ProgressDialog createLoadingDialog(Context context, String msg) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(true);
        return progressDialog;
    }
    /**
     * Same as the overload above, with a fixed default message.
     */
    public static ProgressDialog createLoadingDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("加载中...");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(true);
        return progressDialog;
    }
}
