/*
 * Shows the chat screen's extra-actions panel and turns taps on its four entries into
 * MessagePresenter calls: pick from album, take photo, send to own group and request an
 * evaluation. initView inflates the layout and registers this view as their click listener.
 * onClick dispatches by view id to whatever getMessagePresenter returns. Two sub-panels can be
 * shown or hidden independently.
 */
package com.brivazo.im.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brivazo.im.nova.message.presenter.MessagePresenter;
import com.brivazo.im.nova.message.stub.StubChatView;

public class IMMessageBottomMorePanelView extends LinearLayout implements View.OnClickListener{
	private static final String TAG = "IMMessageMorePanelView";
	private View firstSubPanel;
	private View secondSubPanel;
	private String draftText;
	
	private MessagePresenter messagePresenter;

	public IMMessageBottomMorePanelView(Context context) {
		super(context);

		firstSubPanel = null;
		secondSubPanel = null;
		draftText = "";
		
		initView();
	}

	public IMMessageBottomMorePanelView(Context context, AttributeSet attrs) {
		super(context, attrs);

		firstSubPanel = null;
		secondSubPanel = null;
		draftText = "";

		initView();
	}

	public IMMessageBottomMorePanelView(Context context, AttributeSet attrs,
			int defStyle) {
		// Delegates to the two-argument constructor; defStyle is not passed on.
		this(context, attrs);
	}

	private void initView() {
		View moreExtraLayoutView = LayoutInflater.from(getContext()).inflate(R.layout.biz_im_chat_message_maincard_extra, null);
		View takePhotoSendLayoutView = moreExtraLayoutView.findViewById(R.id.takephoto_sending_layout);
		View takePhotoImage = moreExtraLayoutView.findViewById(R.id.chat_extra_takephoto_img);
		View sendGroupSendLayoutView = moreExtraLayoutView.findViewById(R.id.sendToGroupView);
		View requestEvaluationLayoutView = moreExtraLayoutView.findViewById(R.id.requestEvaluationView);
		firstSubPanel = moreExtraLayoutView.findViewById(R.id.sending_takephoto);
		secondSubPanel = moreExtraLayoutView.findViewById(R.id.evaluation_requesting);
		
		takePhotoSendLayoutView.setOnClickListener(this);
		takePhotoImage.setOnClickListener(this);
		sendGroupSendLayoutView.setOnClickListener(this);
		requestEvaluationLayoutView.setOnClickListener(this);
		
		moreExtraLayoutView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		// Guards against adding a second copy of the panel if this view already has a child.
		if(getChildCount() == 0)
			addView(moreExtraLayoutView);
	}

	@Override
	public void onClick(View v) {
		// Ids that match none of the four entries are ignored.
		int id = v.getId();
		if(id == R.id.takephoto_sending_layout){
			getMessagePresenter().pickAlbum();
		}else if(id == R.id.chat_extra_takephoto_img){
			getMessagePresenter().takePhoto();
		}else if(id == R.id.sendToGroupView){
			getMessagePresenter().sendToOwnGroup();
		}else if(id == R.id.requestEvaluationView){
			getMessagePresenter().requestEvaluation();
		}
	}
	
	public void setMessagePresenter(MessagePresenter mp){
		this.messagePresenter = mp;
	}
	
	public MessagePresenter getMessagePresenter(){
		// When none was injected, lazily creates a presenter backed by a StubChatView, so taps
		// before setMessagePresenter still reach a presenter instead of failing on null. Calling
		// setMessagePresenter later replaces it for subsequent taps.
		if(messagePresenter == null){
			messagePresenter = new MessagePresenter(new StubChatView());
		}
		return messagePresenter;
	}

	public void hideFirstSubPanel(){
		// GONE removes the sub-panel from layout so the remaining entries close up. This works
		// only after initView has looked the view up.
		firstSubPanel.setVisibility(View.GONE);
	}

	public void hideSecondSubPanel(){
		secondSubPanel.setVisibility(View.GONE);
	}
	
	public void showFirstSubPanel(){
		firstSubPanel.setVisibility(View.VISIBLE);
	}

	public void showSecondSubPanel(){
		secondSubPanel.setVisibility(View.VISIBLE);
	}
	
	public String getDraftText(){
		return draftText;
	}

	public void clearDraftText(){
		// Resets the draft to the same empty string the constructors start with.
		this.draftText = "";
	}
}
