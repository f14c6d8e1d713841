/*
 * Collects app-wide settings: file and folder names, request and response keys, and service
 * settings.
 */
package com.welrazo.manager.constants;

import android.os.Environment;

/**
 * 常量类
 */

public class Constants {

    /**
     * 基础配置
     */
    public static final Integer MAXPHOTO = 1;
    public static final String FILEIMAGE = "image";
    public static final String FILEIMAGESMALL = "image_small";
    /**
     * Evaluated once when the class loads, by joining the external storage root with "/dadi".
     */
    public static final String PATHFOLDER = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/dadi";
    public static final String NO_NET_MESSAGE = "网络连接失败，请稍后重试";

    /**
     * 数据返回CODE
     */
    public static final String RESP_CODE = "code";
    public static final String RESP_MSG = "msg";
    public static final String RESP_BODY = "obj";
    /**
     * These pair with RESP_CODE: 0 marks failure and 1 marks success.
     */
    public static final int RESP_FAILE = 0;
    public static final int RESP_SUCCESS = 1;

    /**
     * 公共请求参数
     */
    public static final String REQ_CODE_KEY = "code";
    /**
     * REQ_CODE_KEY and RESP_CODE share the key "code", one for outgoing parameters and one for
     * replies.
     */
    public static final String REQ_CODE_VALUE = "MTJCNDgyOTIxOTk4QjUzQzM2QTlFN0ZFMzY0MDNEMjQ=";
    public static final String REQ_KEY_KEY = "key";
    public static final String REQ_KEY_VALUE = "z1zkey";

    /**
     * 萤石云KEY
     */
    public static String APP_KEY = "YOUR_APP_KEY";
    /**
     * These four fields are not final, unlike the rest, so they can be changed at run time.
     */
    public static String APP_PUSH_SECRETE = "YOUR_APP_SECRET";
    public static String API_URL = "https://open.ys7.com";
    public static String WEB_URL = "https://auth.ys7.com";

}
