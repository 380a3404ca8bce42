package unnamed;

import android.os.Environment;

/**
 * 常用变量保存
 */
public class AppConfig {

	// 应用程序通道
	public static String appChannel = "official";

	// 设备id
	public static String deviceId = "";

	// 电话设备id（IMEI）
	public static String telephonyDeviceId = "";

	// 设备类型
	public static String deviceModel = "Android Phone";

	// 客户端版本号
	public static int versionCode = 0;

	// 客户端启动次数
	public static int launchCount = 0;

	// 微信支付appId
	public static String weixinAppId = "";

    /**
     * 根存储路径
     */
	public static String storagePath = Environment
			.getExternalStorageDirectory().getAbsolutePath();

    /**
     * 购物车全选状态
     */
    public static boolean cartAllChecked = true;

    /**
     * 充值活动起始金额
     */
    public static double rechargeStartPrice = -1;
}
