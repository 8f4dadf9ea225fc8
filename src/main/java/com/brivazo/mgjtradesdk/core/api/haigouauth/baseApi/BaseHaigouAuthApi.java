/*
 * Builds requests for the auth endpoints under a base URL supplied by a subclass: reading status,
 * uploading card photos and submitting personal details. Submission takes two steps.
 * uploadAuthInfo first fetches a random number, derives an AES key from it with getKey and
 * encrypts each non-empty field. It then posts those fields along with the same random number. If
 * the first step fails, the caller gets that failure and no post is made.
 */
package com.brivazo.mgjtradesdk.core.api.haigouauth.baseApi;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ixronex.utils.CryptoUtils;
import com.bellano.api.BaseApi;
import com.bellano.api.BitmapMultipart;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.brivazo.base.api.extendable.ExtendableCallback;
import com.brivazo.base.api.extendable.ExtendableRequest;
import com.brivazo.mgjtradesdk.core.api.haigouauth.data.HaigouAuthData;
import com.brivazo.mgjtradesdk.core.api.haigouauth.data.PhotoUploadData;
import com.brivazo.mgjtradesdk.core.api.haigouauth.data.SrandNumInfo;
import com.brivazo.security.EncryptUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 1.如果返回类型是自定义类型 {@link MGBaseData}
 * <p/>
 * 2.如果返回类型是String，返回的是整个json格式串{ "code":*, "msg":*, "data":* }
 * <p/>
 * 3.如果返回类型为null，不处理返回结果，连code都不看
 */
public abstract class BaseHaigouAuthApi {

    protected abstract String getAuthBaseUrl();

    private String genAuthUrl(String lastPath) {
        return getAuthBaseUrl() + lastPath;
    }

    /**
     * 获取当前用户的认证信息。
     * @param callback
     * @return 请求id
     */
    public <T extends HaigouAuthData.Result> int getAuthStatus(ExtendableCallback<T> callback) {
        // No parameters are sent; null is passed in place of a map.
        return ExtendableRequest.get(genAuthUrl("authinfo"), null, true, callback);
    }

    /**
     * 用户认证。先获取随机数，再提交加密后的收货人、身份证信息。
     *
     * @param callback
     */
    public <T> void uploadAuthInfo(final String receiverName, final String idCardName, final String idCardNum,
                                final ExtendableCallback<T> callback) {
        getSrandNum(new ExtendableCallback<SrandNumInfo.Result>() {
            @Override
            public void onSuccess(MGBaseData mgBaseData, SrandNumInfo.Result result) {
                String randNum = result.getRandNum();
                String key = getKey(randNum);
                Map<String, String> params = new HashMap<>();
                // Null or empty fields are left out instead of being sent as encrypted empty
                // strings.
                if (!TextUtils.isEmpty(receiverName)) {
                    params.put("receiverName", EncryptUtils.encryptAESNativeKey(receiverName, key));
                }
                if (!TextUtils.isEmpty(idCardName)) {
                    params.put("idCardName", EncryptUtils.encryptAESNativeKey(idCardName, key));
                }
                if (!TextUtils.isEmpty(idCardNum)) {
                    params.put("idCardNum", EncryptUtils.encryptAESNativeKey(idCardNum, key));
                }

                // randNum is sent as plain text next to the encrypted fields.
                params.put("randNum", randNum);
                // This is the only request in this class sent as a POST through ExtendableRequest.
                ExtendableRequest.post(genAuthUrl("apply"), params, true, callback);
            }
            @Override
            public void onFailure(int statusCode, String errMsg) {
                callback.onFailure(statusCode, errMsg);
            }
        });
    }

    /**
     * 上传身份证照片。
     *
     * @param isFront
     * @param bitmap
     * @param uiCallback
     * @return 请求id
     */
    public int uploadPhoto(boolean isFront, Bitmap bitmap, UICallback<PhotoUploadData> uiCallback) {
        Map<String, String> params = new HashMap<String, String>();
        // The card side is sent as the literal "front" or "back".
        params.put("card", isFront ? "front" : "back");

        ArrayList<BitmapMultipart> bitmapMultiparts = new ArrayList<BitmapMultipart>();
        // A single part named bitmap with the file name bitmap.jpg, posted with PhotoUploadData as
        // the result class.
        BitmapMultipart bitmapMultipart = new BitmapMultipart("bitmap", "bitmap.jpg", bitmap);
        bitmapMultiparts.add(bitmapMultipart);

        return BaseApi.getInstance().postMultiImages(genAuthUrl("upload"), params, bitmapMultiparts, 100, PhotoUploadData.class, true, uiCallback, true);
    }

    /**
     * 获取用户海购数据加密的随机数
     *
     * @param callBack
     */
    public <T extends SrandNumInfo.Result> void getSrandNum(ExtendableCallback<T> callBack) {
        Map<String, String> params = new HashMap<String, String>();
        // Sends an empty map, not null as getAuthStatus does.
        ExtendableRequest.get(genAuthUrl("getSrandNum"), params, true, callBack);
    }

    /**
     * 根据随机数获取加密key
     *
     * @param srand
     * @return MD5值的前16位
     */
    public String getKey(String srand) {
        // The first 16 characters of the md5 string from CryptoUtils; the same srand always gives
        // the same key.
        return CryptoUtils.getInstance().md5(srand).substring(0, 16);
    }

}
