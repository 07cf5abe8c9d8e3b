/*
 * Shows daily articles in a pull-to-refresh list and opens an article's details when a row's llTwo
 * view is tapped. initDate builds the adapter and the listeners, then requests page 1. Each pull
 * asks for the next page. dailyArticle puts the rows it gets above those already shown, sets the
 * scroll position, and turns pull-refresh off once currentPage reaches the page count.
 */
package com.calravex.ddmarx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.calravex.ddmarx.CommonGlobal;
import com.calravex.ddmarx.R;
import com.calravex.ddmarx.adapter.MaYuanAdapter;
import com.calravex.ddmarx.entity.ArticlesEntity;
import com.calravex.ddmarx.entity.DailyArticlesEntity;
import com.calravex.ddmarx.util.Helper;
import com.calravex.library.core.BaseActivity;
import com.calravex.library.core.BaseListAdapter;
import com.calravex.library.http.JsonUtil;
import com.calravex.library.http.xAllResopnse;
import com.calravex.library.http.xHttpClient;
import com.calravex.library.widget.xlistview.XListView;

import java.util.ArrayList;

@ContentView(R.layout.activity_every_ma_yuan)
public class EveryMaYuanActivity extends BaseActivity {

	@ViewInject(R.id.listview)
	private XListView listview;
	private MaYuanAdapter adapter;
	@ViewInject(R.id.tvCenter)
	private TextView tvCenter;
	/**
	 * Page 1 is loaded on open. Each pull-refresh increments the page before requesting; a failed
	 * request takes it back, so the next pull asks for that page again.
	 */
	private int currentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initWidget();
		initDate();
	}

	private void initWidget() {
		tvCenter.setText("每日学马原");
	}

	public void initDate() {
		// The list starts empty; only dailyArticle adds rows.
		adapter = new MaYuanAdapter(act, new ArrayList<ArticlesEntity>());
		// Only taps on a row's llTwo child open details, passing that row's sysId and title.
		adapter.setOnInViewClickListener(R.id.llTwo,
				new BaseListAdapter.onInternalClickListener() {
					@Override
					public void OnClickListener(View parentV, View v,
							Integer position, Object values) {
						Bundle bundle = new Bundle();
						bundle.putString("sysId", adapter
								.getList().get(position).getSysId());
						bundle.putString("title", adapter
								.getList().get(position).getTitle());
						showActivity(act,
								EveryMaYuanDetailsActivity.class, bundle);
					}
				});
		listview.setAdapter(adapter);
		// Load-more stays off: further pages arrive only through pull-refresh at the top.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				currentPage++;
				dailyArticle();
			}

			@Override
			public void onLoadMore() {

			}
		});
		dailyArticle();
	}

	private void dailyArticle() {
		xHttpClient httpClient = new xHttpClient(act, xHttpClient.TYPE_READ);
		httpClient.url.append("app/ddmarx/article/dailyArticleList");
		httpClient.setParam("paging.currentPage", Integer.toString(currentPage));
		httpClient.setParam("paging.pageSize", Integer.toString(CommonGlobal.PAGESIZE));
		httpClient.post(new xAllResopnse() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				DailyArticlesEntity response = JsonUtil.parseObject(act,
						responseInfo.result, DailyArticlesEntity.class);
				if (response != null) {
					// Inserting at index 0 puts each newly loaded page above the pages already
					// shown.
					adapter.getList().addAll(0, response.getData().getDailyArticles());
					adapter.notifyDataSetChanged();
					// Page 1 selects the last row; later pages select the position just past the
					// rows inserted.
					if (currentPage == 1) {
						listview.setSelection(adapter.getCount());
					} else {
						listview.setSelection(response.getData()
								.getDailyArticles().size() + 1);
					}
					// Refresh stays on while currentPage is below Helper.paging's result for the
					// record total, e.g. 3 keeps it on for pages 1 and 2 only.
					if (currentPage < Helper.paging(response.getData().getRecords())) {
						listview.setPullRefreshEnable(true);

					} else {
						listview.setPullRefreshEnable(false);

					}
				} else {
					// A reply that does not parse is handled like a failure, so the next pull
					// retries the same page.
					currentPage--;
				}
				// Both indicators are stopped whatever the outcome, so the list never stays in its
				// loading state.
				listview.stopLoadMore();
				listview.stopRefresh();
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				currentPage--;
				listview.stopLoadMore();
				listview.stopRefresh();
			}
		});
	}

	@OnClick({ R.id.ivLeft })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivLeft:
			finish();
			break;
		default:
			break;
		}
	}
}
