// Stand-in for the WeChat SDK's IWXAPI (billing): nothing is sent and no payment is made;
// sendPayRequest answers false (unpaid) unless a test calls setPaidForTest(true).
package unnamed;

import android.content.Context;

public class PayPresenter {
    private static volatile boolean paidForTest = false;
    /** The last request handed to sendPayRequest (for tests). */
    public static volatile WeiXinPayRequest lastRequest;
    private String appId;

    PayPresenter(Context context, String appId) {
        this.appId = appId;
    }

    /** Test-only: makes sendPayRequest answer paid (true). */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public boolean requestPayParams(String appId) {
        this.appId = appId;
        return true;
    }

    public boolean sendPayRequest(WeiXinPayRequest req) {
        lastRequest = req;
        return paidForTest;
    }
}
