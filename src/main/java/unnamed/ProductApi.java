/*
 * Sends five kinds of product queries to the server and reports each outcome to a callback
 * supplied by the caller. Each static method builds a HashMap of request fields and lets
 * CommonParams.addCommonParams add shared fields. It serializes the result to a JSON string and
 * sends it in a ModelRequest with a URL from ApiUrls.buildUrl. An anonymous
 * Response.ResponseListener maps onStart to the callback's loading method, a successful model of
 * the expected type to the matching show method, and every other outcome to showError. The class
 * stores nothing; each listener holds only its callback and, for paged loads, the isRefresh flag
 * it echoes back.
 */
package unnamed;

import com.android.core.net.http.volley.HttpService;
import com.mirolia.model.BaseModel;
import com.mirolia.model.result.ProductDetailResult;
import com.mirolia.model.result.ProductListResult;
import com.mirolia.model.result.PromotionListResult;
import com.mirolia.model.result.SearchListResult;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 产品列表API
 * 包含：关键词搜索产品、促销商品、分类商品、热门搜索、商品详情
 */
public class ProductApi {



    /**
     * 根据关键词加载商品列表
     * @param keyword 关键词
     * @param orderBy 排序类型
     * @param pageIndex 页码
     * @param pageSize 页大小
     * @param isRefresh 是否刷新
     * @param callback 回调接口
     */
    public static void loadProductsByKeyword(String keyword,int orderBy,int pageIndex, int pageSize,
                                    boolean isRefresh, final ProductListCallback callback) {
        // Keys are the exact, case-sensitive field names placed in the body, such as keyWord with
        // a capital W, so renaming one changes what is sent.
        HashMap<String, Object> params = new HashMap<>();
        params.put("keyWord",keyword);
        params.put("orderBy",orderBy);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);

        // The map returned by CommonParams.addCommonParams becomes a JSON object whose fields
        // mirror its keys, and its text is the request body. For keyword "milk", orderBy 1,
        // pageIndex 1 and pageSize 20, the body holds
        // "keyWord":"milk","orderBy":1,"pageIndex":1,"pageSize":20 plus whatever the common step
        // adds. HashMap keeps no key order, so the field order in the text is not fixed.
        JSONObject jsonObject = new JSONObject(CommonParams.addCommonParams(params));
        // The leading 4 is passed unchanged to ModelRequest and is also used by
        // loadProductsByCategory, which shares this result type and callback interface; the path
        // goes through ApiUrls.buildUrl to form the URL.
        ModelRequest request = new ModelRequest(4,
                ApiUrls.buildUrl("/GetProductByKeyWord/do"),
                jsonObject.toString(),
                new Response.ResponseListener(){
                    @Override
                    public void onResponse(Object response) {
                        // The cast assumes a BaseModel arrives: any other non-null object throws
                        // ClassCastException here, while null passes the cast and is handled in
                        // handleModel.
                        BaseModel model = (BaseModel) response;
                        handleModel(model);
                    }

                    // This is not an interface method (no @Override) and is reached only from
                    // onResponse; each call ends in exactly one callback method.
                    public void handleModel(BaseModel model) {
                        if (model == null) {
                            callback.showError("获取产品列表失败");
                            return;
                        }

                        // Both tests must pass. A model whose success() is false, or a model of
                        // another result type, goes to the else branch, which forwards that
                        // model's own error_message.
                        if (model.success() && model instanceof ProductListResult) {
                            ProductListResult result = (ProductListResult) model;
                            callback.showProductList(result, isRefresh);
                        } else {
                            callback.showError(model.error_message);
                        }
                    }

                    // Transport failures never reach handleModel; the VolleyError details are
                    // dropped and the caller gets the same fixed text as for a null model.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.showError( "获取产品列表失败");
                    }

                    // isRefresh is captured from the enclosing call and given to showLoading as
                    // well as showProductList, so both ends of one request carry the same flag.
                    @Override
                    public void onStart() {
                        callback.showLoading(isRefresh);
                    }
                });

        // The request is handed to the shared HttpService.VOLLEY with a null first argument and
        // true; after this, the listener is the only route from the request back to the callback.
        HttpService.VOLLEY.startCacheLoad(null, request, true);
    }


    /**
     * 获取更多促销商品
     * @param orderBy 排序类型
     * @param pageIndex 页码
     * @param pageSize 页大小
     * @param isRefresh 是否刷新
     * @param callback 回调接口
     */
    public static void loadMorePromotions(int orderBy, int pageIndex, int pageSize,
                                          boolean isRefresh, final PromotionListCallback callback) {
        // This is the same flow as the keyword load without keyWord, so the bodies of two
        // promotion pages differ only in orderBy, pageIndex and pageSize.
        HashMap<String, Object> params = new HashMap<>();
        params.put("orderBy",orderBy);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);

        JSONObject jsonObject = new JSONObject(CommonParams.addCommonParams(params));
        // This call uses 117 and the promotion path. The listener accepts only a
        // PromotionListResult, reports through PromotionListCallback, and reuses the product-list
        // failure text for a null model and for transport errors.
        ModelRequest request = new ModelRequest(117,
                ApiUrls.buildUrl("/GetMorePromotion/do"),
                jsonObject.toString(),
                new Response.ResponseListener(){
                    @Override
                    public void onResponse(Object response) {
                        BaseModel model = (BaseModel) response;
                        handleModel(model);
                    }

                    public void handleModel(BaseModel model) {
                        if (model == null) {
                            callback.showError("获取产品列表失败");
                            return;
                        }

                        if (model.success() && model instanceof PromotionListResult) {
                            PromotionListResult result = (PromotionListResult) model;
                            callback.showPromotionList(result, isRefresh);
                        } else {
                            callback.showError(model.error_message);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.showError( "获取产品列表失败");
                    }

                    @Override
                    public void onStart() {
                        callback.showLoading(isRefresh);
                    }
                });

        HttpService.VOLLEY.startCacheLoad(null, request, true);
    }











    /**
     * 根据分类加载商品列表
     * @param categoryId 分类ID
     */
    public static void loadProductsByCategory(int level,String categoryId,int orderBy,int pageIndex, int pageSize,
                                     boolean isRefresh, final ProductListCallback callback) {
        // level and categoryID are sent with the paging fields. categoryId is a String and goes
        // out as given, and the key is spelled categoryID, not categoryId.
        HashMap<String, Object> params = new HashMap<>();
        params.put("level",level);
        params.put("categoryID",categoryId);
        params.put("orderBy",orderBy);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);

        JSONObject jsonObject = new JSONObject(CommonParams.addCommonParams(params));
        // This call shares 4, ProductListResult and ProductListCallback with
        // loadProductsByKeyword, so one callback implementation can serve both; only the path and
        // the fields differ.
        ModelRequest request = new ModelRequest(4,
                ApiUrls.buildUrl("/GetProductByCategoryID/do"),
                jsonObject.toString(),
                new Response.ResponseListener(){
                    @Override
                    public void onResponse(Object response) {
                        BaseModel model = (BaseModel) response;
                        handleModel(model);
                    }

                    public void handleModel(BaseModel model) {
                        if (model == null) {
                            callback.showError("获取产品列表失败");
                            return;
                        }

                        if (model.success() && model instanceof ProductListResult) {
                            ProductListResult result = (ProductListResult) model;
                            callback.showProductList(result, isRefresh);
                        } else {
                            callback.showError(model.error_message);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.showError( "获取产品列表失败");
                    }

                    @Override
                    public void onStart() {
                        callback.showLoading(isRefresh);
                    }
                });

        HttpService.VOLLEY.startCacheLoad(null, request, true);
    }


    /**
     * 加载热门搜索关键词
     */
    public static void loadHotSearch( final HotSearchCallback callback) {
        // The map stays empty, so the body holds only what CommonParams.addCommonParams
        // contributes.
        HashMap<String, Object> params = new HashMap<>();

        JSONObject jsonObject = new JSONObject(CommonParams.addCommonParams(params));
        // There is no paging and no isRefresh here: showLoading takes no argument and
        // showHotSearch receives the SearchListResult alone.
        ModelRequest request = new ModelRequest(6,
                ApiUrls.buildUrl("/GetSearch/do"),
                jsonObject.toString(),
                new Response.ResponseListener(){
                    @Override
                    public void onResponse(Object response) {
                        BaseModel model = (BaseModel) response;
                        handleModel(model);
                    }

                    public void handleModel(BaseModel model) {
                        if (model == null) {
                            callback.showError("获取热门搜索失败");
                            return;
                        }

                        if (model.success() && model instanceof SearchListResult) {
                            SearchListResult result = (SearchListResult) model;
                            callback.showHotSearch(result);
                        } else {
                            callback.showError(model.error_message);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.showError( "获取热门搜索失败");
                    }

                    @Override
                    public void onStart() {
                        callback.showLoading();
                    }
                });

        HttpService.VOLLEY.startCacheLoad(null, request, true);
    }


    /**
     * 加载商品详情
     */
    public static void loadProductDetail(int productId, final ProductDetailCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        // The product id is sent under the key vegId, so the JSON field carries that name rather
        // than productId.
        params.put("vegId",productId);

        JSONObject jsonObject = new JSONObject(CommonParams.addCommonParams(params));
        ModelRequest request = new ModelRequest(33,
                ApiUrls.buildUrl("/GetProductDetail/do"),
                jsonObject.toString(),
                new Response.ResponseListener(){
                    @Override
                    public void onResponse(Object response) {
                        BaseModel model = (BaseModel) response;
                        handleModel(model);
                    }

                    public void handleModel(BaseModel model) {
                        if (model == null) {
                            callback.showError("获取商品详情失败");
                            return;
                        }

                        // A successful reply must be a ProductDetailResult to reach
                        // showProductDetail; any other model goes to showError with its
                        // error_message.
                        if (model.success() && model instanceof ProductDetailResult) {
                            ProductDetailResult result = (ProductDetailResult) model;
                            callback.showProductDetail(result);
                        } else {
                            callback.showError(model.error_message);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.showError( "获取商品详情失败");
                    }

                    @Override
                    public void onStart() {
                        callback.showLoading();
                    }
                });

        HttpService.VOLLEY.startCacheLoad(null, request, true);
    }


    // ============================== Callback Interfaces ==============================

    public interface ProductListCallback {
        /**
         * Used by both loadProductsByKeyword and loadProductsByCategory. showLoading and
         * showProductList receive the isRefresh value the caller passed, so an implementation can
         * tell which kind of load each call belongs to.
         */
        void showProductList(ProductListResult result, boolean isRefresh);
        void showError(String message);
        void showLoading(boolean isRefresh);
    }

    /**
     * The showError and showLoading signatures match ProductListCallback's, so a class
     * implementing both interfaces has one method of each that serves both requests.
     */
    public interface PromotionListCallback {
        void showPromotionList(PromotionListResult result, boolean isRefresh);
        void showError(String message);
        void showLoading(boolean isRefresh);
    }

    /**
     * The no-argument showLoading and showError match ProductDetailCallback's, so a class
     * implementing both interfaces shares them.
     */
    public interface HotSearchCallback {
        void showHotSearch(SearchListResult result);
        void showError(String message);
        void showLoading();
    }

    public interface ProductDetailCallback {
        void showProductDetail(ProductDetailResult result);
        void showError(String message);
        void showLoading();
    }
}
