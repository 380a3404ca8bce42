package unnamed;

import android.os.Environment;

/**
 * 常用变量保存
 */
public class AppConfig {

	// 应用程序通道
	public static String appChannel = "official";

	// 用户token
	public static String userToken = "";

	// 用户id
	public static String userId = "";

	// 设备类型
	public static String deviceModel = "Android Phone";

	// 客户端版本号
	public static int versionCode = 0;

	// 客户端启动次数
	public static int launchCount = 0;

	// 客户端来源
	public static String referrer = "";

    /**
     * 根存储路径
     */
	public static String storagePath = Environment
			.getExternalStorageDirectory().getAbsolutePath();

    /**
     * 崩溃日志开关
     */
    public static boolean crashReportEnabled = true;

    /**
     * 本地缓存坐标值
     */
    public static double cachedLatitude = -1;
}
