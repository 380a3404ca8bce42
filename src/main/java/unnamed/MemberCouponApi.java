/*
 * Loads one page of the member's coupons and reports a start notice, a typed
 * GetMemberCouponsResult or an error string through CouponCallback. It uses the same pipeline as
 * the other request helpers: a parameter map, the common params, a JSONObject body and a
 * ModelRequest.
 */
package unnamed;

import com.android.core.net.http.volley.HttpService;
import com.mirolia.model.BaseModel;
import com.mirolia.model.result.GetMemberCouponsResult;

import java.util.HashMap;

import org.json.JSONObject;

import unnamed.Response.ResponseListener;

public class MemberCouponApi {

    /**
     * pageIndex and pageSize are sent unchecked. Request number 71 appears nowhere else in these
     * files.
     */
    public static void loadMemberCoupons(int pageIndex, int pageSize, final CouponCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageIndex", pageIndex);
        map.put("pageSize", pageSize);
        JSONObject params = new JSONObject(CommonParams.addCommonParams(map));
        String url = ApiUrls.buildUrl("/GetMemberCoupons/do");
        int COUPON_REQUEST_ID = 71;
        ModelRequest request = new ModelRequest(COUPON_REQUEST_ID, url,
                params.toString(), new ResponseListener() {
            @Override
            public void onResponse(Object model) {
                handleModel((BaseModel)model);
            }

            // A null model and a transport error both yield the fixed fallback text. A rejected or
            // wrongly typed model yields its error_message.
            public void handleModel(BaseModel baseModel) {
                if (baseModel == null) {
                    callback.onCouponsError("获取优惠券失败");
                } else if (baseModel.success() && baseModel instanceof GetMemberCouponsResult) {
                    callback.onCouponsLoaded((GetMemberCouponsResult) baseModel);
                } else {
                    callback.onCouponsError(baseModel.error_message);
                }
            }

            @Override
            public void onErrorResponse(VolleyError errorModel) {
                callback.onCouponsError("获取优惠券失败");
            }

            @Override
            public void onStart() {
                callback.onCouponsStart();
            }
        });
        HttpService.VOLLEY.startCacheLoad(null, request, true);
    }

    public interface CouponCallback {
        void onCouponsStart();

        void onCouponsLoaded(GetMemberCouponsResult result);

        void onCouponsError(String error);
    }
}
