package unnamed;

/**
 * @ClassName: CellInfo
 * @Description: 基站信息类
 * 
 */
public class CellInfo {

	public int cellId; // 基站id

	public int lac; // 位置区域码（Location Area Code）；cdma下为网络id

	public String mcc;// 移动国家代码

	public String mnc;// 移动网络号码；cdma下为系统id

	public String radioType;// 网络类型："gsm" 或 "cdma"

	public int signalDbm;// 信号强度（dBm）

}
