/*
 * Wraps five crowdfunding server calls in static methods that all follow one pattern. Each method
 * puts its arguments in a HashMap, passes the map through CommonParams.addCommonParams, and
 * serializes the returned map as a JSONObject body. It then builds the endpoint with
 * ApiUrls.buildUrl and hands a ModelRequest, carrying its own request number and an anonymous
 * ResponseListener, to HttpService.VOLLEY.startCacheLoad. The listener turns each outcome into a
 * start notice, a typed result or an error string on the caller's callback interface. The methods
 * keep no state between calls; each request holds only the callback and arguments it captured.
 */
package unnamed;

import com.android.core.net.http.volley.HttpService;
import com.mirolia.model.BaseModel;
import com.mirolia.model.result.CreateCrowdfundingResult;
import com.mirolia.model.result.CrowdFoundListResult;
import com.mirolia.model.result.GetCrowdfundingDetailResult;
import com.mirolia.model.result.GetCrowdfundingListResult;
import com.mirolia.model.result.GetMyCrowdfundingListResult;

import java.util.HashMap;

import org.json.JSONObject;

import unnamed.Response.ResponseListener;

public class CrowdfundingApi {

    /**
     * Asks for the activity list of one vegId, sent under the key "vegID". Results and failures
     * reach the caller only through callback, which must be non-null because every listener path
     * calls it without a check.
     */
    public static void loadCrowdfundingActivities(int vegId, final CrowdfundingActivityCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("vegID", vegId);
        // JSONObject(Map) makes each entry of the map returned by addCommonParams a top-level
        // field, so any keys added there travel in the same object as vegID.
        JSONObject params = new JSONObject(CommonParams.addCommonParams(map));
        String url = ApiUrls.buildUrl("/GetCrowdfundingActivityList/do");
        // Request number 119 goes to ModelRequest. Each method in these files uses a different
        // number, so copying a method without changing it would make two calls share one.
        int CROWD_FUND_REQUEST_ID = 119;
        ModelRequest request = new ModelRequest(CROWD_FUND_REQUEST_ID, url,
                params.toString(), new ResponseListener() {
            @Override
            public void onResponse(Object model) {
                // The cast assumes the delivered object is a BaseModel or null. Any other type
                // throws ClassCastException here, before handleModel runs.
                handleModel((BaseModel)model);
            }

            public void handleModel(BaseModel baseModel) {
                // There are three outcomes. A null model gives the fixed fallback text. A
                // successful model of the expected type is forwarded. Anything else, including a
                // successful model of another type, passes the server's error_message through
                // unchanged.
                if (baseModel == null) {
                    callback.onActivitiesError("活动已失效");
                } else if (baseModel.success() && baseModel instanceof CrowdFoundListResult) {
                    callback.onActivitiesLoaded((CrowdFoundListResult) baseModel);
                } else {
                    callback.onActivitiesError(baseModel.error_message);
                }
            }

            // The VolleyError is dropped and the same fixed text as for a null model is reported,
            // so the callback cannot tell a transport failure from an empty response.
            @Override
            public void onErrorResponse(VolleyError errorModel) {
                callback.onActivitiesError("活动已失效");
            }

            @Override
            public void onStart() {
                callback.onActivitiesStart();
            }
        });
        // Nothing is returned here; everything reaches the caller through the listener built
        // above.
        HttpService.VOLLEY.startCacheLoad(null, request, true);
    }

    /**
     * Pages through the crowdfunding list, sending pageIndex and pageSize as given with no range
     * check. on_refresh is never sent. It only rides along in the closure so onListLoaded can hand
     * it back, e.g. a call with (2, 10, false) ends in onListLoaded(result, false).
     */
    public static void loadCrowdfundingList(int pageIndex, final int pageSize, final boolean on_refresh,
                                            final CrowdfundingListCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageIndex", pageIndex);
        map.put("pageSize", pageSize);
        JSONObject params = new JSONObject(CommonParams.addCommonParams(map));
        String url = ApiUrls.buildUrl("/GetCrowdfunding/do");
        int CROWD_FUND_REQUEST_ID = 66;
        ModelRequest request = new ModelRequest(CROWD_FUND_REQUEST_ID, url,
                params.toString(), new ResponseListener() {
            @Override
            public void onResponse(Object model) {
                handleModel((BaseModel)model);
            }

            public void handleModel(BaseModel baseModel) {
                if (baseModel == null) {
                    callback.onListError("获取众筹列表失败");
                } else if (baseModel.success() && baseModel instanceof GetCrowdfundingListResult) {
                    callback.onListLoaded((GetCrowdfundingListResult) baseModel, on_refresh);
                } else {
                    callback.onListError(baseModel.error_message);
                }
            }

            @Override
            public void onErrorResponse(VolleyError errorModel) {
                callback.onListError("获取众筹列表失败");
            }

            @Override
            public void onStart() {
                callback.onListStart();
            }
        });
        HttpService.VOLLEY.startCacheLoad(null, request, true);
    }

    /**
     * Fetches one crowdfunding's detail by crowdfundingId. The flow matches
     * loadCrowdfundingActivities and differs only in the endpoint, request number 67, the expected
     * GetCrowdfundingDetailResult and the fallback text.
     */
    public static void loadCrowdfundingDetail(int crowdfundingId, final CrowdfundingDetailCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("crowdfundingId", crowdfundingId);
        JSONObject params = new JSONObject(CommonParams.addCommonParams(map));
        String url = ApiUrls.buildUrl("/GetCrowdfundingDetail/do");
        int CROWD_FUND_REQUEST_ID = 67;
        ModelRequest request = new ModelRequest(CROWD_FUND_REQUEST_ID, url,
                params.toString(), new ResponseListener() {
            @Override
            public void onResponse(Object model) {
                handleModel((BaseModel)model);
            }

            public void handleModel(BaseModel baseModel) {
                if (baseModel == null) {
                    callback.onDetailError("获取众筹详细信息失败");
                } else if (baseModel.success() && baseModel instanceof GetCrowdfundingDetailResult) {
                    callback.onDetailLoaded((GetCrowdfundingDetailResult) baseModel);
                } else {
                    callback.onDetailError(baseModel.error_message);
                }
            }

            @Override
            public void onErrorResponse(VolleyError errorModel) {
                callback.onDetailError("获取众筹详细信息失败");
            }

            @Override
            public void onStart() {
                callback.onDetailStart();
            }
        });
        HttpService.VOLLEY.startCacheLoad(null, request, true);
    }

    /**
     * Loads the caller's own crowdfundings page by page. Unlike loadCrowdfundingList it takes no
     * on_refresh flag, so onMyListLoaded receives only the result.
     */
    public static void loadMyCrowdfundings(int pageIndex, int pageSize, final MyCrowdfundingCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageIndex", pageIndex);
        map.put("pageSize", pageSize);
        JSONObject params = new JSONObject(CommonParams.addCommonParams(map));
        String url = ApiUrls.buildUrl("/GetMyCrowdfunding/do");
        int CROWD_FUND_REQUEST_ID = 68;
        ModelRequest request = new ModelRequest(CROWD_FUND_REQUEST_ID, url,
                params.toString(), new ResponseListener() {
            @Override
            public void onResponse(Object model) {
                handleModel((BaseModel)model);
            }

            public void handleModel(BaseModel baseModel) {
                if (baseModel == null) {
                    callback.onMyListError("获取我的众筹信息失败");
                } else if (baseModel.success() && baseModel instanceof GetMyCrowdfundingListResult) {
                    callback.onMyListLoaded((GetMyCrowdfundingListResult) baseModel);
                } else {
                    callback.onMyListError(baseModel.error_message);
                }
            }

            @Override
            public void onErrorResponse(VolleyError errorModel) {
                callback.onMyListError("获取我的众筹信息失败");
            }

            @Override
            public void onStart() {
                callback.onMyListStart();
            }
        });
        HttpService.VOLLEY.startCacheLoad(null, request, true);
    }

    /**
     * Submits a support record. All seven fields go into the body exactly as passed, with no
     * validation of the strings or counts here. Success requires a CreateCrowdfundingResult.
     */
    public static void createCrowdfundingRecord(int crowdfundingId, int crowdfundCount, String name,
                                                String mobile, String address, String sendTime,
                                                int saleType, final CreateCrowdfundingCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("crowdfundingId", crowdfundingId);
        map.put("crowdfundCount", crowdfundCount);
        map.put("name", name);
        map.put("mobile", mobile);
        map.put("address", address);
        map.put("sendTime", sendTime);
        map.put("saleType", saleType);
        JSONObject params = new JSONObject(CommonParams.addCommonParams(map));
        String url = ApiUrls.buildUrl("/CreateCrowdfundingRecord/do");
        int CROWD_FUND_REQUEST_ID = 70;
        ModelRequest request = new ModelRequest(CROWD_FUND_REQUEST_ID, url,
                params.toString(), new ResponseListener() {
            @Override
            public void onResponse(Object model) {
                handleModel((BaseModel)model);
            }

            public void handleModel(BaseModel baseModel) {
                if (baseModel == null) {
                    callback.onCreateError("支持众筹失败");
                } else if (baseModel.success() && baseModel instanceof CreateCrowdfundingResult) {
                    callback.onCreated((CreateCrowdfundingResult) baseModel);
                } else {
                    callback.onCreateError(baseModel.error_message);
                }
            }

            @Override
            public void onErrorResponse(VolleyError errorModel) {
                callback.onCreateError("支持众筹失败");
            }

            @Override
            public void onStart() {
                callback.onCreateStart();
            }
        });
        HttpService.VOLLEY.startCacheLoad(null, request, true);
    }

    /**
     * Each of the three methods matches one listener path: onStart, a successful typed response,
     * or any failure.
     */
    public interface CrowdfundingActivityCallback {
        void onActivitiesLoaded(CrowdFoundListResult result);

        void onActivitiesStart();

        void onActivitiesError(String error);
    }

    public interface CrowdfundingListCallback {
        void onListStart();

        /**
         * on_refresh is the flag given to loadCrowdfundingList, returned as is.
         */
        void onListLoaded(GetCrowdfundingListResult result, boolean on_refresh);

        void onListError(String error);
    }

    public interface CrowdfundingDetailCallback {
        void onDetailStart();

        void onDetailLoaded(GetCrowdfundingDetailResult result);

        void onDetailError(String error);
    }

    public interface MyCrowdfundingCallback {
        void onMyListStart();

        void onMyListLoaded(GetMyCrowdfundingListResult result);

        void onMyListError(String error);
    }

    public interface CreateCrowdfundingCallback {
        void onCreated(CreateCrowdfundingResult result);

        void onCreateStart();

        /**
         * Receives either the fixed fallback text or the server's error_message.
         */
        void onCreateError(String error);
    }
}
