package unnamed;

import com.mirolia.KitchenApp;

public class ApiUrls {

    public static String getBaseUrl() {
        // The server chosen in ChangeServerActivity ("apiPath"), else the default host.
        String apiPath = PreferenceHelper.getInstance(KitchenApp.getAppContext()).getString("apiPath");
        return StringUtils.isNotBlank(apiPath) ? apiPath : "http://api2.example";
    }

    public static String buildUrl(String apiConstant) {
        return getBaseUrl() + apiConstant;
    }
}
