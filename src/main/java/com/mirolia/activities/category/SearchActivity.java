/*
 * A search screen that shows keywords stored on the device through LitePal's DataSupport together
 * with hot words loaded from the server. Typing a keyword, tapping a history row or tapping a hot
 * word all lead to search(). search() saves the keyword in a background task if it is new, then
 * opens ProductListActivityNew for a result. When that screen returns, the history is read again
 * from the database. historyList is shared by the adapter and the three AsyncTask classes, and it
 * is changed only in their onPostExecute callbacks, which run on the main thread. Clearing the
 * history asks for confirmation first and then deletes every stored row.
 */
package com.mirolia.activities.category;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.android.core.ui.view.loading.CommonLoadView;
import com.android.core.util.AppToast;
import com.mirolia.R;
import com.mirolia.activities.BaseActivity;
import com.mirolia.model.SearchHistory;
import com.mirolia.model.result.SearchListResult;
import com.mirolia.widget.AutoLinefeedLinearLayout;
import com.mirolia.widget.KitchenActionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

import unnamed.ClickThrottle;
import unnamed.ScreenUtils;
import unnamed.ProductApi;
import unnamed.SearchHistoryAdapter;
import unnamed.StringUtils;

public class SearchActivity extends BaseActivity implements ProductApi.HotSearchCallback, View.OnClickListener {
    private ListView keyListView;
    private SearchHistoryAdapter adapter;
    /**
     * Backing list for the adapter. Each task changes it only after its database work has
     * finished.
     */
    private List<SearchHistory> historyList = new ArrayList<>();
    private CommonLoadView loadView;
    private Button clearButton;
    private View hotWordsView;
    private AutoLinefeedLinearLayout hotSearchLayout;
    /**
     * Keywords copied from the latest hot-search result, in server order, and handed to
     * hotSearchLayout as tags.
     */
    private String[] hotWords;

    @Override
    protected int getContentView() {
        return R.layout.activity_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Starts the history load and the hot-word request together. The load view's retry
        // callback repeats both.
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("搜索"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("搜索");
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        final KitchenActionBar actionBar = (KitchenActionBar) findViewById(R.id.actionbar);
        actionBar.setBackClickListener(new KitchenActionBar.IActionBarClickListener() {
            @Override
            public void onActionBarClicked() {
                finish();
            }
        });
        actionBar.setSearchPart();
        actionBar.setSearchListener(new KitchenActionBar.ISearchListener() {
            @Override
            public void onSearch(String searchStr) {
                // Input that StringUtils reports as blank only shows a toast. The search box is
                // cleared only for accepted keywords.
                if (StringUtils.isBlank(searchStr)) {
                    AppToast.ShowToast("请输入搜索关键字");
                    return;
                }
                actionBar.clearSearchKeyPart();
                search(searchStr);
            }
        });
        loadView = (CommonLoadView) findViewById(R.id.common_loading);
        loadView.setCommonLoadListener(new CommonLoadView.CommonLoadListener() {
            @Override
            public void commonLoad() {
                loadData();
            }
        });
        keyListView = (ListView) findViewById(R.id.lv_keylist);
        adapter = new SearchHistoryAdapter(this, historyList);
        keyListView.setAdapter(adapter);
        keyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps that ClickThrottle flags as rapid are ignored, so a quick double tap does
                // not start a second save and a second product list.
                if (!ClickThrottle.isRapidClick()) {
                    search(historyList.get(position).getKEYNAME());
                }
            }
        });
        clearButton = (Button) findViewById(R.id.bt_clear_search);
        clearButton.setOnClickListener(this);

        hotSearchLayout = (AutoLinefeedLinearLayout) findViewById(R.id.all_hot_search);

        hotWordsView = findViewById(R.id.ll_hot_words);
    }

    private void loadData() {
        LoadHistoryTask task = new LoadHistoryTask();
        task.execute();
        // Hot words come back through showLoading, showHotSearch and showError, which this
        // activity implements.
        ProductApi.loadHotSearch(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_clear_search:
                // This only asks for confirmation. The deletion starts in dialogConfirmClick once
                // the dialog is confirmed.
                showDialogs(R.string.confirm_clear_search);
                break;
            default:
                break;
        }
    }

    @Override
    protected void dialogConfirmClick() {
        super.dialogConfirmClick();
        ClearHistoryTask task = new ClearHistoryTask();
        task.execute();
    }

    @Override
    public void showHotSearch(SearchListResult result) {
        // Null data, a null list or an empty list all hide the hot-word section instead of leaving
        // an empty block.
        if (result.data != null && result.data.searchList != null && result.data.searchList.size() > 0) {
            hotWordsView.setVisibility(View.VISIBLE);
            // For example, a list of three entries gives a hotWords array of length 3, and each
            // slot holds that entry's keyWord.
            int size = result.data.searchList.size();
            hotWords = new String[size];
            for (int i = 0; i < size; i++) {
                hotWords[i] = result.data.searchList.get(i).keyWord;
            }
            hotSearchLayout.setTextView(R.layout.hot_search_word_text);
            hotSearchLayout.setTags(hotWords);
            // Colour and the 5dp item and line spacing, converted to pixels, are set before
            // addTextView builds the word views from the tags.
            hotSearchLayout.setColor(null);
            hotSearchLayout.setItemMargins(ScreenUtils.dp2px(this, 5.0F));
            hotSearchLayout.setLineMargins(ScreenUtils.dp2px(this, 5.0F));
            hotSearchLayout.addTextView();
            dismissLoadingDialog();
            // Tapping a hot word runs the same save-then-open path as typing it.
            hotSearchLayout.setTextClickListener(
                    new AutoLinefeedLinearLayout.ITextClickListener() {
                        @Override
                        public void onTextClick(String key) {
                            search(key);
                        }
                    });
        } else {
            dismissLoadingDialog();
            hotWordsView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(String msg) {
        // A failed hot-search request only hides the section. The history list is not touched.
        dismissLoadingDialog();
        hotWordsView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    /**
     * The keyword is stored first, and the product list opens only after the save has finished.
     */
    private void search(String query) {
        SaveSearchTask saveSearchTask = new SaveSearchTask();
        saveSearchTask.execute(query);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 513 is the request code SaveSearchTask passes when it opens the product list, so coming
        // back from that screen reloads the history from the database.
        if (requestCode == 513) {
            LoadHistoryTask task = new LoadHistoryTask();
            task.execute();
        }
    }

    //加载搜索历史
    class LoadHistoryTask extends AsyncTask<Void, Void, Void> {
        /**
         * Written on the worker thread in doInBackground and read afterwards in onPostExecute.
         */
        private List<SearchHistory> loadedHistory;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadView.startLoad();
        }

        @Override
        protected Void doInBackground(Void... params) {
            loadedHistory = DataSupport.findAll(SearchHistory.class);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            loadView.loadSuccess();
            // The in-memory list is replaced by the rows read from the database, not merged with
            // them.
            historyList.clear();
            if (loadedHistory != null) {
                if (loadedHistory.size() > 0) {
                    historyList.addAll(loadedHistory);
                    adapter.notifyDataSetChanged();
                } else {
                    // With no stored keywords there is nothing to clear, so the button is hidden.
                    clearButton.setVisibility(View.INVISIBLE);
                }
            } else {
                clearButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    //搜索关键字
    class SaveSearchTask extends AsyncTask<String, Void, Void> {
        private String keyword;
        private SearchHistory savedHistory;

        @Override
        protected Void doInBackground(String... params) {
            // Each keyword is stored once. An exact KEYNAME match skips the insert, so repeating a
            // search leaves savedHistory null and the list unchanged.
            List<SearchHistory> histories = DataSupport.where("KEYNAME = ?", params[0]).find(SearchHistory.class);
            if (histories == null || histories.size() <= 0) {
                SearchHistory history = new SearchHistory();
                history.setKEYNAME(params[0]);
                history.save();
                savedHistory = history;
            }
            // Kept for onPostExecute, which builds the intent on the main thread.
            keyword = params[0];
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (savedHistory != null) {
                // Only a newly inserted row is appended, at the end, so the list matches the
                // database without a reload.
                historyList.add(savedHistory);
            }
            // The first saved keyword brings back the clear button after an empty load or a clear
            // has hidden it.
            if (historyList.size() > 0 && clearButton.getVisibility() != View.VISIBLE) {
                clearButton.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
            Intent intent = new Intent(SearchActivity.this, ProductListActivityNew.class);
            intent.putExtra("keyWord", keyword);
            // Opened for a result so onActivityResult can reload the history when the user comes
            // back.
            startActivityForResult(intent, 513);
        }
    }

    //清空搜索历史
    class ClearHistoryTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Removes every stored keyword in one call. The on-screen list is emptied only
            // afterwards, in onPostExecute.
            DataSupport.deleteAll(SearchHistory.class);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            historyList.clear();
            adapter.notifyDataSetChanged();
            clearButton.setVisibility(View.INVISIBLE);
        }
    }
}
