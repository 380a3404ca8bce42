/*
 * Sends the app's cart and order requests and turns each reply into calls on a callback interface
 * that the caller supplies. Every static method follows one path. It puts its arguments into a
 * HashMap and passes that map through CommonParams.addCommonParams, then serializes the result to
 * a JSON string. It builds the URL with ApiUrls.buildUrl, wraps both in a ModelRequest with an
 * anonymous listener, and hands that request to HttpService.VOLLEY.startCacheLoad. The listener
 * sends a null reply or a transport error to the failure method with a fixed message. A reply that
 * passes success() and has the expected type goes to the success method, and any other reply goes
 * to the failure method with that reply's error_message. There are no fields, so separate calls
 * share no state.
 */
package unnamed;

import com.android.core.net.http.volley.HttpService;
import com.mirolia.model.BaseModel;
import com.mirolia.model.Cart;
import com.mirolia.model.result.CartListResult;
import com.mirolia.model.result.CommonBoolResult;
import com.mirolia.model.result.GenerateOrderResult;
import com.mirolia.model.result.OrderDetailResult;
import com.mirolia.model.result.OrdersResult;
import com.mirolia.model.result.SubmitCartResult;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车与订单相关的网络请求。
 */
public class CartOrderApi {

    /**
     * Callbacks for addToCart. onItemAdded gets back the caller's own totalCount and totalPrice,
     * not values read from the server reply.
     */
    public interface AddToCartCallback {
        void onAddStart();
        void onItemAdded(int count, float totalPrice);
        void onAddFailed(String error);
    }

    /**
     * Receives the outcome of loadCart. onCartLoadStart is forwarded from the listener's onStart.
     * onCartLoaded gets the reply only when success() holds and the reply is a CartListResult.
     * onCartFailed gets either a fixed message or the reply's error_message.
     */
    public interface CartCallback {
        void onCartLoadStart();
        void onCartLoaded(CartListResult result);
        void onCartFailed(String error);
    }

    /**
     * Receives the outcome of editCart. Every method carries back the tag the caller passed, so
     * results can be matched to the call that made them. onEditSuccess also carries the caller's
     * position, which is never sent to the server.
     */
    public interface EditCartCallback {
        void onEditStart(int tag);
        void onEditSuccess(int tag, int position);
        void onEditFailed(int tag, String error);
    }

    /**
     * Receives the outcome of loadSubmitCart. onSubmitCartLoaded fires only for a reply that
     * passes success() and is a SubmitCartResult, with no further check on its data.
     */
    public interface SubmitCartCallback {
        void onSubmitCartStart();
        void onSubmitCartLoaded(SubmitCartResult result);
        void onSubmitCartFailed(String error);
    }

    /**
     * Shared by createOrder, createPointsOrder and createRushBuyOrder, whose listeners behave the
     * same. onOrderCreated is reached only when the GenerateOrderResult also has
     * data.result.isSuccess set; otherwise onOrderFailed gets a fixed busy message.
     */
    public interface CreateOrderCallback {
        void onOrderStart();
        void onOrderCreated(GenerateOrderResult result);
        void onOrderFailed(String error);
    }

    /**
     * Receives the outcome of loadOrders. refresh is the caller's own flag, echoed back to
     * onOrdersStart and onOrdersLoaded. onOrdersFailed does not receive it, so an implementation
     * that needs the flag on failure must keep it itself.
     */
    public interface OrdersCallback {
        void onOrdersStart(boolean refresh);
        void onOrdersLoaded(OrdersResult result, boolean refresh);
        void onOrdersFailed(String error);
    }

    /**
     * Receives the outcome of loadOrderDetail. A reply that passes success() and is an
     * OrderDetailResult is handed over whole, with no check on its contents.
     */
    public interface OrderDetailCallback {
        void onDetailStart();
        void onDetailLoaded(OrderDetailResult result);
        void onDetailFailed(String error);
    }

    /**
     * 加入购物车
     * @param createCartList JSONArray 购物车项列表
     * @param totalCount 原样传给回调
     * @param totalPrice 原样传给回调
     * @param callback 回调接口
     */
    public static void addToCart(JSONArray createCartList, int totalCount, float totalPrice,
                                 final AddToCartCallback callback) {
        // The cart items go in as one nested JSONArray under createCartList. totalCount and
        // totalPrice are not put into the body at all.
        HashMap<String, Object> params = new HashMap<>();
        params.put("createCartList", createCartList);
        // The map passes through CommonParams.addCommonParams, and the map it returns becomes the
        // JSON body. The same two steps open every method here.
        JSONObject jsonParam = new JSONObject(CommonParams.addCommonParams(params));

        String URL = ApiUrls.buildUrl("/GetAddCart/do");

        // The leading 16 is the same value that editCart passes; both of these requests expect a
        // CommonBoolResult reply.
        ModelRequest jsonObjectRequest = new ModelRequest(16, URL, jsonParam.toString(),
                new Response.ResponseListener() {
                    @Override
                    public void onResponse(Object response) {
                        // Casting a null reply to BaseModel yields null, so a null reply reaches
                        // the null branch of handleResponse instead of failing at this cast.
                        handleResponse((BaseModel) response);
                    }

                    public void handleResponse(BaseModel response) {
                        if (response == null) {
                            callback.onAddFailed("加入购物车失败");
                        } else if (response.success() && response instanceof CommonBoolResult) {
                            final CommonBoolResult commonBoolResult = (CommonBoolResult) response;
                            // success() alone is not enough here; the nested data.result.isSuccess
                            // flag must also be true. Example: success() is true but data.result
                            // is null, which gives onAddFailed with this reply's error_message,
                            // whatever the reply carries.
                            if (commonBoolResult.data == null || commonBoolResult.data.result == null || !commonBoolResult.data.result.isSuccess) {
                                callback.onAddFailed(commonBoolResult.error_message);
                            } else {
                                callback.onItemAdded(totalCount, totalPrice);
                            }
                        } else {
                            callback.onAddFailed(response.error_message);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport failures discard the VolleyError and report only the fixed
                        // message, so the caller cannot tell them apart from a null reply.
                        callback.onAddFailed("加入购物车失败");
                    }

                    @Override
                    public void onStart() {
                        // The start callback is reached only through the listener's onStart, never
                        // directly by addToCart itself.
                        callback.onAddStart();
                    }
                });

        // Every request in this file calls startCacheLoad the same way, with null as the first
        // argument and true as the third.
        HttpService.VOLLEY.startCacheLoad(null, jsonObjectRequest, true);
    }

    /**
     * 加载购物车列表
     */
    public static void loadCart(final CartCallback callback) {
        // loadCart sends no fields of its own; its body is only what addCommonParams returns for
        // an empty map.
        HashMap<String, Object> params = new HashMap<>();
        JSONObject jsonParam = new JSONObject(CommonParams.addCommonParams(params));

        String URL = ApiUrls.buildUrl("/GetCart/do");

        ModelRequest jsonObjectRequest = new ModelRequest(17, URL, jsonParam.toString(),
                new Response.ResponseListener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((BaseModel) response);
                    }

                    public void handleResponse(BaseModel response) {
                        if (response == null) {
                            callback.onCartFailed("获取购物车失败");
                        } else if (response.success() && response instanceof CartListResult) {
                            CartListResult model = (CartListResult) response;
                            callback.onCartLoaded(model);
                        } else {
                            callback.onCartFailed(response.error_message);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onCartFailed("获取购物车失败");
                    }

                    @Override
                    public void onStart() {
                        callback.onCartLoadStart();
                    }
                });

        HttpService.VOLLEY.startCacheLoad(null, jsonObjectRequest, true);
    }

    /**
     * 编辑购物车
     */
    public static void editCart(int position, int tag, String cartId, String vegID,
                                String count, String price, final EditCartCallback callback) {
        // tag is sent as a string, so tag 3 becomes "3". cartId, vegID, count and price are sent
        // as the caller's strings without parsing. position is not sent.
        HashMap<String, Object> jo = new HashMap<>();
        jo.put("tag", "" + tag);
        jo.put("cartId", cartId);
        jo.put("vegId", vegID);
        jo.put("count", count);
        jo.put("price", price);
        JSONObject jsonParam = new JSONObject(CommonParams.addCommonParams(jo));

        String URL = ApiUrls.buildUrl("/GetEditCart/do");

        // Uses the same value 16 and the same CommonBoolResult handling as addToCart; only the
        // messages and the tag and position echoes differ.
        ModelRequest jsonObjectRequest = new ModelRequest(16, URL, jsonParam.toString(),
                new Response.ResponseListener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((BaseModel) response);
                    }

                    public void handleResponse(BaseModel response) {
                        if (response == null) {
                            // tag is a captured, effectively final parameter, so every outcome,
                            // failures included, reports the value given to this call.
                            callback.onEditFailed(tag, "编辑购物车失败");
                        } else if (response.success() && response instanceof CommonBoolResult) {
                            final CommonBoolResult commonBoolResult = (CommonBoolResult) response;
                            if (commonBoolResult.data == null || commonBoolResult.data.result == null || !commonBoolResult.data.result.isSuccess) {
                                callback.onEditFailed(tag, commonBoolResult.error_message);
                            } else {
                                // The reported position is the one the caller passed, reported only
                                // after the server confirmed isSuccess.
                                callback.onEditSuccess(tag, position);
                            }
                        } else {
                            callback.onEditFailed(tag, response.error_message);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onEditFailed(tag, "编辑购物车失败");
                    }

                    @Override
                    public void onStart() {
                        callback.onEditStart(tag);
                    }
                });

        HttpService.VOLLEY.startCacheLoad(null, jsonObjectRequest, true);
    }

    /**
     * 加载用户结算信息
     */
    public static void loadSubmitCart(float totalPrice, int pageIndex, int pageSize,
                                      final SubmitCartCallback callback) {
        // totalPrice goes in as a boxed Float, so 12.5f is written as the JSON number 12.5.
        // pageIndex and pageSize are sent as given with no range check, so a zero or negative
        // value reaches the server unchanged.
        HashMap<String, Object> map = new HashMap<>();
        map.put("totalPrice", totalPrice);
        map.put("pageIndex", pageIndex);
        map.put("pageSize", pageSize);

        JSONObject jsonParam = new JSONObject(CommonParams.addCommonParams(map));

        String URL = ApiUrls.buildUrl("/GetSubmitCart/do");

        ModelRequest jsonObjectRequest = new ModelRequest(20, URL, jsonParam.toString(),
                new Response.ResponseListener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((BaseModel) response);
                    }

                    public void handleResponse(BaseModel response) {
                        if (response == null) {
                            callback.onSubmitCartFailed("获取用户结算信息失败");
                        } else if (response.success() && response instanceof SubmitCartResult) {
                            // There is no nested isSuccess check here; success() and the
                            // SubmitCartResult type alone decide the outcome.
                            callback.onSubmitCartLoaded((SubmitCartResult) response);
                        } else {
                            callback.onSubmitCartFailed(response.error_message);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onSubmitCartFailed("获取用户结算信息失败");
                    }

                    @Override
                    public void onStart() {
                        callback.onSubmitCartStart();
                    }
                });

        HttpService.VOLLEY.startCacheLoad(null, jsonObjectRequest, true);
    }

    /**
     * 生成订单
     */
    public static void createOrder(String receiver, String phone, String address, String time,
                                   int couponId, List<Cart> carts,
                                   final CreateOrderCallback callback) {
        // The keys differ from the parameter names: receiver becomes name, phone becomes mobile,
        // time becomes sendTime and couponId becomes couponsId. The cart list goes in as the
        // List<Cart> objects themselves.
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", receiver);
        params.put("mobile", phone);
        params.put("address", address);
        params.put("sendTime", time);
        params.put("couponsId", couponId);
        params.put("cartList", carts);

        // Unlike the list and detail requests, the body is built by JsonHelper.toJson rather than
        // by the JSONObject map constructor. The two other order methods use the same helper, even
        // though their maps hold only strings and ints.
        String json = JsonHelper.toJson(CommonParams.addCommonParams(params));

        String URL = ApiUrls.buildUrl("/CreateOrder/do");

        // The value 21 is shared with createPointsOrder and createRushBuyOrder; all three expect a
        // GenerateOrderResult.
        ModelRequest jsonObjectRequest = new ModelRequest(21, URL, json,
                new Response.ResponseListener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((BaseModel) response);
                    }

                    public void handleResponse(BaseModel response) {
                        if (response == null) {
                            callback.onOrderFailed("生成订单失败");
                        } else if (response.success() && response instanceof GenerateOrderResult) {
                            final GenerateOrderResult generateOrderResult = (GenerateOrderResult) response;
                            // This test is the inverse of the one in addToCart, and success needs
                            // all three conditions. If data or data.result is null, or isSuccess
                            // is false, the caller gets the fixed busy message rather than the
                            // reply's error_message.
                            if (generateOrderResult.data != null && generateOrderResult.data.result != null && generateOrderResult.data.result.isSuccess) {
                                callback.onOrderCreated(generateOrderResult);
                            } else {
                                callback.onOrderFailed("网络繁忙，请稍候再试");
                            }
                        } else {
                            // Only a reply that fails success() or is not a GenerateOrderResult
                            // reports its own error_message.
                            callback.onOrderFailed(response.error_message);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onOrderFailed("生成订单失败");
                    }

                    @Override
                    public void onStart() {
                        callback.onOrderStart();
                    }
                });

        HttpService.VOLLEY.startCacheLoad(null, jsonObjectRequest, true);
    }

    /**
     * 加载订单列表
     */
    public static void loadOrders(int status, int currentPage, int pageSize, boolean refresh,
                                  final OrdersCallback callback) {
        // status, currentPage and pageSize go in as boxed Integers, and currentPage is sent under
        // the key pageIndex. refresh stays local and is only echoed to the callback.
        HashMap<String, Object> map = new HashMap<>();
        map.put("status", status);
        map.put("pageIndex", currentPage);
        map.put("pageSize", pageSize);

        JSONObject jsonParam = new JSONObject(CommonParams.addCommonParams(map));

        String URL = ApiUrls.buildUrl("/GetOrder/do");

        ModelRequest jsonObjectRequest = new ModelRequest(22, URL, jsonParam.toString(),
                new Response.ResponseListener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((BaseModel) response);
                    }

                    public void handleResponse(BaseModel response) {
                        if (response == null) {
                            callback.onOrdersFailed("获取订单列表失败");
                        } else if (response.success() && response instanceof OrdersResult) {
                            OrdersResult model = (OrdersResult) response;
                            // The reply is handed over unchecked beyond success() and its type,
                            // just as in loadCart.
                            callback.onOrdersLoaded(model, refresh);
                        } else {
                            callback.onOrdersFailed(response.error_message);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onOrdersFailed("获取订单列表失败");
                    }

                    @Override
                    public void onStart() {
                        callback.onOrdersStart(refresh);
                    }
                });

        HttpService.VOLLEY.startCacheLoad(null, jsonObjectRequest, true);
    }

    /**
     * 加载订单详情
     */
    public static void loadOrderDetail(int orderId, final OrderDetailCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        // orderId is an int boxed into the map, so it is sent as a JSON number, for example 1024
        // rather than "1024". This differs from editCart, which sends its ids as strings.
        map.put("orderId", orderId);
        JSONObject jsonParam = new JSONObject(CommonParams.addCommonParams(map));

        String URL = ApiUrls.buildUrl("/GetOrderDetail/do");

        ModelRequest jsonObjectRequest = new ModelRequest(23, URL, jsonParam.toString(),
                new Response.ResponseListener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((BaseModel) response);
                    }

                    public void handleResponse(BaseModel response) {
                        if (response == null) {
                            callback.onDetailFailed("获取订单详情失败");
                        } else if (response.success() && response instanceof OrderDetailResult) {
                            callback.onDetailLoaded((OrderDetailResult) response);
                        } else {
                            callback.onDetailFailed(response.error_message);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onDetailFailed("获取订单详情失败");
                    }

                    @Override
                    public void onStart() {
                        callback.onDetailStart();
                    }
                });

        HttpService.VOLLEY.startCacheLoad(null, jsonObjectRequest, true);
    }

    /**
     * Creates an order for a single item id and count instead of a cart list, with no coupon
     * field. The request value, the body serializer and the reply handling match createOrder, so
     * its failures read the same.
     */
    public static void createPointsOrder(String receiver, String phone, String address, String time,
                                   int vegID, int count,
                                   final CreateOrderCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", receiver);
        params.put("mobile", phone);
        params.put("address", address);
        params.put("sendTime", time);
        // The key is vegID here, while editCart sends vegId; each endpoint gets exactly the casing
        // shown.
        params.put("vegID", vegID);
        params.put("count", count);

        String json = JsonHelper.toJson(CommonParams.addCommonParams(params));

        String URL = ApiUrls.buildUrl("/CreatePointsOrder/do");

        ModelRequest jsonObjectRequest = new ModelRequest(21, URL, json,
                new Response.ResponseListener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((BaseModel) response);
                    }

                    public void handleResponse(BaseModel response) {
                        if (response == null) {
                            callback.onOrderFailed("生成订单失败");
                        } else if (response.success() && response instanceof GenerateOrderResult) {
                            final GenerateOrderResult generateOrderResult = (GenerateOrderResult) response;
                            if (generateOrderResult.data != null && generateOrderResult.data.result != null && generateOrderResult.data.result.isSuccess) {
                                callback.onOrderCreated(generateOrderResult);
                            } else {
                                callback.onOrderFailed("网络繁忙，请稍候再试");
                            }
                        } else {
                            callback.onOrderFailed(response.error_message);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onOrderFailed("生成订单失败");
                    }

                    @Override
                    public void onStart() {
                        callback.onOrderStart();
                    }
                });

        HttpService.VOLLEY.startCacheLoad(null, jsonObjectRequest, true);
    }

    /**
     * Creates an order for a rush-buy activity by id and count. Apart from the endpoint and the
     * rushBuyActivityID key, it matches createPointsOrder.
     */
    public static void createRushBuyOrder(String receiver, String phone, String address, String time,
                                   int rushBuyActivityId, int count,
                                   final CreateOrderCallback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", receiver);
        params.put("mobile", phone);
        params.put("address", address);
        params.put("sendTime", time);
        params.put("rushBuyActivityID", rushBuyActivityId);
        params.put("count", count);

        String json = JsonHelper.toJson(CommonParams.addCommonParams(params));

        String URL = ApiUrls.buildUrl("/CreateRushBuyOrder/do");

        ModelRequest jsonObjectRequest = new ModelRequest(21, URL, json,
                new Response.ResponseListener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((BaseModel) response);
                    }

                    public void handleResponse(BaseModel response) {
                        if (response == null) {
                            callback.onOrderFailed("生成订单失败");
                        } else if (response.success() && response instanceof GenerateOrderResult) {
                            final GenerateOrderResult generateOrderResult = (GenerateOrderResult) response;
                            if (generateOrderResult.data != null && generateOrderResult.data.result != null && generateOrderResult.data.result.isSuccess) {
                                callback.onOrderCreated(generateOrderResult);
                            } else {
                                callback.onOrderFailed("网络繁忙，请稍候再试");
                            }
                        } else {
                            callback.onOrderFailed(response.error_message);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onOrderFailed("生成订单失败");
                    }

                    @Override
                    public void onStart() {
                        callback.onOrderStart();
                    }
                });

        HttpService.VOLLEY.startCacheLoad(null, jsonObjectRequest, true);
    }
}
