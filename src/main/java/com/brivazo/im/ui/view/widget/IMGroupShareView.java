/*
 * Builds a group share card showing the owner's avatar and name, the group's name and description,
 * and the group's QR code. The constructor inflates the layout, caches its child views in fields
 * and adds it as the only child. bindGroup then fills those views, and setGroupQrCodeTipVisiable
 * toggles the tip beside the code.
 */
package com.brivazo.im.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivazo.im.libs.qrcode.QrCodeManager;
import com.brivazo.im.nova.entity.IMMgjGroupContact;
import com.brivazo.im.util.ShapeUtils;
import com.brivazo.imsdk.data.entity.UserContact;

public class IMGroupShareView extends LinearLayout {
	private static final int CORNER_RADIUS = 1;
	private static final int layoutResId = R.layout.biz_im_group_share_layout;

	private View rootView;
	private Context mContext;
	private RelativeLayout avatarContainer;
	private IMBaseImageView avatarView;
	private TextView ownerNameView;
	private TextView subtitleView;
	private LinearLayout bottomBar;
	private TextView nameView;
	private TextView descView;
	private ImageView qrCodeView;
	private TextView qrCodeTipView;

	private LayoutInflater mInflater;

	public IMGroupShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// initView must run first, because it creates rootView, which addView then attaches.
		initView();
		addView(rootView);
	}

	private void initView(){
		mInflater = LayoutInflater.from(mContext);
		// With a null root, the inflated layout's own layout_ attributes are not applied, so it
		// gets default params when added.
		rootView = mInflater.inflate(layoutResId, null);
		avatarContainer = (RelativeLayout) rootView.findViewById(R.id.im_group_share_avatar_container);
		avatarView = (IMBaseImageView) rootView.findViewById(R.id.im_group_share_avatar);
		ownerNameView = (TextView) rootView.findViewById(R.id.im_group_share_owner_name);
		subtitleView = (TextView) rootView.findViewById(R.id.im_group_share_title);
		bottomBar = (LinearLayout) rootView.findViewById(R.id.im_group_share_bottom);
		// Gives the bottom bar a filled background rounded only on its bottom corners, using the
		// card corner dimension and the bar color.
		bottomBar.setBackgroundDrawable(ShapeUtils.createRoundedDrawable(mContext.getResources().getDimensionPixelSize(R.dimen.im_card_corner), 
				mContext.getResources().getColor(R.color.im_share_group_bottombar_bg_color), ShapeUtils.BOTTOM));
		nameView = (TextView) rootView.findViewById(R.id.im_group_share_name);
		descView = (TextView) rootView.findViewById(R.id.im_group_share_desc);
		qrCodeView = (ImageView) rootView.findViewById(R.id.im_group_share_qrcode);
		qrCodeTipView = (TextView) rootView.findViewById(R.id.im_group_share_qrcode_tip);
		
	}
	
	public void bindGroup(IMMgjGroupContact group, UserContact owner) {
		// A null group leaves every view unchanged. A null owner skips only the avatar and owner
		// name, so those keep whatever was bound before.
		if (group != null) {
			if (owner != null) {
				avatarView.setDefaultImageRes(R.drawable.im_icon_default_group_avatar);
				avatarView.setAvatarAppend("_100x100.jpg");
				avatarView.setCorner(CORNER_RADIUS);
				avatarView.setImageUrl(owner.getAvatar());
				ownerNameView.setText(getContactName(owner));
			}
			nameView.setText(group.getName());
			descView.setText(group.getDesc());
			QrCodeManager.showQrCode(group.getQrcode(), qrCodeView);
		}
	}


	private String getContactName(UserContact contact){
		return (contact != null) ? contact.getName() : "";
	}

	public void setGroupQrCodeTipVisiable(boolean show) {
		if (qrCodeTipView != null) {
			// INVISIBLE rather than GONE, so hiding the tip keeps its space in the layout.
			if (show) {
				qrCodeTipView.setVisibility(View.VISIBLE);
			} else {
				qrCodeTipView.setVisibility(View.INVISIBLE);
			}
		}
	}
}
