/*
 * Turns a target type code and a string argument into an activity launch, filling in the extras
 * each destination reads. navigate handles codes 0 to 9. navigateWithStoreId uses its own
 * numbering and adds the store id for searches within a store. Codes outside each switch start
 * nothing. Numeric targets go through Integer.parseInt, so a non-blank, non-numeric targetURL
 * throws NumberFormatException out of the method.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.mirolia.activities.BrandZone.SearchListActivity;
import com.mirolia.activities.BrandZone.ShopDetailActivity;
import com.mirolia.activities.WebActivity;
import com.mirolia.activities.category.ProductDetailActivity;
import com.mirolia.activities.category.ProductListActivityNew;
import com.mirolia.activities.community.CrowdfundingDetailActivity;
import com.mirolia.activities.usercenter.UserRechargeActivity;

public class IntentRouter {
	/**
	 * Depending on targetType, targetURL is a keyword, a category id, a numeric id or a web
	 * address; code 0 ignores it entirely.
	 */
	public static void navigate(Activity activity, String targetURL, int targetType) {

		switch (targetType) {
			case 0: {
				// 充值
				activity.startActivity(new Intent(activity, UserRechargeActivity.class));
				break;
			}
			case 1: {
				// 搜索
				Intent intent = new Intent(activity, ProductListActivityNew.class);
				intent.putExtra("keyWord", targetURL);
				activity.startActivity(intent);
				break;
			}
			case 2: {
				// 商品
				Intent intent = new Intent(activity, ProductDetailActivity.class);
				// A blank target still opens the detail screen, with vegid set to -2.
				if (StringUtils.isNotBlank(targetURL)) {
					intent.putExtra("vegid", Integer.parseInt(targetURL));
				} else {
					intent.putExtra("vegid", -2);
				}
				activity.startActivity(intent);
				break;
			}
			case 3: {
				// 分类
				Intent intent = new Intent(activity, ProductListActivityNew.class);
				// Unlike the numeric cases, the category id is passed as a string and is not
				// parsed; level is always 1.
				intent.putExtra("ID", targetURL);
				intent.putExtra("level", 1);
				activity.startActivity(intent);
				break;
			}
			case 4: {
				// 促销
				Intent intent = new Intent(activity, ProductListActivityNew.class);
				// This code ignores targetURL and searches a fixed keyword instead.
				intent.putExtra("keyWord", "促销");
				activity.startActivity(intent);
				break;
			}
			case 5: {
				// URL
				Intent intent = new Intent(activity, WebActivity.class);
				intent.putExtra("url", targetURL);
				activity.startActivity(intent);
				break;
			}
			case 6: {
				// 店铺
				Intent intent = new Intent(activity, ShopDetailActivity.class);
				// A blank id opens the shop screen with no storeid extra at all, unlike code 2,
				// which sends -2.
				if (StringUtils.isNotBlank(targetURL)) {
					intent.putExtra("storeid", Integer.parseInt(targetURL));
				}
				activity.startActivity(intent);
				break;
			}
			case 7: {
				//众筹
				Intent intent = new Intent(activity, CrowdfundingDetailActivity.class);
				if (StringUtils.isNotBlank(targetURL)) {
					intent.putExtra("crowdfundingid", Integer.parseInt(targetURL));
				}
				activity.startActivity(intent);
				break;
			}
			case 8: {
				//抢购
				Intent intent = new Intent(activity, ProductDetailActivity.class);
				// The item is identified by rushByID, which is left out when the target is blank;
				// vegid is always 0 for this code.
				if (StringUtils.isNotBlank(targetURL)) {
					intent.putExtra("rushByID", Integer.parseInt(targetURL));
				}
				intent.putExtra("from", "rushBuy");
				intent.putExtra("vegid", 0);
				activity.startActivity(intent);
				break;
			}
			case 9: {
				//积分兑换
				Intent intent = new Intent(activity, ProductDetailActivity.class);
				// This code reuses the product screen, marked by from "integralMall"; vegid is
				// left out when the target is blank.
				if (StringUtils.isNotBlank(targetURL)) {
					intent.putExtra("vegid", Integer.parseInt(targetURL));
				}
				intent.putExtra("from", "integralMall");
				activity.startActivity(intent);
				break;
			}
		}
	}

	/**
	 * The numbering here differs from navigate: code 1 matches navigate's code 2 and code 2
	 * matches navigate's code 7. Codes other than 1, 2 and 4 start nothing.
	 */
	public static void navigateWithStoreId(Activity activity, String targetURL, int targetType, int storeId) {
		switch (targetType) {
			case 1: {
				// 商品
				Intent intent = new Intent(activity, ProductDetailActivity.class);
				if (StringUtils.isNotBlank(targetURL)) {
					intent.putExtra("vegid", Integer.parseInt(targetURL));
				} else {
					intent.putExtra("vegid", -2);
				}
				activity.startActivity(intent);
				break;
			}
			case 2: {
				//众筹
				Intent intent = new Intent(activity, CrowdfundingDetailActivity.class);
				if (StringUtils.isNotBlank(targetURL)) {
					intent.putExtra("crowdfundingid", Integer.parseInt(targetURL));
				}
				activity.startActivity(intent);
				break;
			}
			case 4: {
				// 店铺内搜索
				Intent intent = new Intent(activity, SearchListActivity.class);
				// storeId is used only by this code, and targetURL carries the search text.
				intent.putExtra("key", targetURL);
				intent.putExtra("storeid", storeId);
				activity.startActivity(intent);
				break;
			}
		}
	}
}
