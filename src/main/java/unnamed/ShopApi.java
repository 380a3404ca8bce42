/*
 * Static helpers that each call one server endpoint (points-mall products, rush-buy activities,
 * feedback tickets, value-added services, community news, mutual-help tasks) and report the
 * outcome through a callback interface declared at the top of the class. Every method follows the
 * same path: fill a HashMap with request fields, pass it through CommonParams.addCommonParams,
 * serialize the returned map with JSONObject, resolve a path with ApiUrls.buildUrl, wrap both in a
 * ModelRequest with an anonymous Response.ResponseListener, and hand that to
 * HttpService.VOLLEY.startCacheLoad. The listener routes start, transport-error and parsed-model
 * events to the callback, calling onSuccess only for a successful model of the expected result
 * class. The class holds no fields, so calls share no state.
 */
package unnamed;

import com.android.core.net.http.volley.HttpService;
import com.mirolia.model.BaseModel;
import com.mirolia.model.result.AddRequestResult;
import com.mirolia.model.result.CreateFeedbackChatResult;
import com.mirolia.model.result.CreateFeedbackResult;
import com.mirolia.model.result.FeedbackDetailResult;
import com.mirolia.model.result.FeedbackListResult;
import com.mirolia.model.result.FeedbackTypeResult;
import com.mirolia.model.result.GetAddValueResult;
import com.mirolia.model.result.GetCommunityResult;
import com.mirolia.model.result.HelpDetailResult;
import com.mirolia.model.result.IntegralProductDetailResult;
import com.mirolia.model.result.IntegralProductListResult;
import com.mirolia.model.result.MutualHelpHomeResult;
import com.mirolia.model.result.MutualHelpListResult;
import com.mirolia.model.result.NewsDetailResult;
import com.mirolia.model.result.RushBuyDateResult;
import com.mirolia.model.result.RushBuyDetailResult;
import com.mirolia.model.result.RushBuyResult;

import java.util.HashMap;

import org.json.JSONObject;

public class ShopApi {

    /**
     * Base callback extended only by IntegralProductListCallback; the other interfaces declare
     * their own start and error methods. onListStart is driven by the listener's onStart, and
     * onError receives either a fixed fallback message or the server's error_message.
     */
    public interface LoadCallback {
        void onListStart();
        void onError(String error);
    }

    public interface IntegralProductListCallback extends LoadCallback {
        /**
         * level is the value passed to loadIntegralProductList, echoed back so a receiver that
         * requested several levels can tell which response arrived.
         */
        void onSuccess(int level, IntegralProductListResult result);
    }

    /**
     * Each callback interface pairs one start hook, one success hook typed to its result class,
     * and one error hook, but the start and error method names differ between interfaces
     * (onDetailStart, onActivityDetailStart, onSubmitError and so on), so an implementer must
     * match the exact names of the interface its loader expects.
     */
    public interface IntegralProductDetailCallback {
        void onDetailStart();
        void onDetailError(String error);
        void onSuccess(IntegralProductDetailResult result);
    }

    /**
     * Has no start method because the listener in loadRushBuyDates leaves onStart empty; only a
     * success or an error is ever reported.
     */
    public interface RushBuyDateCallback {
        void onSuccess(RushBuyDateResult result);
        void onError(String error);
    }

    public interface RushBuyListCallback {
        void onLoadStart();
        /**
         * isHistory is the flag given to loadRushBuyList, returned unchanged so one receiver can
         * handle current and history lists without tracking which request is outstanding.
         */
        void onSuccess(RushBuyResult result, boolean isHistory);
        void onError(String error);
    }

    public interface RushBuyDetailCallback {
        void onActivityDetailStart();
        void onSuccess(RushBuyDetailResult result);
        void onActivityDetailError(String error);
    }

    public interface FeedbackListCallback {
        void onLoadStart();
        void onSuccess(FeedbackListResult result);
        void onError(String error);
    }

    public interface FeedbackTypeCallback {
        void onTypesLoadStart();
        void onSuccess(FeedbackTypeResult result);
        void onError(String error);
    }

    public interface CreateFeedbackCallback {
        void onSubmitStart();
        void onSuccess(CreateFeedbackResult result);
        void onSubmitError(String error);
    }

    public interface FeedbackDetailCallback {
        void onDetailStart();
        void onSuccess(FeedbackDetailResult result);
        void onError(String error);
    }

    public interface FeedbackChatCallback {
        void onSubmitStart();
        void onSuccess(CreateFeedbackChatResult result);
        void onSubmitError(String error);
    }

    public interface GetAddValueCallback {
        void onLoadStart();
        void onSuccess(GetAddValueResult result);
        void onError(String error);
    }

    /**
     * Same method set and result class as CommunityBroadcastCallback; an object implementing both
     * would get home and broadcast results through one shared onSuccess and could not tell them
     * apart from the type alone.
     */
    public interface CommunityHomeCallback {
        void onLoadStart();
        void onSuccess(GetCommunityResult result);
        void onError(String error);
    }

    public interface CommunityBroadcastCallback {
        void onLoadStart();
        void onSuccess(GetCommunityResult result);
        void onError(String error);
    }

    public interface NewsDetailCallback {
        void onLoadStart();
        void onSuccess(NewsDetailResult result);
        void onError(String error);
    }

    public interface MutualHelpHomeCallback {
        void onLoadStart();
        void onSuccess(MutualHelpHomeResult result);
        void onError(String error);
    }

    public interface MutualHelpListCallback {
        void onLoadStart();
        void onSuccess(MutualHelpListResult result);
        void onError(String error);
    }

    /**
     * Shares AddRequestResult with UpdateMutualHelpStatusCallback, so both create and
     * status-update replies are checked against the same result class.
     */
    public interface AddRequestCallback {
        void onPublishStart();
        void onSuccess(AddRequestResult result);
        void onError(String error);
    }

    public interface HelpDetailCallback {
        void onDetailStart();
        void onSuccess(HelpDetailResult result);
        void onDetailError(String error);
    }

    public interface UpdateMutualHelpStatusCallback {
        void onSubmitStart();
        void onSuccess(AddRequestResult result);
        void onSubmitError(String error);
    }

    /**
     * Requests the points-mall product list for one level and reports it through callback,
     * including level in the success call.
     */
    public static void loadIntegralProductList(int level, final IntegralProductListCallback callback) {
        // level is the only field set here; whatever map CommonParams.addCommonParams returns is
        // what JSONObject serializes, so any fields it adds appear beside level in the body.
        HashMap<String, Object> params = new HashMap<>();
        params.put("level", level);
        JSONObject jsonObject = new JSONObject(CommonParams.addCommonParams(params));
        String url = ApiUrls.buildUrl("/GetPointsMall/do");

        // The integer first argument (40 here) is different in each method of this class; the URL
        // and the JSON text follow, and the anonymous listener decides which callback method runs.
        ModelRequest request = new ModelRequest(40, url, jsonObject.toString(), new Response.ResponseListener() {
            @Override
            public void onResponse(Object response) {
                // The response is cast to BaseModel without a check, so an object of another type
                // would throw ClassCastException here instead of reaching the callback.
                handleModel((BaseModel) response);
            }

            // Three-way split used by every method in the class: null reports a fixed message, a
            // model whose success() is true and whose class matches reaches onSuccess, and
            // anything else reports the model's error_message. A successful model of a different
            // class therefore lands in the error branch, passing whatever error_message holds.
            public void handleModel(BaseModel baseModel) {
                if (baseModel == null) {
                    // The null-model message matches the one in onErrorResponse, so the callback
                    // cannot distinguish an empty parse from a transport failure.
                    callback.onError("获取厨易币商品失败");
                } else if (baseModel.success() && baseModel instanceof IntegralProductListResult) {
                    // level is captured from the method argument, so the value echoed is the one
                    // this particular request was sent with, even if later calls use other levels.
                    callback.onSuccess(level, (IntegralProductListResult) baseModel);
                } else {
                    callback.onError(baseModel.error_message);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError("获取厨易币商品失败");
            }

            @Override
            public void onStart() {
                // onListStart fires whenever ModelRequest or HttpService invokes the listener's
                // onStart; that timing is decided by those classes, not here.
                callback.onListStart();
            }
        });

        // startCacheLoad receives the fully built request; this method returns nothing, so
        // outcomes reach the caller only through the listener and its callback.
        HttpService.VOLLEY.startCacheLoad(null, request, true);
    }

    /**
     * Fetches one points-mall product; the id travels under the key "vegId", not under a name
     * derived from the parameter.
     */
    public static void loadIntegralProductDetail(int integralProductId, final IntegralProductDetailCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("vegId", integralProductId);
        JSONObject jsonObject = new JSONObject(CommonParams.addCommonParams(params));
        String url = ApiUrls.buildUrl("/GetPointsMallDetail/do");

        ModelRequest request = new ModelRequest(41, url, jsonObject.toString(), new Response.ResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleModel((BaseModel) response);
            }

            public void handleModel(BaseModel baseModel) {
                if (baseModel == null) {
                    // Errors for this loader go to onDetailError rather than an onError method,
                    // keeping them separate when one class implements several callbacks.
                    callback.onDetailError("获取商品详情失败");
                } else if(baseModel.success() && baseModel instanceof IntegralProductDetailResult) {
                    callback.onSuccess((IntegralProductDetailResult) baseModel);
                } else {
                    // A server-side failure forwards error_message unchanged, so the text shown is
                    // whatever the server supplied.
                    callback.onDetailError(baseModel.error_message);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onDetailError("获取商品详情失败");
            }

            @Override
            public void onStart() {
                callback.onDetailStart();
            }
        });

        HttpService.VOLLEY.startCacheLoad(null, request, true);

    }

    /**
     * Loads the rush-buy time slots; takes no request fields of its own.
     */
    public static void loadRushBuyDates(final RushBuyDateCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // The map starts empty, so the body contains only what CommonParams.addCommonParams puts
        // into it.
        JSONObject jsonObject = new JSONObject(CommonParams.addCommonParams(params));
        String url = ApiUrls.buildUrl("/GetRushBuyTimeList/do");

        ModelRequest request = new ModelRequest(105, url, jsonObject.toString(), new Response.ResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleModel((BaseModel) response);
            }

            public void handleModel(BaseModel baseModel) {
                if (baseModel == null) {
                    callback.onError("获取抢购时间段失败");
                } else if(baseModel.success() && baseModel instanceof RushBuyDateResult) {
                    callback.onSuccess((RushBuyDateResult) baseModel);
                } else {
                    callback.onError(baseModel.error_message);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError("获取抢购时间段失败");
            }

            // Left empty because RushBuyDateCallback has no start method; a caller wanting a
            // loading indicator must show it before calling this method.
            @Override
            public void onStart() {
            }
        });

        HttpService.VOLLEY.startCacheLoad(null, request, true);

    }

    /**
     * Loads either current or history rush-buy items for one date. Example: loadRushBuyList(d,
     * true, cb) sends startDate=d to /GetRushBuyHistoryList/do and, on success, calls
     * cb.onSuccess(result, true); with false the same body goes to /GetRushBuyList/do.
     */
    public static void loadRushBuyList(String rushBuyDate, boolean isHistory, final RushBuyListCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // rushBuyDate is sent as given under "startDate"; no format check or null check happens
        // here.
        params.put("startDate", rushBuyDate);
        JSONObject jsonObject = new JSONObject(CommonParams.addCommonParams(params));
        String url;
        if (isHistory) {
            url = ApiUrls.buildUrl("/GetRushBuyHistoryList/do");
        } else {
            url = ApiUrls.buildUrl("/GetRushBuyList/do");
        }

        // The same integer 48 is used for both URLs, so the request is built identically apart
        // from the path.
        ModelRequest request = new ModelRequest(48, url, jsonObject.toString(), new Response.ResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleModel((BaseModel) response);
            }

            public void handleModel(BaseModel baseModel) {
                if (baseModel == null) {
                    callback.onError("获取产品列表失败");
                } else if(baseModel.success() && baseModel instanceof RushBuyResult) {
                    // Both list variants must parse to RushBuyResult; a history reply of another
                    // class would take the error branch.
                    callback.onSuccess((RushBuyResult) baseModel, isHistory);
                } else {
                    callback.onError(baseModel.error_message);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError("获取产品列表失败");
            }

            @Override
            public void onStart() {
                callback.onLoadStart();
            }
        });

        HttpService.VOLLEY.startCacheLoad(null, request, true);
    }

    /**
     * Fetches one rush-buy activity; the id travels under "rushBuyActivityID".
     */
    public static void loadRushBuyDetail(int rushBuyActivityId, final RushBuyDetailCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("rushBuyActivityID", rushBuyActivityId);
        JSONObject jsonObject = new JSONObject(CommonParams.addCommonParams(params));
        String url = ApiUrls.buildUrl("/GetRushBuyListDetail/do");

        ModelRequest request = new ModelRequest(49, url, jsonObject.toString(), new Response.ResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleModel((BaseModel) response);
            }

            public void handleModel(BaseModel baseModel) {
                if (baseModel == null) {
                    // The fallback text here is the same string loadIntegralProductDetail uses, so
                    // the message alone does not reveal which detail load failed.
                    callback.onActivityDetailError("获取商品详情失败");
                } else if(baseModel.success() && baseModel instanceof RushBuyDetailResult) {
                    callback.onSuccess((RushBuyDetailResult) baseModel);
                } else {
                    callback.onActivityDetailError(baseModel.error_message);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onActivityDetailError("获取商品详情失败");
            }

            @Override
            public void onStart() {
                // Uses onActivityDetailStart so a screen can show separate indicators for list and
                // activity-detail loads.
                callback.onActivityDetailStart();
            }
        });

        HttpService.VOLLEY.startCacheLoad(null, request, true);
    }

    /**
     * Loads a page of feedback tickets; indexStart and indexMax are sent as given without range
     * checks, and type is sent under "findType".
     */
    public static void loadFeedbackList(int indexStart, int indexMax, int type, final FeedbackListCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("indexStart", indexStart);
        params.put("indexMax", indexMax);
        params.put("findType", type);
        JSONObject jsonObject = new JSONObject(CommonParams.addCommonParams(params));
        String url = ApiUrls.buildUrl("/GetFeedback/do");

        ModelRequest request = new ModelRequest(52, url, jsonObject.toString(), new Response.ResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleModel((BaseModel) response);
            }

            public void handleModel(BaseModel baseModel) {
                if (baseModel == null) {
                    // The fixed message covers a null model; server-reported failures go through
                    // the else branch with error_message.
                    callback.onError("获取问题列表失败");
                } else if(baseModel.success() && baseModel instanceof FeedbackListResult) {
                    callback.onSuccess((FeedbackListResult) baseModel);
                } else {
                    callback.onError(baseModel.error_message);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError("获取问题列表失败");
            }

            @Override
            public void onStart() {
                callback.onLoadStart();
            }
        });

        HttpService.VOLLEY.startCacheLoad(null, request, true);
    }

    /**
     * Loads the list of feedback categories; like loadRushBuyDates it sends only the common
     * fields.
     */
    public static void loadFeedbackTypes(final FeedbackTypeCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject(CommonParams.addCommonParams(params));
        String url = ApiUrls.buildUrl("/GetFeedBackType/do");

        ModelRequest request = new ModelRequest(53, url, jsonObject.toString(), new Response.ResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleModel((BaseModel) response);
            }

            public void handleModel(BaseModel baseModel) {
                if (baseModel == null) {
                    callback.onError("获取问题类型失败");
                } else if(baseModel.success() && baseModel instanceof FeedbackTypeResult) {
                    callback.onSuccess((FeedbackTypeResult) baseModel);
                } else {
                    callback.onError(baseModel.error_message);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError("获取问题类型失败");
            }

            @Override
            public void onStart() {
                // onTypesLoadStart is distinct from the list loader's onLoadStart, so one screen
                // can load types and tickets at once and track each start separately.
                callback.onTypesLoadStart();
            }
        });

        HttpService.VOLLEY.startCacheLoad(null, request, true);
    }

    /**
     * Submits a new feedback ticket with its text, category id and optional attachment URLs.
     */
    public static void createFeedback(String feedbackContent, int feedbackTypeId, String[] fileUrl, final CreateFeedbackCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("feedbackContent", feedbackContent);
        params.put("feedbackTypeID", feedbackTypeId);
        // When fileUrl is null the "fileUrl" key is left out of the map entirely, so the body
        // carries no such field rather than a null value.
        if(fileUrl != null) {
            params.put("fileUrl", fileUrl);
        }
        JSONObject jsonObject = new JSONObject(CommonParams.addCommonParams(params));
        String url = ApiUrls.buildUrl("/CreateFeedback/do");

        ModelRequest request = new ModelRequest(54, url, jsonObject.toString(), new Response.ResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleModel((BaseModel) response);
            }

            public void handleModel(BaseModel baseModel) {
                if (baseModel == null) {
                    // Submission errors go to onSubmitError; the same fixed message covers both a
                    // null model and a transport error.
                    callback.onSubmitError("提交问题失败");
                } else if(baseModel.success() && baseModel instanceof CreateFeedbackResult) {
                    callback.onSuccess((CreateFeedbackResult) baseModel);
                } else {
                    callback.onSubmitError(baseModel.error_message);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onSubmitError("提交问题失败");
            }

            @Override
            public void onStart() {
                callback.onSubmitStart();
            }
        });

        HttpService.VOLLEY.startCacheLoad(null, request, true);
    }

    /**
     * Loads one feedback ticket by id, sent under "feedbackID".
     */
    public static void loadFeedbackDetail(int feedbackId, final FeedbackDetailCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("feedbackID", feedbackId);
        JSONObject jsonObject = new JSONObject(CommonParams.addCommonParams(params));
        String url = ApiUrls.buildUrl("/GetFeedbackDetail/do");

        ModelRequest request = new ModelRequest(55, url, jsonObject.toString(), new Response.ResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleModel((BaseModel) response);
            }

            public void handleModel(BaseModel baseModel) {
                if (baseModel == null) {
                    callback.onError("获取问题反馈详情失败");
                } else if(baseModel.success() && baseModel instanceof FeedbackDetailResult) {
                    // Only a FeedbackDetailResult whose success() is true reaches onSuccess;
                    // anything else falls through to the error_message branch.
                    callback.onSuccess((FeedbackDetailResult) baseModel);
                }  else {
                    callback.onError(baseModel.error_message);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError("获取问题反馈详情失败");
            }

            @Override
            public void onStart() {
                callback.onDetailStart();
            }
        });

        HttpService.VOLLEY.startCacheLoad(null, request, true);
    }

    /**
     * Posts one chat message into a feedback ticket; feedbackId, contentType and chatContent are
     * sent as given, with chatContent not checked for null or empty.
     */
    public static void createFeedbackChat(int feedbackId, int contentType, String chatContent, final FeedbackChatCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("feedbackID", feedbackId);
        params.put("contentType", contentType);
        params.put("chatContent", chatContent);
        JSONObject jsonObject = new JSONObject(CommonParams.addCommonParams(params));
        String url = ApiUrls.buildUrl("/CreateFeedbackChat/do");

        ModelRequest request = new ModelRequest(56, url, jsonObject.toString(), new Response.ResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleModel((BaseModel) response);
            }

            public void handleModel(BaseModel baseModel) {
                if (baseModel == null) {
                    // The short fixed message is shared by the null-model case and onErrorResponse
                    // below.
                    callback.onSubmitError("发送失败");
                } else if(baseModel.success() && baseModel instanceof CreateFeedbackChatResult) {
                    callback.onSuccess((CreateFeedbackChatResult) baseModel);
                }  else {
                    callback.onSubmitError(baseModel.error_message);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onSubmitError("发送失败");
            }

            @Override
            public void onStart() {
                callback.onSubmitStart();
            }
        });

        HttpService.VOLLEY.startCacheLoad(null, request, true);
    }

    /**
     * Loads the value-added service list; the body holds only the common fields.
     */
    public static void loadValueAddedServices(final GetAddValueCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject(CommonParams.addCommonParams(params));
        String url = ApiUrls.buildUrl("/GetValueAdded/do");

        ModelRequest request = new ModelRequest(81, url, jsonObject.toString(), new Response.ResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleModel((BaseModel) response);
            }

            public void handleModel(BaseModel baseModel) {
                if (baseModel == null) {
                    callback.onError("增值服务获取失败");
                } else if(baseModel.success() && baseModel instanceof GetAddValueResult) {
                    callback.onSuccess((GetAddValueResult) baseModel);
                }  else {
                    callback.onError(baseModel.error_message);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError("增值服务获取失败");
            }

            @Override
            public void onStart() {
                // onLoadStart is reported before any result, as in the other loaders that wire
                // onStart through.
                callback.onLoadStart();
            }
        });

        HttpService.VOLLEY.startCacheLoad(null, request, true);
    }

    /**
     * Loads a page of the community home feed using the indexStart and indexMax paging keys, the
     * same pair loadFeedbackList uses.
     */
    public static void loadCommunityHome(int indexStart, int indexMax, final CommunityHomeCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("indexStart", indexStart);
        params.put("indexMax", indexMax);
        JSONObject jsonObject = new JSONObject(CommonParams.addCommonParams(params));
        String url = ApiUrls.buildUrl("/GetCommunity/do");

        ModelRequest request = new ModelRequest(83, url, jsonObject.toString(), new Response.ResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleModel((BaseModel) response);
            }

            public void handleModel(BaseModel baseModel) {
                if (baseModel == null) {
                    callback.onError("获取资讯首页失败");
                } else if(baseModel.success() && baseModel instanceof GetCommunityResult) {
                    callback.onSuccess((GetCommunityResult) baseModel);
                }  else {
                    callback.onError(baseModel.error_message);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError("获取资讯首页失败");
            }

            @Override
            public void onStart() {
                callback.onLoadStart();
            }
        });

        HttpService.VOLLEY.startCacheLoad(null, request, true);
    }

    /**
     * Loads community broadcasts of one kind, sent under "broadcast_type".
     */
    public static void loadCommunityBroadcast(int broadcastType, final CommunityBroadcastCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("broadcast_type", broadcastType);
        JSONObject jsonObject = new JSONObject(CommonParams.addCommonParams(params));
        String url = ApiUrls.buildUrl("/GetCommunityBroadcast/do");

        ModelRequest request = new ModelRequest(84, url, jsonObject.toString(), new Response.ResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleModel((BaseModel) response);
            }

            public void handleModel(BaseModel baseModel) {
                if (baseModel == null) {
                    callback.onError("获取广播失败");
                } else if(baseModel.success() && baseModel instanceof GetCommunityResult) {
                    // Expects the same GetCommunityResult class as loadCommunityHome, so both
                    // endpoints share a result parser but report through different callback types.
                    callback.onSuccess((GetCommunityResult) baseModel);
                }  else {
                    callback.onError(baseModel.error_message);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError("获取广播失败");
            }

            @Override
            public void onStart() {
                callback.onLoadStart();
            }
        });

        HttpService.VOLLEY.startCacheLoad(null, request, true);
    }

    /**
     * Loads one community news item, with the id sent under "communityNews_id".
     */
    public static void loadNewsDetail(int communityNewsId, final NewsDetailCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("communityNews_id", communityNewsId);
        JSONObject jsonObject = new JSONObject(CommonParams.addCommonParams(params));
        String url = ApiUrls.buildUrl("/GetCommunityNewsDetail/do");

        ModelRequest request = new ModelRequest(85, url, jsonObject.toString(), new Response.ResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleModel((BaseModel) response);
            }

            public void handleModel(BaseModel baseModel) {
                if (baseModel == null) {
                    // The fixed message here does not name the news item, so callers needing
                    // context must add it themselves.
                    callback.onError("获取详情失败");
                } else if(baseModel.success() && baseModel instanceof NewsDetailResult) {
                    callback.onSuccess((NewsDetailResult) baseModel);
                }  else {
                    callback.onError(baseModel.error_message);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError("获取详情失败");
            }

            @Override
            public void onStart() {
                callback.onLoadStart();
            }
        });

        HttpService.VOLLEY.startCacheLoad(null, request, true);
    }

    /**
     * Loads the mutual-help home page; paging uses pageIndex and pageSize, unlike the indexStart
     * and indexMax pair used by the feedback and community loaders.
     */
    public static void loadMutualHelpHome(int pageIndex, int pageSize, final MutualHelpHomeCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        JSONObject jsonObject = new JSONObject(CommonParams.addCommonParams(params));
        String url = ApiUrls.buildUrl("/GetMutualHelpHome/do");

        ModelRequest request = new ModelRequest(86, url, jsonObject.toString(), new Response.ResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleModel((BaseModel) response);
            }

            public void handleModel(BaseModel baseModel) {
                if (baseModel == null) {
                    callback.onError("获取互动信息失败");
                } else if(baseModel.success() && baseModel instanceof MutualHelpHomeResult) {
                    callback.onSuccess((MutualHelpHomeResult) baseModel);
                }  else {
                    callback.onError(baseModel.error_message);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError("获取互动信息失败");
            }

            @Override
            public void onStart() {
                callback.onLoadStart();
            }
        });

        HttpService.VOLLEY.startCacheLoad(null, request, true);
    }

    /**
     * Loads a filtered, paged mutual-help list; operator and status go under "mutualHelp_operator"
     * and "mutualHelp_status", and all four ints are sent unchecked.
     */
    public static void loadMutualHelpList(int operator, int status, int pageIndex, int pageSize, final MutualHelpListCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mutualHelp_operator", operator);
        params.put("mutualHelp_status", status);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        JSONObject jsonObject = new JSONObject(CommonParams.addCommonParams(params));
        String url = ApiUrls.buildUrl("/GetMutualHelp/do");

        ModelRequest request = new ModelRequest(87, url, jsonObject.toString(), new Response.ResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleModel((BaseModel) response);
            }

            public void handleModel(BaseModel baseModel) {
                if (baseModel == null) {
                    callback.onError("获取互助列表失败");
                } else if(baseModel.success() && baseModel instanceof MutualHelpListResult) {
                    // A successful MutualHelpListResult is passed through whole; paging state is
                    // kept by the caller, which must supply the next pageIndex itself.
                    callback.onSuccess((MutualHelpListResult) baseModel);
                }  else {
                    callback.onError(baseModel.error_message);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError("获取互助列表失败");
            }

            @Override
            public void onStart() {
                callback.onLoadStart();
            }
        });

        HttpService.VOLLEY.startCacheLoad(null, request, true);
    }

    /**
     * mutualHelpId is sent under "mutualHelp_id". The date strings are passed
     * through as given. Unlike fileUrl in createFeedback, requestImage is put into the map with no
     * null check.
     */
    public static void createMutualHelp(int mutualHelpId, String startDate, String endDate, String requestMatters, String requestDescription, String[] requestImage, final AddRequestCallback callback) {
        // Start is reported through onPublishStart, and a successful reply must be an
        // AddRequestResult, the class updateMutualHelpStatus also checks for.
        HashMap<String, Object> params = new HashMap<>();
        params.put("mutualHelp_id", mutualHelpId);
        params.put("help_startDate", startDate);
        params.put("help_endDate", endDate);
        params.put("help_requestMatters", requestMatters);
        params.put("help_requestDescription", requestDescription);
        params.put("help_requestImage", requestImage);
        JSONObject jsonObject = new JSONObject(CommonParams.addCommonParams(params));
        String url = ApiUrls.buildUrl("/CreateMutualHelp/do");

        ModelRequest request = new ModelRequest(88, url, jsonObject.toString(), new Response.ResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleModel((BaseModel) response);
            }

            public void handleModel(BaseModel baseModel) {
                if (baseModel == null) {
                    // The fixed message is used for both a null model and a transport error, while
                    // server-side failures pass error_message.
                    callback.onError("任务创建失败");
                } else if(baseModel.success() && baseModel instanceof AddRequestResult) {
                    callback.onSuccess((AddRequestResult) baseModel);
                }  else {
                    callback.onError(baseModel.error_message);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError("任务创建失败");
            }

            @Override
            public void onStart() {
                callback.onPublishStart();
            }
        });

        HttpService.VOLLEY.startCacheLoad(null, request, true);
    }

    /**
     * Loads one mutual-help task by id, using the same "mutualHelp_id" key as createMutualHelp and
     * updateMutualHelpStatus.
     */
    public static void loadMutualHelpDetail(int mutualHelpId, final HelpDetailCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mutualHelp_id", mutualHelpId);
        JSONObject jsonObject = new JSONObject(CommonParams.addCommonParams(params));
        String url = ApiUrls.buildUrl("/GetMutualHelpDetail/do");

        ModelRequest request = new ModelRequest(89, url, jsonObject.toString(), new Response.ResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleModel((BaseModel) response);
            }

            public void handleModel(BaseModel baseModel) {
                if (baseModel == null) {
                    // Errors go to onDetailError, matching the naming used by HelpDetailCallback
                    // rather than the plain onError of the list callbacks.
                    callback.onDetailError("任务详情获取失败");
                } else if(baseModel.success() && baseModel instanceof HelpDetailResult) {
                    callback.onSuccess((HelpDetailResult) baseModel);
                }  else {
                    callback.onDetailError(baseModel.error_message);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onDetailError("任务详情获取失败");
            }

            @Override
            public void onStart() {
                callback.onDetailStart();
            }
        });

        HttpService.VOLLEY.startCacheLoad(null, request, true);
    }

    /**
     * Changes the status of one mutual-help task; operation is sent under "mutualHelp_operation"
     * with no check on its value.
     */
    public static void updateMutualHelpStatus(int mutualHelpId, int operation, final UpdateMutualHelpStatusCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mutualHelp_id", mutualHelpId);
        params.put("mutualHelp_operation", operation);
        JSONObject jsonObject = new JSONObject(CommonParams.addCommonParams(params));
        String url = ApiUrls.buildUrl("/UpdateMutualHelpStatus/do");

        ModelRequest request = new ModelRequest(96, url, jsonObject.toString(), new Response.ResponseListener() {
            @Override
            public void onResponse(Object response) {
                handleModel((BaseModel) response);
            }

            public void handleModel(BaseModel baseModel) {
                if (baseModel == null) {
                    // A null model and a transport error both produce this one generic retry
                    // message, while a failed but parsed reply shows the server's error_message.
                    callback.onSubmitError("失败了，请稍后重试");
                } else if(baseModel.success() && baseModel instanceof AddRequestResult) {
                    // The reply is checked against AddRequestResult, so a server answer parsed
                    // into any other class ends in onSubmitError even when success() is true.
                    callback.onSuccess((AddRequestResult) baseModel);
                }  else {
                    callback.onSubmitError(baseModel.error_message);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onSubmitError("失败了，请稍后重试");
            }

            @Override
            public void onStart() {
                // onSubmitStart fires from the listener's onStart, letting the caller disable the
                // action until success or error arrives.
                callback.onSubmitStart();
            }
        });

        HttpService.VOLLEY.startCacheLoad(null, request, true);
    }

}
