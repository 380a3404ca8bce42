/*
 * Turns a push click into navigation. handleIntent runs from onCreate and onNewIntent. It closes
 * at once for an intent without data unless from_push_click is set. Otherwise it reads jump_type,
 * keyword and rushbuy_activityId from the "extra" map. It then opens home, a product detail, a
 * product search list, a rush-buy detail or an integral-mall detail. Detail and list screens start
 * for result with code 257, and their return opens home and closes this screen, so backing out of
 * the target lands on home.
 */
package com.mirolia.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.mirolia.R;
import com.mirolia.activities.category.ProductDetailActivity;
import com.mirolia.activities.category.ProductListActivityNew;
import com.umeng.message.PushAgent;

import java.util.Map;

public class CommonInvokerActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag and no-title feature are set before BaseActivity.onCreate calls
        // setContentView, which is why they come before super.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent when the activity is
        // reused.
        setIntent(intent);
        handleIntent(intent);
    }


    private void handleIntent(Intent intent) {
        Uri uri = intent.getData();
        // When a data Uri is present, nothing below runs and the activity stays open.
        if (uri == null) {
            boolean isFromPushClick = intent.getBooleanExtra("from_push_click", false);
            if (!isFromPushClick) {
                finish();
                return;
            }

            /*
             *  获取友盟推送过来的自定义参数
             */

            Map<String, String> extras = (Map<String, String>) intent.getSerializableExtra("extra");
            String type = extras.get("jump_type");
            String keyWord = extras.get("keyword");
            String rushBuyId = extras.get("rushbuy_activityId");

            Intent intent2;

            switch (type) {
                case "0":
                    //0 打开首页
                    intent2 = new Intent(this, MainActivityNew.class);
                    startActivity(intent2);
                    finish();
                    break;
                case "1":
                    //1 打开商品详情
                    try {
                        intent2 = new Intent(this, ProductDetailActivity.class);
                        // Integer.valueOf throws for a keyword that is not a number, e.g. "abc".
                        // The catch then opens home and finishes instead.
                        intent2.putExtra("vegid", Integer.valueOf(keyWord).intValue());
                        startActivityForResult(intent2, 257);
                    } catch (Exception e) {
                        intent2 = new Intent(this, MainActivityNew.class);
                        startActivity(intent2);
                        finish();
                    }
                    break;
                case "2":
                    //2 商品列表搜索
                    intent2 = new Intent(this, ProductListActivityNew.class);
                    intent2.putExtra("keyWord", keyWord);
                    startActivityForResult(intent2, 257);
                    break;
                case "3":
                    //3 商品抢购页面
                    try {
                        int vegId = Integer.valueOf(keyWord);
                        // Both ids must parse; if either fails, the catch sends the user home.
                        int rushBuyActivityId = Integer.valueOf(rushBuyId);
                        intent2 = new Intent(this, ProductDetailActivity.class);
                        intent2.putExtra("rushByID", rushBuyActivityId);
                        intent2.putExtra("vegid", vegId);
                        intent2.putExtra("from", "rushBuy");
                        startActivityForResult(intent2, 257);
                    } catch (Exception e) {
                        intent2 = new Intent(this, MainActivityNew.class);
                        startActivity(intent2);
                        finish();
                    }
                    break;
                case "4":
                    //4 积分商城商品页面
                    try {
                        int vegId = Integer.valueOf(keyWord);
                        intent2 = new Intent(this, ProductDetailActivity.class);
                        intent2.putExtra("vegid", vegId);
                        intent2.putExtra("from", "integralMall");
                        startActivityForResult(intent2, 257);
                    } catch (Exception e) {
                        intent2 = new Intent(this, MainActivityNew.class);
                        startActivity(intent2);
                        finish();
                    }
                    break;
                // Any other type, e.g. "5", opens home.
                default:
                    intent2 = new Intent(this, MainActivityNew.class);
                    startActivity(intent2);
                    finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for these request codes, whatever its resultCode, returns to home and closes
        // this screen.
        if (requestCode == 257 || requestCode == 258) {
            Intent intent = new Intent(this, MainActivityNew.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_common_invoker;
    }

}
