package com.brivazo.login.coreapi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixronex.net.AMRequest;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * The image-captcha row: the field for the code and the picture of the code that the captcha host
 * draws for a captcha key. Each refresh (or a tap on the picture) takes a new key, clears the
 * code and loads the new picture; the backend checks the pair.
 */
public class CaptchaView extends LinearLayout {

    private static final String CAPTCHA_URL = "https://www.shop.example/nmapi/util/v1/util/captchaimg";

    private final EditText mCodeInput;
    private final ImageView mPicture;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mCaptchaKey;

    public CaptchaView(Context context) {
        this(context, null);
    }

    public CaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCodeInput = new EditText(context);
        addView(mCodeInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mPicture = new ImageView(context);
        addView(mPicture, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mPicture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCaptcha();
            }
        });
        // its picture loads when a screen shows the row (refreshCaptcha)
        mCaptchaKey = UUID.randomUUID().toString();
    }

    public void refreshCaptcha() {
        final String key = UUID.randomUUID().toString();
        mCaptchaKey = key;
        mCodeInput.setText("");
        mPicture.setImageDrawable(null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap picture = load(key);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // a picture of an older key is dropped
                        if (key.equals(mCaptchaKey) && picture != null) {
                            mPicture.setImageBitmap(picture);
                        }
                    }
                });
            }
        }).start();
    }

    private static Bitmap load(String key) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(AMRequest.apiUrl(CAPTCHA_URL + "?captkey=" + key)).openConnection();
            try {
                InputStream in = conn.getInputStream();
                return BitmapFactory.decodeStream(in);
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public EditText getCodeInput() {
        return mCodeInput;
    }

    public int getCaptchaLength() {
        return mCodeInput.length();
    }

    public String getCaptchaValue() {
        return mCodeInput.getText().toString().trim();
    }

    public String getCaptchaCode() {
        return getCaptchaValue();
    }

    public String getCaptchaHash() {
        return mCaptchaKey;
    }

    public String getCaptchaKey() {
        return mCaptchaKey;
    }

    public String getCaptchaToken() {
        return mCaptchaKey;
    }

    /** 0 while no code is typed, 1 once one is. */
    public int getCaptchaState() {
        return getCaptchaLength() == 0 ? 0 : 1;
    }

    public int getCheckState() {
        return getCaptchaState();
    }
}
