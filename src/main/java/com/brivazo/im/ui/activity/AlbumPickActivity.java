/*
 * Lists the device's image buckets, loaded in the background by AlbumBucketTask through
 * TaskManager. Tapping a bucket stores it in AlbumHelper and opens AlbumGridActivity for a result.
 * When the grid returns RESULT_OK, from a send, a cancel or a finish after preview, this screen
 * closes as well. Leaving the grid with its back icon sets no result, so the list stays open.
 * Cancel and back both close with a slide-down exit animation.
 */
package com.brivazo.im.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivazo.R;
import com.brivazo.im.biz.entity.AlbumImageBucket;
import com.brivazo.im.biz.task.TaskCallback;
import com.brivazo.im.biz.task.TaskManager;
import com.brivazo.im.biz.task.biz.AlbumBucketTask;
import com.brivazo.im.ui.base.IMBaseActivity;
import com.brivazo.im.ui.group.AlbumHelper;
import com.brivazo.im.ui.view.adapter.AlbumBucketAdapter;
import com.brivazo.im.util.SchemeUtils;

import java.util.List;

public class AlbumPickActivity extends IMBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Matched in onActivityResult to tell the grid's result apart from others.
	 */
	private static final int REQUEST_ALBUM_GRID = 0;

	private List<AlbumImageBucket> mBuckets = null;
	private ListView mListView = null;
	private AlbumBucketAdapter mAdapter = null;
	private TextView mCancelBtn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multi_image_select_bucket);

		initView();
		initData();

		pageEvent(SchemeUtils.replaceScheme("mgjim://talk/album"));
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.bucket_listview);
		mCancelBtn = (TextView) findViewById(R.id.cancel_text);

		mListView.setOnItemClickListener(this);
		mCancelBtn.setOnClickListener(this);
	}

	private void initData() {
		// On first creation mBuckets is still null, so the progress indicator shows until the task
		// callback hides it.
		if (mBuckets == null || mBuckets.size() == 0) {
			showProgressSafely();
		}

		AlbumBucketTask task = new AlbumBucketTask(this);
		task.setCallback(new TaskCallback() {
			@Override
			public void onResult(Object result) {
				// Progress is hidden whether or not a result arrived; hideProgressSafely posts to
				// the main thread if the callback runs elsewhere. A null result leaves the list
				// without an adapter.
				hideProgressSafely();

				if (result != null) {
					// Unchecked cast: the callback result is taken to be the list of buckets.
					mBuckets = (List<AlbumImageBucket>) result;
					mAdapter = new AlbumBucketAdapter(AlbumPickActivity.this, mBuckets);
					mListView.setAdapter(mAdapter);
				}
			}
		});

		TaskManager.getInstance().execute(task);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// mAdapter is set in the same step as mBuckets, so this guard also keeps mAdapter non-null
		// before getItem is called.
		if (mBuckets != null && mBuckets.size() > 0) {
			AlbumImageBucket bucket = (AlbumImageBucket) mAdapter.getItem(position);
			if (bucket != null) {
				AlbumHelper.getInstance().setCurrentBucket(bucket);

				Intent intent = new Intent(this, AlbumGridActivity.class);
				startActivityForResult(intent, REQUEST_ALBUM_GRID);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.cancel_text) {
			setResult(RESULT_OK, null);
			finish();
			// The exit animation is set right after finish(), so the close slides down instead of
			// using the default transition.
			overridePendingTransition(R.anim.slide_static, R.anim.slide_down_out);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_static, R.anim.slide_down_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A RESULT_OK from the grid closes this picker too, so the user returns directly to the
		// screen that opened it.
		if (requestCode == REQUEST_ALBUM_GRID && resultCode == RESULT_OK) {
			finish();
		}
	}
}
