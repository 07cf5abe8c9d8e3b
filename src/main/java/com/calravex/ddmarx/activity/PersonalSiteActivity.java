/*
 * Lets the user pick a region in two steps. The province table is read once from a raw JSON
 * resource into provinces. The list then shows either those provinces or, after one is tapped,
 * that province's cities; chosen records which of the two is showing. Tapping a city posts the
 * province and city to the profile update endpoint, and on a parsed reply the pair is returned to
 * the caller with RESULT_OK. Back and the left icon go from cities to provinces before leaving the
 * screen.
 */
package com.calravex.ddmarx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.calravex.ddmarx.R;
import com.calravex.ddmarx.adapter.SiteAdapter;
import com.calravex.ddmarx.entity.ProvinceModel;
import com.calravex.library.core.BaseActivity;
import com.calravex.library.core.BaseResponse;
import com.calravex.library.http.JsonUtil;
import com.calravex.library.http.xHttpClient;
import com.calravex.library.http.xResopnse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 地区：先选省，再选该省的市，保存到资料(updateDetail)后把 province/city 作为结果返回。
 * 省市表在 res/raw/address。
 */
@ContentView(R.layout.activity_site)
public class PersonalSiteActivity extends BaseActivity {

	@ViewInject(R.id.ivLeft)
	private ImageView ivLeft;
	@ViewInject(R.id.tvCenter)
	private TextView tvCenter;
	@ViewInject(R.id.listView)
	private ListView listView;

	private List<ProvinceModel> provinces = new ArrayList<>();
	/** 列表当前显示的行：省，或选中省的市（市名放在 province 里，SiteAdapter 只显示它） */
	private List<ProvinceModel> items = new ArrayList<>();
	private SiteAdapter adapter;
	/** 选中的省；为 null 时列表显示省 */
	private ProvinceModel chosen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initWidget();
		initDate();
	}

	private void initWidget() {
		// The adapter holds the items list itself, so showProvinces and showCities clear and
		// refill that same list rather than assigning a new one.
		adapter = new SiteAdapter(act, items);
		listView.setAdapter(adapter);
	}

	public void initDate() {
		provinces = readAddress();
		showProvinces();
	}

	/**
	 * Reads the whole resource into memory in 4 KB chunks, then parses it as a UTF-8 JSON array of
	 * ProvinceModel. On a read error it returns an empty list, so the screen shows no rows instead
	 * of failing.
	 */
	private List<ProvinceModel> readAddress() {
		InputStream in = getResources().openRawResource(R.raw.address);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return JSON.parseArray(out.toString("UTF-8"), ProvinceModel.class);
		} catch (IOException e) {
			return new ArrayList<>();
		} finally {
			try {
				// Closed in finally so the stream is released on both the success and the error
				// path; a failure to close is ignored.
				in.close();
			} catch (IOException e) {
			}
		}
	}

	private void showProvinces() {
		chosen = null;
		tvCenter.setText("选择省份");
		items.clear();
		items.addAll(provinces);
		adapter.notifyDataSetChanged();
		// Scrolls back to the top so switching lists does not keep the old scroll position.
		listView.setSelection(0);
	}

	private void showCities(ProvinceModel province) {
		chosen = province;
		tvCenter.setText(province.getProvince());
		items.clear();
		// A province without a city list leaves the list empty.
		if (province.getCities() != null) {
			for (String city : province.getCities()) {
				// Each city is wrapped in a ProvinceModel with its name in the province field,
				// which is the field the adapter shows; for example, a province with cities A and
				// B yields two rows showing A and B.
				ProvinceModel row = new ProvinceModel();
				row.setProvince(city);
				items.add(row);
			}
		}
		adapter.notifyDataSetChanged();
		listView.setSelection(0);
	}

	/**
	 * 保存地区
	 */
	private void updateSite(final String province, final String city) {
		xHttpClient httpClient = new xHttpClient(act, xHttpClient.TYPE_WRITE);
		httpClient.url.append("app/sys/user/updateDetail");
		httpClient.setParam("province", province);
		httpClient.setParam("city", city);
		httpClient.post(new xResopnse() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse response = JsonUtil.parseObject(act, responseInfo.result, BaseResponse.class);
				if (response != null) {
					// 资料页 onResume 时会重新取资料显示新地区
					Intent data = new Intent();
					data.putExtra("province", province);
					data.putExtra("city", city);
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});
	}

	@OnItemClick({ R.id.listView })
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With no province chosen, the tap picks a province; otherwise position indexes the city
		// rows built by showCities.
		if (chosen == null) {
			showCities(items.get(position));
		} else {
			updateSite(chosen.getProvince(), items.get(position).getProvince());
		}
	}

	@Override
	public void onBackPressed() {
		// 在市列表时先回到省列表
		if (chosen != null) {
			showProvinces();
		} else {
			super.onBackPressed();
		}
	}

	@OnClick({ R.id.ivLeft })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivLeft:
			// Goes through onBackPressed so the icon also steps back from cities to provinces
			// first.
			onBackPressed();
			break;
		}
	}
}
