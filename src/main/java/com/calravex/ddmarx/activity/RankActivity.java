/*
 * Shows the user ranking list. An empty RankAdapter is bound on creation, then a read request to
 * the rank endpoint fills it. The ranks sit two levels down in the reply, under data and then
 * ranks.
 */
package com.calravex.ddmarx.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.calravex.ddmarx.R;
import com.calravex.ddmarx.adapter.RankAdapter;
import com.calravex.ddmarx.entity.RankEntity;
import com.calravex.library.core.BaseActivity;
import com.calravex.library.http.JsonUtil;
import com.calravex.library.http.xHttpClient;
import com.calravex.library.http.xResopnse;

import java.util.ArrayList;

/**
 * 排行榜。点头像进入该用户的资料页(RankAdapter)。
 */
@ContentView(R.layout.activity_rank)
public class RankActivity extends BaseActivity {

	@ViewInject(R.id.ivLeft)
	private ImageView ivLeft;
	@ViewInject(R.id.tvCenter)
	private TextView tvCenter;
	@ViewInject(R.id.listView)
	private ListView listView;
	@ViewInject(R.id.tvNodata)
	private TextView tvNodata;

	private RankAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initWidget();
		initDate();
	}

	private void initWidget() {
		tvCenter.setText("排行榜");
		// Bound empty so the list exists before the reply arrives; the reply refills this same
		// adapter.
		adapter = new RankAdapter(act, new ArrayList<RankEntity.DataEntity.Rank>());
		listView.setAdapter(adapter);
	}

	public void initDate() {
		rankList();
	}

	/**
	 * 排行榜列表
	 */
	private void rankList() {
		xHttpClient httpClient = new xHttpClient(act, xHttpClient.TYPE_READ);
		// No paging parameters are sent, so the list holds whatever the server returns in one
		// response.
		httpClient.url.append("app/sys/user/rankList");
		httpClient.post(new xResopnse() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				RankEntity response = JsonUtil.parseObject(act, responseInfo.result, RankEntity.class);
				// All three levels are checked because any of them may be null; only a complete
				// result replaces the current rows.
				if (response != null && response.getData() != null
						&& response.getData().getRanks() != null) {
					adapter.removeAll();
					adapter.addAll(response.getData().getRanks());
					adapter.notifyDataSetChanged();
				}
				// Runs even when the result was incomplete, so an empty list still shows the
				// no-data text.
				tvNodata.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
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
