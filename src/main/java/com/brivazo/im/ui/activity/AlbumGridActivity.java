/*
 * Shows the images of the album bucket held by AlbumHelper in a grid and lets the user pick some
 * to send or preview. Screens share state through the AlbumHelper singleton. The bucket is read on
 * create, the selection map is written before preview and read back on every resume, and both are
 * cleared on destroy. Sending finishes with RESULT_OK and then posts the selection on the EventBus
 * as SEND_IMAGES. While the grid scrolls the adapter is locked, and it is unlocked once scrolling
 * stops.
 */
package com.brivazo.im.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivazo.R;
import com.brivazo.utils2.event.EventBus;
import com.brivazo.im.biz.entity.AlbumImageBucket;
import com.brivazo.im.biz.entity.AlbumImageItem;
import com.brivazo.im.ui.base.IMBaseActivity;
import com.brivazo.im.ui.group.AlbumHelper;
import com.brivazo.im.ui.view.adapter.ImageGridAdapter;
import com.brivazo.im.util.EventTracker;
import com.brivazo.im.util.SchemeUtils;
import com.brivazo.im.nova.event.EventMessage;

import java.util.List;
import java.util.Map;

public class AlbumGridActivity  extends IMBaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener
{

	private static final String TAG = "AlbumGridActivity";

	private TextView mTitleText = null;
	private ImageView mLeftBtn = null;
	private TextView mCancelBtn = null;
	private GridView mGridView = null;
	private ImageGridAdapter mAdapter = null;
	private TextView mSendBtn = null;
	private TextView mPreviewBtn = null;

	/**
	 * Stays null, as does mBucketName, when AlbumHelper has no current bucket; the title then
	 * shows an empty string and the adapter is given a null list.
	 */
	private List<AlbumImageItem> mImageList = null;
	private String mBucketName = null;
	private Context mContext = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multi_image_select_grid);

		mContext = this;
		// Must run before initView, which reads mBucketName for the title and hands mImageList to
		// the adapter.
		loadBucket();

		initView();

		pageEvent(SchemeUtils.replaceScheme("mgjim://talk/photo"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from preview, so the selection kept in
		// AlbumHelper is pushed into the adapter and the send button count; a null map leaves both
		// untouched.
		refreshSelection();
	}

	private void loadBucket(){
		AlbumImageBucket bucket = AlbumHelper.getInstance().getCurrentBucket();
		if (bucket != null){
			mBucketName = bucket.bucketName;
			mImageList = bucket.imageList;
		}
	}

	private void initView()
	{
		mTitleText = (TextView) findViewById(R.id.title_text);
		mLeftBtn = (ImageView) findViewById(R.id.back_icon);
		mCancelBtn = (TextView) findViewById(R.id.cancel_text);
		mSendBtn = (TextView) findViewById(R.id.send_image);
		mPreviewBtn = (TextView) findViewById(R.id.preview);
		mGridView = (GridView) findViewById(R.id.image_gridview);

		String title = (mBucketName == null) ? "" : mBucketName;
		mTitleText.setText(title);

		{
			mLeftBtn.setOnClickListener(this);
			mCancelBtn.setOnClickListener(this);
			mSendBtn.setOnClickListener(this);
			mPreviewBtn.setOnClickListener(this);
			
			// ColorDrawable(0) is fully transparent, so tapping a grid cell draws no selector
			// highlight.
			mGridView.setSelector(new ColorDrawable(0));
			mAdapter = new ImageGridAdapter(this, mImageList);
			mGridView.setAdapter(mAdapter);
			mGridView.setOnScrollListener(this);
			mGridView.setOnItemClickListener(this);

			// The adapter reports each selection count change, and the send button label follows
			// it.
			mAdapter.setOnSelectionChangeListener(new ImageGridAdapter.OnSelectionChangeListener() {
				@Override
				public void onSelectionCountChanged(int count) {
					updateSendButtonText(count);
				}
			});
		}
	}


	private void refreshSelection() {
		Map<Integer, AlbumImageItem> imageMap =AlbumHelper.getInstance().getImageMap();
		if (imageMap != null) {
			mAdapter.setSelectedItems(imageMap);
			mAdapter.notifyDataSetChanged();
			updateSendButtonText(imageMap.size());
		}
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if(id == R.id.back_icon)
		{
			goBack();
		}
		else if(id == R.id.cancel_text)
		{
			cancel();
		}
		else if(id == R.id.send_image)
		{
			// The button is disabled before send so a repeated tap cannot send the same selection
			// twice; send enables it again only when nothing is selected.
			v.setEnabled(false);
			send();
		}
		else if(id == R.id.preview)
		{
			openPreview();
		}
	}

	private void goBack() {
		finish();
	}

	private void cancel()
	{
		// Cancel also returns RESULT_OK, the same result as a send, so the album picker that
		// started this screen closes too.
		mAdapter.setSelectedItems(null);
		setResult(RESULT_OK, null);
		finish();
	}

	private void send() {
		EventTracker.logEvent("0x700000a2");

		Map<Integer, AlbumImageItem> imageMap = mAdapter.getSelectedItems();
		// A null or empty selection shows an error toast and re-enables the send button, so the
		// screen stays open for another try.
		if(imageMap == null || imageMap.size() <= 0){
			showToast(getResources().getString(R.string.album_send_image_error), false);
			mSendBtn.setEnabled(true);
			return;
		}

		// The label is reset first; finish() only schedules the close, so the event below is still
		// posted within this call.
		updateSendButtonText(0);
		setResult(RESULT_OK, null);
		finish();
		// The event carries the map returned by getSelectedItems, keyed by Integer, as the
		// SEND_IMAGES payload.
		EventBus.getDefault().post(
				new EventMessage(EventMessage.MessageAction.SEND_IMAGES, imageMap));
	}

	/**
	 * Example: with count 3 the label becomes the send text followed by "(3)"; with count 0 only
	 * the plain text is shown.
	 */
	private void updateSendButtonText(int count){

		String text = mContext.getResources().getString(R.string.album_send_image);
		if (count == 0) {
			mSendBtn.setText(text);
		} else {
			mSendBtn.setText(text + "(" + count + ")");
		}
	}

	private void openPreview() {
		EventTracker.logEventWithParams("0x700000a3", "page", "album");


		Map<Integer, AlbumImageItem> imageMap = mAdapter.getSelectedItems();
		if(imageMap == null || imageMap.size() <= 0){
			showToast(getResources().getString(R.string.album_send_image_error), false);
			return;
		}

		// The selection is handed to the preview through AlbumHelper, not through the intent;
		// refreshSelection reads it back from there on return.
		AlbumHelper.getInstance().setImageMap(imageMap);

		Intent intent = new Intent(this, AlbumPreviewActivity.class);
		// Request code 3 is matched in onActivityResult to learn whether the preview asked this
		// screen to close.
		startActivityForResult(intent, 3);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// Only redraws the grid; the tapped position and id are not used here.
		if(mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// Touch scrolling and flinging both lock the adapter and idle unlocks it; what locking
		// changes is decided inside ImageGridAdapter.
		switch(scrollState)
		{
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				if(mAdapter != null)
				{
					mAdapter.unlock();
				}
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				if(mAdapter != null)
				{
					mAdapter.lock();
				}
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				if(mAdapter != null)
				{
					mAdapter.lock();
				}
				break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only RESULT_OK results are handled. For request 3, a true "finish" extra makes this
		// screen finish with RESULT_OK as well, which in turn closes the album picker.
		if (RESULT_OK == resultCode ) {

			if (requestCode == 3) {
				boolean finish = data.getExtras().getBoolean("finish");
				if (finish) {
					setResult(RESULT_OK, null);
					finish();
				}
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}


	/**when the activity is destroyed,clean the map and the current bucket*/
	@Override
	protected void onDestroy() {
		// Clearing the shared map and bucket means the next grid starts with no selection and no
		// bucket until the picker sets one again.
		super.onDestroy();
		AlbumHelper.getInstance().setImageMap(null);
		AlbumHelper.getInstance().setCurrentBucket(null);
	}
}
