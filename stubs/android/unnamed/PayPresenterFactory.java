// Stand-in for the WeChat SDK's WXAPIFactory (billing): makes the PayPresenter stand-in.
package unnamed;

import android.content.Context;

public class PayPresenterFactory {
    public static PayPresenter create(Context context, String appId) {
        return new PayPresenter(context, appId);
    }
}
