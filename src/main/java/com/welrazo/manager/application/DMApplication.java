/*
 * Process-wide setup and shared holder for the app. onCreate stores the instance in the static
 * application field and then sets up, in order: xUtils, push with a full-week window, two image
 * loaders, preferences and user info, the request manager, the map SDK and trace client, the toast
 * handler, the camera sign-in receiver, and the camera SDK together with the uncaught-exception
 * handler. Other code reaches the trace client, service id, entity name, map view and handler
 * through getInstance(). The map view and the trace object stay null until callers supply them
 * through initBmap and setTrace.
 */
package com.welrazo.manager.application;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.android.http.RequestManager;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.LocationMode;
import com.baidu.trace.Trace;
import com.welrazo.manager.activity.cameralist.EZCameraListActivity;
import com.welrazo.manager.constants.Constants;
import com.welrazo.manager.constants.UserInfo;
import com.welrazo.manager.utils.ActivityUtils;
import com.welrazo.manager.utils.CommonUtil;
import com.welrazo.manager.utils.PrefUtil;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.squareup.leakcanary.RefWatcher;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EzvizAPI;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import org.xutils.x;

/**
 * Application
 */
public class DMApplication extends MultiDexApplication {

	// 轨迹服务
	// traceClient 轨迹服务客户端
	private LBSTraceClient client = null;
	// 轨迹服务ID
	private int serviceId = 127636;
	// track Entity标识
	private String entityName = "myTrace";

	private MapView bmapView = null;
	private BaiduMap mBaiduMap = null;
	/**
	 * Set first thing in onCreate; getInstance() returns null before then.
	 */
	public static DMApplication application;
	private TrackHandler mHandler = null;

	// 应用可用的最大堆内存
	private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime()
			.maxMemory();
	/**
	 * Example: a 256 MB heap limit gives a 64 MB limit here.
	 */
	public static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 4;// 最大堆内存的1/4用作BitMap缓存
	/**
	 * ByteConstants.MB is 1024 * 1024, so 50 MB is 52,428,800 bytes.
	 */
	public static final int MAX_DISK_CACHE_SIZE = 50 * ByteConstants.MB;// 本地分配50兆缓存
	public static final int MAX_DISK_CACHE_LOW_SIZE = 30 * ByteConstants.MB;// 磁盘空间不足时30兆缓存
	public static final int MAX_DISK_CACHE_VERYLOW_SIZE = 10 * ByteConstants.MB;// 磁盘空间极低时10兆缓存
	public static final int MAX_SMALL_DISK_CACHE_SIZE = 20 * ByteConstants.MB;// 小图本地分配20兆缓存
	public static final int MAX_SMALL_DISK_LOW_CACHE_SIZE = 10 * ByteConstants.MB;// 小图磁盘空间不足时10兆缓存
	public static final int MAX_SMALL_DISK_VERYLOW_CACHE_SIZE = 5 * ByteConstants.MB;// 小图磁盘空间极低时5兆缓存

	/**
	 * Both byte limits are a quarter of the heap, computed when the instance is created; the same
	 * object is handed to Fresco by the supplier in initImageFacebook.
	 */
	final MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(
			(int) Runtime.getRuntime().maxMemory() / 4, // 最大缓存内存
			Integer.MAX_VALUE, // 最大缓存文件
			// 内存缓存中准备清除但尚未被删除的条目的最大大小上限
			(int) Runtime.getRuntime().maxMemory() / 4,
			// 内存缓存中准备清除的总条目的最大数量
			Integer.MAX_VALUE,
			// 内存缓存中单个条目最大容量
			Integer.MAX_VALUE);

	/** track监听服务 */
	private Trace trace = null;

	private RefWatcher mRefWatcher;

	/**
	 * Static, so a queued message does not keep the application alive through an implicit outer
	 * reference.
	 */
	static class TrackHandler extends Handler {

		WeakReference<DMApplication> trackApp;

		TrackHandler(DMApplication trackApplication) {
			trackApp = new WeakReference<DMApplication>(trackApplication);
		}

		@Override
		public void handleMessage(Message msg) {
			// Shows msg.obj as a toast, so any message posted to this handler must carry a String
			// in obj or the cast fails.
			ActivityUtils.showToast(DMApplication.getInstance(), (String) msg.obj);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		// The xUtils library is set up before the steps that follow.
		x.Ext.init(this);
		x.Ext.setDebug(true); // 输出debug日志
		// 设置是否输出debug
		JPushInterface.setDebugMode(true);
		// 极光推送初始化
		JPushInterface.init(this);
		// 设置固定推送时间段
		setPushTime();
		initImageLoader(this);
		initImageFacebook();

		PrefUtil prefUtil = PrefUtil.getInstance(this);
		UserInfo.init(this, prefUtil);

		// 初始化网络请求
		RequestManager.getInstance().init(this);
		// Runs in Application.onCreate, so the map SDK is ready before any activity creates a map
		// view.
		SDKInitializer.initialize(this);

		// 初始化track
		client = new LBSTraceClient(application);
		client.setLocationMode(LocationMode.High_Accuracy);

		mHandler = new TrackHandler(this);
		// 视频列表: the camera-cloud sign-in broadcast opens the camera list
		registerReceiver(new EZCameraListActivity.OAuthReceiver(), new IntentFilter("com.videogo.action.OAUTH_SUCCESS_ACTION"));

		// A failure anywhere in this block is only printed, and if it happens before the handler
		// is installed, the default uncaught-exception handler stays unchanged.
		try {
			EZOpenSDK.showSDKLog(true);

            /** 是否启用P2P模式 */
            EZOpenSDK.enableP2P(true);

            EZOpenSDK.initLib(this, Constants.APP_KEY, "");

			/** 设置服务器地址 */
			EzvizAPI.getInstance().setServerUrl(Constants.API_URL, Constants.WEB_URL);

			// Replaces the default uncaught-exception handler for all threads. It prints the stack
			// trace, then hands the exception on to the previous handler, which ends the process.
			final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				@Override
				public void uncaughtException(Thread thread, Throwable ex) {
					ex.printStackTrace();
					if (previousHandler != null) {
						previousHandler.uncaughtException(thread, ex);
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Returns the camera SDK singleton that initLib set up in onCreate.
     */
    public static EZOpenSDK getOpenSDK(){
		return EZOpenSDK.getInstance();
	}

	/**
	 * Adds all seven weekdays 0 to 6 and passes hours 0 to 23, so the push window covers the whole
	 * week.
	 */
	private void setPushTime() {
		Set<Integer> days = new HashSet<>();
		// 设置具体日期,0为周日,1为周一,以此类推，填写数字0~6
		days.add(0);
		days.add(1);
		days.add(2);
		days.add(3);
		days.add(4);
		days.add(5);
		days.add(6);
		JPushInterface.setPushTime(getApplicationContext(), days, 0, 23);
	}

	/**
	 * Sets up Universal Image Loader apart from Fresco: a 2 * 1024 * 1024 = 2,097,152-byte weak
	 * memory cache, a disk cache in the app cache directory limited to 100 MB and 1000 files with
	 * MD5 file names, and worker threads at priority NORM_PRIORITY - 2 = 3. LIFO order loads the
	 * most recently requested image first.
	 */
	public static void initImageLoader(Context context) {
		File cacheDir = StorageUtils.getCacheDirectory(context);
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSize(2 * 1024 * 1024)
				.discCache(new UnlimitedDiskCache(cacheDir))
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.discCacheSize(100 * 1024 * 1024).discCacheFileCount(1000)
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Keeps the given map view and its BaiduMap so getBmapView and getmBaiduMap can return them;
	 * both return null until this is called.
	 */
	public void initBmap(MapView mapView) {
		bmapView = mapView;
		mBaiduMap = bmapView.getMap();
		// 不显示地图缩放控件（按钮控制栏）
		bmapView.showZoomControls(false);
	}

	public static DMApplication getInstance() {
		return application;
	}

	public Trace getTrace() {
		return trace;
	}

	public void setTrace(Trace trace) {
		this.trace = trace;
	}

	public LBSTraceClient getClient() {
		return client;
	}

	public int getServiceId() {
		return serviceId;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public Handler getmHandler() {
		return mHandler;
	}

	public MapView getBmapView() {
		return bmapView;
	}

	public BaiduMap getmBaiduMap() {
		return mBaiduMap;
	}

	/**
	 * 初始化facebook
	 */
	public void initImageFacebook() {
		// Returns the same bitmapCacheParams object on each call, so Fresco's memory limits stay
		// fixed at a quarter of the heap.
		Supplier<MemoryCacheParams> mSupplierMemoryCacheParams = new Supplier<MemoryCacheParams>() {
			@Override
			public MemoryCacheParams get() {
				return bitmapCacheParams;
			}
		};
		// 这里通过DiskCacheConfig设置缓存图片配置
		if (!TextUtils.isEmpty(CommonUtil.getInstance().getExternCachePath())) {
			try {
				// 主存储器
				DiskCacheConfig diskCacheConfig = DiskCacheConfig
						.newBuilder(this)
						.setBaseDirectoryPath(
								new File(CommonUtil.getInstance()
										.getExternCachePath()))
						.setBaseDirectoryName("image")
						// 限制缓存大小
						.setMaxCacheSize(MAX_DISK_CACHE_SIZE)
						// 限制磁盘不足时大小
						.setMaxCacheSizeOnLowDiskSpace(MAX_DISK_CACHE_LOW_SIZE)
						// 限制磁盘极低时大小
						.setMaxCacheSizeOnVeryLowDiskSpace(
								MAX_DISK_CACHE_VERYLOW_SIZE).build();
				// 小图存储器
				DiskCacheConfig diskSmallCacheConfig = DiskCacheConfig
						.newBuilder(this)
						.setBaseDirectoryPath(
								new File(CommonUtil.getInstance()
										.getExternCachePath()))
						.setBaseDirectoryName("image_small")
						// 限制缓存大小
						.setMaxCacheSize(MAX_DISK_CACHE_SIZE)
						// 限制磁盘不足时大小
						.setMaxCacheSizeOnLowDiskSpace(
								MAX_SMALL_DISK_LOW_CACHE_SIZE)
						// 限制磁盘极低时大小
						.setMaxCacheSizeOnVeryLowDiskSpace(
								MAX_SMALL_DISK_VERYLOW_CACHE_SIZE).build();
				ImagePipelineConfig imagePipelineConfig = ImagePipelineConfig
						.newBuilder(this)
						.setBitmapMemoryCacheParamsSupplier(
								mSupplierMemoryCacheParams)
						.setMainDiskCacheConfig(diskCacheConfig)
						.setSmallImageDiskCacheConfig(diskSmallCacheConfig)
						.build();
				Fresco.initialize(this, imagePipelineConfig);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Fresco.initialize(this);
		}
	}

	/**
	 * Installs the secondary dex files as soon as the base context is attached, which happens
	 * before onCreate runs.
	 */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(base);
	}

}
