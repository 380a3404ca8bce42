/*
 * Shows a list of value-added services fetched from ShopApi and opens a detail screen for the
 * tapped entry. initViews wires up the list, the CommonLoadView retry and a tap-to-reload image,
 * then loadValueAddServices requests data with the activity itself as the callback. onLoadStart,
 * onSuccess and onError then move the loading view through its states. The adapter is bound to the
 * valueAddList instance, so results are copied into that same list rather than replacing it. When
 * the list is still empty after a successful load, an animated image is shown that reloads the
 * data when tapped.
 */
package com.mirolia.activities.community;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.core.ui.view.loading.CommonLoadView;
import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.model.AddValue;
import com.mirolia.model.result.GetAddValueResult;
import com.mirolia.widget.KitchenActionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.AddValueAdapter;
import unnamed.ShopApi;

public class ValueAddServiceActivity extends BaseActivity implements
        ShopApi.GetAddValueCallback {
    private KitchenActionBar actionBar;

    private ListView listView;
    private AddValueAdapter adapter;
    private List<AddValue> valueAddList;

    private CommonLoadView loadView;

    private ImageView loadAnimView;
    private AnimationDrawable loadAnimDrawable;

    @Override
    protected int getContentView() {
        return R.layout.activity_value_add_service;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews must run before the load so that loadView, adapter and loadAnimView exist by
        // the time the callbacks arrive.
        initViews();

        loadValueAddServices();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("增值服务图文");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("增值服务图文");
        MobclickAgent.onPause(this);
    }

    /**
     * Passing this makes the activity the GetAddValueCallback. This method is called from
     * onCreate, from the load view's retry and from the animation image's click.
     */
    private void loadValueAddServices() {
        ShopApi.loadValueAddedServices(this);
    }

    private void initViews() {
        actionBar = (KitchenActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(R.string.add_value_service);
        actionBar.setBackClickListener(new KitchenActionBar.IActionBarClickListener() {

            @Override
            public void onActionBarClicked() {
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.lv_add_value);
        // The adapter keeps this list reference, so later updates must change it in place and then
        // call notifyDataSetChanged.
        valueAddList = new ArrayList<AddValue>();
        adapter = new AddValueAdapter(this, valueAddList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position indexes valueAddList directly, which lines up with the adapter because
                // both share the same list and there are no header rows.
                AddValue addValue = valueAddList.get(position);
                Intent intent = new Intent(ValueAddServiceActivity.this,
                        AddValueServiceDetailActivity.class);
                // The selected AddValue is passed to the detail screen under the "addvalue" extra
                // key.
                intent.putExtra("addvalue", addValue);
                startActivity(intent);
            }
        });

        loadView = (CommonLoadView) findViewById(R.id.common_loading);
        loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {

            @Override
            public void commonLoad() {
                loadValueAddServices();
            }
        });

        loadAnimView = (ImageView) findViewById(R.id.iv_loading_anim);
        loadAnimView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadValueAddServices();
            }
        });
    }

    @Override
    public void onSuccess(GetAddValueResult result) {
        loadView.loadSuccess();
        // A successful result whose list is missing or empty leaves the previous entries
        // untouched, so a reload that returns nothing keeps showing the old items.
        if (result != null && result.data.valueAdded_list != null
                && result.data.valueAdded_list.size() > 0) {
            valueAddList.clear();
            valueAddList.addAll(result.data.valueAdded_list);
            adapter.notifyDataSetChanged();
        }
        // The empty state is decided after the merge: with zero items the image is shown and
        // animated, and with any items it is hidden and its animation stopped.
        if (valueAddList.size() <= 0) {
            loadAnimView.setVisibility(View.VISIBLE);
            startLoadAnim();
        } else {
            loadAnimView.setVisibility(View.GONE);
            stopLoadAnim();
        }
    }

    @Override
    public void onLoadStart() {
        loadView.startLoad();
    }

    @Override
    public void onError(String errorMsg) {
        loadView.loadFail();
    }

    private void startLoadAnim() {
        loadAnimDrawable = (AnimationDrawable) loadAnimView.getDrawable();
        loadAnimDrawable.start();
    }

    private void stopLoadAnim() {
        // Only startLoadAnim caches the drawable, so stopping first fetches it here, for example
        // when the first load already has items. It is cast to AnimationDrawable, which the
        // image's drawable must be.
        if (loadAnimDrawable == null)
            loadAnimDrawable = (AnimationDrawable) loadAnimView.getDrawable();
        loadAnimDrawable.stop();
    }
}
