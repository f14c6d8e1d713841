/*
 * Feeds a list of device records into list rows that show each device's name, online state and a
 * preview image, and turns taps on a row's buttons into calls on a registered listener. Rows are
 * recycled through ViewHolder tags. getView stores the row position on the play, playback and
 * delete buttons, so the single shared mOnClickListener can recover which item was tapped. For
 * devices with status 1, a worker thread asks the open SDK for a capture and posts the result back
 * through handler, which checks the image tag so that a recycled row does not get another device's
 * picture. addItem, removeItem and clearItem change the list without refreshing; clearAll is the
 * list-changing method that calls notifyDataSetChanged.
 */
package com.welrazo.manager.activity.cameralist;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrazo.manager.R;
import com.welrazo.manager.application.DMApplication;
import com.welrazo.manager.utils.yingshiutil.EZUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class EZCameraListAdapter2 extends BaseAdapter {
    private static final String TAG = "CameraListAdapter";
    private Context mContext = null;
    /**
     * Backing list; its order is the row order, and the positions passed to the listener index
     * into it.
     */
    private List<EZDeviceInfo> mCameraInfoList = null;
    private ExecutorService mExecutorService = null;
    public Map<String, EZDeviceInfo> mExecuteItemMap = null;
    private OnClickListener mListener;
    /**
     * A Handler built with no arguments uses the constructing thread's Looper, so the adapter must
     * be created on the UI thread for the posted image updates to touch views.
     */
    private Handler handler;

    public EZCameraListAdapter2(Context context) {
        mContext = context;
        mCameraInfoList = new ArrayList<EZDeviceInfo>();
        mExecuteItemMap = new HashMap<String, EZDeviceInfo>();
        handler = new Handler();
    }


    /**
     * Empties the list and redraws at once, unlike clearItem.
     */
    public void clearAll() {
        mCameraInfoList.clear();
        notifyDataSetChanged();
    }


    public void setOnClickListener(OnClickListener l) {
        mListener = l;
    }

    public interface OnClickListener {
        public void onPlayClick(BaseAdapter adapter, View view, int position);

        public void onDeleteClick(BaseAdapter adapter, View view, int position);

        public void onRemotePlayBackClick(BaseAdapter adapter, View view, int position);

        public void onAlarmListClick(BaseAdapter adapter, View view, int position);

        public void onSetDeviceClick(BaseAdapter adapter, View view, int position);

        public void onDevicePictureClick(BaseAdapter adapter, View view, int position);

        public void onDeviceVideoClick(BaseAdapter adapter, View view, int position);

        public void onDeviceDefenceClick(BaseAdapter adapter, View view, int position);
    }


    /**
     * Does not refresh the view; call notifyDataSetChanged after a batch of adds.
     */
    public void addItem(EZDeviceInfo item) {
        mCameraInfoList.add(item);
    }

    /**
     * 删除item
     */
    public void removeItem(EZDeviceInfo item) {
        // Matches by reference, so an equal but separate EZDeviceInfo object is not removed; the
        // list view is not refreshed here.
        for (int i = 0; i < mCameraInfoList.size(); i++) {
            if (item == mCameraInfoList.get(i)) {
                mCameraInfoList.remove(i);
            }
        }
    }

    public void clearItem() {
        mCameraInfoList.clear();
    }

    @Override
    public int getCount() {
        return mCameraInfoList.size();
    }


    @Override
    public EZDeviceInfo getItem(int position) {
        EZDeviceInfo item = null;
        // Out-of-range positions, including negative ones, give null instead of throwing.
        if (position >= 0 && getCount() > position) {
            item = mCameraInfoList.get(position);
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        // Always 0, so items have no stable ids.
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row builds its holder and wires the click listener once; a recycled row reuses
        // both from its tag.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.cameralist_small_item2, null);
            viewHolder.iconIv = (ImageView) convertView.findViewById(R.id.item_icon);
            viewHolder.playBtn = (ImageView) convertView.findViewById(R.id.item_play_btn);
            viewHolder.offlineBtn = (ImageView) convertView.findViewById(R.id.item_offline);
            viewHolder.cameraNameTv = (TextView) convertView.findViewById(R.id.camera_name_tv);
            viewHolder.cameraDelBtn = (ImageButton) convertView.findViewById(R.id.camera_del_btn);
            viewHolder.remoteplaybackBtn = (ImageView) convertView.findViewById(R.id.tab_remoteplayback_btn);
            viewHolder.offlineBgBtn = (ImageView) convertView.findViewById(R.id.offline_bg);
            viewHolder.itemIconArea = convertView.findViewById(R.id.item_icon_area);
            // Looks up the same camera_del_btn view as cameraDelBtn, so both fields refer to one
            // button and the same listener is set on it twice.
            viewHolder.deleteBtn = (ImageButton) convertView.findViewById(R.id.camera_del_btn);

            viewHolder.playBtn.setOnClickListener(mOnClickListener);
            viewHolder.cameraDelBtn.setOnClickListener(mOnClickListener);
            viewHolder.remoteplaybackBtn.setOnClickListener(mOnClickListener);
            viewHolder.deleteBtn.setOnClickListener(mOnClickListener);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Positions are reset on every bind, because a recycled row's buttons still carry the
        // position of the item they showed before; onClick reads these tags back as Integer.
        viewHolder.playBtn.setTag(position);
        viewHolder.remoteplaybackBtn.setTag(position);
        viewHolder.deleteBtn.setTag(position);
        final EZDeviceInfo deviceInfo = getItem(position);
        final EZCameraInfo cameraInfo = EZUtils.getCameraInfoFromDevice(deviceInfo, 0);
        if (null != deviceInfo) {
            // Status 2 shows the two offline images and hides play; any other status shows play.
            if (deviceInfo.getStatus() == 2) {
                viewHolder.offlineBtn.setVisibility(View.VISIBLE);
                viewHolder.offlineBgBtn.setVisibility(View.VISIBLE);
                viewHolder.playBtn.setVisibility(View.GONE);
            } else {
                viewHolder.offlineBtn.setVisibility(View.GONE);
                viewHolder.offlineBgBtn.setVisibility(View.GONE);
                viewHolder.playBtn.setVisibility(View.VISIBLE);
            }
            viewHolder.cameraNameTv.setText(deviceInfo.getDeviceName());
            viewHolder.iconIv.setVisibility(View.VISIBLE);
            final String imageUrl = deviceInfo.getDeviceCover();
            final String deviceSerial = deviceInfo.getDeviceSerial();
            final int channelNo = cameraInfo.getCameraNo();
            final int status = deviceInfo.getStatus();
            final ImageView image = viewHolder.iconIv;
            // The device the row shows now; a recycled row is bound to another one.
            image.setTag(R.id.item_icon, deviceInfo);
            // Only status 1 fetches a capture, on a new thread for each bind. Other statuses load
            // the cover through Glide with the device_other placeholder, and skip loading when the
            // cover URL is empty.
            if (status == 1) {

                new Thread(new Runnable() {
                    public void run() {
                        try {
                            final String imageUrlNew = DMApplication.getOpenSDK().captureCamera(deviceSerial, channelNo);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The capture URL wins, then the cover URL. If both are empty,
                                    // the image keeps whatever it showed before. A row that shows
                                    // another device by now is left alone.
                                    if (image.getTag(R.id.item_icon) == deviceInfo) {
                                        setImageViewURL(imageUrlNew, imageUrl, image);
                                    }
                                }
                            });
                        } catch (BaseException e) {
                            // A failed capture is only printed; nothing is posted, so the row
                            // keeps its previous image.
                            e.printStackTrace();
                        }
                    }
                }

                ).start();

            } else {
                if (!TextUtils.isEmpty(imageUrl)) {
                    Glide.with(mContext).load(imageUrl).placeholder(R.drawable.device_other).into(viewHolder.iconIv);
                }
            }
        }


        if (cameraInfo != null) {
            if (0 != cameraInfo.getIsShared() && 1 != cameraInfo.getIsShared()) {
            }
        }
        return convertView;
    }

    public static class ViewHolder {
        public ImageView iconIv;
        public ImageView playBtn;
        public ImageView offlineBtn;
        public TextView cameraNameTv;
        public ImageView remoteplaybackBtn;
        public ImageButton cameraDelBtn;
        public ImageView offlineBgBtn;
        public View itemIconArea;
        public ImageButton deleteBtn;
    }

    /**
     * One instance is shared by every row. It relies on the Integer position tag that getView sets
     * and does nothing while no listener is registered. Ids with no case are ignored.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != mListener) {
                int position = (Integer) v.getTag();
                switch (v.getId()) {
                    case R.id.item_play_btn:
                        mListener.onPlayClick(EZCameraListAdapter2.this, v, position);
                        break;
                    case R.id.camera_del_btn:
                        mListener.onDeleteClick(EZCameraListAdapter2.this, v, position);
                        break;
                    case R.id.tab_remoteplayback_btn:
                        mListener.onRemotePlayBackClick(EZCameraListAdapter2.this, v, position);
                        break;
                    case R.id.tab_alarmlist_btn:
                        mListener.onAlarmListClick(EZCameraListAdapter2.this, v, position);
                        break;
                    case R.id.tab_setdevice_btn:
                        mListener.onSetDeviceClick(EZCameraListAdapter2.this, v, position);
                        break;
                    case R.id.tab_devicepicture_btn:
                        mListener.onDevicePictureClick(EZCameraListAdapter2.this, v, position);
                        break;
                    case R.id.tab_devicevideo_btn:
                        mListener.onDeviceVideoClick(EZCameraListAdapter2.this, v, position);
                        break;
                    case R.id.tab_devicedefence_btn:
                        mListener.onDeviceDefenceClick(EZCameraListAdapter2.this, v, position);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Shuts the executor down only if it is not already shut down, then clears the field, so later
     * calls do nothing.
     */
    public void shutDownExecutorService() {
        if (null != mExecutorService) {
            if (!mExecutorService.isShutdown()) {
                mExecutorService.shutdown();
            }
            mExecutorService = null;
        }
    }

    /**
     * Uses the same order as setImageViewURL, capture URL first and cover URL second. Here the
     * capture and the display call both run on the new thread, and no tag check is made.
     */
    private void setUrlImage(final String deviceSerial, final int channelNo, final ImageView view, final String imageUrl) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    final String imageUrlNew = DMApplication.getOpenSDK().captureCamera(deviceSerial, channelNo);
                    if (!TextUtils.isEmpty(imageUrlNew)) {
                        ImageLoader.getInstance().displayImage(imageUrlNew, view);
                    } else {
                        if (!TextUtils.isEmpty(imageUrl)) {
                            ImageLoader.getInstance().displayImage(imageUrl, view);
                        }
                    }

                } catch (BaseException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Reached from getView only through the handler post, after the tag check. It loads through
     * the global ImageLoader, while the non-capture path in getView uses Glide.
     */
    private void setImageViewURL(String url, String deflUrl, ImageView image) {
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, image);
        } else {
            if (!TextUtils.isEmpty(deflUrl)) {
                ImageLoader.getInstance().displayImage(deflUrl, image);
            }
        }
    }

}
