/*
 * Draws a round logo whose look depends on a status code: a ring with a small circle and a pulsing
 * logo for status 0 or 4, and for other non-negative statuses a filled disc whose water level
 * fills the disc from below up to the given ratio. A Timer posts ticks through a Handler every 20
 * ms. Each tick lowers the water by a ratio-dependent step, shifts the wave right and, if a
 * TextView is attached, counts its number up toward a final text. When the level reaches its
 * target, ValueAnimators flatten the wave and fade in a white dot that follows the water line
 * along the ring.
 */
package com.brivazo.purse.baifumei;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.brivazo.mgjpfbasesdk.sms.ScreenUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义logo控件
 * 状态为0或4时画圆环，状态为1时画带波纹的水面，其余状态画平的水面
 * 其中，半开态会根据传入的ratio值动态改变水面高度，ratio取值范围为[0f, 1f]
 */
public class BaifumeiLogoView extends View {
    /**
     * Angle in degrees used with sin and cos to place the small circle from the ring's top-left;
     * tickPeriod gives 50 ticks per second, and shiftStep is the pixels the wave moves right on
     * each advance.
     */
    private static final int sweepAngle = 36;  // 小圆公转角度
    private static final int tickPeriod = 20; // ms
    public static final float shiftStep = 5f;
    
    /**
     * Mutable point of the wave outline; advanceWave and resetWave move the same instances in
     * place, so drawFilledWave builds them only once.
     */
    private static class WavePoint {
        private float x, y;
        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        public WavePoint(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Runs on the Timer's background thread and only posts an empty message, so all drawing state
     * is changed on the handler's thread; it holds the handler weakly and cancels itself once the
     * handler is gone.
     */
    private static class TickTask extends TimerTask {
        WeakReference<Handler> handlerRef;

        public TickTask(Handler handler) {
            handlerRef = new WeakReference<Handler>(handler);
        }

        @Override
        public void run() {
            Handler handler = handlerRef.get();
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage());
            } else {
                cancel();
            }
        }
    }

    /**
     * A status of -1 means nothing has been set yet, and onDraw draws nothing.
     */
    private int mStatus = -1;
    private float mRatio;
    /**
     * Drawn height of the view, stored on the first onDraw; while it is 0, setStatusAndRatio never
     * starts the stepwise fall.
     */
    private float mHeight;

    private final int ringColor = 0xFFFFF6FA;// 圆环颜色
    private final int shadowColor = 0x57FFBAD9;

    private final int whiteColor = 0xffffffff;
    private final int warmColor = 0xFFFFD6E9;
    private final int lightColor = 0xFFF4F4F4;
    private final int activeColor = 0x66FDB4D5;
    private final int idleColor = 0x66E8E8E8;
    
    private ScaleCircleDrawer logoPainter;// logo
    float subCircleX; // 右上角小圆圆心X
    float subCircleY; // 右上角小圆圆心Y

    private Timer timer;
    private TextView runningTextView;
    private String finalText;
    /**
     * The counter text starts at textCurrent and grows by textIncrement per tick until it would
     * reach textTotal, when finalText is shown instead.
     */
    private float textTotal;
    private float textCurrent;
    private float textIncrement;
    private int textSteps;

    private float innerRadius; // 圆环内环半径
    private float outerRadius; // 圆环外环半径
    /**
     * Derived once in onDraw from the ring sizes; lowerBoundY and halfRingWidth are the thresholds
     * drawOverlay uses to pick where the dot sits.
     */
    float innerRightX, lowerBoundY; // 内环右下角坐标
    float halfRingWidth, ringGap; // 圆环半厚度、内外环差

    private float logoRadius; // logo半径

    private Paint ringPaint;  // 画笔：圆环
    private Paint subPaint; // 画笔：右上角小圆
    private Paint innerPaint; // 画笔：内圆
    private Paint outerPaint; // 画笔：外圆背景
    private float ringWidth; // 圆环厚
    private Paint dotPaint; // 画笔：小圆点
    private float dotRadius; // 小圆点半径
    private float subRadius;

    private float waveWidth = 50f; // 波纹宽
    private float waveAmplitude = 26f; // 波纹高度
    /**
     * X where the filled wave shape closes on the left; it moves with the points and goes back to
     * -waveWidth when resetWave runs.
     */
    private float waveLeft;
    /**
     * Distance shifted since the last reset; once it reaches one wavelength the points jump back,
     * which looks seamless because the outline repeats every waveWidth.
     */
    private float waveOffset;

    private float pulseScale = 1f;// logo放大/缩小效果系数
    /**
     * Screen y of the water surface, so smaller values mean more water; it falls from the view
     * height toward minLevel.
     */
    private float levelY;         // 当前水位高度
    float minLevel;               // 最终水位高度
    private float levelStep;       // 水面一次下降多少像素
    private Path wavePath; // 波纹线path
    private ArrayList<WavePoint> wavePoints; // 波纹线上点坐标集合
    private Paint wavePaint;  // 画笔：水面
    /**
     * Set only when the amplitude animation ends; until then drawFilledWave does not draw the dot.
     */
    private boolean animationDone;// 动画是否完成
    /**
     * False makes the next drawOverlay start the fade-in animator instead of drawing the dot.
     */
    private boolean overlayStarted;
    private boolean wavePointsInited;

    private ValueAnimator pulseAnimator;
    private ValueAnimator overlayAnimator;
    private ValueAnimator levelAnimator;

    public BaifumeiLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaifumeiLogoView(Context context) {
        super(context);
        init();
    }

    private void init() {
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(ringColor);
        ringPaint.setShadowLayer(1f, 0, 20f, shadowColor);

        innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outerPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        subPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        subPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        ringWidth = ScreenUtil.dip2px(30);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(whiteColor);
        dotPaint.setStyle(Paint.Style.FILL);

        wavePoints = new ArrayList<WavePoint>();

        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
        wavePaint.setStyle(Paint.Style.FILL);

        wavePath = new Path();
        logoRadius = ScreenUtil.dip2px(30);
        logoPainter = new ScaleCircleDrawer(logoRadius, ringColor);
    }

    private void start() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer("BaifumeiLogoView-timer");
        // A cancelled Timer cannot be scheduled again, so each start makes a new one after
        // cancelling the old; the first tick runs at once, then every 20 ms.
        timer.scheduleAtFixedRate(new TickTask(tickHandler), 0, tickPeriod);

    }

    /**
     * Each tick the surface falls by levelStep; while above minLevel the wave advances at full
     * amplitude and is redrawn, otherwise the timer stops and settleLevel flattens the wave.
     */
    private final Handler tickHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            final boolean withText = runningTextView != null;

            if (withText) {
                if (textCurrent == 0) {
                    // The step count is fixed on the first tick: levelY 300, minLevel 180 and
                    // levelStep 2 give 60 steps, so a total of 120 advances by 2.00 per tick.
                    textSteps = (int) ((levelY - minLevel) / levelStep);
                    textIncrement = textTotal / textSteps;
                }

                // With one step or fewer the increment would be meaningless or huge, so the final
                // text is shown at once.
                if (textSteps <= 1) {
                    runningTextView.setText(finalText);
                } else if (textCurrent + textIncrement >= textTotal) {
                    runningTextView.setText(finalText);
                } else {
                    runningTextView.setText(String.format("%.2f", textCurrent));
                    textCurrent += textIncrement;
                }
            }

            levelY -= levelStep;
            // Clamped so the surface never goes above the top of the view.
            if (levelY < 0) {
                levelY = 0;
            }

            if (levelY <= minLevel) {
                timer.cancel();
                // Drops ticks the Timer may already have posted, so no further step runs after the
                // stop.
                tickHandler.removeCallbacksAndMessages(null);
                System.out.println("stop slowly====================");
                if (withText) {
                    runningTextView.setText(finalText);// final step
                }
                settleLevel();
            } else {
                advanceWave(waveAmplitude);
                invalidate();
            }

        };
    };


    /**
     * 设置状态和比例
     * @param status 状态
     * @param ratio  比例
     */
    public void setStatusAndRatio(int status, float ratio) {
        System.out.println("setStatusAndRatio() called, status = " + status + ", ratio = "
                + ratio);

        // The stepwise fall runs on a change from 0 to 1, or of the ratio, after onDraw has measured
        // mHeight. The water starts at the bottom and stops at mHeight*(1-ratio): a height of 300
        // and ratio 0.4 give minLevel 180. Before the first draw, onDraw takes minLevel from mRatio
        // instead.
        final boolean heightChanged = ((mStatus == 0 && status == 1) || ratio != mRatio) && mHeight != 0;
        if (heightChanged) {
            levelY = mHeight;
            minLevel = mHeight * (1 - ratio);
        }

        mStatus = status;
        mRatio = ratio;

        // At ratio 0.5 the step is 2 px per 20 ms tick, so the water moves about 100 px per
        // second; larger ratios fill a longer distance and so move faster.
        if (mRatio >= 0.8f) {//较大的比例，快速下滑
            levelStep = 4f;
        } else if (mRatio >= 0.3f){
            levelStep = 2f;
        } else {
            levelStep = 1f;
        }

        // 从状态0切到状态1或比例改变时逐步下降水面，否则只重绘一次
        if (heightChanged) {
            System.out.println("repeated paint... mHeight = " + mHeight);
            start();
        }
        else {
            System.out.println("paint once... mHeight = " + mHeight);
            invalidate();
        }
    }

    /**
     * Must be set before the fall starts, since the first tick fixes the step count; total is the
     * final number the counter counts up to.
     */
    public void setRunningTextView(TextView textView, String finalText, float total) {
        runningTextView = textView;
        this.finalText = finalText;
        textTotal = total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mStatus < 0) {
            return;
        }

        final int width = getWidth();
        final int height = getHeight();

        // init
        if (outerRadius == 0) {
            outerRadius = (width) / 2;
            innerRadius = outerRadius - ringWidth;
            dotRadius = (outerRadius - innerRadius) / 2 - 2;
            subRadius = dotRadius + 12f;

            halfRingWidth = ringWidth / 2;
            ringGap = outerRadius - innerRadius;
            innerRightX = outerRadius + innerRadius ;
            lowerBoundY = outerRadius + innerRadius + halfRingWidth;

            mHeight = height;
            // The water starts at the bottom edge, and the fall target comes from the ratio given
            // earlier, as mHeight was still 0 in setStatusAndRatio.
            levelY = height;
            minLevel = height * (1 - mRatio);
        }

        float centerX = width / 2;
        float centerY = height / 2;
        float sw = ringWidth;

        if (mStatus == 0 || mStatus == 4) {
            subPaint.setColor(ringColor);
            ringPaint.setStrokeWidth(sw);

        } else if (mStatus == 1) {
            subPaint.setColor(warmColor);
            outerPaint.setColor(warmColor);
            innerPaint.setColor(whiteColor);
            wavePaint.setColor(activeColor);

        } else {
            subPaint.setColor(lightColor);
            outerPaint.setColor(lightColor);
            innerPaint.setColor(whiteColor);
            wavePaint.setColor(idleColor);
        }
        
        // With outerRadius 150, sin 36° ≈ 0.588 and cos 36° ≈ 0.809 put the small circle at about
        // (51.8, 33.6), so it overlaps the ring's edge.
        subCircleX = (float) (outerRadius - outerRadius * Math.sin(Math.toRadians(sweepAngle))) - 10;
        subCircleY = (float) (outerRadius  - outerRadius * Math.cos(Math.toRadians(sweepAngle))) + 5;

        if (mStatus == 0 || mStatus == 4) {
            // 画圆环、右上角的小圆和logo
            canvas.drawCircle(centerX, centerY, innerRadius + sw/2, ringPaint);

            canvas.drawCircle(subCircleX, subCircleY, subRadius, subPaint);
            logoPainter.drawScaledCircle(canvas, logoRadius + centerX, centerY, pulseScale);

        } else {
            // The ring band is made by painting the outer disc and then the smaller white inner
            // disc over it.
            canvas.drawCircle(centerX, centerY, outerRadius, outerPaint);
            canvas.drawCircle(subCircleX, subCircleY, subRadius, subPaint);
            canvas.drawCircle(centerX, centerY, innerRadius, innerPaint);
            wavePath.reset();

            // The clip is the outer disc together with the small circle, so the water fills both
            // shapes and nothing outside them.
            wavePath.addCircle(width / 2, height / 2, outerRadius, Path.Direction.CCW);
            wavePath.addCircle(subCircleX, subCircleY, subRadius, Path.Direction.CCW);
            canvas.clipPath(wavePath);
            wavePath.reset();

            if (mStatus == 1) {// 半开态画波纹
                drawFilledWave(canvas, width, height);
            } else {// 其余状态画平的水面
                drawFlatLevel(canvas, width, height);
            }
        }
    }

    /**
     * The first call builds nine points a quarter wavelength apart from -waveWidth to +waveWidth,
     * so two full wavelengths. Even indices lie on the surface, index 1 lies amplitude below it
     * and index 3 above it. It also starts the tick timer even when no ratio change did so.
     */
    private void drawFilledWave(Canvas canvas, int width, int height) {
        if (!wavePointsInited) {
            wavePointsInited = true;
            waveWidth = width;
            waveLeft = -waveWidth;

            for (int i = 0; i < 9; ++i) {
                float px = i * waveWidth / 4 - waveWidth;
                float py = 0f;
                switch (i % 4) {
                case 0:
                case 2:
                    py = levelY + 0;
                    break;
                case 1:
                    py = levelY + waveAmplitude;
                    break;

                case 3:
                    py = levelY - waveAmplitude;
                    break;
                }
                wavePoints.add(new WavePoint(px, py));
            }

            start();// 第一次启动波面变化
        }

        // draw wave path
        wavePath.moveTo(wavePoints.get(0).getX(), wavePoints.get(0).getY());
        int i = 0;
        // Each quadratic segment uses an odd point as control and the next even point as end; the
        // loop stops with i at the last point, 8, which the closing lines then use.
        for (i = 0; i < wavePoints.size() - 2; i+=2) {
            wavePath.quadTo(wavePoints.get(i + 1).getX(), wavePoints.get(i + 1).getY()
                    , wavePoints.get(i + 2).getX(), wavePoints.get(i + 2).getY());
        }

        // Drops from the last point to the bottom edge and back to waveLeft, closing the shape
        // under the curve so it fills as water.
        wavePath.lineTo(wavePoints.get(i).getX(), height);//右
        wavePath.lineTo(waveLeft, height);//左
        wavePath.close();

        canvas.drawPath(wavePath, wavePaint);

        if (animationDone) {
            drawOverlay(canvas, width, height);
        }
    }

    /**
     * No wave or timer here: the surface jumps straight to minLevel and the dot is drawn at once,
     * with no fade.
     */
    private void drawFlatLevel(Canvas canvas, int width, int height) {
        levelY = minLevel;

        wavePath.moveTo(0, height);
        wavePath.lineTo(0, levelY);
        wavePath.lineTo(width, levelY);
        wavePath.lineTo(width, height);
        wavePath.close();

        canvas.drawPath(wavePath, wavePaint);

        overlayStarted = true;// 无animation
        drawOverlay(canvas, width, height);
    }

    /**
     * The first call after a reset only starts a 200 ms alpha fade from 0 to 255 that redraws on
     * each frame; later calls place the dot by the water level.
     */
    private void drawOverlay(Canvas canvas, final int width, final int height) {
        if (!overlayStarted) {
            overlayStarted = true;
            overlayAnimator = ValueAnimator.ofInt(0, 255);
            overlayAnimator.setDuration(200);
            overlayAnimator.setInterpolator(new LinearInterpolator());
            overlayAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    dotPaint.setAlpha(value);
                    invalidate();
                }
            });
            overlayAnimator.start();
        } else {
            // Full ratio puts the dot in the small circle. With the level at or below lowerBoundY
            // on screen it sits at the bottom of the ring, near the top it sits at the top, and
            // otherwise it rides the right side of the ring at the surface.
            if (mRatio == 1) {
                canvas.drawCircle(subCircleX, subCircleY, dotRadius, dotPaint);
            } else if (levelY >= lowerBoundY) {
                canvas.drawCircle(width / 2, lowerBoundY, dotRadius, dotPaint);
            } else if (levelY >= halfRingWidth) {
                // Solves x on a circle of radius innerRadius + dotRadius about the center: radius
                // 103, height 300 and levelY 150 give x = 150 + 103 = 253. The max with 0 keeps
                // the root of a negative number out.
                float circleX = outerRadius + (float) Math.sqrt(Math.max(0, Math.pow(innerRadius + dotRadius, 2f) - Math.pow(height / 2 - levelY, 2)));
                canvas.drawCircle(circleX, levelY, dotRadius, dotPaint);
            } else {
                canvas.drawCircle(width / 2, (outerRadius - innerRadius) / 2f, dotRadius, dotPaint);
            }
        }
    }

    private void settleLevel() {
        animateLevel(200, waveAmplitude);
    }

    /**
     * 波纹振幅在 duration 内从 maxLevel 线性降到 0
     * @param duration 时长
     * @param maxLevel 起始振幅
     */
    private void animateLevel(long duration, float maxLevel) {
        animationDone = false;

        if (overlayAnimator != null) {
            overlayAnimator.removeAllListeners();
            overlayAnimator.cancel();
        }

        if (levelAnimator != null) {
            levelAnimator.removeAllListeners();
            levelAnimator.cancel();
        }

        // Each frame shifts the wave and sets the new amplitude, so the wave keeps moving while it
        // flattens; at the end the dot is re-enabled through a fresh fade.
        levelAnimator = ValueAnimator.ofFloat(maxLevel, 0);
        levelAnimator.setDuration(duration);
        levelAnimator.setInterpolator(new LinearInterpolator());
        levelAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float amp = (Float) animation.getAnimatedValue();
                advanceWave(amp);
                invalidate();
            }
        });
        levelAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                System.out.println("stopped===================== mlevelline = " + levelY);
                animationDone = true;
                overlayStarted = false;
                invalidate();
            }
        });

        levelAnimator.start();
    }

    /**
     * 水面晃动，ratio 为 1 时不执行
     * @param overlayDotCount 为 true 时振幅更大、时间更长
     */
    public void startLevelAnimation(boolean overlayDotCount) {
        // At full ratio there is no free surface to shake. True gives three times the base
        // amplitude over 2000 ms (78 px for 26), false twice over 1000 ms (52 px).
        if (mRatio < 1) {
            long duration;
            float level;
            if (overlayDotCount) {
                duration = 2000;
                level = waveAmplitude * 3;
            } else {
                duration = 1000;
                level = waveAmplitude * 2;
            }

            animateLevel(duration, level);
        }
    }

    /**
     * 波纹右移一步，并按当前水位和振幅更新各点高度
     * @param amplitude 振幅
     */
    private void advanceWave(float amplitude) {
        // The shift in X and the y update by i % 4 keep the same pattern drawFilledWave builds, so
        // changing one means changing the other and resetWave.
        waveOffset += shiftStep;
        waveLeft += shiftStep;

        for (int i = 0; i < wavePoints.size(); i++) {
            WavePoint point = wavePoints.get(i);
            point.setX(point.getX() + shiftStep);

            switch (i % 4) {
            case 0:
            case 2:
                wavePoints.get(i).setY(levelY + 0);
                break;
            case 1:
                wavePoints.get(i).setY(levelY + amplitude);
                break;

            case 3:
                wavePoints.get(i).setY(levelY - amplitude);
                break;
            }
        }

        if (waveOffset >= waveWidth) {
            resetWave();
        }
    }

    /**
     * logo缩放跳动效果
     */
    public void startPulse() {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        // Counting 1 to 0 and back without end makes the logo scale shrink to nothing and grow
        // back every 800 ms.
        pulseAnimator = ValueAnimator.ofFloat(1, 0).setDuration(400);
        pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
        pulseAnimator.setInterpolator(new LinearInterpolator());
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                pulseScale = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        pulseAnimator.start();
    }

    public void stopPulse() {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            // Restores full size so the logo is not left at whatever scale the pulse had reached.
            pulseScale = 1f;
            invalidate();
        }
    }

    /**
     * Puts the points back at their starting x one wavelength to the left; their heights are left
     * as they are and get set on the next advance.
     */
    private void resetWave() {
        waveOffset = 0;
        waveLeft = -waveWidth;
        for (int i = 0; i < wavePoints.size(); i++) {
            wavePoints.get(i).setX(i * waveWidth / 4 - waveWidth);
        }
    }
}
