/*
 * Sends the typed keyword to the search API when the keyboard's search action or the search button
 * fires. It shows the returned list in a RecyclerView and opens the detail screen for a tapped
 * hit. One shared observer receives each search's results on the main thread. search() cancels the
 * previous request first, so only the latest keyword's answer reaches the adapter, and a tapped
 * row is resolved against mResults.
 */
package com.jaltenix.mj.tianfutong;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltenix.mj.tianfutong.DataModule.Home.SearchBean;
import com.jaltenix.mj.tianfutong.adapter.SearchResultAdapter;
import com.jaltenix.mj.tianfutong.network.Network;

import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Searches policies, activities and companies by a keyword and opens the tapped hit.
 */
public class SearchActivity extends BaseActivity {
    private EditText mSearchText;
    private SearchResultAdapter mResultAdapter;
    private List<SearchBean> mResults;

    /**
     * One observer serves every search. An error only shows a toast and leaves the previous
     * results on screen.
     */
    Observer<List<SearchBean>> subscriber = new Observer<List<SearchBean>>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            Toast.makeText(SearchActivity.this, R.string.loading_failed, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onNext(List<SearchBean> searchBeans) {
            // Kept so a tapped row resolves against the list the adapter was given.
            mResults = searchBeans;
            mResultAdapter.setData(searchBeans);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mSearchText = (EditText) findViewById(R.id.search_text);
        mSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search action, so the editor does nothing more with
                // it. Other actions return false and get the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(mSearchText.getText().toString());
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(mSearchText.getText().toString());
            }
        });
        RecyclerView resultList = (RecyclerView) findViewById(R.id.search_result);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts without data; results arrive through setData in onNext.
        mResultAdapter = new SearchResultAdapter(this, null);
        mResultAdapter.setOnItemClickLitener(new SearchResultAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes mResults, which onNext sets to the same list it gives the
                // adapter, so the row and the hit match.
                openHit(mResults.get(position));
            }
        });
        resultList.setAdapter(mResultAdapter);
    }

    private void search(String keyword) {
        // Cancelling first means a slow answer for an older keyword cannot replace newer results.
        // The keyword is sent as typed, even when it is empty.
        unsubscribe();
        subscription = Network.getSearchApi()
                .getSearch(keyword)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * searchtype "1" is a policy, "2" an activity and "3" a company, as in the portal; the detail
     * screen takes "0" for a policy and "1" for an activity.
     */
    private void openHit(SearchBean hit) {
        Intent intent = new Intent();
        // Example: a hit with searchtype "2" opens PolActDetailActivity with type "1" and its id.
        // A "3" opens ComDetailActivity with only the id. Any other value returns before
        // startActivity, so the tap is ignored.
        switch (hit.getSearchtype()) {
            case "1":
                intent.setClass(this, PolActDetailActivity.class);
                intent.putExtra("type", "0");
                break;
            case "2":
                intent.setClass(this, PolActDetailActivity.class);
                intent.putExtra("type", "1");
                break;
            case "3":
                intent.setClass(this, ComDetailActivity.class);
                break;
            default:
                return;
        }
        intent.putExtra("id", hit.getId());
        startActivity(intent);
    }
}
