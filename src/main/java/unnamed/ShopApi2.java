/*
 * Client calls for a shop backend. Each static method puts its fields in a map, adds the shared
 * fields with CommonParams.addCommonParams, and sends the map as JSON text in a ModelRequest to an
 * ApiUrls path through HttpService.VOLLEY.startCacheLoad. An anonymous ResponseListener adapts the
 * network events to that method's own callback interface: onStart to the optional start hook,
 * onErrorResponse to a fixed failure text, and onResponse to handleModel. handleModel reports
 * success only when the model says success and has the result class the endpoint expects. Every
 * method returns void, so outcomes reach the caller only through the callback.
 */
package unnamed;

import com.android.core.net.http.volley.HttpService;
import com.mirolia.model.BaseModel;
import com.mirolia.model.result.ALiPayResult;
import com.mirolia.model.result.AboutResult;
import com.mirolia.model.result.CommonBoolResult;
import com.mirolia.model.result.ForgetPasswodResult;
import com.mirolia.model.result.LoginResult;
import com.mirolia.model.result.ProductListResult;
import com.mirolia.model.result.RechargeActivityResult;
import com.mirolia.model.result.RegisterResult;
import com.mirolia.model.result.StationResult;
import com.mirolia.model.result.UserOrderStateResult;
import com.mirolia.model.result.UserResult;
import com.mirolia.model.result.VerificationResult;
import com.mirolia.model.result.WeiXinPayResult;

import java.util.HashMap;

import org.json.JSONObject;

import unnamed.Response.ResponseListener;

public class ShopApi2 {
	/**
	 * Outcome hooks for register; there is no start hook, and the listener's onStart below does
	 * nothing.
	 */
	public interface RegisterCallback {
		void onSuccess(RegisterResult result);

		void onFailure(String msg);
	}

	/**
	 * 注册
	 */
	public static void register(String mobile, int areaId,
			String verificationCode, final RegisterCallback callback) {
		// Registration sends only the mobile number, area id and verification code plus the shared
		// fields; no password is put in the map.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		params.put("areaId", areaId);
		params.put("verificationCode", verificationCode);

		// The map returned by addCommonParams is what gets serialized, so the shared fields travel
		// in the same JSON object as the call-specific ones.
		JSONObject jsonObject = new JSONObject(CommonParams.addCommonParams(params));

		// The first argument is a per-endpoint integer passed straight to ModelRequest; the body
		// is the JSON text of the map, not the map itself.
		ModelRequest request = new ModelRequest(
				7,
				ApiUrls.buildUrl("/GetRegister/do"),
				jsonObject.toString(), new ResponseListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Transport errors never reach handleModel; the caller sees only this
						// fixed text, never the VolleyError.
						callback.onFailure("注册失败");
					}

					@Override
					public void onResponse(Object response) {
						// The response object is cast to BaseModel so handleModel can read
						// success(), the result class and error_message.
						BaseModel model = (BaseModel) response;
						handleModel(model);
					}

					@Override
					public void onStart() {
					}

					// Reached only from onResponse above; it decides between the two outcome
					// hooks.
					public void handleModel(BaseModel model) {

						// A null model is reported with the same text as a transport error.
						if (model == null) {
							callback.onFailure("注册失败");
							return;
						}
						// Both checks must pass: a model that reports success but is not a
						// RegisterResult still goes to onFailure with its error_message.
						if (model.success()
								&& model instanceof RegisterResult) {
							RegisterResult result = (RegisterResult) model;
							callback.onSuccess(result);
						} else {
							callback.onFailure(model.error_message);
						}
					}
				});
		// The listener is fully built before the request is started; register returns nothing and
		// the outcome arrives only through the callback.
		HttpService.VOLLEY.startCacheLoad(null, request, true);
	}

	public interface VerificationCallback {
		void onLoaded(VerificationResult result);

		void onVerificationCodeFailed(String msg);
	}

	public static void requestVerificationCode(String mobile,
			final VerificationCallback callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Only the mobile number is sent; like register, this call has no start hook and uses its
		// own fixed failure text.
		params.put("mobile", mobile);

		JSONObject jsonObject = new JSONObject(CommonParams.addCommonParams(params));

		ModelRequest request = new ModelRequest(
				116,
				ApiUrls.buildUrl("/GetVerificationCode/do"),
				jsonObject.toString(), new ResponseListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onVerificationCodeFailed("获取验证码失败");
					}

					@Override
					public void onResponse(Object response) {
						BaseModel model = (BaseModel) response;
						handleModel(model);
					}

					@Override
					public void onStart() {
					}

					public void handleModel(BaseModel model) {

						if (model == null) {
							callback.onVerificationCodeFailed("获取验证码失败");
							return;
						}
						// Success needs both the success flag and a VerificationResult; anything
						// else hands the server's error_message to onVerificationCodeFailed.
						if (model.success()
								&& model instanceof VerificationResult) {
							VerificationResult result = (VerificationResult) model;
							callback.onLoaded(result);
						} else {
							callback.onVerificationCodeFailed(model.error_message);
						}
					}
				});
		HttpService.VOLLEY.startCacheLoad(null, request, true);
	}

	public interface StationCallback {
		void onLoaded(StationResult result, int level);

		void onStationsFailed(String msg);
	}

	public static void loadStations(int level, int areaID,
			final StationCallback callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// level is sent as a request field and also handed back unchanged to onLoaded; areaID
		// travels under the key "aid".
		params.put("level", level);
		params.put("aid", areaID);

		JSONObject jsonObject = new JSONObject(CommonParams.addCommonParams(params));

		ModelRequest request = new ModelRequest(
				115,
				ApiUrls.buildUrl("/GetArea/do"),
				jsonObject.toString(), new ResponseListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onStationsFailed("获取配送站失败");
					}

					@Override
					public void onResponse(Object response) {
						BaseModel model = (BaseModel) response;
						handleModel(model);
					}

					@Override
					public void onStart() {
					}

					public void handleModel(BaseModel model) {

						if (model == null) {
							callback.onStationsFailed("获取配送站失败");
							return;
						}
						if (model.success()
								&& model instanceof StationResult) {
							StationResult result = (StationResult) model;
							// level here is the method argument captured by the listener, not a
							// value read from the response.
							callback.onLoaded(result, level);
						} else {
							callback.onStationsFailed(model.error_message);
						}
					}
				});
		HttpService.VOLLEY.startCacheLoad(null, request, true);
	}
	
	public interface AboutCallback {
		void onAboutStart();

		void onLoaded(AboutResult result);

		void onFailure(String msg);
	}

	public static void loadAboutUs(final AboutCallback callback) {
		// No call-specific fields: the body holds only what addCommonParams adds.
		HashMap<String, Object> params = new HashMap<String, Object>();

		JSONObject jsonObject = new JSONObject(CommonParams.addCommonParams(params));

		ModelRequest request = new ModelRequest(
				34,
				ApiUrls.buildUrl("/GetAboutECook/do"),
				jsonObject.toString(), new ResponseListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onFailure("获取关于我们失败");
					}

					@Override
					public void onResponse(Object response) {
						BaseModel model = (BaseModel) response;
						handleModel(model);
					}

					@Override
					public void onStart() {
						// Unlike the calls above, onStart is forwarded, so onAboutStart runs
						// before either outcome hook.
						callback.onAboutStart();
					}

					public void handleModel(BaseModel model) {

						if (model == null) {
							callback.onFailure("获取关于我们失败");
							return;
						}
						if (model.success()
								&& model instanceof AboutResult) {
							AboutResult result = (AboutResult) model;
							callback.onLoaded(result);
						} else {
							callback.onFailure(model.error_message);
						}
					}
				});
		HttpService.VOLLEY.startCacheLoad(null, request, true);
	}
	
	public interface WxPayCallback {
		void onWxPayStart();

		void onSuccess(WeiXinPayResult result);

		void onFailure(String msg);
	}

	public static void wxPayRecharge(float money, final WxPayCallback callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// money is a float, so JSONObject writes it as a JSON number rather than a string.
		params.put("money", money);

		JSONObject jsonObject = new JSONObject(CommonParams.addCommonParams(params));

		ModelRequest request = new ModelRequest(
				80,
				ApiUrls.buildUrl("/WXPayRecharge/do"),
				jsonObject.toString(), new ResponseListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onFailure("连接服务器失败，请重试");
					}

					@Override
					public void onResponse(Object response) {
						BaseModel model = (BaseModel) response;
						handleModel(model);
					}

					@Override
					public void onStart() {
						callback.onWxPayStart();
					}

					public void handleModel(BaseModel model) {

						if (model == null) {
							callback.onFailure("连接服务器失败，请重试");
							return;
						}
						if (model.success()
								&& model instanceof WeiXinPayResult) {
							WeiXinPayResult result = (WeiXinPayResult) model;
							callback.onSuccess(result);
						} else {
							// When StringUtils.isBlank reports the server's error_message blank, a
							// generic busy text is passed instead, so the caller always gets some
							// message on this path.
							if (StringUtils.isBlank(model.error_message)) {
								callback.onFailure("网络繁忙，请稍后再试");
							} else {
								callback.onFailure(model.error_message);
							}
						}
					}
				});
		HttpService.VOLLEY.startCacheLoad(null, request, true);
	}
	
	public interface AliPayCallback {
		void onAliPayStart();

		void onSuccess(ALiPayResult result);

		void onAliPayFailed(String msg);
	}

	public static void aliPayRecharge(float money, final AliPayCallback callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Same flow as wxPayRecharge, including the blank-message fallback, but with its own path,
		// result class and failure hook name.
		params.put("money", money);

		JSONObject jsonObject = new JSONObject(CommonParams.addCommonParams(params));

		ModelRequest request = new ModelRequest(
				32,
				ApiUrls.buildUrl("/GetAlirecharge/do"),
				jsonObject.toString(), new ResponseListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onAliPayFailed("连接服务器失败，请重试");
					}

					@Override
					public void onResponse(Object response) {
						BaseModel model = (BaseModel) response;
						handleModel(model);
					}

					@Override
					public void onStart() {
						callback.onAliPayStart();
					}

					public void handleModel(BaseModel model) {

						if (model == null) {
							callback.onAliPayFailed("连接服务器失败，请重试");
							return;
						}
						if (model.success()
								&& model instanceof ALiPayResult) {
							ALiPayResult result = (ALiPayResult) model;
							callback.onSuccess(result);
						} else {
							if (StringUtils.isBlank(model.error_message)) {
								callback.onAliPayFailed("网络繁忙，请稍后再试");
							} else {
								callback.onAliPayFailed(model.error_message);
							}
						}
					}
				});
		HttpService.VOLLEY.startCacheLoad(null, request, true);
	}
	
	public interface FavoritesCallback {
		void onFavoritesStart();

		void onLoaded(ProductListResult result, boolean notifyData);

		void onFailure(String msg);
	}
	
	public static void loadFavorites(int beginIndex, int max, final boolean notifyData,
			final FavoritesCallback callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// beginIndex and max go out as indexStart and indexMax; notifyData is not put in the map
		// and only comes back through onLoaded.
		params.put("indexStart", beginIndex);
		params.put("indexMax", max);

		JSONObject jsonObject = new JSONObject(CommonParams.addCommonParams(params));

		ModelRequest request = new ModelRequest(
				4,
				ApiUrls.buildUrl("/GetFavorites/do"),
				jsonObject.toString(), new ResponseListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onFailure("获取收藏列表失败");
					}

					@Override
					public void onResponse(Object response) {
						BaseModel model = (BaseModel) response;
						handleModel(model);
					}

					@Override
					public void onStart() {
						callback.onFavoritesStart();
					}

					public void handleModel(BaseModel model) {

						if (model == null) {
							callback.onFailure("获取收藏列表失败");
							return;
						}
						if (model.success()
								&& model instanceof ProductListResult) {
							ProductListResult result = (ProductListResult) model;
							// notifyData is the captured method argument, returned unchanged next
							// to the result.
							callback.onLoaded(result, notifyData);
						} else {
							callback.onFailure(model.error_message);
						}
					}
				});
		HttpService.VOLLEY.startCacheLoad(null, request, true);
	}
	
	public interface AddFavoriteCallback {
		void onAddFavoriteStart();

		void onAdded();

		void onAddFavoriteFailed(String msg);
	}

	public static void addFavorite(int vegId, final AddFavoriteCallback callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Concatenating with "" makes vegId a string, so it is written as a JSON string;
		// removeFavorite puts the int and sends a JSON number.
		params.put("vegId", vegId + "");

		JSONObject jsonObject = new JSONObject(CommonParams.addCommonParams(params));

		ModelRequest request = new ModelRequest(
				16,
				ApiUrls.buildUrl("/GetAddFavorites/do"),
				jsonObject.toString(), new ResponseListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onAddFavoriteFailed("添加收藏失败");
					}

					@Override
					public void onResponse(Object response) {
						BaseModel model = (BaseModel) response;
						handleModel(model);
					}

					@Override
					public void onStart() {
						callback.onAddFavoriteStart();
					}

					public void handleModel(BaseModel model) {

						if (model == null) {
							callback.onAddFavoriteFailed("添加收藏失败");
							return;
						}
						// success() alone is not enough for a CommonBoolResult: onAdded fires only
						// when data and data.result are non-null and isSuccess is true, otherwise
						// the model's error_message goes to onAddFavoriteFailed.
						if (model.success()
								&& model instanceof CommonBoolResult) {
							CommonBoolResult result = (CommonBoolResult) model;
							if (result.data == null || result.data.result == null
									|| !result.data.result.isSuccess) {
								callback.onAddFavoriteFailed(result.error_message);
								return;
							}
							callback.onAdded();
						} else {
							callback.onAddFavoriteFailed(model.error_message);
						}
					}
				});
		HttpService.VOLLEY.startCacheLoad(null, request, true);
	}
	
	public interface RemoveFavoriteCallback {
		void onRemoveFavoriteStart();

		void onRemoved(int position);

		void onRemoveFavoriteFailed(String msg);
	}
	
	public static void removeFavorite(int vegId, final int position,
			final RemoveFavoriteCallback callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// position is not sent; it is kept by the listener and handed to onRemoved only on
		// success.
		params.put("vegId", vegId);

		JSONObject jsonObject = new JSONObject(CommonParams.addCommonParams(params));

		ModelRequest request = new ModelRequest(
				16,
				ApiUrls.buildUrl("/GetDeleteFavorites/do"),
				jsonObject.toString(), new ResponseListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onRemoveFavoriteFailed("删除收藏失败");
					}

					@Override
					public void onResponse(Object response) {
						BaseModel model = (BaseModel) response;
						handleModel(model);
					}

					@Override
					public void onStart() {
						callback.onRemoveFavoriteStart();
					}

					public void handleModel(BaseModel model) {

						if (model == null) {
							callback.onRemoveFavoriteFailed("删除收藏失败");
							return;
						}
						if (model.success()
								&& model instanceof CommonBoolResult) {
							CommonBoolResult result = (CommonBoolResult) model;
							// Same three-part check as addFavorite: missing data, missing
							// data.result or a false isSuccess all count as failure.
							if (result.data == null || result.data.result == null
									|| !result.data.result.isSuccess) {
								callback.onRemoveFavoriteFailed(result.error_message);
								return;
							}
							callback.onRemoved(position);
						} else {
							callback.onRemoveFavoriteFailed(model.error_message);
						}
					}
				});
		HttpService.VOLLEY.startCacheLoad(null, request, true);
	}

	
	public interface ForgetPasswordCallback {
		void onForgetPasswordStart();

		void onLoaded(ForgetPasswodResult result);

		void onFailure(String msg);
	}

	public static void forgetPassword(String cardId,String mobile,
			final ForgetPasswordCallback callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// cardId and mobile are sent as given, with no hashing or trimming.
		params.put("cardId", cardId);
		params.put("mobile", mobile);

		JSONObject jsonObject = new JSONObject(CommonParams.addCommonParams(params));

		ModelRequest request = new ModelRequest(
				18,
				ApiUrls.buildUrl("/GetForgetPassword/do"),
				jsonObject.toString(), new ResponseListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onFailure("请求失败，请重试");
					}

					@Override
					public void onResponse(Object response) {
						BaseModel model = (BaseModel) response;
						handleModel(model);
					}

					@Override
					public void onStart() {
						callback.onForgetPasswordStart();
					}

					public void handleModel(BaseModel model) {

						if (model == null) {
							callback.onFailure("请求失败，请重试");
							return;
						}
						if (model.success()
								&& model instanceof ForgetPasswodResult) {
							ForgetPasswodResult result = (ForgetPasswodResult) model;
							callback.onLoaded(result);
						} else {
							// Both a non-success model and a model of another class end here with
							// the server's error_message.
							callback.onFailure(model.error_message);
						}
					}
				});
		HttpService.VOLLEY.startCacheLoad(null, request, true);
	}
	
	public interface UpdateMemberInfoCallback {
		void onUpdateMemberInfoStart();

		void onSuccess();

		void onFailure(String msg);
	}

	public static void updateMemberInfo(String name, String mobile, Boolean sex,
			String email, String birthday, final UpdateMemberInfoCallback callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Only supplied fields are sent: StringUtils.isNotBlank drops blank strings and a null sex
		// is left out, so a caller can send a single field. Keys differ from the parameter names:
		// email goes as eMail, mobile as tel and sex as gender, a JSON boolean.
		if (StringUtils.isNotBlank(email)) {
			params.put("eMail", email);
		}
		if (StringUtils.isNotBlank(name)) {
			params.put("name", name);
		}
		if (StringUtils.isNotBlank(mobile)) {
			params.put("tel", mobile);
		}
		if (sex != null) {
			params.put("gender", sex);
		}
		if (StringUtils.isNotBlank(birthday)) {
			params.put("birthday", birthday);
		}

		JSONObject jsonObject = new JSONObject(CommonParams.addCommonParams(params));

		ModelRequest request = new ModelRequest(
				16,
				ApiUrls.buildUrl("/GetChangeMemberInfo/do"),
				jsonObject.toString(), new ResponseListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onFailure("修改用户信息失败");
					}

					@Override
					public void onResponse(Object response) {
						BaseModel model = (BaseModel) response;
						handleModel(model);
					}

					@Override
					public void onStart() {
						callback.onUpdateMemberInfoStart();
					}

					public void handleModel(BaseModel model) {

						if (model == null) {
							callback.onFailure("修改用户信息失败");
							return;
						}
						if (model.success() && model instanceof CommonBoolResult) {
							CommonBoolResult result = (CommonBoolResult) model;
							// As with the favorite calls, onSuccess needs data, data.result and a
							// true isSuccess; otherwise the model's error_message is passed on.
							if (result.data == null || result.data.result == null
									|| !result.data.result.isSuccess) {
								callback.onFailure(result.error_message);
								return;
							}
							callback.onSuccess();
						} else {
							callback.onFailure(model.error_message);
						}
					}
				});
		HttpService.VOLLEY.startCacheLoad(null, request, true);
	}

	public interface ChangePasswordCallback {
		void onChangePasswordStart();

		void onSuccess();

		void onFailure(String msg);
	}

	public static void changePassword(String oldPw, String newPw,
			final ChangePasswordCallback callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Both passwords are put only as their Md5Helper.md5 digests, the same transform login
		// applies to its password.
		params.put("oldPassword", Md5Helper.md5(oldPw));
		params.put("newPassword", Md5Helper.md5(newPw));

		JSONObject jsonObject = new JSONObject(CommonParams.addCommonParams(params));

		ModelRequest request = new ModelRequest(
				16,
				ApiUrls.buildUrl("/GetChangePassword/do"),
				jsonObject.toString(), new ResponseListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onFailure("修改密码失败");
					}

					@Override
					public void onResponse(Object response) {
						BaseModel model = (BaseModel) response;
						handleModel(model);
					}

					@Override
					public void onStart() {
						callback.onChangePasswordStart();
					}

					public void handleModel(BaseModel model) {

						if (model == null) {
							callback.onFailure("修改密码失败");
							return;
						}
						if (model.success() && model instanceof CommonBoolResult) {
							CommonBoolResult result = (CommonBoolResult) model;
							// A CommonBoolResult whose data, data.result or isSuccess check fails
							// is reported through onFailure with its error_message.
							if (result.data == null || result.data.result == null
									|| !result.data.result.isSuccess) {
								callback.onFailure(result.error_message);
								return;
							}
							callback.onSuccess();
						} else {
							callback.onFailure(model.error_message);
						}
					}
				});
		HttpService.VOLLEY.startCacheLoad(null, request, true);
	}

	public interface LoginCallback {
		void onLoginStart();

		void onSuccess(LoginResult result);

		void onFailure(String msg);
	}

	/**
	 * 登陆
	 */
	public static void login(String cardId, String password,
			final LoginCallback callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cardId", cardId);
		// cardId is sent as given, while the password is sent only as its Md5Helper.md5 digest,
		// matching changePassword.
		params.put("password", Md5Helper.md5(password));

		JSONObject jsonObject = new JSONObject(CommonParams.addCommonParams(params));

		ModelRequest request = new ModelRequest(
				8,
				ApiUrls.buildUrl("/GetLogin/do"),
				jsonObject.toString(), new ResponseListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onFailure("登陆失败");
					}

					@Override
					public void onResponse(Object response) {
						BaseModel model = (BaseModel) response;
						handleModel(model);
					}

					@Override
					public void onStart() {
						callback.onLoginStart();
					}

					public void handleModel(BaseModel model) {

						if (model == null) {
							callback.onFailure("登陆失败");
							return;
						}
						// Only a successful LoginResult reaches onSuccess; any other model passes
						// its error_message to onFailure.
						if (model.success() && model instanceof LoginResult) {
							LoginResult result = (LoginResult) model;
							callback.onSuccess(result);
						} else {
							callback.onFailure(model.error_message);
						}
					}
				});
		HttpService.VOLLEY.startCacheLoad(null, request, true);
	}
	

	public interface RechargeActivityCallback {
		void onRechargeActivityStart();

		void onLoaded(RechargeActivityResult result);

		void onRechargeActivityFailed(String msg);
	}
	public static void loadRechargeActivity(final RechargeActivityCallback callback) {
		// No call-specific fields; the body holds only what addCommonParams adds.
		HashMap<String, Object> params = new HashMap<String, Object>();

		JSONObject jsonObject = new JSONObject(CommonParams.addCommonParams(params));

		ModelRequest request = new ModelRequest(
				118,
				ApiUrls.buildUrl("/GetRechargeActivity/do"),
				jsonObject.toString(), new ResponseListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A transport error and a null model both report that the activity has
						// expired, the same text either way.
						callback.onRechargeActivityFailed("活动已失效");
					}

					@Override
					public void onResponse(Object response) {
						BaseModel model = (BaseModel) response;
						handleModel(model);
					}

					@Override
					public void onStart() {
						callback.onRechargeActivityStart();
					}

					public void handleModel(BaseModel model) {

						if (model == null) {
							callback.onRechargeActivityFailed("活动已失效");
							return;
						}
						if (model.success() && model instanceof RechargeActivityResult) {
							RechargeActivityResult result = (RechargeActivityResult) model;
							callback.onLoaded(result);
						} else {
							callback.onRechargeActivityFailed(model.error_message);
						}
					}
				});
		HttpService.VOLLEY.startCacheLoad(null, request, true);
	}

	public interface UserInfoCallback {
		void onMemberInfoStart();

		void onUserInfoFailed(String msg);

		void onLoaded(UserResult result);
	}

	/**
	 * 加载用户信息
	 */
	public static void loadMemberInfo(final UserInfoCallback callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();

		JSONObject jsonObject = new JSONObject(CommonParams.addCommonParams(params));

		ModelRequest request = new ModelRequest(
				9,
				ApiUrls.buildUrl("/GetMemberInfo/do"),
				jsonObject.toString(), new ResponseListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onUserInfoFailed("获取用户信息失败");
					}

					@Override
					public void onResponse(Object response) {
						BaseModel model = (BaseModel) response;
						handleModel(model);
					}

					@Override
					public void onStart() {
						// onStart is forwarded, so onMemberInfoStart runs before onLoaded or
						// onUserInfoFailed.
						callback.onMemberInfoStart();
					}

					public void handleModel(BaseModel model) {

						if (model == null) {
							callback.onUserInfoFailed("获取用户信息失败");
							return;
						}
						if (model.success() && model instanceof UserResult) {
							UserResult result = (UserResult) model;
							callback.onLoaded(result);
						} else {
							// Unlike most calls here, the failure hook receives error_code rather
							// than error_message.
							callback.onUserInfoFailed(model.error_code);
						}
					}
				});
		HttpService.VOLLEY.startCacheLoad(null, request, true);
	}

	public interface OrderStatusCallback {
		void onLoaded(UserOrderStateResult result);

		void onFailure(String msg);
	}

	/**
	 * 加载用户订单状态
	 */
	public static void loadOrderStatus(final OrderStatusCallback callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();

		// No call-specific fields are sent, and onStart below is empty because this callback has
		// no start hook.
		JSONObject jsonObject = new JSONObject(CommonParams.addCommonParams(params));

		ModelRequest request = new ModelRequest(
				104,
				ApiUrls.buildUrl("/GetOrderStatusList/do"),
				jsonObject.toString(), new ResponseListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callback.onFailure("获取用户订单状态失败");
					}

					@Override
					public void onResponse(Object response) {
						BaseModel model = (BaseModel) response;
						handleModel(model);
					}

					@Override
					public void onStart() {
					}

					public void handleModel(BaseModel model) {

						if (model == null) {
							callback.onFailure("获取用户订单状态失败");
							return;
						}
						if (model.success()
								&& model instanceof UserOrderStateResult) {
							UserOrderStateResult result = (UserOrderStateResult) model;
							callback.onLoaded(result);
						} else {
							// As in loadMemberInfo, failure passes error_code rather than
							// error_message to the caller.
							callback.onFailure(model.error_code);
						}
					}
				});
		HttpService.VOLLEY.startCacheLoad(null, request, true);
	}
}
