/*
 * Base for URI handlers that accepts every URI unless a subclass narrows accepts, and that
 * supplies a lazily built progress callback. The default callback shows or hides progress only
 * when the given Context implements ProgressController; for any other Context it does nothing.
 */
package com.brivazo.mgjpfcommon.router;

import android.content.Context;
import android.net.Uri;

import com.brivazo.mgjpfcommon.util.ProgressController;

/**
 * 统一的{@link UriHandler}，提供默认的进度回调
 */
public abstract class AbstractUriHandler implements UriHandler {
    @Override
    public abstract Uri handle(Context context, Uri uri);

    @Override
    public boolean accepts(Uri uri) {
        return true;
    }

    /**
     * Protected so a subclass can assign its own callback; the getter builds the default only
     * while this is still null.
     */
    protected ProgressCallback progressCallback;

    protected ProgressCallback getProgressCallback() {
        if (progressCallback == null) {
            progressCallback = new ProgressCallback() {
                @Override
                public void beginProgress(Context context) {
                    if (context instanceof ProgressController) {
                        ((ProgressController) context).showProgress();
                    }
                }

                @Override
                public void endProgress(Context context) {
                    if (context instanceof ProgressController) {
                        ((ProgressController) context).hideProgress();
                    }
                }
            };
        }
        return progressCallback;
    }
}
