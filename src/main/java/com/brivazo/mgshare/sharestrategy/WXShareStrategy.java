/*
 * Shares to WeChat, either to a chat or to the friend-circle timeline, depending on
 * mParams.target. share(Bitmap) sends a webpage message with title, description, link and a small
 * thumbnail made from the loaded image. shareBitmap accepts a bitmap only for the
 * "weixinFriendQuan" target and runs an ImageShareTask on it; shareCompressResult wraps raw image
 * bytes as an image message and sends them only for that same target. shareToWechat creates the
 * IWXAPI on first use, checks the WeChat support level and picks the scene.
 */
package com.brivazo.mgshare.sharestrategy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;

import com.ixronex.utils.MGDebug;
import com.ixronex.utils.MGInfo;
import com.brivazo.mgshare.R;
import com.brivazo.mgshare.sharestrategy.shareparams.ShareParams;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXShareStrategy extends BitmapShareStrategy {

	public WXShareStrategy(ShareParams params, Context context) {
		super(params);
		wxAppId = MGInfo.getWeixinId();
	}

	private String wxAppId = "";

	private IWXAPI mWxApi = null;

	@Override
	protected void share(Bitmap bmp, Context context) {
		shareToWechat(buildWechatMessage(mParams.title, mParams.content, bmp,
				mParams.linkUrl), context);
	}

	@Override
	public void shareBitmap(Bitmap bmp, Context c) {
		if (null == bmp) {
			notifyListener(false, 1, "");
			return;
		}
		// Only the friend-circle target accepts a direct bitmap share; any other target reports
		// failure code 1.
		if ("weixinFriendQuan".equals(mParams.target)) {
			ImageShareTask task = new ImageShareTask(c, mParams.target);
			task.execute(bmp);
		} else {
			notifyListener(false, 1, "");
		}
	}

	protected void shareCompressResult(byte[] result, Context c) {
		if (isShareToWeixinQuan()) {
			shareToWechat(buildWechatMessage(result), c);
		}

	}

	private void shareToWechat(WXMediaMessage wxMediaMessage, Context context) {
		boolean is2FriendCycle = isShareToWeixinQuan();
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the request's transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = wxMediaMessage;

		// The API object is created and registered with the app id once, then reused for later
		// sends from this strategy.
		if (null == mWxApi) {
			wxAppId = MGInfo.getWeixinId();
			// With no WeChat app id the send is dropped after logging, and no listener
			// notification is made.
			if (TextUtils.isEmpty(wxAppId)) {
				MGDebug.e(TAG, "=======no wechat appkey=======");
				return;
			}
			mWxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(),
					wxAppId, true);
			mWxApi.registerApp(wxAppId);
			if (null == mWxApi) {
				return;
			}
		}
		int weixinApi = mWxApi.getWXAppSupportAPI();
		if (weixinApi == 0) {
			// 未安装微信
			notifyListener(false, 2, context.getString(R.string.share_no_wechat));
		} else { // 安装了微信
				// 微信朋友圈
			if (is2FriendCycle) {
				if (weixinApi < 553779201) {
					// 微信版本过低
					notifyListener(false, 2, context.getString(R.string.share_no_wechat));
					return;
				}
				// The scene follows the target: "weixinFriendQuan" posts to the timeline, and
				// everything else goes to a single chat.
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			} else { // 微信好友
				req.scene = SendMessageToWX.Req.WXSceneSession;
			}
			mWxApi.sendReq(req);
		}

	}

	// shareitem is weixinfriend or weixincycle
	private boolean isShareToWeixinQuan() {
		return "weixinFriendQuan".equals(mParams.target);
	}

	/**
	 * Mutable size holder that scaleImageIfNeed rewrites in place to give the thumbnail
	 * dimensions.
	 */
	public static class ShareImageParam {

		public ShareImageParam(int width, int height) {
			this.height = height;
			this.width = width;
		}

		int width;
		int height;
	}

	private WXMediaMessage buildWechatMessage(String title, String message,
			Bitmap bitmap, String linkUrl) {
		WXMediaMessage msg = new WXMediaMessage();
		msg.title = title;
		msg.description = message;

		ShareImageParam imageParam = new ShareImageParam(bitmap.getWidth(),
				bitmap.getHeight());
		scaleImageIfNeed(imageParam);
		// Drawing the source onto a bitmap erased to white flattens any transparent pixels to
		// white, so they don't show up as black in the thumbnail.
		Bitmap whiteBgBitmap = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), bitmap.getConfig());
		whiteBgBitmap.eraseColor(Color.WHITE);
		Canvas canvas = new Canvas(whiteBgBitmap);
		canvas.drawBitmap(bitmap, 0, 0, null);
		bitmap = whiteBgBitmap;
		// Scales the flattened copy to the size from scaleImageIfNeed, without filtering.
		bitmap = Bitmap.createScaledBitmap(bitmap, imageParam.width,
				imageParam.height, false);
		msg.setThumbImage(bitmap);

		WXWebpageObject obj = new WXWebpageObject();
		obj.webpageUrl = linkUrl;
		msg.mediaObject = obj;
		return msg;
	}

	/**
	 * Carries raw image bytes as a WXImageObject, with no title, description or thumbnail set.
	 */
	private WXMediaMessage buildWechatMessage(byte[] bitmap) {
		WXMediaMessage msg = new WXMediaMessage();
		WXImageObject obj = new WXImageObject();
		obj.imageData = bitmap;
		msg.mediaObject = obj;
		msg.mediaObject = obj;
		return msg;
	}

	/**
	 * Caps the longer side at 100 and keeps the aspect ratio: 400x200 gives scale 2.0 and becomes
	 * 100x50, and 200x400 gives scale 0.5 and becomes 50x100; images of 100x100 or smaller keep
	 * their size.
	 */
	private void scaleImageIfNeed(ShareImageParam param) {
		int targetShortSideMaxLength = 100;
		if (param.width > targetShortSideMaxLength
				|| param.height > targetShortSideMaxLength) {
			float scale = (float) param.width / (float) param.height;
			if (scale > 1.0f) {
				param.width = targetShortSideMaxLength;
				param.height = (int) (param.width / scale);
			} else {
				param.height = targetShortSideMaxLength;
				param.width = (int) (param.height * scale);
			}
		}

		// Extreme ratios can truncate a side to zero, as when 1000x5 gives scale 200 and becomes
		// 100x0; such sizes are reset to 100x100 so createScaledBitmap never gets a zero
		// dimension.
		if (param.width <= 0 || param.height <= 0) {
			// 防止分享空图
			param.width = targetShortSideMaxLength;
			param.height = targetShortSideMaxLength;
		}

	}
}
