/*
 * Requests brand-zone listings and data for one store: its detail, its Veg data, its sections, and
 * a filtered, paged search of its Veg data. Every method builds a HashMap of fields, passes it
 * through CommonParams.addCommonParams, and serializes it to JSON for a ModelRequest with a URL
 * from ApiUrls.buildUrl. Each method then hands the request to HttpService.VOLLEY.startCacheLoad.
 * An anonymous listener sends the expected result type on success to the matching show method,
 * every other outcome to an error method, and onStart to a loading method. OneStoreCallback and
 * StoreVegCallback use their own error and loading names, while BrandZoneCallback,
 * StoreSectionCallback and StoreSearchCallback share showError and showLoading.
 */
package unnamed;

import com.android.core.net.http.volley.HttpService;
import com.mirolia.model.BaseModel;
import com.mirolia.model.result.BrandZoneResult;
import com.mirolia.model.result.GetOneStoreResult;
import com.mirolia.model.result.GetSearchProductResult;
import com.mirolia.model.result.GetStoreSectionResult;
import com.mirolia.model.result.GetStoreVegResult;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 店铺（品牌专区）API
 * 包含：品牌专区列表、根据Storeid获取店铺信息、获取店铺下的菜、获取店铺栏目、
 * 根据栏目、关键字、排序方式搜索店铺下的菜
 */
public class StoreApi {



    /**
     * 加载品牌专区列表
     * @param pageIndex 页码
     * @param pageSize 页数量
     * @param isRefresh 是否刷新
     * @param callback 回调接口
     */
    public static void loadBrandZone(int pageIndex, int pageSize,
                                       boolean isRefresh, final BrandZoneCallback callback) {
        // Only paging goes into the body. isRefresh is held by the listener and returned only with
        // showBrandZone, because showLoading and showError take no flag.
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);

        JSONObject jsonObject = new JSONObject(CommonParams.addCommonParams(params));
        ModelRequest request = new ModelRequest(73,
                ApiUrls.buildUrl("/GetStore/do"),
                jsonObject.toString(),
                new Response.ResponseListener(){
                    @Override
                    public void onResponse(Object response) {
                        BaseModel model = (BaseModel) response;
                        handleModel(model);
                    }

                    public void handleModel(BaseModel model) {
                        if (model == null) {
                            callback.showError("获取品牌专区信息失败");
                            return;
                        }

                        // The reply must report success and be a BrandZoneResult; otherwise its
                        // error_message goes to showError.
                        if (model.success() && model instanceof BrandZoneResult) {
                            BrandZoneResult result = (BrandZoneResult) model;
                            callback.showBrandZone(result, isRefresh);
                        } else {
                            callback.showError(model.error_message);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.showError( "获取品牌专区信息失败");
                    }

                    @Override
                    public void onStart() {
                        callback.showLoading();
                    }
                });

        HttpService.VOLLEY.startCacheLoad(null, request, true);
    }


    /**
     * The key here is lowercase storeid, while loadStoreVegetables, loadStoreSection and
     * searchStoreVegetables use storeId; the JSON field name follows the key exactly.
     */
    public static void loadOneStore(int storeId, final OneStoreCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("storeid", storeId);

        JSONObject jsonObject = new JSONObject(CommonParams.addCommonParams(params));
        ModelRequest request = new ModelRequest(69,
                ApiUrls.buildUrl("/GetHomeStoreDetail/do"),
                jsonObject.toString(),
                new Response.ResponseListener(){
                    @Override
                    public void onResponse(Object response) {
                        BaseModel model = (BaseModel) response;
                        handleModel(model);
                    }

                    public void handleModel(BaseModel model) {
                        if (model == null) {
                            callback.showStoreDetailError("获取品牌专区信息失败");
                            return;
                        }

                        // Only a successful GetOneStoreResult reaches showStoreDetail. A null
                        // model and a VolleyError both get the same fixed text that loadBrandZone
                        // uses.
                        if (model.success() && model instanceof GetOneStoreResult) {
                            GetOneStoreResult result = (GetOneStoreResult) model;
                            callback.showStoreDetail(result);
                        } else {
                            callback.showStoreDetailError(model.error_message);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.showStoreDetailError( "获取品牌专区信息失败");
                    }

                    @Override
                    public void onStart() {
                        callback.showStoreDetailLoading();
                    }
                });

        HttpService.VOLLEY.startCacheLoad(null, request, true);
    }












    // ============================== Callback Interfaces ==============================


    public interface  BrandZoneCallback {
        void showBrandZone(BrandZoneResult result, boolean isRefresh);
        void showError(String message);
        void showLoading();
    }

    /**
     * showStoreDetailError and showStoreDetailLoading let a class that also implements
     * BrandZoneCallback keep the results of this request apart.
     */
    public interface OneStoreCallback {
        void showStoreDetail(GetOneStoreResult result);
        void showStoreDetailError(String message);
        void showStoreDetailLoading();
    }

    /**
     * showStoreVegError and showStoreVegLoading keep this callback's errors and loading separate
     * from those of BrandZoneCallback and OneStoreCallback.
     */
    public interface StoreVegCallback {
        void showStoreVeg(GetStoreVegResult result);
        void showStoreVegError(String message);
        void showStoreVegLoading();
    }
    public interface StoreSectionCallback{
        /**
         * The showError and showLoading signatures match BrandZoneCallback's and
         * StoreSearchCallback's, so a class implementing more than one of these receives those
         * requests' errors and loading calls through the same two methods.
         */
        void showStoreSection(GetStoreSectionResult result);
        void showError(String message);
        void showLoading();
    }
    public interface StoreSearchCallback{
        /**
         * showSearchResult gets back the isRefresh passed to searchStoreVegetables, but
         * showLoading and showError carry no flag.
         */
        void showSearchResult(GetSearchProductResult result,boolean isRefresh);
        void showError(String message);
        void showLoading();

    }

    /**
     * Sends only storeId, with no paging, so every call for one store has the same body apart from
     * the common fields.
     */
    public static void loadStoreVegetables(int storeId,final StoreVegCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("storeId", storeId);

        JSONObject jsonObject = new JSONObject(CommonParams.addCommonParams(params));
        // Every non-success outcome goes to showStoreVegError and loading goes to
        // showStoreVegLoading, so this request's calls never reach the shared showError or
        // showLoading.
        ModelRequest request = new ModelRequest(97,
                ApiUrls.buildUrl("/GetHomeStoreVeg/do"),
                jsonObject.toString(),
                new Response.ResponseListener(){
                    @Override
                    public void onResponse(Object response) {
                        BaseModel model = (BaseModel) response;
                        handleModel(model);
                    }

                    public void handleModel(BaseModel model) {
                        if (model == null) {
                            callback.showStoreVegError("获取品牌专区信息失败");
                            return;
                        }

                        if (model.success() && model instanceof GetStoreVegResult) {
                            GetStoreVegResult result = (GetStoreVegResult) model;
                            callback.showStoreVeg(result);
                        } else {
                            callback.showStoreVegError(model.error_message);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.showStoreVegError( "获取品牌专区信息失败");
                    }

                    @Override
                    public void onStart() {
                        callback.showStoreVegLoading();
                    }
                });

        HttpService.VOLLEY.startCacheLoad(null, request, true);
    }


    /**
     * Sends only storeId; a successful GetStoreSectionResult goes to showStoreSection, and every
     * other outcome goes to showError.
     */
    public static void loadStoreSection(int storeId,final StoreSectionCallback callback){
        HashMap<String,Object>params = new HashMap<>();
        params.put("storeId",storeId);
        JSONObject jsonObject = new JSONObject(CommonParams.addCommonParams(params));
        ModelRequest request = new ModelRequest(98,
                ApiUrls.buildUrl("/GetStoreSection/do"),
                jsonObject.toString(),
                new Response.ResponseListener(){
                    @Override
                    public void onResponse(Object response) {
                        BaseModel model = (BaseModel) response;
                        handleModel(model);
                    }

                    public void handleModel(BaseModel model) {
                        if (model == null) {
                            callback.showError("获取栏目失败");
                            return;
                        }

                        if (model.success() && model instanceof GetStoreSectionResult) {
                            GetStoreSectionResult result = (GetStoreSectionResult) model;
                            callback.showStoreSection(result);
                        } else {
                            callback.showError(model.error_message);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.showError( "获取栏目失败");
                    }

                    @Override
                    public void onStart() {
                        callback.showLoading();
                    }
                });

        HttpService.VOLLEY.startCacheLoad(null, request, true);
    }


    /**
     * isRefresh comes first here, unlike the product loads where it follows pageSize. storeId,
     * sectionId, orderType, orderBy, pageIndex and pageSize are all int, so a swapped argument
     * compiles without error.
     */
    public static void searchStoreVegetables(boolean isRefresh,int storeId, String keyWord,
                                             int sectionId, int orderType, int orderBy, int pageIndex, int pageSize,
                                             final StoreSearchCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("storeId", storeId);
        // store_keyWord is added only when StringUtils.isNotBlank accepts keyWord; a rejected
        // keyword is left out of the body rather than sent.
        if(StringUtils.isNotBlank(keyWord))
         params.put("store_keyWord", keyWord);
        // -1 means no section filter
        if(sectionId!=-1)
         params.put("store_sectionId", sectionId);
        // Ordering and paging are always sent. For storeId 7, sectionId -1, orderType 0, orderBy
        // 1, pageIndex 1 and pageSize 20, the body has no store_sectionId. A sectionId of 0 would
        // be sent, because only -1 is skipped.
        params.put("storeVeg_orderType", orderType);
        params.put("storeVeg_orderBy", orderBy);
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);

        JSONObject jsonObject = new JSONObject(CommonParams.addCommonParams(params));
        // This call uses 99 and GetStoreVeg, not the 97 and GetHomeStoreVeg pair of
        // loadStoreVegetables, and it expects a GetSearchProductResult.
        ModelRequest request = new ModelRequest(99,
                ApiUrls.buildUrl("/GetStoreVeg/do"),
                jsonObject.toString(),
                new Response.ResponseListener(){
                    @Override
                    public void onResponse(Object response) {
                        BaseModel model = (BaseModel) response;
                        handleModel(model);
                    }

                    public void handleModel(BaseModel model) {
                        if (model == null) {
                            callback.showError("搜索失败");
                            return;
                        }

                        // Only a successful GetSearchProductResult reaches showSearchResult with
                        // the captured isRefresh. A null model or a VolleyError gives the fixed
                        // search-failure text, and any other model passes its own error_message.
                        if (model.success() && model instanceof GetSearchProductResult) {
                            GetSearchProductResult result = (GetSearchProductResult) model;
                            callback.showSearchResult(result,isRefresh);
                        } else {
                            callback.showError(model.error_message);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.showError( "搜索失败");
                    }

                    @Override
                    public void onStart() {
                        callback.showLoading();
                    }
                });

        // The request is handed to HttpService.VOLLEY with a null first argument and true, as in
        // every other load here; from this point the listener is the only path back to the
        // callback.
        HttpService.VOLLEY.startCacheLoad(null, request, true);
    }


}
