/*
 * Base for route filters: by default it matches every URI, and it lazily builds one AsyncUIHandler
 * per filter instance whose hooks show and hide progress when the context is a PFContext;
 * subclasses supply doFilter.
 */
package com.brivazo.mgjpfcommon.utils.route;

import android.content.Context;
import android.net.Uri;

import com.brivazo.mgjpfcommon.utils.PFContext;

public abstract class AbstractRouteFilter implements RouteFilter {
    protected AsyncUIHandler mHandler;

    public abstract Uri doFilter(Context context, Uri uri);
    /**
     * A subclass that does not override this has doFilter run on every URI that RouteManager
     * passes through.
     */
    public boolean applies(Uri uri) {
        return true;
    }

    protected AsyncUIHandler getAsyncUIHandler(){
        // Created on the first call and reused afterwards; a context that is not a PFContext gets
        // no progress UI from either hook.
        if(mHandler == null){
            mHandler = new AsyncUIHandler() {
                @Override
                public void prePerform(Context context) {
                    if (context instanceof PFContext){
                        ((PFContext) context).showProgress();
                    }
                }

                @Override
                public void afterCompletion(Context context) {
                    if (context instanceof PFContext){
                        ((PFContext) context).hideProgress();
                    }
                }
            };
        }
        return mHandler;
    }
}
