/*
 * Loads the full category list and reports the outcome through CategoryCallback. It follows the
 * same request path as the cart and order requests: an empty parameter map passed through
 * CommonParams.addCommonParams, a JSON body, a URL from ApiUrls.buildUrl, a ModelRequest with an
 * anonymous listener, and HttpService.VOLLEY.startCacheLoad.
 */
package unnamed;

import com.android.core.net.http.volley.HttpService;
import com.mirolia.model.BaseModel;
import com.mirolia.model.result.CategoryListResult;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 分类相关的网络请求。
 */
public class CategoryApi {

    /**
     * onCategoriesLoaded fires only for a reply that passes success() and is a CategoryListResult.
     * A null reply or a transport error gives onCategoriesFailed a fixed message, and any other
     * reply gives it that reply's error_message.
     */
    public interface CategoryCallback {
        void onCategoriesStart();
        void onCategoriesLoaded(CategoryListResult result);
        void onCategoriesFailed(String error);
    }

    /**
     * 加载所有分类
     */
    public static void loadCategories(final CategoryCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        JSONObject jsonParam = new JSONObject(CommonParams.addCommonParams(params));

        String URL = ApiUrls.buildUrl("/GetAllCategory/do");

        // The request value 5 is used only by this method in this document.
        ModelRequest jsonObjectRequest = new ModelRequest(5, URL, jsonParam.toString(),
                new Response.ResponseListener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((BaseModel) response);
                    }

                    public void handleResponse(BaseModel response) {
                        if (response == null) {
                            callback.onCategoriesFailed("获取分类失败");
                        } else if (response.success() && response instanceof CategoryListResult) {
                            CategoryListResult model = (CategoryListResult) response;
                            callback.onCategoriesLoaded(model);
                        } else {
                            callback.onCategoriesFailed(response.error_message);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onCategoriesFailed("获取分类失败");
                    }

                    @Override
                    public void onStart() {
                        callback.onCategoriesStart();
                    }
                });

        HttpService.VOLLEY.startCacheLoad(null, jsonObjectRequest, true);
    }
}
