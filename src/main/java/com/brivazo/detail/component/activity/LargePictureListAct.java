/*
 * Shows detail images in a full-screen list, one row per DetailTopImage. The list is not read from
 * the launching intent but from MG2UriCache under KEY_LARGE_PICTURE_LIST_DATA, so a caller must
 * store it there before starting this screen. Tapping any row closes the screen.
 */
package com.brivazo.detail.component.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bellano.activity.MGBaseAct;
import com.bellano.util.MG2UriCache;
import com.brivazo.detail.component.R;
import com.brivazo.detail.component.adapter.LargePictureListAdapter;
import com.brivazo.detail.coreapi.data.DetailTopImage;

import java.util.List;

/**
 * 详情图片大图列表页
 */
public class LargePictureListAct extends MGBaseAct {

	public static final String KEY_LARGE_PICTURE_LIST_DATA = "key_large_picture_list_data";

	private ListView listView;
	private List<DetailTopImage> photos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // 隐藏状态栏

		LinearLayout mainView;
		mainView = (LinearLayout) LayoutInflater
				.from(getApplicationContext()).inflate(
						R.layout.detail_large_picture_act_layout, null);
		setContentView(mainView);
		listView = (ListView) mainView
                .findViewById(R.id.note_large_picture_list);
		
		getIntent();
		// Unchecked cast: an object that is not a List fails here with ClassCastException, while
		// wrong element types fail only where elements are read.
		photos = (List<DetailTopImage>) MG2UriCache.instance().get(KEY_LARGE_PICTURE_LIST_DATA);

		// With nothing cached the list gets no adapter and stays empty, but the close-on-tap
		// listener below is still set.
		if (photos != null) {
			LargePictureListAdapter listAdapter = new LargePictureListAdapter(photos, getApplicationContext());
			listView.setAdapter(listAdapter);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

		    @Override
		    public void onItemClick(AdapterView<?> parent, View view,
		            int position, long id) {
		        finish();
		    }
		    
		});

	}

}
