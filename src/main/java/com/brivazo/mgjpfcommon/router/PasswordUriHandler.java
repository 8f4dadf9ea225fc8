package com.brivazo.mgjpfcommon.router;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.bellano.view.PinkToast;
import com.brivazo.mgjpfcommon.R;

/**
 * 设置密码处理器，用户未实名认证时提示用户并拦截跳转
 */
public class PasswordUriHandler extends AbstractUriHandler {

	public static final String LOADER_SCHEME = "mgjloader";
	public static final String PASSWORD_HOST = "PasswordManagerFragment";

	@Override
	public Uri handle(Context context, Uri uri) {
		// A parameter that is absent, false or 0 counts as not verified, so the link is blocked.
		boolean isRealName = uri.getBooleanQueryParameter("isRealName", false);
		if (!isRealName) {
			PinkToast.makeText(context, R.string.mg_p_common_can_not_password_manager, Toast.LENGTH_SHORT).show();
			return Uri.EMPTY;
		}
		return uri;
	}

	@Override
	public boolean accepts(Uri uri) {
		return LOADER_SCHEME.equals(uri.getScheme())
				&& PASSWORD_HOST.equals(uri.getHost());
	}

}
