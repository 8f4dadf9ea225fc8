package com.brivazo.mgshare;

import android.os.Bundle;

/** How a Weibo authorization for sharing ended. */
public interface AuthCallback {
    void onComplete(Bundle values);

    void onCancel();

    void onError();
}
