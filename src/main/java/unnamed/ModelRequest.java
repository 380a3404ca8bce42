/*
 * Volley request that sends a JSON body and turns the reply into a BaseModel whose class is picked
 * by a numeric responseType. parseNetworkResponse runs first: it decodes the body and
 * pretty-prints it, logs it and appends it to a file, then maps it through ResultClassMapper and
 * may store the model in CacheManager2. deliverResponse then passes that model to the listener.
 */
package unnamed;

import android.os.Environment;

import com.android.core.util.AppLog;
import com.android.core.util.DateUtil;
import com.android.core.util.FileUtils;
import com.android.core.util.StrUtil;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.mirolia.model.BaseModel;

import java.io.File;
import java.io.IOException;

public class ModelRequest extends JsonRequest {

    /**
     * The id handed to ResultClassMapper; 0 means no result type, and every response then becomes
     * an error.
     */
    private int responseType = 0;// 返回的结果实体

    public ModelRequest(int responseType, String url, String jsonBodyParam,Response.ResponseListener responseListener) {
        super(url, jsonBodyParam,null,responseListener);
        this.responseType = responseType;
        // Volley's own response cache is turned off; the only caching is the CacheManager2 step in
        // parseNetworkResponse.
        setShouldCache(false);  				// 设置缓存
        setAllowRetry(false);
    }

    @Override
    public void deliverResponse(Object response) {

        // The cast matches parseNetworkResponse, whose only success value is a BaseModel.
        deliverModel((BaseModel) response);
    }

    public void deliverModel(BaseModel model) {
        if (mListener != null) {
            mListener.onResponse(model);
        }
    }

    @Override
    protected Response<BaseModel> parseNetworkResponse(NetworkResponse response) {
        try {
            String networkStr = new String(response.data, "UTF-8");
            networkStr = JsonFormatter.format(networkStr);
            // The whole formatted body is logged at ERROR level before parsing, so every reply
            // shows up in the log.
            AppLog.Log(AppLog.LogType.ERROR, networkStr);
            logResponse(networkStr);
            if (0 != responseType) {
                BaseModel model = (BaseModel) ResultClassMapper
                        .getInstance().parseResult(responseType, networkStr);
                // The model is stored under cacheKey for saveTime only when the inherited
                // loadCache flag, key and context are set, saveTime is positive and the model
                // reports success.
                if (loadCache && StrUtil.isNotBlank(cacheKey) && context != null && saveTime > 0
                        && model.success()) {
                    CacheManager2.getInstance(context).put(cacheKey, model, saveTime);
                }
                return Response.success(model, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                return Response.error(new VolleyError("未定义解析类型"));
            }

        } catch (IOException e) {
            e.printStackTrace();
            return Response.error(new VolleyError("网络连接错误"));
        } catch (Exception e) {
            e.printStackTrace();
            return Response.error(new VolleyError("网络连接错误"));
        }
    }

    private void logResponse(String log) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("=======================");
        buffer.append("Response: =======================");
        buffer.append("R\n");
        buffer.append("Time:").append(DateUtil.getCurrentDateTime()).append(
                "\n");
        buffer.append("TimeMillis:").append(System.currentTimeMillis())
                .append(
                        "\n");
        buffer.append(log).append("\n\n");
        // Without a context nothing is written; otherwise the entry is appended to
        // request_response.log in the app's files directory.
        if (context != null) {
            String dpath = context.getFilesDir().getAbsolutePath()
                    + File.separator + "request_response.log";
            FileUtils.writeFile(dpath, buffer.toString(), true);
        }
    }

}
