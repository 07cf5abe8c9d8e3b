/*
 * Shows the user's friends sorted by the pinyin initial of each name, with a letter side bar that
 * jumps to the first friend under a letter. The list is reloaded from the server on each onResume.
 * filledData gives each returned entity a sort letter, the entities are sorted with
 * PinyinComparator, and they are put into the list object the adapter was built with. A header row
 * opens the new-friends screen, the right title icon opens friend search, and tapping a friend
 * opens a conversation with that entity passed as "user_info".
 */
package com.calravex.ddmarx.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.calravex.ddmarx.R;
import com.calravex.ddmarx.entity.FriendListEntity;
import com.calravex.ddmarx.entity.MyFriendEntity;
import com.calravex.ddmarx.view.sortlist.CharacterParser;
import com.calravex.ddmarx.view.sortlist.PinyinComparator;
import com.calravex.ddmarx.view.sortlist.SideBar;
import com.calravex.ddmarx.view.sortlist.SortAdapter;
import com.calravex.library.core.BaseActivity;
import com.calravex.library.http.JsonUtil;
import com.calravex.library.http.xHttpClient;
import com.calravex.library.http.xResopnse;
import com.calravex.library.module.rong.ConversationActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 我的好友界面
 * 
 */
@ContentView(R.layout.activity_my_friend)
public class MyFriendActivity extends BaseActivity {

	@ViewInject(R.id.ivLeft)
	private ImageView ivLeft;
	@ViewInject(R.id.ivRight)
	private ImageView ivRight;
	@ViewInject(R.id.tvCenter)
	private TextView tvCenter;
	@ViewInject(R.id.lvContact)
	private ListView lvContact;
	@ViewInject(R.id.sidrbar)
	private SideBar sideBar;
	@ViewInject(R.id.tvDialog)
	private TextView tvDialog;
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	/**
	 * Created once in initDate and handed to the adapter; friendList refills this same object
	 * instead of replacing it.
	 */
	private List<FriendListEntity> SourceDateList;
	private SortAdapter adapter;
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initWidget();
		initDate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The request runs on every return to the screen, so changes made on other screens appear.
		friendList();
	}

	private void initWidget() {
		tvCenter.setText("我的好友");
		ivRight.setImageResource(R.drawable.add_friend);
		View headView = LayoutInflater.from(act).inflate(R.layout.activity_my_friend_head, null);
		// The header takes list row 0, so friend rows are shifted by one; the side bar and item
		// click handlers correct for this.
		lvContact.addHeaderView(headView);
		LinearLayout llytNewFriends = (LinearLayout) headView.findViewById(R.id.llytNewFriends);
		llytNewFriends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showActivity(act, NewFriendActivity.class);
			}
		});
	}

	public void initDate() {
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar.setTextView(tvDialog);
		SourceDateList = new ArrayList<>();
		adapter = new SortAdapter(this, SourceDateList);
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					// The header count is added because adapter indexes skip the header: a first
					// "B" friend at adapter index 3 is list row 4.
					lvContact.setSelection(position + lvContact.getHeaderViewsCount());
				}
			}
		});
		lvContact.setAdapter(adapter);
	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param dataList
	 * @return
	 */
	private List<FriendListEntity> filledData(List<FriendListEntity> dataList) {
		List<FriendListEntity> mSortList = new ArrayList<>();
		// Sets the sort letter on each passed entity and returns them in a new list in the same
		// order; sorting is left to the caller.
		for (int i = 0; i < dataList.size(); i++) {
			FriendListEntity friend = dataList.get(i);
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(friend.getName());
			if (TextUtils.isEmpty(pinyin)) {
				friend.setSortLetters("#");
			} else {
				String sortString = pinyin.substring(0, 1).toUpperCase();
				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					friend.setSortLetters(sortString.toUpperCase());
				} else {
					friend.setSortLetters("#");
				}
			}
			mSortList.add(friend);
		}
		return mSortList;
	}

	/**
	 * 查询好友列表
	 */
	private void friendList() {
		xHttpClient httpClient = new xHttpClient(act, xHttpClient.TYPE_READ);
		httpClient.url.append("app/ddmarx/social/friendList");
		httpClient.setParam("paging.currentPage", "1");
		// A page size of Integer.MAX_VALUE asks for every friend in page one, so there is no
		// paging here.
		httpClient.setParam("paging.pageSize", Integer.toString(Integer.MAX_VALUE));
		httpClient.post(new xResopnse() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				MyFriendEntity response = JsonUtil.parseObject(act, responseInfo.result, MyFriendEntity.class);
				if (response != null) {
					List<FriendListEntity> data = response.getData().getFriends();
					// Clearing before addAll makes a reload replace the old entries instead of
					// appending duplicates.
					SourceDateList.clear();
					SourceDateList.addAll(filledData(data));
					// 根据a-z进行排序
					Collections.sort(SourceDateList, pinyinComparator);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@OnClick({ R.id.ivRight, R.id.ivLeft })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivRight:
			showActivity(act, QueryFriendActivity.class);
			break;
		case R.id.ivLeft:
			finish();
			break;
		}
	}

	@OnItemClick({ R.id.lvContact })
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// Minus one skips the header row: list row 1 is SourceDateList index 0.
		bundle.putSerializable("user_info", SourceDateList.get(position - 1));
		showActivity(act, ConversationActivity.class, bundle);
	}
}
