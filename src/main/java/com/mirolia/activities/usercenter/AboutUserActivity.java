/*
 * Shows a list of about-page entries fetched through ShopApi2.loadAboutUs and opens the tapped
 * entry's page in WebActivity. onCreate builds the views first, so aboutList, the adapter and
 * loadView all exist before the request starts. The onLoaded and onFailure callbacks then drive
 * loadView and refill the list in place. The retry listener on loadView sends the same request
 * again, so loads can repeat while the activity is alive.
 */
package com.mirolia.activities.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.core.ui.view.loading.CommonLoadView;
import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.activities.WebActivity;
import com.mirolia.model.About;
import com.mirolia.model.result.AboutResult;
import com.mirolia.widget.KitchenActionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.AboutAdapter;
import unnamed.ShopApi2;

public class AboutUserActivity extends BaseActivity implements ShopApi2.AboutCallback {
	
	private KitchenActionBar actionBar;
	private CommonLoadView loadView;
	private ListView listView;
	
	private AboutAdapter adapter;
	
	/**
	 * Backing list handed to AboutAdapter by reference; it is only cleared and refilled, never
	 * replaced, so the adapter always sees the current entries.
	 */
	private List<About> aboutList = new ArrayList<About>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		loadAboutData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page and session tracking start here and end in onPause, so each visible
		// period is recorded as a pair.
		MobclickAgent.onPageStart("关于我们");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("关于我们");
		MobclickAgent.onPause(this);
	}
	
	private void initViews(){
		actionBar = (KitchenActionBar) findViewById(R.id.actionbar);
		actionBar.setBackClickListener(new KitchenActionBar.IActionBarClickListener() {
			@Override
			public void onActionBarClicked() {
				finish();
			}
		});
		actionBar.setTitle("关于我们");
		
		loadView = (CommonLoadView) findViewById(R.id.common_loading);
		loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
			@Override
			public void commonLoad() {
				loadAboutData();
			}
		});
		
		listView = (ListView) findViewById(R.id.lv_about);
		adapter = new AboutAdapter(this, aboutList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AboutUserActivity.this, WebActivity.class);
				// The entry is read from the adapter at the tapped position, and its title and
				// h5Url become the WebActivity extras.
				About about = (About) parent.getAdapter().getItem(position);
				intent.putExtra("title", about.title);
				intent.putExtra("url", about.h5Url);
				startActivity(intent);
			}
		});
	}
	
	private void loadAboutData(){
		ShopApi2.loadAboutUs(this);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_about_us;
	}

	@Override
	public void onLoaded(AboutResult aboutResult) {
		loadView.loadSuccess();
		// Clearing before the null and size checks means a missing or empty payload leaves an
		// empty list rather than the previous results.
		aboutList.clear();
		if(aboutResult.data != null && aboutResult.data.aboutList != null && aboutResult.data.aboutList.size() > 0){
			aboutList.addAll(aboutResult.data.aboutList);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onAboutStart() {
		
	}

	@Override
	public void onFailure(String error) {
		loadView.loadFail();
	}

}
