/*
 * Fourteen static calls feed the home, discovery and brand screens, each built the same way as the
 * other request helpers. A parameter map, empty for most calls, goes through
 * CommonParams.addCommonParams into a JSONObject and is sent via ModelRequest to an endpoint from
 * ApiUrls.buildUrl. An anonymous ResponseListener then resolves the reply into the caller's
 * callback. The calls mix two error conventions. The banner, promotion, terminal,
 * my-article-collection, collection-toggle and brand calls pass fixed text or the server's
 * error_message. The other eight pass an empty string or the server's error_code. Only the banner,
 * promotion, terminal, device-info and brand listeners relay onStart; the rest leave it empty, and
 * their callback interfaces have no start method.
 */
package unnamed;

import com.android.core.net.http.volley.HttpService;
import com.mirolia.model.BaseModel;
import com.mirolia.model.result.BannerResult;
import com.mirolia.model.result.BrandResult;
import com.mirolia.model.result.CommonBoolResult;
import com.mirolia.model.result.FoodItemDetailResult;
import com.mirolia.model.result.FoodItemListResult;
import com.mirolia.model.result.HomeRecommendResult;
import com.mirolia.model.result.HomeTopicListResult;
import com.mirolia.model.result.LetterResult;
import com.mirolia.model.result.LoadingResult;
import com.mirolia.model.result.MyFoodItemResult;
import com.mirolia.model.result.PromotionResult;
import com.mirolia.model.result.RushBuyResult;
import com.mirolia.model.result.TerminalResult;
import com.mirolia.model.result.TopicProductResult;

import java.util.HashMap;

import org.json.JSONObject;

import unnamed.Response.ResponseListener;

public class HomeApi {

    /**
     * Takes no arguments of its own, so the body holds only what addCommonParams returns for an
     * empty map. It uses request number 3 and expects a BannerResult.
     */
    public static void loadBanners(final BannerCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        JSONObject params = new JSONObject(CommonParams.addCommonParams(map));
        String url = ApiUrls.buildUrl("/getbanner/do");
        int BANNER_REQUEST_ID = 3;
        ModelRequest request = new ModelRequest(BANNER_REQUEST_ID, url,
                params.toString(), new ResponseListener() {
            @Override
            public void onResponse(Object model) {
                handleModel((BaseModel)model);
            }

            // A null model gives fixed text, a successful BannerResult is forwarded, and anything
            // else reports error_message. A success flag on a different result type still lands in
            // the error branch.
            public void handleModel(BaseModel baseModel) {
                if (baseModel == null) {
                    callback.onBannersError("获取Banner失败");
                } else if (baseModel.success() && baseModel instanceof BannerResult) {
                    callback.onBannersLoaded((BannerResult) baseModel);
                } else {
                    callback.onBannersError(baseModel.error_message);
                }
            }

            @Override
            public void onErrorResponse(VolleyError errorModel) {
                callback.onBannersError("获取Banner失败");
            }

            @Override
            public void onStart() {
                callback.onBannersStart();
            }
        });
        HttpService.VOLLEY.startCacheLoad(null, request, true);
    }

    /**
     * Same as loadBanners apart from the endpoint, request number 35, the PromotionResult type and
     * the fallback text.
     */
    public static void loadPromotions(final PromotionCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        JSONObject params = new JSONObject(CommonParams.addCommonParams(map));
        String url = ApiUrls.buildUrl("/GetPromotion/do");
        int PROMOTION_REQUEST_ID = 35;
        ModelRequest request = new ModelRequest(PROMOTION_REQUEST_ID, url,
                params.toString(), new ResponseListener() {
            @Override
            public void onResponse(Object model) {
                handleModel((BaseModel)model);
            }

            public void handleModel(BaseModel baseModel) {
                if (baseModel == null) {
                    callback.onPromotionsError("获取促销产品失败");
                } else if (baseModel.success() && baseModel instanceof PromotionResult) {
                    callback.onPromotionsLoaded((PromotionResult) baseModel);
                } else {
                    callback.onPromotionsError(baseModel.error_message);
                }
            }

            @Override
            public void onErrorResponse(VolleyError errorModel) {
                callback.onPromotionsError("获取促销产品失败");
            }

            @Override
            public void onStart() {
                callback.onPromotionsStart();
            }
        });
        HttpService.VOLLEY.startCacheLoad(null, request, true);
    }

    /**
     * Same shape again, with request number 39 and a TerminalResult, and no parameters beyond the
     * common ones.
     */
    public static void loadTerminalVegs(final TerminalCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        JSONObject params = new JSONObject(CommonParams.addCommonParams(map));
        String url = ApiUrls.buildUrl("/GetTerminalVeg/do");
        int TERMINAL_VEG_REQUEST_ID = 39;
        ModelRequest request = new ModelRequest(TERMINAL_VEG_REQUEST_ID, url,
                params.toString(), new ResponseListener() {
            @Override
            public void onResponse(Object model) {
                handleModel((BaseModel)model);
            }

            public void handleModel(BaseModel baseModel) {
                if (baseModel == null) {
                    callback.onTerminalError("获取厨易站信息失败");
                } else if (baseModel.success() && baseModel instanceof TerminalResult) {
                    callback.onTerminalLoaded((TerminalResult) baseModel);
                } else {
                    callback.onTerminalError(baseModel.error_message);
                }
            }

            @Override
            public void onErrorResponse(VolleyError errorModel) {
                callback.onTerminalError("获取厨易站信息失败");
            }

            @Override
            public void onStart() {
                callback.onTerminalStart();
            }
        });
        HttpService.VOLLEY.startCacheLoad(null, request, true);
    }

    /**
     * Uses request number 1 and reports failures as codes rather than text.
     */
    public static void loadDevicesInfo(final LoadingCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        JSONObject params = new JSONObject(CommonParams.addCommonParams(map));
        String url = ApiUrls.buildUrl("/GetDevicesInfo/do");
        int LOADING_REQUEST_ID = 1;
        ModelRequest request = new ModelRequest(LOADING_REQUEST_ID, url,
                params.toString(), new ResponseListener() {
            @Override
            public void onResponse(Object model) {
                handleModel((BaseModel)model);
            }

            public void handleModel(BaseModel baseModel) {
                if (baseModel == null) {
                    // Both a null model here and a transport error in onErrorResponse give the
                    // same empty string, so the callback cannot tell them apart.
                    callback.onLoadingError("");
                } else if (baseModel.success() && baseModel instanceof LoadingResult) {
                    callback.onLoadingLoaded((LoadingResult) baseModel);
                } else {
                    // error_code is forwarded here instead of error_message, e.g. a model whose
                    // success() is false reaches onLoadingError carrying its code field.
                    callback.onLoadingError(baseModel.error_code);
                }
            }

            @Override
            public void onErrorResponse(VolleyError errorModel) {
                callback.onLoadingError("");
            }

            @Override
            public void onStart() {
                callback.onLoadingStart();
            }
        });
        HttpService.VOLLEY.startCacheLoad(null, request, true);
    }

    /**
     * Follows the error-code convention of loadDevicesInfo. Its onStart is empty, which is why
     * LetterCallback has no start method.
     */
    public static void loadHomeLetters(final LetterCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        JSONObject params = new JSONObject(CommonParams.addCommonParams(map));
        String url = ApiUrls.buildUrl("/GetHomeLetters/do");
        int LETTER_REQUEST_ID = 100;
        ModelRequest request = new ModelRequest(LETTER_REQUEST_ID, url,
                params.toString(), new ResponseListener() {
            @Override
            public void onResponse(Object model) {
                handleModel((BaseModel)model);
            }

            public void handleModel(BaseModel baseModel) {
                if (baseModel == null) {
                    callback.onLettersError("");
                } else if (baseModel.success() && baseModel instanceof LetterResult) {
                    callback.onLettersLoaded((LetterResult) baseModel);
                } else {
                    callback.onLettersError(baseModel.error_code);
                }
            }

            @Override
            public void onErrorResponse(VolleyError errorModel) {
                callback.onLettersError("");
            }

            // Start is not relayed, so a caller that wants a loading state must set it itself
            // before calling.
            @Override
            public void onStart() {

            }
        });
        HttpService.VOLLEY.startCacheLoad(null, request, true);
    }

    /**
     * Rush-buy list with request number 48, no start relay and code-style errors.
     */
    public static void loadRushBuys(final RushBuyCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        JSONObject params = new JSONObject(CommonParams.addCommonParams(map));
        String url = ApiUrls.buildUrl("/GetHomeRushBuyList/do");
        int RUSH_BUY_REQUEST_ID = 48;
        ModelRequest request = new ModelRequest(RUSH_BUY_REQUEST_ID, url,
                params.toString(), new ResponseListener() {
            @Override
            public void onResponse(Object model) {
                handleModel((BaseModel)model);
            }

            public void handleModel(BaseModel baseModel) {
                if (baseModel == null) {
                    callback.onRushBuysError("");
                } else if (baseModel.success() && baseModel instanceof RushBuyResult) {
                    callback.onRushBuysLoaded((RushBuyResult) baseModel);
                } else {
                    callback.onRushBuysError(baseModel.error_code);
                }
            }

            @Override
            public void onErrorResponse(VolleyError errorModel) {
                callback.onRushBuysError("");
            }

            @Override
            public void onStart() {

            }
        });
        HttpService.VOLLEY.startCacheLoad(null, request, true);
    }

    /**
     * Sends pageIndex and pageSize unchecked. No on_refresh flag is accepted, so the caller must
     * track whether this page replaces or extends earlier ones.
     */
    public static void loadRecommendVegs(int pageIndex, int pageSize, final RecommendCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageIndex", pageIndex);
        map.put("pageSize", pageSize);
        JSONObject params = new JSONObject(CommonParams.addCommonParams(map));
        String url = ApiUrls.buildUrl("/GetRecommendVeg/do");
        int RECOMMEND_REQUEST_ID = 101;
        ModelRequest request = new ModelRequest(RECOMMEND_REQUEST_ID, url,
                params.toString(), new ResponseListener() {
            @Override
            public void onResponse(Object model) {
                handleModel((BaseModel)model);
            }

            public void handleModel(BaseModel baseModel) {
                if (baseModel == null) {
                    callback.onRecommendError("");
                } else if (baseModel.success() && baseModel instanceof HomeRecommendResult) {
                    callback.onRecommendLoaded((HomeRecommendResult) baseModel);
                } else {
                    callback.onRecommendError(baseModel.error_code);
                }
            }

            @Override
            public void onErrorResponse(VolleyError errorModel) {
                callback.onRecommendError("");
            }

            @Override
            public void onStart() {

            }
        });
        HttpService.VOLLEY.startCacheLoad(null, request, true);
    }

    /**
     * Sends no extra parameters. Apart from the endpoint, request number 102 and the
     * HomeTopicListResult type, it behaves like loadRushBuys.
     */
    public static void loadTopicList(final TopicListCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        JSONObject params = new JSONObject(CommonParams.addCommonParams(map));
        String url = ApiUrls.buildUrl("/GetSubjectInformationList/do");
        int TOPIC_REQUEST_ID = 102;
        ModelRequest request = new ModelRequest(TOPIC_REQUEST_ID, url,
                params.toString(), new ResponseListener() {
            @Override
            public void onResponse(Object model) {
                handleModel((BaseModel)model);
            }

            public void handleModel(BaseModel baseModel) {
                if (baseModel == null) {
                    callback.onTopicsError("");
                } else if (baseModel.success() && baseModel instanceof HomeTopicListResult) {
                    callback.onTopicsLoaded((HomeTopicListResult) baseModel);
                } else {
                    callback.onTopicsError(baseModel.error_code);
                }
            }

            @Override
            public void onErrorResponse(VolleyError errorModel) {
                callback.onTopicsError("");
            }

            @Override
            public void onStart() {

            }
        });
        HttpService.VOLLEY.startCacheLoad(null, request, true);
    }

    /**
     * on_refresh is captured, not sent, and returned beside the FoodItemListResult, e.g. (0, 20,
     * true) leads to onArticlesLoaded(result, true). Errors are an empty string or an error_code.
     */
    public static void loadDiscoverArticles(int pageIndex, final int pageSize, final boolean on_refresh, final DiscoverArticleCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageIndex", pageIndex);
        map.put("pageSize", pageSize);
        JSONObject params = new JSONObject(CommonParams.addCommonParams(map));
        String url = ApiUrls.buildUrl("/GetDiscoverArticleList/do");
        int DISCOVER_ARTICLE_REQUEST_ID = 103;
        ModelRequest request = new ModelRequest(DISCOVER_ARTICLE_REQUEST_ID, url,
                params.toString(), new ResponseListener() {
            @Override
            public void onResponse(Object model) {
                handleModel((BaseModel)model);
            }

            public void handleModel(BaseModel baseModel) {
                if (baseModel == null) {
                    callback.onArticlesError("");
                } else if (baseModel.success() && baseModel instanceof FoodItemListResult) {
                    callback.onArticlesLoaded((FoodItemListResult) baseModel, on_refresh);
                } else {
                    callback.onArticlesError(baseModel.error_code);
                }
            }

            @Override
            public void onErrorResponse(VolleyError errorModel) {
                callback.onArticlesError("");
            }

            @Override
            public void onStart() {

            }
        });
        HttpService.VOLLEY.startCacheLoad(null, request, true);
    }

    /**
     * Pages and echoes on_refresh just as loadDiscoverArticles does. Unlike it, this call reports
     * fixed text or error_message, and success needs a MyFoodItemResult rather than a
     * FoodItemListResult.
     */
    public static void loadMyArticleCollections(int pageIndex, final int pageSize, final boolean on_refresh,
                                                final MyArticleCollectionCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pageIndex", pageIndex);
        map.put("pageSize", pageSize);
        JSONObject params = new JSONObject(CommonParams.addCommonParams(map));
        String url = ApiUrls.buildUrl("/GetMemberCollectionOfArticlesList/do");
        int MY_ARTICLE_COLLECTION_REQUEST_ID = 114;
        ModelRequest request = new ModelRequest(MY_ARTICLE_COLLECTION_REQUEST_ID, url,
                params.toString(), new ResponseListener() {
            @Override
            public void onResponse(Object model) {
                handleModel((BaseModel)model);
            }

            public void handleModel(BaseModel baseModel) {
                if (baseModel == null) {
                    callback.onMyArticlesError("获取我的食趣文章失败");
                } else if (baseModel.success() && baseModel instanceof MyFoodItemResult) {
                    callback.onMyArticlesLoaded((MyFoodItemResult) baseModel, on_refresh);
                } else {
                    callback.onMyArticlesError(baseModel.error_message);
                }
            }

            @Override
            public void onErrorResponse(VolleyError errorModel) {
                callback.onMyArticlesError("获取我的食趣文章失败");
            }

            @Override
            public void onStart() {

            }
        });
        HttpService.VOLLEY.startCacheLoad(null, request, true);
    }

    /**
     * Sends the subject under "subjectID" beside the paging keys. It echoes on_refresh, expects a
     * TopicProductResult and reports codes.
     */
    public static void loadSubjectVegs(int subject, int pageIndex, final int pageSize, final boolean on_refresh,
                                       final SubjectVegCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("subjectID", subject);
        map.put("pageIndex", pageIndex);
        map.put("pageSize", pageSize);
        JSONObject params = new JSONObject(CommonParams.addCommonParams(map));
        String url = ApiUrls.buildUrl("/GetSubjectVegList/do");
        int SUBJECT_VEG_REQUEST_ID = 112;
        ModelRequest request = new ModelRequest(SUBJECT_VEG_REQUEST_ID, url,
                params.toString(), new ResponseListener() {
            @Override
            public void onResponse(Object model) {
                handleModel((BaseModel)model);
            }

            public void handleModel(BaseModel baseModel) {
                if (baseModel == null) {
                    callback.onSubjectVegsError("");
                } else if (baseModel.success() && baseModel instanceof TopicProductResult) {
                    callback.onSubjectVegsLoaded((TopicProductResult) baseModel, on_refresh);
                } else {
                    callback.onSubjectVegsError(baseModel.error_code);
                }
            }

            @Override
            public void onErrorResponse(VolleyError errorModel) {
                callback.onSubjectVegsError("");
            }

            @Override
            public void onStart() {

            }
        });
        HttpService.VOLLEY.startCacheLoad(null, request, true);
    }

    /**
     * Sends articleId under "articleID", uses request number 113 and reports code-style errors.
     */
    public static void loadArticleDetail(int articleId, final ArticleDetailCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("articleID", articleId);
        JSONObject params = new JSONObject(CommonParams.addCommonParams(map));
        String url = ApiUrls.buildUrl("/GetDiscoverArticleDetail/do");
        int ARTICLE_REQUEST_ID = 113;
        ModelRequest request = new ModelRequest(ARTICLE_REQUEST_ID, url,
                params.toString(), new ResponseListener() {
            @Override
            public void onResponse(Object model) {
                handleModel((BaseModel)model);
            }

            public void handleModel(BaseModel baseModel) {
                if (baseModel == null) {
                    callback.onArticleError("");
                } else if (baseModel.success() && baseModel instanceof FoodItemDetailResult) {
                    callback.onArticleLoaded((FoodItemDetailResult) baseModel);
                } else {
                    callback.onArticleError(baseModel.error_code);
                }
            }

            @Override
            public void onErrorResponse(VolleyError errorModel) {
                callback.onArticleError("");
            }

            @Override
            public void onStart() {

            }
        });
        HttpService.VOLLEY.startCacheLoad(null, request, true);
    }

    /**
     * Adds or removes a collection for articleId depending on isAdd. Both directions share request
     * number 16 and the same CommonBoolResult check, so only the URL and the failure text change.
     */
    public static void toggleArticleCollection(final int position, final boolean isAdd, int articleId, final CollectionToggleCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("articleID", articleId);
        JSONObject params = new JSONObject(CommonParams.addCommonParams(map));
        String url;
        // The endpoint alone carries the direction; the body is identical for add and remove.
        if (isAdd) {
            url = ApiUrls.buildUrl("/GetCreateCollection/do");
        } else {
            url = ApiUrls.buildUrl("/GetDeleteCollection/do");
        }
        int COLLECTION_REQUEST_ID = 16;
        ModelRequest request = new ModelRequest(COLLECTION_REQUEST_ID, url,
                params.toString(), new ResponseListener() {
            @Override
            public void onResponse(Object model) {
                handleModel((BaseModel)model);
            }

            public void handleModel(BaseModel baseModel) {
                if (baseModel == null) {
                    // The fallback text follows isAdd, so add and remove failures read
                    // differently.
                    callback.onToggleError(isAdd ? "收藏失败" : "取消收藏失败");
                } else if (baseModel.success() && baseModel instanceof CommonBoolResult) {
                    // position is never sent. Like isAdd it is captured and returned unchanged,
                    // e.g. a call with (5, true, 42) ends in onToggleSuccess(result, true, 5).
                    callback.onToggleSuccess((CommonBoolResult) baseModel, isAdd, position);
                } else {
                    callback.onToggleError(baseModel.error_message);
                }
            }

            @Override
            public void onErrorResponse(VolleyError errorModel) {
                callback.onToggleError(isAdd ? "收藏失败" : "取消收藏失败");
            }

            @Override
            public void onStart() {

            }
        });
        HttpService.VOLLEY.startCacheLoad(null, request, true);
    }

    /**
     * Brand list with request number 72. It relays onStart and reports fixed text or
     * error_message.
     */
    public static void loadBrandList(final BrandCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        JSONObject params = new JSONObject(CommonParams.addCommonParams(map));
        String url = ApiUrls.buildUrl("/GetRecommendStore/do");
        int BRAND_REQUEST_ID = 72;
        ModelRequest request = new ModelRequest(BRAND_REQUEST_ID, url,
                params.toString(), new ResponseListener() {
            @Override
            public void onResponse(Object model) {
                handleModel((BaseModel)model);
            }

            public void handleModel(BaseModel baseModel) {
                if (baseModel == null) {
                    callback.onBrandsError("获取品牌专区失败");
                } else if (baseModel.success() && baseModel instanceof BrandResult) {
                    callback.onBrandsLoaded((BrandResult) baseModel);
                } else {
                    callback.onBrandsError(baseModel.error_message);
                }
            }

            @Override
            public void onErrorResponse(VolleyError errorModel) {
                callback.onBrandsError("获取品牌专区失败");
            }

            @Override
            public void onStart() {
                callback.onBrandsStart();
            }
        });
        HttpService.VOLLEY.startCacheLoad(null, request, true);
    }

    public interface BannerCallback {
        void onBannersLoaded(BannerResult result);

        void onBannersError(String error);

        void onBannersStart();
    }

    public interface PromotionCallback {
        void onPromotionsLoaded(PromotionResult result);

        void onPromotionsError(String error);

        void onPromotionsStart();
    }

    public interface TerminalCallback {
        void onTerminalLoaded(TerminalResult result);

        void onTerminalError(String error);

        void onTerminalStart();
    }

    /**
     * error_code receives either an empty string or the server's error_code, never a message.
     */
    public interface LoadingCallback {
        void onLoadingLoaded(LoadingResult result);

        void onLoadingError(String error_code);

        void onLoadingStart();
    }

    /**
     * LetterCallback, RushBuyCallback, RecommendCallback, TopicListCallback and the other
     * code-style interfaces below lack a start method because their listeners' onStart does
     * nothing.
     */
    public interface LetterCallback {
        void onLettersLoaded(LetterResult result);

        void onLettersError(String error_code);
    }

    public interface RushBuyCallback {
        void onRushBuysLoaded(RushBuyResult result);

        void onRushBuysError(String error_code);
    }

    public interface RecommendCallback {
        void onRecommendLoaded(HomeRecommendResult result);

        void onRecommendError(String error_code);
    }

    public interface TopicListCallback {
        void onTopicsLoaded(HomeTopicListResult result);

        void onTopicsError(String error_code);
    }

    /**
     * on_refresh is the flag passed to loadDiscoverArticles, unchanged.
     */
    public interface DiscoverArticleCallback {
        void onArticlesLoaded(FoodItemListResult result, boolean on_refresh);

        void onArticlesError(String error_code);
    }

    /**
     * error receives the fixed text or error_message, unlike the code-style interfaces around it.
     */
    public interface MyArticleCollectionCallback {
        void onMyArticlesLoaded(MyFoodItemResult result, boolean on_refresh);

        void onMyArticlesError(String error);
    }

    public interface SubjectVegCallback {
        void onSubjectVegsLoaded(TopicProductResult result, boolean on_refresh);

        void onSubjectVegsError(String error_code);
    }

    public interface ArticleDetailCallback {
        void onArticleLoaded(FoodItemDetailResult result);

        void onArticleError(String error_code);
    }

    /**
     * isAdd and position are the toggleArticleCollection arguments, echoed back.
     */
    public interface CollectionToggleCallback {
        void onToggleSuccess(CommonBoolResult result, boolean isAdd, int position);

        void onToggleError(String error);
    }

    public interface BrandCallback {
        void onBrandsLoaded(BrandResult result);

        void onBrandsError(String error);

        void onBrandsStart();
    }
}
