/*
 * Reads the serving cell from the Android TelephonyManager, and on GSM phones the neighbouring
 * cells too, and turns them into CellInfo records. getCells branches on the phone type. The GSM
 * path stores lac, mcc and mnc in fields, then adds the serving cell and each neighbour that has a
 * positive cell id. The CDMA path maps the system, network and base-station ids onto one record.
 * Both record the network type first, which getNetworkType depends on. A false isGSM flag, a
 * missing cell location or an operator code that cannot be split yields null instead of a list.
 */
package unnamed;

import android.content.Context;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CellInfoCollector {

	private GsmCellLocation gsmLocation;

	private CdmaCellLocation cdmaLocation;

	private ArrayList<CellInfo> cells;

	int lac;

	String mcc;

	String mnc;
	
	/**
	 * -1 means not read yet; getCells overwrites it on every call before any early return, so
	 * getNetworkType can use it as a cache.
	 */
	private int networkType = -1;
	
	private TelephonyManager telephonyManager;

	public ArrayList<CellInfo> getCells(Context context, boolean isGSM)
			throws Exception {
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A new list is built on each call, so a list returned earlier is not touched by later
		// calls.
		cells = new ArrayList<CellInfo>();

		int type = telephonyManager.getPhoneType();
		CellInfo cell = new CellInfo();
		networkType = telephonyManager.getNetworkType();

		if (type == TelephonyManager.PHONE_TYPE_GSM) {
			gsmLocation = (GsmCellLocation) telephonyManager.getCellLocation();
			if (gsmLocation == null) {
				return null;
			}

			try {

				lac = gsmLocation.getLac();

				// The operator code is split after three characters, e.g. "12345" gives mcc "123"
				// and mnc "45"; a code shorter than three characters throws here, and the catch
				// below logs it and returns null.
				mcc = telephonyManager.getNetworkOperator().substring(0, 3);
				mnc = telephonyManager.getNetworkOperator().substring(3);

				// With isGSM false the GSM path stops here, after lac, mcc and mnc are already
				// stored in the fields; getNetworkType calls it this way.
				if (isGSM == false) {
					return null;
				}
			} catch (Exception ex) {
				Log.i("manager NetworkOperator", telephonyManager
						.getNetworkOperator());
				return null;
			}
			cell.cellId = gsmLocation.getCid();
			cell.mcc = mcc;
			cell.mnc = mnc;
			cell.lac = lac;
			cell.radioType = "gsm";
			// The serving cell always gets a fixed -80 dBm, while neighbours get a value converted
			// from their reported level.
			cell.signalDbm = -80;
			cells.add(cell);

			// 获取邻区基站信息
			List<NeighboringCellInfo> infoLists = telephonyManager
					.getNeighboringCellInfo();

			int count = infoLists.size();
			for (int i = 0; i < count; i++) {
				NeighboringCellInfo info = infoLists.get(i);
				// Neighbours with a cell id of zero or below are skipped; kept ones reuse the
				// serving cell's mcc and mnc but carry their own lac.
				if (info.getCid() > 0) {
					CellInfo cell2 = new CellInfo();
					cell2.cellId = info.getCid();
					cell2.mcc = mcc;
					cell2.mnc = mnc;
					cell2.lac = info.getLac();
					cell2.signalDbm = toSignalDbm(info.getRssi());
					cells.add(cell2);
				}
			}

			return cells;
		} else {
			if (type == TelephonyManager.PHONE_TYPE_CDMA) {
				if (isGSM == true) {
					cdmaLocation = (CdmaCellLocation) telephonyManager
							.getCellLocation();
					if (cdmaLocation == null) {
						return null;
					}
					int sid = cdmaLocation.getSystemId();
					int bid = cdmaLocation.getBaseStationId();
					int nid = cdmaLocation.getNetworkId();
					cell.cellId = bid;
					cell.lac = nid;
					cell.mnc = String.valueOf(sid);
					// With a SIM operator shorter than three characters the record is still added,
					// with mcc left null.
					if (telephonyManager.getSimOperator().length() < 3) {
					} else {
						cell.mcc = telephonyManager.getSimOperator()
								.substring(0, 3);
					}

					cell.radioType = "cdma";
					cell.signalDbm = -80;
					cells.add(cell);

					return cells;
				} else {
					return null;
				}
			}
			return null;

		}

	}

	/***
	 * Convert raw signal level of GSM to signal strength measured in dBm
	 * 
	 * @param signal
	 *            , raw signal level.
	 * @return signal strength in dBm
	 */
	private int toSignalDbm(int signal) {
		// 99 becomes -1, and -1 is returned unchanged; any other level L becomes -113 + 2L, e.g.
		// 10 gives -93 dBm and 31 gives -51.
		if (signal == 99) {
			signal = -1;
		}
		if (signal != -1) {
			signal = -113 + 2 * signal;
		}

		return signal;
	}

	/***
	 * Get network type.
	 * 
	 * @param context
	 *            , {@link Context}
	 * @return the current network type, -1 if unable to get it.
	 */
	public int getNetworkType(Context context) {

		// The phone is queried only while the cached type is still -1; errors from getCells are
		// printed and the current value is returned.
		if (networkType == -1) {
			try {
				getCells(context, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return networkType;
	}

}
