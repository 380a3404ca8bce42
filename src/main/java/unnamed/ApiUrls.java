package unnamed;

public class ApiUrls {

    public static String getBaseUrl() {
        return "http://api2.example";
    }

    public static String buildUrl(String apiConstant) {
        return getBaseUrl() + apiConstant;
    }
}
