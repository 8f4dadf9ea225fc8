/*
 * A four-piece rotation captcha. init or reset runs captchaLoader on a new thread, which fetches
 * one image over HTTP with a device identifier, keeps its captkey header and cuts the image into
 * four squares. Results reach the view only through CaptchaHandler messages, which either show the
 * pieces or show an error toast. Each image's listener class animates a 90° turn and bumps the
 * matching angle and clickCount fields. Callers read those back through getRotationSteps,
 * getRotationKey and getTotalClicks, alongside getCaptchaKey.
 */
package com.brivazo.login.component.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bellano.view.PinkToast;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.login.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MGPictureRotationCaptchaView extends LinearLayout {
    private Context context;
    private LayoutInflater inflater;
    private View contentView;

    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageView4;

    Bitmap piece1;
    Bitmap piece2;
    Bitmap piece3;
    Bitmap piece4;

    /**
     * Start angle for each piece's next animation. The listener classes advance it by 90 mod 360,
     * and reset sets it back to 0.
     */
    int angle1 = 0;
    int angle2 = 0;
    int angle3 = 0;
    int angle4 = 0;

    /**
     * Raw click counts per piece; they are never wrapped here, and getRotationSteps applies the
     * modulo.
     */
    int clickCount1 = 0;
    int clickCount2 = 0;
    int clickCount3 = 0;
    int clickCount4 = 0;

    private CaptchaCallback callback;
    private HttpClient httpClient;
    private String captchaKey;

    private static final String CAPTCHA_URL = "https://www.shop.example/nmapi/util/v1/util/captchaimg";
    private static final String ATYPE_PARAM = "_atype=android";
    private static final String DID_PARAM = "_did=";
    String deviceId;

    /**
     * Message codes sent from the loader thread; CaptchaHandler does nothing for any other what
     * value.
     */
    static final int MSG_IMAGES_READY  = 100000;
    static final int NETWORK_ERROR     = 200000;
    /**
     * Created during construction, so it binds to the Looper of the thread building the view and
     * runs refreshImages and showCaptchaError there rather than on the loader thread.
     */
    private Handler handler = new CaptchaHandler(this);;

    static class CaptchaHandler extends Handler {
        /**
         * Held weakly so queued messages do not keep a discarded view alive; once the view is
         * collected, messages are dropped.
         */
        WeakReference<MGPictureRotationCaptchaView> mView;

        CaptchaHandler(MGPictureRotationCaptchaView v) {
            try {
                Class preverify = BreakPreverified.class;
            } catch (Throwable ignore) {}
            mView = new WeakReference<MGPictureRotationCaptchaView>(v);
        }

        public void handleMessage(Message msg) {
            if (null != mView.get()) {
                switch (msg.what) {
                    case MSG_IMAGES_READY:
                        mView.get().refreshImages();
                        break;

                    case NETWORK_ERROR:
                        mView.get().showCaptchaError();
                        break;
                }
                super.handleMessage(msg);
            }
        }
    }

    void refreshImages() {
        imageView1.setImageBitmap(piece1);
        imageView2.setImageBitmap(piece2);
        imageView3.setImageBitmap(piece3);
        imageView4.setImageBitmap(piece4);
        // Clearing the fill-after rotation left by earlier clicks draws the new pieces upright,
        // matching the zeroed angles that reset sets.
        imageView1.clearAnimation();
        imageView2.clearAnimation();
        imageView3.clearAnimation();
        imageView4.clearAnimation();
    }

    void showCaptchaError() {
        if (getContext() != null) {
            PinkToast.makeText(getContext(), getContext().getResources().getString(R.string.captcha_get_failed), Toast.LENGTH_LONG).show();
        }
    }

    public MGPictureRotationCaptchaView(Context context) {
        // Delegates with null attributes, so all setup happens in the two-argument constructor.
        this(context, null);
        try {
            Class preverify = BreakPreverified.class;
        } catch (Throwable ignore) {}
    }

    public MGPictureRotationCaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.login_login_picutre_borad, this);
        imageView1 = (ImageView) contentView.findViewById(R.id.image1);
        imageView2 = (ImageView) contentView.findViewById(R.id.image2);
        imageView3 = (ImageView) contentView.findViewById(R.id.image3);
        imageView4 = (ImageView) contentView.findViewById(R.id.image4);
        // Each image gets its own listener class, which rotates only that image and updates only
        // its own angle and count.
        imageView1.setOnClickListener(new MGPictureRotationCaptchaView$1(this));

        imageView2.setOnClickListener(new MGPictureRotationCaptchaView$2(this));

        imageView3.setOnClickListener(new MGPictureRotationCaptchaView$3(this));

        imageView4.setOnClickListener(new MGPictureRotationCaptchaView$4(this));
    }

    public void init() {
        new Thread(captchaLoader).start();
    }

    public void reset() {
        // Counters are zeroed before the reload starts; refreshImages later shows the new pieces
        // unrotated.
        angle1 = 0;
        angle2 = 0;
        angle3 = 0;
        angle4 = 0;
        clickCount1 = 0;
        clickCount2 = 0;
        clickCount3 = 0;
        clickCount4 = 0;
        new Thread(captchaLoader).start();
    }

    public int[] getRotationSteps() {
        // Four clicks bring a piece back to its start, so only the count mod 4 matters: counts 5,
        // 2, 0, 8 give steps 1, 2, 0, 0.
        return new int[]{clickCount1 % 4, clickCount2 % 4, clickCount3 % 4, clickCount4 % 4};
    }

    public int getTotalClicks() {
        // Unlike getRotationSteps, full turns still count here, so counts 5, 2, 0, 8 give 15.
        return clickCount1 + clickCount2 + clickCount3 + clickCount4;
    }

    /**
     * Joins the rotation steps of the four pieces into one string.
     */
    public String getRotationKey() {
        int[] steps = getRotationSteps();
        // Each step is below 4 and takes one digit, so steps 1, 2, 0, 0 become "1200".
        return (steps[0] + "" + steps[1] + "" + steps[2] + "" + steps[3]);
    }

    final void rotateView(View targetView, float startAngle) {
        // Pivot Y reuses half the width because splitBitmap cuts square pieces. Both pivots are
        // pixel offsets from the view's top-left corner.
        int pivotX = targetView.getWidth() / 2;
        int pivotY = pivotX;
        RotateAnimation rotateAnimation = new RotateAnimation(startAngle,
                startAngle + 90, pivotX, pivotY);
        rotateAnimation.setDuration(150);
        // Fill-after keeps the view drawn at the end angle while the bitmap itself stays
        // unrotated, so the turn is recorded only in the angle and count fields.
        rotateAnimation.setFillAfter(true);
        targetView.setAnimation(rotateAnimation);
        targetView.startAnimation(rotateAnimation);
    }

    private interface CaptchaCallback {
        void onResult(Object object);
    }

    Runnable captchaLoader = new Runnable() {
        {
            try {
                Class preverify = BreakPreverified.class;
            } catch (Throwable ignore) {}
        }

        @Override
        public void run() {
            loadCaptcha();
        }
    };

    /**
     * Synchronized so loads started by init and reset, each on its own thread, run one at a time
     * instead of interleaving writes to httpClient, deviceId, captchaKey and the pieces.
     */
    private synchronized void loadCaptcha() {
        httpClient = new DefaultHttpClient();
        // get device id
        deviceId = ((TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        // Falls back from the telephony id to the Wi-Fi MAC prefixed with "mac", then to a fixed
        // name. Only the telephony id is URL-encoded.
        if ((deviceId == null) || (deviceId.length() <= 0)) {
            String macAddr = getMacAddress2(getContext());
            if ((macAddr == null) || (macAddr.length() <= 0)) {
                deviceId = "shop_tuan";
            } else {
                deviceId = "mac" + macAddr;
            }
        } else {
            deviceId = URLEncoder.encode(deviceId);
        }
        String url = CAPTCHA_URL + "?" + ATYPE_PARAM + "&" + DID_PARAM + deviceId;
        HttpGet request = new HttpGet(url);
        try {
            HttpResponse response = null;
            response = httpClient.execute(request);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // Without a captkey header, captchaKey keeps whatever an earlier load stored.
                Header[] headers = response.getHeaders("captkey");
                if (headers != null && headers.length > 0) {
                    captchaKey = headers[0].getValue();
                }
                // An undecodable body, a non-200 status or a thrown exception posts
                // NETWORK_ERROR.
                Bitmap bitmap = BitmapFactory.decodeStream(response.getEntity().getContent());
                if (bitmap != null) {
                    splitBitmap(bitmap);
                } else {
                    handler.sendEmptyMessage(NETWORK_ERROR);
                }
            } else {
                handler.sendEmptyMessage(NETWORK_ERROR);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(NETWORK_ERROR);
        } catch (IOException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(NETWORK_ERROR);
        } finally {
            // Runs after the body has been decoded, so the shutdown does not cut off the read; it
            // also runs when execute throws.
            httpClient.getConnectionManager().shutdown();
        }
    }

    private void splitBitmap(Bitmap bitmap) {
        // Pieces are squares a quarter of the image width, cut from the top row. A 400 px wide
        // image gives 100×100 pieces at x 0, 100, 200 and 300, so the image must be at least a
        // quarter as tall as it is wide.
        final int width = bitmap.getWidth() / 4;
        final int height = width;
        piece1 = Bitmap.createBitmap(bitmap, 0, 0, width, height);
        piece2 = Bitmap.createBitmap(bitmap, width, 0, width, height);
        piece3 = Bitmap.createBitmap(bitmap, width * 2, 0, width, height);
        piece4 = Bitmap.createBitmap(bitmap, width * 3, 0, width, height);
        // Sent only after all four pieces are assigned, so refreshImages gets a complete set from
        // this load.
        handler.sendEmptyMessage(MSG_IMAGES_READY);
    }

    private String getMacAddress2(Context context) {
        String macAdr;
        WifiManager wifiMan = (WifiManager) context.getSystemService(
                Context.WIFI_SERVICE);
        WifiInfo wifiInf = wifiMan.getConnectionInfo();
        macAdr = wifiInf.getMacAddress();
        if (macAdr != null) {
            // With the colons removed, loadCaptcha appends the MAC to the query string as is.
            macAdr = macAdr.replaceAll(":", "");
        }
        return macAdr;
    }

    public String getCaptchaKey() {
        // Null until a load receives a captkey header.
        return this.captchaKey;
    }
}
