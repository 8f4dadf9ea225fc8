/*
 * Full-screen preview of one piece of content, chosen by the int extra type: 0 shows text with
 * emoji, 1 a static emoji image, and 2 an animated gif, all built from the string extra content.
 * Only the view that matches the type is made visible. Tapping the text or its surrounding area
 * closes the screen with a slide-out to the bottom. The gif is paused in onPause and resumed in
 * onResume while it is visible.
 */
package com.brivazo.im.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.im.R;
import com.brivazo.im.libs.emoji.GifMovieView;
import com.brivazo.im.libs.emoji.utils.EmojiParser;
import com.brivazo.im.ui.base.IMBaseActivity;
import com.brivazo.im.util.SchemeUtils;

public class PreviewTextActivity extends IMBaseActivity {

    private TextView textView = null;
    private ImageView imageView = null;
    private GifMovieView gifView = null;

    public PreviewTextActivity() {
        // 引用热修复类，避免本类被预校验
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> hotpatchClass = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.im_activity_preview_text_layout);

        textView = (TextView) findViewById(R.id.content);
        imageView = (ImageView) findViewById(R.id.content_image);
        gifView = (GifMovieView) findViewById(R.id.content_gif);

        Intent intent = getIntent();
        if (intent != null) {
            // A missing type extra defaults to 0, the text view; values other than 0, 1 or 2
            // change no visibility at all.
            int type = intent.getIntExtra("type", 0);
            String content = intent.getStringExtra("content");
            // 文本
            if (type == 0) {
                // The text sits in a wrapper view, so the wrapper is shown or hidden together with
                // it.
                textView.setVisibility(View.VISIBLE);
                ((View) textView.getParent()).setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                gifView.setVisibility(View.GONE);

                // Lets long text scroll inside the view.
                textView.setMovementMethod(ScrollingMovementMethod.getInstance());
                textView.setText(EmojiParser.getInstance().parseLarge(this, content));
                // 表情
            } else if (type == 1) {
                textView.setVisibility(View.GONE);
                ((View) textView.getParent()).setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                gifView.setVisibility(View.GONE);
                showImage(content);
                // 表情
            } else if (type == 2) {
                textView.setVisibility(View.GONE);
                ((View) textView.getParent()).setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                gifView.setVisibility(View.VISIBLE);
                showGif(content);
            }

            // The text view's grandparent gets a close-on-tap listener; this happens for every
            // type, not only text.
            View parent = (View) textView.getParent().getParent();
            parent.setOnClickListener(new View.OnClickListener() {
                {
                    // 引用热修复类，避免本类被预校验
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> hotpatchClass = BreakPreverified.class;
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                public void onClick(View v) {
                    finish();
                    // Called after finish so the closing screen slides out to the bottom.
                    overridePendingTransition(R.anim.anim_slide_nothing, R.anim.anim_slide_out_bottom);
                }
            });

            // With a movement method set, the TextView consumes its own taps, so it needs its own
            // close listener.
            textView.setOnClickListener(new View.OnClickListener() {
                {
                    // 引用热修复类，避免本类被预校验
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> hotpatchClass = BreakPreverified.class;
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                public void onClick(View v) {
                    finish();
                    overridePendingTransition(R.anim.anim_slide_nothing, R.anim.anim_slide_out_bottom);
                }
            });
        }

        // Tracked even when there is no intent.
        pageEvent(SchemeUtils.replaceScheme("mgjim://talk/messageTextPreview"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_slide_nothing, R.anim.anim_slide_out_bottom);
    }

    private void showImage(String content) {

        try {
            // A failing emoji lookup is caught and printed, leaving the image view empty.
            Drawable emoji = EmojiParser.getInstance().getDrawable(this, content);

            imageView.setImageDrawable(emoji);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showGif(String content) {

        // Maps the content to an emoji file name and hands that path to the gif view.
        String gifPath = EmojiParser.getInstance().getEmojiFileName(content);
        gifView.setMovieFile(gifPath);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only a visible gif view is touched, so the text and image types leave it alone.
        if (gifView != null && gifView.getVisibility() == View.VISIBLE) {
            if (gifView.isPaused()) {
                gifView.setPaused(false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (gifView != null && gifView.getVisibility() == View.VISIBLE) {
            // Stops the animation while the screen is not in front.
            if (!gifView.isPaused()) {
                gifView.setPaused(true);
            }
        }
    }

}
