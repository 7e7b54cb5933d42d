/*
 * Shared keys, link prefixes and storage paths. Every path field is built once, when the class is
 * first loaded, from public external folders and from the app's own files, cache and
 * external-files directories. Several fields read BaseAppContext.sInstance, so that instance must
 * be set before any member here is first touched. The composed directory paths end in "/" so a
 * file name can be appended directly.
 */
package cn.elrivia.common.base;

import android.os.Environment;

@SuppressWarnings("ConstantConditions")


public class Constants {
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WEB_CAN_CLOSE = "WEB_CAN_CLOSE";
    public static final String DCMI_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();

    public static final String DOWNLOADS_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    public static final String MUSIC_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath();
    /**
     * This is the app's own external-files subdirectory "rt", not the public DCIM folder that
     * DCMI_PATH points to.
     */
    public static final String DCMI_PATH2 = BaseAppContext.sInstance.getExternalFilesDir("rt").getAbsolutePath();
    public static final String INNER_PATH = BaseAppContext.sInstance.getFilesDir().getAbsolutePath();
    public static final String CACHE_PATH = BaseAppContext.sInstance.getCacheDir().getAbsolutePath();
    private static final String DIR_NAME = "hot_rt";
    /**
     * WebViewActivity treats links starting with COPY_PREFIX or TEL_PREFIX as copy or dial
     * requests, using the rest of the link as the text or number.
     */
    public static final String COPY_PREFIX = "copy://";
    public static final String TEL_PREFIX = "tel://";
    public static final String URL = "url";
    public static final String SP_LANGUAGE = "language";
    public static final String SP_COUNTRY = "language_country";

    /**
     * 拍摄照片保存地址
     * data/data/包名/files/hot_rt/camera/
     */
    public static final String CAMERA_IMAGE_PATH = INNER_PATH + "/" + DIR_NAME + "/camera/";
    /**
     * Both paths sit under the public Downloads folder, e.g. Downloads + "/hot_rt/music/".
     */
    public static final String RINGING_TONES_PATH = DOWNLOADS_PATH + "/" + DIR_NAME + "/music/";
    public static final String FILE_TRANSPORT_PATH = DOWNLOADS_PATH + "/" + DIR_NAME + "/file/";

    /**
     * 数据库存储目录
     */
    public static final String DB_PATH = INNER_PATH + "/" + DIR_NAME + "/db/";


    /**
     * WebView 限定 auth 类型
     */
    public static final String USER_ROLE_PERSONAL = "user_role_personal";        //个人
    public static final String USER_ROLE_ENTERPRISE = "user_role_enterprise";    //企业
    /**
     * WebViewActivity passes this value, 17, to setResult when it was started with the needLoad
     * extra set to true.
     */
    public static final int LOAD_DATA_RESULT_CODE = 0x11;  //刷新数据的结果码
}
