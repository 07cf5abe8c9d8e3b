/*
 * Shows the account balance history as a paged list with pull-to-refresh. currPage and isSave are
 * shared between the list listener and the request callback. Refresh sets page 1 and flags the
 * next reply to replace the list, while load-more advances the page and appends to it. Each reply
 * decides whether load-more stays available, and a failed or unparsed page request rolls currPage
 * back so the same page is asked for again.
 */
package com.calravex.ddmarx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.calravex.ddmarx.CommonGlobal;
import com.calravex.ddmarx.R;
import com.calravex.ddmarx.adapter.LoadMoneyHistoryAdapter;
import com.calravex.ddmarx.entity.HistorysEntity;
import com.calravex.ddmarx.entity.loadMoneyHistoryEntity;
import com.calravex.ddmarx.util.Helper;
import com.calravex.library.core.BaseActivity;
import com.calravex.library.http.JsonUtil;
import com.calravex.library.http.xHttpClient;
import com.calravex.library.http.xResopnse;
import com.calravex.library.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 余额明细
 */
@ContentView(R.layout.activity_load_money_history)
public class LoadMoneyHistoryActivity extends BaseActivity {
	@ViewInject(R.id.ivLeft)
	private ImageView ivLeft;
	@ViewInject(R.id.tvCenter)
	private TextView tvCenter;
	@ViewInject(R.id.listView)
	private XListView listView;
	private LoadMoneyHistoryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initWidget();
		initDate();
	}

	private void initWidget() {
		tvCenter.setText("余额明细");

		adapter = new LoadMoneyHistoryAdapter(act, new ArrayList<HistorysEntity>());
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		// Load-more starts off and is turned on only after a reply shows there are further pages.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);

		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				currPage = 1;
				isSave = true;
				getListData();
			}

			@Override
			public void onLoadMore() {
				currPage++;
				getListData();
			}
		});
	}

	/**
	 * True means the next successful reply clears the adapter's list before adding to it; it
	 * starts true and is set again by each refresh.
	 */
	protected boolean isSave = true;
	private int currPage = 1;

	public void initDate() {
		getListData();
	}

	private void getListData() {
		xHttpClient hc = new xHttpClient(act, false, xHttpClient.TYPE_READ);
		hc.url.append("app/ddmarx/money/loadMoneyHistory");
		hc.setParam("paging.pageSize", Integer.toString(CommonGlobal.PAGESIZE));
		hc.setParam("paging.currentPage", Integer.toString(currPage));
		hc.post(new xResopnse() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loadMoneyHistoryEntity response = JsonUtil.parseObject(act, responseInfo.result,
						loadMoneyHistoryEntity.class);
				if (response != null) {
					List<HistorysEntity> tmpList = response.getData().getHistorys();
					if (isSave) {
						adapter.getList().clear();
						isSave = false;
					}
					adapter.addAll(tmpList);
					adapter.notifyDataSetChanged();
					// For example, on page 2, when Helper.paging of the record total returns 3,
					// load-more stays on; on page 3 it is switched off.
					if (currPage < Helper.paging(response.getData().getRecords()))
						listView.setPullLoadEnable(true);
					else
						listView.setPullLoadEnable(false);
				} else if (currPage > 1) {
					// A null parse on load-more undoes the increment: from page 3 it returns to 2,
					// so the next load-more asks for page 3 again.
					currPage--;
				}
				// Both spinners are stopped after every reply, whichever gesture started the
				// request.
				listView.stopLoadMore();
				listView.stopRefresh();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed page above 1 is rolled back the same way; page 1 stays at 1.
				if (currPage > 1)
					currPage--;
				listView.stopLoadMore();
				listView.stopRefresh();
			}
		});
	}

	@OnClick({ R.id.ivLeft })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivLeft:
			finish();
			break;
		}
	}

}
