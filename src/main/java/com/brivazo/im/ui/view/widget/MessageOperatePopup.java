/*
 * A popup bar of up to five text buttons (copy, resend, speaker, report, preview) shown above a
 * chat message item. The constructor inflates the layout, makes this object the click and touch
 * listener of every button and builds the PopupWindow. show() then picks the visible buttons from
 * the message type and flags, records that choice in the b*Show fields, sets the popup width and
 * the single or left/right bubble backgrounds, and positions the popup. onTouch reads those same
 * fields to swap pressed and normal backgrounds, so it relies on show() having run, and onClick
 * dismisses the popup before forwarding to the OnItemClickListener.
 */
package com.brivazo.im.ui.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivazo.im.R;
import com.brivazo.im.util.ScreenUtils;

@SuppressLint("NewApi")
public class MessageOperatePopup implements View.OnClickListener, View.OnTouchListener {

	private PopupWindow mPopup;
	private TextView copyBtn;
	private TextView resendBtn;
	private TextView speakerBtn;
	private TextView reportBtn;
	private TextView previewBtn;
	private Context context = null;
	private int mWidth;
	private int mHeight;
	/**
	 * Screen y of the parent view, captured once in the constructor; show() compares item
	 * positions against it.
	 */
	private int mParentTop;
	/**
	 * Top padding for every button; the constructor sets it to 10dp before any setPadding call.
	 */
	private int mPaddingTop = 0;
	/**
	 * Which buttons the last show() made visible; onTouch uses them to pick left, right or single
	 * backgrounds.
	 */
	private boolean breportShow,bcopyShow,bspeakerShow,bresendShow,bPreviewShow;

	/**
	 * 初始化消息操作菜单，需要在show方法调用之前，在某一初始化方法（eg: onCreate等）中调用。
	 * @param ctx
	 */
	public MessageOperatePopup(Context ctx, View parent) {
		View view = LayoutInflater.from(ctx).inflate(R.layout.im_popup_list, null);
		context = ctx;
		mPaddingTop = ScreenUtils.dp2px(10);
		copyBtn = (TextView) view.findViewById(R.id.copy_btn);
		copyBtn.setOnClickListener(this);
		copyBtn.setOnTouchListener(this);
		setPadding(copyBtn);
		resendBtn = (TextView) view.findViewById(R.id.resend_btn);
		resendBtn.setOnClickListener(this);
		resendBtn.setOnTouchListener(this);
		setPadding(resendBtn);
		speakerBtn = (TextView) view.findViewById(R.id.speaker_btn);
		speakerBtn.setOnClickListener(this);
		speakerBtn.setOnTouchListener(this);
		setPadding(speakerBtn);
		previewBtn = (TextView) view.findViewById(R.id.preview_btn);
		previewBtn.setOnClickListener(this);
		previewBtn.setOnTouchListener(this);
		setPadding(previewBtn);
		reportBtn = (TextView) view.findViewById(R.id.report_btn);
		reportBtn.setOnClickListener(this);
		reportBtn.setOnTouchListener(this);
		setPadding(reportBtn);
		// Starting width only; show() replaces it for each layout it chooses. mHeight stays fixed
		// and sets how far above the item the popup is placed.
		mWidth = (int) context.getResources().getDimension(R.dimen.message_item_popup_width_single_short);
		mHeight = (int) context.getResources().getDimension(R.dimen.message_item_popup_height);
		
		int arrays[] = new int[2];
		// Read at construction, so a later move of the parent is not reflected in mParentTop.
		parent.getLocationOnScreen(arrays);
		mParentTop = arrays[1];
		mPopup = new PopupWindow(view, mWidth, mHeight);
		mPopup.setOutsideTouchable(true);
		mPopup.setBackgroundDrawable(new BitmapDrawable());
		if (ctx != null) {
			mAudioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		}
	}

	private OnItemClickListener mListener;
	/**
	 * One callback per button; onClick calls the one matching the tapped button's id.
	 */
	public interface OnItemClickListener {
		public void onCopyClick();
		public void onResendClick();
		public void onSpeakerClick();
		public void onReportClick();
		public void onPreviewClick();
	}
	
	public void setOnItemClickListener(OnItemClickListener l) {
		mListener = l;
	}
	
	/**
	 * 显示菜单
	 * @param item			点击的message的item view
	 * @param type			message的type
	 * @param bResend		message是否重新发送
	 * @param bSelf			message是啊否是自己发送的
	 */
	public void show(View item, int type, boolean bResend, boolean bSelf) {
		// Does nothing while the popup is already on screen, so a repeated call does not rebuild
		// it.
		if (mPopup == null || mPopup.isShowing()) {
			return;
		}
		int arrays[] = new int[2];
		item.getLocationOnScreen(arrays);
		// An item lower than the parent's top has its anchor y lifted by 10 px; an item at or
		// above that top keeps its y.
		if (arrays[1] - mParentTop > 0) {
			arrays[1] = arrays[1] - 10;
		}
		
		// 是否是自己的message
		if (!bSelf) {
			reportBtn.setVisibility(View.VISIBLE);
			breportShow = true;
		} else {
			reportBtn.setVisibility(View.GONE);
			breportShow = false;
		}
		
          
		// 是否显示speaker模式
		if (type == 3) {
			if (context == null) {
				// Returns before showing, with the report button's visibility already changed.
				return; 
			}
			speakerBtn.setVisibility(View.VISIBLE);
			if (mAudioManager != null) {
				// MODE_NORMAL gets the call_mode text, any other audio mode gets speaker_mode, and
				// a missing AudioManager falls back to call_mode.
				if (mAudioManager.getMode() == AudioManager.MODE_NORMAL) {
					speakerBtn.setText(R.string.call_mode);
				} else {
					speakerBtn.setText(R.string.speaker_mode);
				}
			} else {
				speakerBtn.setText(R.string.call_mode);
			}
			bspeakerShow = true;
		} else {
			speakerBtn.setVisibility(View.GONE);
			bspeakerShow = false;
		}

		// 是否显示复制
		if (type == 1) {
			copyBtn.setVisibility(View.VISIBLE);
			bcopyShow = true;
		} else {
			copyBtn.setVisibility(View.GONE);
			bcopyShow = false;
		}
		
		//是否显示预览
		if(type == 2){
			previewBtn.setVisibility(View.VISIBLE);
			bPreviewShow = true;
		}else{
			previewBtn.setVisibility(View.GONE);
			bPreviewShow = false;
		}

		// 是否显示重新发送，self的message发送失败的时候显示resend
		if (bResend && bSelf) { 
			resendBtn.setVisibility(View.VISIBLE);
			bresendShow = true;
		} else {
			resendBtn.setVisibility(View.GONE);
			bresendShow = false;
		}

		// 具体布局填充
		// 最左边和最右边都显示的情况
		if (breportShow) {
			if (bcopyShow) {
				mWidth = (int) context.getResources().getDimension(R.dimen.message_item_popup_width_double_short);
				setDoubleBubbleLayout(copyBtn, reportBtn);
			} else if (bspeakerShow) {
				mWidth = (int) context.getResources().getDimension(R.dimen.message_item_popup_width_double_long);
				setDoubleBubbleLayout(speakerBtn, reportBtn);
			} else if (bPreviewShow){
				mWidth = (int) context.getResources().getDimension(R.dimen.message_item_popup_width_double_short);
				setDoubleBubbleLayout(previewBtn, reportBtn);
			}else {
				mWidth = (int) context.getResources().getDimension(R.dimen.message_item_popup_width_single_short);
				setSingleBubbleLayout(reportBtn);
			}
		} else if (bresendShow) {
			if (bcopyShow) {
				mWidth = (int) context.getResources().getDimension(R.dimen.message_item_popup_width_double_short);
				setDoubleBubbleLayout(copyBtn, resendBtn);
			} else if (bspeakerShow) {
				mWidth = (int) context.getResources().getDimension(R.dimen.message_item_popup_width_double_long);
				setDoubleBubbleLayout(speakerBtn, resendBtn);
			} else if(bPreviewShow)
			{
				mWidth = (int) context.getResources().getDimension(R.dimen.message_item_popup_width_double_short);
				setDoubleBubbleLayout(previewBtn, resendBtn);
			}else {
				mWidth = (int) context.getResources().getDimension(R.dimen.message_item_popup_width_single_short);
				setSingleBubbleLayout(resendBtn);
			}
		}  else if(bPreviewShow){
			if (breportShow) {
				mWidth = (int) context.getResources().getDimension(R.dimen.message_item_popup_width_double_short);
				setDoubleBubbleLayout(previewBtn, reportBtn);
			} else {
				mWidth = (int) context.getResources().getDimension(R.dimen.message_item_popup_width_single_short);
				setSingleBubbleLayout(previewBtn);
			} 
		}
		else {
			if (bcopyShow) {
				mWidth = (int) context.getResources().getDimension(R.dimen.message_item_popup_width_single_short);
				setSingleBubbleLayout(copyBtn);
			} else if (bspeakerShow) {
				mWidth = (int) context.getResources().getDimension(R.dimen.message_item_popup_width_single_long);
				setSingleBubbleLayout(speakerBtn);
			}
		}

			boolean isTop = true;
			if (isTop) {
				// Centres the popup over the item and places it above: item x 100, width 400 and
				// popup width 200 give x = 100 + 200 - 100 = 200, and y is the item's top minus
				// mHeight.
				mPopup.showAtLocation(item, Gravity.NO_GRAVITY, arrays[0] + (item.getWidth() / 2 - mWidth / 2), arrays[1] - mHeight);
			} else {
				mPopup.showAtLocation(item, Gravity.NO_GRAVITY, arrays[0] + (item.getWidth() / 2 - mWidth / 2), arrays[1] + item.getHeight());
			}
	}

	/**
	 * Uses the fully rounded normal background; padding is reapplied because a new background
	 * drawable can replace the view's padding.
	 */
	private void setSingleBubbleLayout(TextView btn) {
		mPopup.setWidth(mWidth);
			Drawable bgNormal = context.getResources().getDrawable(R.drawable.im_bg_popup_normal);
			btn.setBackgroundDrawable(bgNormal);
			setPadding(btn);
	}

	/**
	 * btn1 gets the left-hand bubble and btn2 the right-hand one, both in the normal state.
	 */
	private void setDoubleBubbleLayout(TextView btn1, TextView btn2) {
		mPopup.setWidth(mWidth);
		
		Drawable bgLeft = context.getResources().getDrawable(R.drawable.im_bg_popup_left_nomal);
		btn1.setBackgroundDrawable(bgLeft);
		setPadding(btn1);
		
		Drawable bgRight = context.getResources().getDrawable(R.drawable.im_bg_popup_right_nomal);		
		btn2.setBackgroundDrawable(bgRight);
		setPadding(btn2);
	}

	public void dismiss() {
		if (mPopup != null) {
			if (mPopup.isShowing()) {
				mPopup.dismiss();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each button dismisses the popup first, then notifies the listener; with no listener set,
		// a tap only dismisses.
		int id = v.getId();
		if (R.id.copy_btn == id) { 
			dismiss();
			if (mListener != null) {
				mListener.onCopyClick();
			}
		} else if (R.id.resend_btn == id) {
			dismiss();
			if (mListener != null) {
				mListener.onResendClick();
			}
		} else if (R.id.speaker_btn == id) {
			dismiss();
			if (mListener != null) {
				mListener.onSpeakerClick();
			}
		} else if (R.id.report_btn == id) {
			dismiss();
			if (mListener != null) {
				mListener.onReportClick();
			}
		} else if (R.id.preview_btn == id) {
			dismiss();
			if (mListener != null) {
				mListener.onPreviewClick();
			}
		}
	}

	private AudioManager mAudioManager;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Resources resource = context.getResources();
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Drawable drawable = null;
			if (R.id.copy_btn == v.getId()) {
				drawable = null;
				// Copy sits on the left when report or resend shares the bar.
				if (breportShow || bresendShow) {
					drawable = resource.getDrawable(R.drawable.im_bg_popup_left_nomal);
				}

				if (drawable != null) {
					copyBtn.setBackgroundDrawable(drawable);
					setPadding(copyBtn);
				}
			} else if (R.id.resend_btn == v.getId()) {
				drawable = null;
				if (bcopyShow || bspeakerShow) {
					drawable = resource.getDrawable(R.drawable.im_bg_popup_right_nomal);
				}
				if (drawable != null) {
					resendBtn.setBackgroundDrawable(drawable);
					setPadding(resendBtn);
				}
			} else if (R.id.speaker_btn == v.getId()) {
				drawable = null;
				if (bresendShow || breportShow) {
					drawable = resource.getDrawable(R.drawable.im_bg_popup_left_nomal);
				}
				if (drawable != null) {
					speakerBtn.setBackgroundDrawable(drawable);
					setPadding(speakerBtn);
				}
			} else if (R.id.report_btn == v.getId()) {
				if (bPreviewShow || bspeakerShow || bcopyShow) {
					drawable = resource.getDrawable(R.drawable.im_bg_popup_right_nomal);
				}
				if (drawable != null) {
					reportBtn.setBackgroundDrawable(drawable);
					setPadding(reportBtn);
				}
			} else if (R.id.preview_btn == v.getId()) {
					drawable = null;				
				if (breportShow) {
					drawable = resource.getDrawable(R.drawable.im_bg_popup_left_nomal);
				}
				if (drawable != null) {
					previewBtn.setBackgroundDrawable(drawable);
					setPadding(previewBtn);
				}
			} 
		} else {
			Drawable dcopy = null;
			Drawable dresend = null;
			Drawable dspeaker = null;
			Drawable dreport = null;
			Drawable dpreview = null;
			
			if (R.id.copy_btn == v.getId()) {
				if (breportShow) {
					dcopy = resource.getDrawable(R.drawable.im_bg_popup_left_pressed);
					dreport = resource.getDrawable(R.drawable.im_bg_popup_right_nomal);
				} else if (bresendShow) {
					dcopy = resource.getDrawable(R.drawable.im_bg_popup_left_pressed);
					dresend = resource.getDrawable(R.drawable.im_bg_popup_right_nomal);
				} else {
					dcopy = resource.getDrawable(R.drawable.im_bg_popup_pressed);
				}
			} else if (R.id.resend_btn == v.getId()) {
				if (bcopyShow) {
					dcopy = resource.getDrawable(R.drawable.im_bg_popup_left_nomal);
					dresend = resource.getDrawable(R.drawable.im_bg_popup_right_pressed);
				} else if (bspeakerShow) {
					dresend = resource.getDrawable(R.drawable.im_bg_popup_right_pressed);
					dspeaker = resource.getDrawable(R.drawable.im_bg_popup_left_nomal);
				} else {
					dresend = resource.getDrawable(R.drawable.im_bg_popup_pressed);
				}
			} else if (R.id.speaker_btn == v.getId()) {
				if (bresendShow) {
					dspeaker = resource.getDrawable(R.drawable.im_bg_popup_left_pressed);
					dresend = resource.getDrawable(R.drawable.im_bg_popup_right_nomal);
				} else if (breportShow) {
					dspeaker = resource.getDrawable(R.drawable.im_bg_popup_left_pressed);
					dreport = resource.getDrawable(R.drawable.im_bg_popup_right_nomal);
				} else {
					dspeaker = resource.getDrawable(R.drawable.im_bg_popup_pressed);
				}
			} else if (R.id.report_btn == v.getId()) {
				// Report pairs with copy, speaker or preview as its left neighbour, matching the
				// layouts chosen in show().
				if (bcopyShow) {
					dcopy = resource.getDrawable(R.drawable.im_bg_popup_left_nomal);
					dreport = resource.getDrawable(R.drawable.im_bg_popup_right_pressed);
				} else if (bspeakerShow) {
					dspeaker = resource.getDrawable(R.drawable.im_bg_popup_left_nomal);
					dreport = resource.getDrawable(R.drawable.im_bg_popup_right_pressed);
				}else if(bPreviewShow){
					dpreview = resource.getDrawable(R.drawable.im_bg_popup_left_nomal);
					dreport = resource.getDrawable(R.drawable.im_bg_popup_right_pressed);
				}else {
					dreport = resource.getDrawable(R.drawable.im_bg_popup_pressed);
				}
			} else if (R.id.preview_btn == v.getId()) {
				if (breportShow) {					
					dpreview = resource.getDrawable(R.drawable.im_bg_popup_left_pressed);					
					dreport = resource.getDrawable(R.drawable.im_bg_popup_right_nomal);
				}  else {
					dpreview = resource.getDrawable(R.drawable.im_bg_popup_pressed);
				}
			}
			

			// Only the drawables chosen above are applied, so buttons outside the touched pair
			// keep their backgrounds.
			if (dresend != null) {
				resendBtn.setBackgroundDrawable(dresend);
				setPadding(resendBtn);
			}
			if (dspeaker != null) {
				speakerBtn.setBackgroundDrawable(dspeaker);
				setPadding(speakerBtn);
			}
			if (dreport != null) {
				reportBtn.setBackgroundDrawable(dreport);
				setPadding(reportBtn);
			}
			if (dcopy != null) {
				copyBtn.setBackgroundDrawable(dcopy);
				setPadding(copyBtn);
			}
			if(dpreview != null)
			{
				previewBtn.setBackgroundDrawable(dpreview);
				setPadding(previewBtn);
			}
		}
		return false;
	}
	
	/**
	 * Sets only top padding, with zero on the other sides; the 13dp fallback applies only if the
	 * constructor's 10dp came out as 0.
	 */
	private void setPadding(View view) {
		if (mPaddingTop == 0) {
			mPaddingTop = ScreenUtils.dp2px(13);
		}
		view.setPadding(0, mPaddingTop, 0, 0);
	}
}
