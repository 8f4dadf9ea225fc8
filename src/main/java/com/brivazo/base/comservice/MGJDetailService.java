package com.brivazo.base.comservice;

import android.content.Context;

import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.brivazo.base.comservice.api.IDetailService;
import com.brivazo.base.comservice.callback.ComServiceCallback;
import com.brivazo.v2.waterfall.adapter.FavApi;

import java.util.HashMap;

/**
 * The goods detail module's service ("mgj_com_service_detail"): other modules' favourites (a chat's
 * goods card likes its goods), on the favourite api of the goods lists (FavApi).
 */
public class MGJDetailService implements IDetailService {

    private final Context context;

    public MGJDetailService(Context context) {
        this.context = context;
    }

    @Override
    public boolean addFav(int type, String iid, ComServiceCallback comServiceCallback) {
        FavApi.getInstance(context).addFav(type, iid, answer(comServiceCallback));
        return true;
    }

    @Override
    public boolean delFav(int type, String iid, ComServiceCallback comServiceCallback) {
        FavApi.getInstance(context).delFav(type, iid, answer(comServiceCallback));
        return true;
    }

    /** Nothing calls it, and no api of the tree deletes a feed: not done. */
    @Override
    public boolean delFeed(int type, String iid, ComServiceCallback comServiceCallback) {
        return false;
    }

    private static UICallback<MGBaseData> answer(final ComServiceCallback callback) {
        return new UICallback<MGBaseData>() {
            @Override
            public void onSuccess(MGBaseData data) {
                callback.onSuccess(new HashMap<String, Object>());
            }

            @Override
            public void onFailure(int code, String message) {
                callback.onFailed(code, message);
            }
        };
    }
}
