/*
 * Shows recommended users passed in under KEY_TALENT_LIST as a serializable ArrayList and opens a
 * user's profile on tap. Nothing is fetched here; if the extra is missing or is not an ArrayList,
 * the list stays empty.
 */
package com.brivazo.search.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bellano.activity.MGBaseLyAct;
import com.bellano.util.MG2Uri;
import com.brivazo.businessbasic.R;
import com.brivazo.search.adapter.FollowTalentListAdpater;
import com.brivazo.uikit.listview.MiniListView;
import com.brivazo.user.data.MGUserData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 推荐关注——推荐列表
 * 
 */
public class FollowTalentListAct extends MGBaseLyAct {
	public static final String KEY_TALENT_LIST = "key_talent_list";
	private MiniListView mListView;
	private FollowTalentListAdpater mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBodyLayout.setBackgroundColor(Color.TRANSPARENT);
		mBodyLayout.addView(View.inflate(this, R.layout.follow_talent_list, null));
		setMGTitle(R.string.follow_talent_recommend);
		mListView = (MiniListView) findViewById(R.id.list);
		mListView.disableDivider();
		mListView.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
		mAdapter = new FollowTalentListAdpater(this, R.drawable.list_item_default_bg);
		mListView.setAdapter(mAdapter);
		mListView.hideMGFootView();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Click positions include header rows, so the header count is subtracted first;
				// with one header, position 1 reads adapter item 0.
				int headerCount = mListView.getRefreshableView().getHeaderViewsCount();
				MGUserData user = (MGUserData) mAdapter.getItem(position - headerCount);
				if(user == null){
					return;
				}
				MG2Uri.toUriAct(FollowTalentListAct.this, "mgj://user?uid=" + user.uid);		
			}
		});
		Intent intent = getIntent();
		if (intent != null) {
			Serializable list = intent.getSerializableExtra(KEY_TALENT_LIST);
			if (list instanceof ArrayList) {
				// The list reaches the adapter as passed, with no check of its element type.
				mAdapter.setData((ArrayList) list);
			}
		}
        pageEvent();
	}

}
