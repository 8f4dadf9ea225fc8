/*
 * A promotion block with a title, a description, four image slots and an optional hours, minutes
 * and seconds countdown. initViews inflates the layout once and sizes the images and the countdown
 * position from the screen width. bindPromotion fills up to four slots from the promotion's list
 * and hides the unused ones. It also replaces any running CountDownTimer with a new one when
 * promotion.time is positive. The timer is kept in a field so that a rebind or cancelCountDown can
 * stop it.
 */
package com.brivazo.vwcheaper.homepage.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.homepage.api.data.Promotion;

import java.util.Locale;

public class HomePagePromotionView extends RelativeLayout {
    private WebImageView bigImage;
    private WebImageView wideImage;
    private WebImageView smallImageTop;
    private WebImageView smallImageBottom;
    private TextView descView;
    private View countdownLayout;
    private TextView hourText;
    private TextView minuteText;
    private TextView secondText;
    /**
     * LayoutInflater.inflate with a non-null parent returns that parent, so this is the view
     * itself. Hiding it hides the whole block.
     */
    private View rootView;
    /**
     * At most one timer is active. bindPromotion cancels the old one before it assigns a new one.
     */
    private CountDownTimer countDownTimer;
    private TextView mTitle;

    public HomePagePromotionView(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        initViews(context);
    }

    public HomePagePromotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public HomePagePromotionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        rootView = LayoutInflater.from(context).inflate(2130968706, this);
        rootView.setBackgroundResource(2131624316);
        mTitle = (TextView) rootView.findViewById(R.id.title);
        descView = (TextView) rootView.findViewById(R.id.description);

        bigImage = (WebImageView) rootView.findViewById(R.id.big_image);
        wideImage = (WebImageView) rootView.findViewById(R.id.wide_image);
        smallImageTop = (WebImageView) rootView.findViewById(R.id.small_image_top);
        smallImageBottom = (WebImageView) rootView.findViewById(R.id.small_image_bottom);

        countdownLayout = rootView.findViewById(R.id.countdown_layout);
        hourText = (TextView) rootView.findViewById(R.id.hour);
        minuteText = (TextView) rootView.findViewById(R.id.minute);
        secondText = (TextView) rootView.findViewById(R.id.second);

        // size the four images relative to the screen width
        int h = 0;
        int w = 320;
        // The big image is 320/750 of the screen width and 1.5 times as tall as it is wide. On a
        // 1080px screen that is 460 x 690.
        w = (int) (ScreenTools.getInstance().getScreenWidth() * w / 750f);
        h = (int) (w * 1.5);
        bigImage.getLayoutParams().width = w;
        bigImage.getLayoutParams().height = h;

        // The wide image takes what is left of the screen width after the big image and 21dp. With
        // 21dp at 63px that is 1080 - 460 - 63 = 557, and its height is 557 * 236 / 388 = 338.
        w = ScreenTools.getInstance().getScreenWidth() - w - ScreenTools.getInstance().dipToPx(21.0F);
        h = (int) (w * 236 / 388f);
        wideImage.getLayoutParams().width = w;
        wideImage.getLayoutParams().height = h;

        // The two small images share the wide image's width, less a 7dp gap (21px here): (557 -
        // 21) / 2 = 268. Their height is the big image's height less the wide image's height and
        // 7dp: 690 - 338 - 21 = 331.
        w = (w - ScreenTools.getInstance().dipToPx(7.0F)) / 2;
        h = bigImage.getLayoutParams().height - h - ScreenTools.getInstance().dipToPx(7.0F);
        smallImageTop.getLayoutParams().width = w;
        smallImageTop.getLayoutParams().height = h;
        smallImageBottom.getLayoutParams().width = w;
        smallImageBottom.getLayoutParams().height = h;

        // The countdown offset is scaled from a 388-unit reference width. At 557px the scale is
        // about 1.436, which gives margins of 45 and 157.
        float scale = wideImage.getLayoutParams().width / 388f;
        LayoutParams layoutParams = (LayoutParams) countdownLayout.getLayoutParams();
        layoutParams.leftMargin = (int) (32 * scale);
        layoutParams.topMargin = (int) (110 * scale);

        countdownLayout.setLayoutParams(layoutParams);

        // The three digit fields start with the same placeholder string that onFinish restores.
        hourText.setText(2131232190);
        minuteText.setText(2131232190);
        secondText.setText(2131232190);
    }

    public void bindPromotion(Promotion promotion) {
        if (promotion == null) {
            rootView.setVisibility(GONE);
            return;
        } else {
            rootView.setVisibility(VISIBLE);
        }

        mTitle.setText(promotion.title);
        descView.setText(promotion.desc);

        WebImageView[] imageViews = new WebImageView[]{bigImage, wideImage, smallImageTop, smallImageBottom};
        // The count is capped at the four slots, and a null list counts as zero, so any extra
        // entries are ignored.
        int count = Math.min(promotion.list == null ? 0 : promotion.list.size(), imageViews.length);
        for (int i = 0; i < count; i++) {
            WebImageView imageView = imageViews[i];
            imageView.setRoundCornerImageUrl(promotion.list.get(i).getImg(), ScreenTools.getInstance().dipToPx(2.0F));
            imageView.setOnClickListener(new HomePagePromotionView$1(this, promotion, i));
            imageView.setVisibility(VISIBLE);
        }
        // Unused slots become INVISIBLE, not GONE, so they keep their space. Clearing their
        // listeners stops them from opening a link left over from an earlier promotion.
        for (int i = count; i < imageViews.length; i++) {
            imageViews[i].setOnClickListener(null);
            imageViews[i].setVisibility(INVISIBLE);
        }

        // Cancelling first stops two timers from writing into the same text views after a rebind.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (promotion.time > 0) {
            countdownLayout.setVisibility(VISIBLE);
            // promotion.time is read as seconds. The timer ticks once per second until that many
            // milliseconds have passed.
            countDownTimer = new CountDownTimer(promotion.time * 1000, 1000) {
                {
                    if (Boolean.FALSE) {
                        try {
                            Class<BreakPreverified> c = BreakPreverified.class;
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // For example, 3,723,500 ms gives 3723 s, which is 1 hour, 2 minutes and 3
                    // seconds, shown as 01, 02 and 03. Hours are not capped, and %02d only pads,
                    // so 100 hours shows as 100.
                    long totalSeconds = millisUntilFinished / 1000;
                    long hours = totalSeconds / 3600;
                    long minute = (totalSeconds - hours * 3600) / 60;
                    long second = totalSeconds - hours * 3600 - minute * 60;
                    hourText.setText(String.format(Locale.CHINA, "%02d", hours));
                    minuteText.setText(String.format(Locale.CHINA, "%02d", minute));
                    secondText.setText(String.format(Locale.CHINA, "%02d", second));
                }

                @Override
                public void onFinish() {
                    hourText.setText(2131232190);
                    minuteText.setText(2131232190);
                    secondText.setText(2131232190);
                }
            };
            countDownTimer.start();
        } else {
            countdownLayout.setVisibility(GONE);
        }
    }

    /**
     * Stops the countdown for good; the page that shows this view calls it when it is destroyed.
     */
    public void cancelCountDown() {
        // Safe to call before any bind, because the timer stays null until a promotion with a
        // positive time arrives.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
