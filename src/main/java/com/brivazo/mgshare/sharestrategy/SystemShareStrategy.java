/*
 * Shares the loaded bitmap and text to one specific installed app by way of an ACTION_SEND intent.
 * The bitmap is first written to a file, because the intent carries the image as a file Uri and
 * not as pixel data. If the package is not installed, code 2 is reported with a message naming the
 * app; any exception while saving the file or starting the intent reports code 1.
 */
package com.brivazo.mgshare.sharestrategy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.ixronex.image.BitmapUtils;
import com.ixronex.utils.MGDebug;
import com.brivazo.mgshare.MGShareManager;
import com.brivazo.mgshare.R;
import com.brivazo.mgshare.sharestrategy.shareparams.SystemShareParams;

import java.io.File;

public class SystemShareStrategy extends BitmapShareStrategy {

	public SystemShareStrategy(SystemShareParams params, Context c) {
		super(params);
	}

	@Override
	protected void share(Bitmap bmp, Context context) {
		shareWithIntent(context, (SystemShareParams) mParams, bmp);
	}

	private void shareWithIntent(Context context, SystemShareParams params, Bitmap bitmap) {
		// 判断是否存在该应用，如果不存在，提示用户没安装
		if (MGShareManager.checkApkExist(context, params.packageName)) {
			try {
				// The image is saved as JPEG at quality 100 under external storage
				// "brivazo/share/" and passed as a file Uri.
				String pathofBmp = BitmapUtils.saveBitmap(bitmap,
                        new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/brivazo/share/"),
                        "sharePic", 100).getAbsolutePath();
				Uri bmpUri = Uri.fromFile(new File(pathofBmp));
	
				// Only the file Uri and the text travel in the intent, so the receiving app reads
				// the saved file itself.
				Intent shareIntent = new Intent("android.intent.action.SEND");
				// The context may not be an Activity, and starting an activity from such a context
				// requires FLAG_ACTIVITY_NEW_TASK.
				shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				shareIntent.putExtra(Intent.EXTRA_STREAM,bmpUri); 
				shareIntent.putExtra(Intent.EXTRA_TEXT, params.content);
				// 如果不设置包名  会弹出系统的分享选择框 而不是直接去分享
				shareIntent.setPackage(params.packageName);
				shareIntent.setType("image/*");
				context.startActivity(shareIntent);
			} catch (Exception e) {
				notifyListener(false, 1, "");
				MGDebug.e("sharemanager", String.valueOf(e));
			}
		} else {
			// Code 2 marks "app not installed" apart from code 1, and the string resource is
			// formatted with the app's display name.
			notifyListener(false, 2, String.format(context.getString(R.string.no_such_app_for_now), params.appName));
		}
	}

}
