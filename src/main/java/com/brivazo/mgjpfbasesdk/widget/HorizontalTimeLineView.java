/*
 * Draws a horizontal row of dots joined by line segments, with an optional character inside each
 * dot and up to three rows of text centred on each dot, above or below the row. onMeasure sizes
 * dots and segments using the layout strategy, then fixes the vertical offsets of line, dots and
 * text that onDraw reuses. onDraw draws, for every index, the segment to the right of that dot and
 * then the dot. Two animations share the drawing path. A TransformInterpolator moves and fades
 * dots over totalDuration through a self-invalidating frame loop. An ObjectAnimator fills or
 * empties the segment next to the selection when showProgressAnimation is set.
 */
package com.brivazo.mgjpfbasesdk.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Property;
import android.view.View;

import com.brivazo.mgjpfbasesdk.R;
import com.brivazo.mgjpfbasesdk.sms.ThemeAttrResolver;
import com.brivazo.mgjpfcommon.util.ResourceUtils;

/**
 * 可以动态显示变化效果的水平时间线View。着重与刷新的效果
 * 
 * @see #setProgressCalculator(TransformInterpolator)
 * @see TransformInterpolator
 */
public class HorizontalTimeLineView extends View {

    /**
     * Pixel fallbacks passed to TypedArray.getDimension, which returns them unchanged when the
     * attribute is absent.
     */
    private static final int DEFAULT_LINE_HEIGHT = 5;
    private static final int DEFAULT_SECOND_ROW_TEXT_SIZE = 30;
    /**
     * Length of the interpolator-driven frame loop in milliseconds; onDraw clamps elapsedTime to
     * it.
     */
    private static final int DEFAULT_TOTAL_DURATION = 700;
    private static final int DEFAULT_TEXT_SIZE = 10;
    private static final int DEFAULT_DOT_WIDTH = 30;

    /**
     * <pre>
     * 圆点布局策略
     * AVERAGE_SHARE：平分所有空间，此时圆点与线段宽度一样
     * LOCK_WEIGHT：锁定线段与圆点的宽度占比，然后平分多余的控件
     * LOCK_DOT：锁定圆点的宽度，线段拉伸充满屏幕
     * LOCK_LINE：锁定线段的宽度，减小圆点即可
     * </pre>
     */
    public enum LayoutStrategy {
        /**
         * readAttributes maps the XML integer to a constant by ordinal, so reordering these
         * constants changes what existing layout values mean.
         */
        AVERAGE_SHARE, LOCK_WEIGHT, LOCK_DOT, LOCK_LINE
    }

    /**
     * @see LayoutStrategy
     */
    private LayoutStrategy layoutStrategy = LayoutStrategy.LOCK_DOT;

    public enum TextLocation {
        /**
         * Also read by ordinal from XML; ABOVE puts the text rows at the top padding and the dots
         * under them.
         */
        ABOVE, BELOW
    }

    /**
     * 标注text的位置
     */
    private TextLocation textLocation = TextLocation.BELOW;

    /**
     * Defaults used only when no AttributeSet is given; otherwise readAttributes replaces each
     * with the XML value and then with the theme-resolved value.
     */
    private int dotColorNormal = Color.GRAY;
    private int dotColorSelected = Color.BLACK;
    private int lineColorNormal = Color.GRAY;
    private int lineColorSelected = Color.BLACK;
    private int textColorNormal = Color.GRAY;
    private int textColorSelected = Color.BLACK;
    private int dotTextColorNormal = Color.WHITE;
    private int dotTextColorSelected = Color.GRAY;

    /**
     * 线宽
     */
    private int lineWidth;
    /**
     * 线权重
     */
    private int lineWeight;
    /**
     * 点宽
     */
    private int dotWidth;
    /**
     * 点权重
     */
    private int dotWeight;

    /**
     * Y of the top of every segment rectangle, set in onMeasure so the thinner of line and dot is
     * vertically centred on the thicker.
     */
    private int lineTop;

    /**
     * Y of the top of every dot's bounding square; drawDot adds the radius to get the circle
     * centre.
     */
    private int dotTop;
    /**
     * 居左
     */
    private int mLeft;
    /**
     * 线高
     */
    private int lineHeight;
    /**
     * 点组的数量
     */
    private int dotCount;
    /**
     * 点中的文字
     */
    private char[] dotTexts;
    /**
     * 点中字距离点的边界距离
     */
    private int dotTextMargin;
    /**
     * 点中文字的大小
     */
    private int dotTextSize;
    /**
     * 文字（第一行）
     */
    private CharSequence[] textArray;
    /**
     * 文字（第二行）
     */
    private CharSequence[] secondRowTexts;

    /**
     * 第一行文字的大小
     */
    private int mTextSize;

    /**
     * 第二行文字的大小,默认30
     */
    private int secondRowTextSize = DEFAULT_SECOND_ROW_TEXT_SIZE;

    /**
     * 文字（第三行）
     */
    private CharSequence[] thirdRowTexts;

    /**
     * 第三行文字的大小
     */
    private int thirdRowTextSize = secondRowTextSize;
    /**
     * 文字与图形的间距
     */
    private int textMargin;

    /**
     * Unlike the first row, the second and third rows use these colours whatever the selection
     * state.
     */
    private int secondRowTextColor = Color.GRAY;
    private int thirdRowTextColor = Color.GRAY;
    /**
     * 当前已选择的位置
     */
    private int selection;

    /**
     * Shared by measuring and drawing; every use sets colour or text size first, because earlier
     * calls leave their settings on it.
     */
    private Paint mPaint;
    /**
     * Y where the first text row begins; drawRowText adds the text size to get the baseline.
     */
    private int textTop;

    /**
     * 动画相关start
     */
    private enum DrawState {
        /**
         * 正在使用 {@link #progressCalculator} 绘制View
         */
        DRAW,
        /**
         * 动画时间结束后的最后一次绘制
         */
        DRAW_LAST,
        /**
         * 已经绘制完成
         */
        UN_DRAW
    }

    /**
     * 默认已经绘制完毕，不需要绘制
     */
    private DrawState drawState = DrawState.UN_DRAW;

    /**
     * 已经经过的时间ms
     */
    private int elapsedTime;
    /**
     * 开始时间戳
     */
    private long startTime;

    /**
     * 动画总时长
     */
    private int totalDuration = DEFAULT_TOTAL_DURATION;

    /**
     * 用来按时间，按插值计算位移和透明度
     */
    private TransformInterpolator progressCalculator;
    /**
     * 各行文字之间的距离
     */
    private int rowSpacing;

    /**
     * 驱动 {@link #animationProgress} 的属性
     */
    private static final Property<HorizontalTimeLineView, Float> PROGRESS_PROPERTY = new Property<HorizontalTimeLineView, Float>(
            Float.class, "progressProperty") {
        // Lets ObjectAnimator read the current progress as its start value when needed.
        @Override
        public Float get(HorizontalTimeLineView object) {
            // Returns animationProgress unchanged.
            return object.getAnimationProgress();
        }

        // Each animator frame goes through setAnimationProgress, which invalidates, so the segment
        // repaints on every step.
        @Override
        public void set(HorizontalTimeLineView object, Float value) {
            // Routes the animated value through the setter that triggers the redraw.
            object.setAnimationProgress(value);
        }
    };

    /**
     * ONLY USED BY NOT CUSTOM ANIMATION
     * 
     * @see #progressCalculator
     */
    private float animationProgress;

    /**
     * Tells drawAnimatedLine which segment animates and which colour the segment ending at the
     * selection gets.
     */
    private enum Direction {
        /**
         * 当前位置的下一个位置
         */
        FORWARD,
        /**
         * 当前位置的上一个位置
         */
        BACKWARD;
    }

    /**
     * Changed only by startAnimation, which runs after setSelection's delay, so it can still hold
     * the previous direction just after a selection change.
     */
    private Direction direction = Direction.FORWARD;
    /**
     * 标志控件是否显示线段移动效果
     */
    private boolean showProgressAnimation;

    /**
     * 动画相关end
     */

    /**
     * Instantiates a new Horizontal time line view.
     * 
     * @param context the context
     */
    public HorizontalTimeLineView(Context context) {
        // Code-only construction passes a null AttributeSet, so readAttributes leaves every field
        // at its default: dotCount, dotWidth, lineHeight and text size stay 0 until their setters
        // are called.
        this(context, null);
    }

    /**
     * Instantiates a new Horizontal time line view.
     * 
     * @param context the context
     * @param attrs the attrs
     */
    public HorizontalTimeLineView(Context context, AttributeSet attrs) {
        // Chains to the three-argument constructor with no default style attribute.
        this(context, attrs, 0);
    }

    /**
     * Instantiates a new Horizontal time line view.
     * 
     * @param context the context
     * @param attrs the attrs
     * @param defStyleAttr the def style attr
     */
    public HorizontalTimeLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The attributes are read before init creates the paint; readAttributes never touches
        // mPaint, so this order holds.
        super(context, attrs, defStyleAttr);
        // Fills colours, sizes, strategy and dotCount from XML and the theme.
        readAttributes(context, attrs);
        // Creates the shared paint and the row spacing used by both measuring and drawing.
        init();
        // Makes sure onDraw is called, since the view draws all its content itself.
        setWillNotDraw(false);
    }

    /**
     * Init.
     */
    private void init() {
        // Anti-aliasing smooths the circle edges; FILL draws both circles and segment rectangles
        // solid.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);

        // Vertical gap between text rows, used identically by computeContentHeight and drawDot so
        // measured and drawn heights agree.
        rowSpacing = ResourceUtils.dpToPx(10);
    }

    /**
     * Read attributes.
     * 
     * @param context the context
     * @param attrs the attrs
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // Without an AttributeSet nothing is read and no theme colours are resolved.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.HorizontalTimeLineView);

            lineColorNormal = typedArray.getColor(
                    R.styleable.HorizontalTimeLineView_lineColorNormal, Color.GRAY);
            lineColorSelected = typedArray.getColor(
                    R.styleable.HorizontalTimeLineView_lineColorSelected, Color.BLACK);

            dotColorNormal = typedArray.getColor(R.styleable.HorizontalTimeLineView_dotColorNormal,
                    Color.GRAY);
            dotColorSelected = typedArray.getColor(
                    R.styleable.HorizontalTimeLineView_dotColorSelected, Color.BLACK);

            textColorNormal = typedArray.getColor(
                    R.styleable.HorizontalTimeLineView_htlv_textColorNormal, Color.GRAY);
            textColorSelected = typedArray.getColor(
                    R.styleable.HorizontalTimeLineView_htlv_textColorSelected, Color.BLACK);

            dotTextColorNormal = typedArray.getColor(
                    R.styleable.HorizontalTimeLineView_dotTextColorNormal, Color.WHITE);
            dotTextColorSelected = typedArray.getColor(
                    R.styleable.HorizontalTimeLineView_dotTextColorSelected, Color.GRAY);

            showProgressAnimation = typedArray.getBoolean(
                    R.styleable.HorizontalTimeLineView_showProgressAnimation, false);

            // The stored integer must be a valid ordinal of LayoutStrategy; values() indexing
            // throws on anything out of range.
            layoutStrategy = LayoutStrategy.values()[typedArray.getInt(
                    R.styleable.HorizontalTimeLineView_layoutStrategy, LayoutStrategy.LOCK_DOT
                            .ordinal())];

            textLocation = TextLocation.values()[typedArray.getInt(
                    R.styleable.HorizontalTimeLineView_textLocation, TextLocation.BELOW.ordinal())];

            // Only the input the chosen strategy keeps fixed is read here; computeDotLayout
            // derives the remaining widths at measure time.
            if (layoutStrategy == LayoutStrategy.AVERAGE_SHARE) {
                // Equal weights make dots and segments the same width.
                lineWeight = 1;
                dotWeight = 1;
            } else if (layoutStrategy == LayoutStrategy.LOCK_WEIGHT) {
                lineWeight = typedArray.getInt(R.styleable.HorizontalTimeLineView_htvLineWeight, 1);
                dotWeight = typedArray.getInt(R.styleable.HorizontalTimeLineView_dotWeight, 1);
            } else if (layoutStrategy == LayoutStrategy.LOCK_DOT) {
                // LOCK_DOT keeps this width, and segments get whatever space remains.
                dotWidth = (int) typedArray.getDimension(
                        R.styleable.HorizontalTimeLineView_dotWidth, DEFAULT_DOT_WIDTH);
            } else {
                // LOCK_LINE keeps this width and shrinks dots instead; the fallback is 30 px.
                lineWidth = (int) typedArray.getDimension(
                        R.styleable.HorizontalTimeLineView_htvLineWidth, 30);
            }

            // getDimension returns pixels, and the int cast drops any fraction.
            lineHeight = (int) typedArray.getDimension(
                    R.styleable.HorizontalTimeLineView_htvLineHeight, DEFAULT_LINE_HEIGHT);
            mTextSize = (int) typedArray.getDimension(
                    R.styleable.HorizontalTimeLineView_htlv_textSize, DEFAULT_TEXT_SIZE);
            textMargin =
                    (int) typedArray.getDimension(R.styleable.HorizontalTimeLineView_textMargin, 0);

            dotTextMargin = (int) typedArray.getDimension(
                    R.styleable.HorizontalTimeLineView_dotTextMargin, 0);

            // Defaults to one dot when the layout does not set a count.
            dotCount = typedArray.getInt(R.styleable.HorizontalTimeLineView_dotCount, 1);

            // The TypedArray is released here and not used afterwards; only theme lookups follow.
            typedArray.recycle();

            // Each colour is passed to the resolver together with the value read from XML, and the
            // result replaces the field, so theme lookups run after and override the XML step.
            ThemeAttrResolver resolver = new ThemeAttrResolver(getContext().getTheme());
            dotColorNormal = resolver.resolveAttrData(R.attr.dotColorNormal, dotColorNormal);
            dotColorSelected = resolver.resolveAttrData(R.attr.dotColorSelected, dotColorSelected);
            dotTextColorNormal =
                    resolver.resolveAttrData(R.attr.dotTextColorNormal, dotTextColorNormal);
            dotTextColorSelected =
                    resolver.resolveAttrData(R.attr.dotTextColorSelected, dotTextColorSelected);
            textColorNormal = resolver.resolveAttrData(R.attr.htlv_textColorNormal, textColorNormal);
            textColorSelected =
                    resolver.resolveAttrData(R.attr.htlv_textColorSelected, textColorSelected);
            lineColorNormal = resolver.resolveAttrData(R.attr.lineColorNormal, lineColorNormal);
            lineColorSelected =
                    resolver.resolveAttrData(R.attr.lineColorSelected, lineColorSelected);
        }
    }

    /**
     * Sets dot count.
     * 
     * @param dotCount the dot count
     */
    public void setDotCount(int dotCount) {
        // Read by the next onMeasure and onDraw; the call itself triggers neither.
        this.dotCount = dotCount;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the sizes are used; measure modes are ignored, and the spec is replaced below only
        // when it is smaller than the content.
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);

        // Must run first, because content size, dotTextSize and the vertical offsets below all
        // depend on the dotWidth and lineWidth it computes.
        computeDotLayout(specWidth);

        int contentHeight = computeContentHeight();
        int contentWidth = computeContentWidth();

        // Glyph size inside a dot, e.g. dotWidth 30 and dotTextMargin 5 give 20; drawDot skips dot
        // text when this is zero or negative.
        dotTextSize = dotWidth - dotTextMargin * 2;

        // With text above, the dot and line block starts one text size plus textMargin below the
        // top padding.
        if (textLocation == TextLocation.ABOVE) {
            textTop = getPaddingTop();
            int dotTopTemp = textTop + mTextSize + textMargin;
            // Centres the thinner element on the thicker one, e.g. dotWidth 30 and lineHeight 5
            // put lineTop 12 px below dotTop.
            if (lineHeight < dotWidth) {
                lineTop = dotTopTemp + (dotWidth - lineHeight) / 2;
                dotTop = dotTopTemp;
            } else {
                lineTop = dotTopTemp;
                dotTop = dotTopTemp + (lineHeight - dotWidth) / 2;
            }
        } else {
            if (lineHeight < dotWidth) {
                lineTop = getPaddingTop() + (dotWidth - lineHeight) / 2;
                dotTop = getPaddingTop();
            } else {
                lineTop = getPaddingTop();
                dotTop = getPaddingTop() + (lineHeight - dotWidth) / 2;
            }
            // With text below, rows start after the taller of dot and line plus textMargin.
            textTop = getPaddingTop() + Math.max(lineHeight, dotWidth) + textMargin;
        }

        // A spec smaller than the content is replaced by an EXACTLY spec of the content size, so
        // the view is never measured smaller than its dots, segments and rows.
        if (specHeight < contentHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY);
        }
        if (specWidth < contentWidth) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);
        }
        // The View default then resolves the final size from the possibly replaced specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Compute dot and line's width and left paddings.
     * 
     * @param availableWidth the available width
     */
    private void computeDotLayout(int availableWidth) {
        // Works in content width; the left padding is added back through mLeft in
        // layoutHorizontally.
        availableWidth = availableWidth - getPaddingLeft() - getPaddingRight();

        int leftTextWidth = 0;
        int rightTextWidth = 0;
        // End-text overhang is measured only when a non-empty first row exists; otherwise
        // layoutHorizontally sees 0 for both ends and mLeft equals the left padding.
        if (textArray != null && textArray.length != 0) {
            mPaint.setTextSize(mTextSize);
            leftTextWidth = getFirstTextWidth();
            rightTextWidth = getLastTextWidth();
        }

        if (layoutStrategy == LayoutStrategy.AVERAGE_SHARE
                || layoutStrategy == LayoutStrategy.LOCK_WEIGHT) {
            // Dot and line widths keep the ratio of their weights. The
            // first pass estimates the dot width so layoutHorizontally can tell how far the end
            // texts overhang, and the second pass divides what is left. Example: 600 px, 3 dots,
            // weights 1 give totalWeight 5 and width 120. End texts 160 px wide remove 20 px per
            // side, giving 560 / 5 = 112.
            int totalWeight = dotWeight * dotCount + lineWeight * (dotCount - 1);
            // Integer division truncates, and totalWeight must not be zero, otherwise this throws
            // ArithmeticException.
            int unitWidth = availableWidth / totalWeight;
            dotWidth = unitWidth * dotWeight;
            unitWidth = layoutHorizontally(availableWidth, dotWidth, leftTextWidth, rightTextWidth)
                    / totalWeight;
            // Truncation leaves up to totalWeight - 1 pixels unused at the right end.
            lineWidth = unitWidth * lineWeight;
            dotWidth = unitWidth * dotWeight;
        } else if (layoutStrategy == LayoutStrategy.LOCK_DOT) {
            // The fixed dotWidth is used straight away to trim for overhanging end texts.
            availableWidth = layoutHorizontally(availableWidth, dotWidth, leftTextWidth, rightTextWidth);
            // Whatever the dots leave is shared among the gaps, e.g. 600 px, dotWidth 30, 3 dots:
            // (600 - 90) / 2 = 255.
            lineWidth = availableWidth - dotWidth * dotCount;
            // With a single dot there is no gap to divide, so lineWidth keeps the whole remainder;
            // it still widens groupWidth, and computeContentWidth multiplies it by zero.
            if (dotCount > 1) {
                lineWidth = lineWidth / (dotCount - 1);
            }

        } else {
            // LOCK_LINE estimates the dot width first, e.g. 600 px, lineWidth 30, 3 dots: (600 -
            // 60) / 3 = 180, to learn how far the end texts overhang.
            dotWidth = (availableWidth - (dotCount - 1) * lineWidth) / dotCount;
            availableWidth = layoutHorizontally(availableWidth, dotWidth, leftTextWidth, rightTextWidth);
            // Recomputed from the width that is left after the overhang trim.
            dotWidth = (availableWidth - (dotCount - 1) * lineWidth) / dotCount;
        }
    }

    /**
     * 返回最后一组文字的宽度，选择第一、第二、第三行文字中宽度最宽的一行
     */
    private int getLastTextWidth() {
        // Measures the text at the last dot's index; a row shorter than dotCount, or null,
        // contributes 0 through measureTextWidth.
        int rightTextWidth;
        int lastItemIndex = dotCount - 1;
        int width1 = measureTextWidth(textArray, lastItemIndex, mTextSize);// 第一行文字
        int width2 = measureTextWidth(secondRowTexts, lastItemIndex, secondRowTextSize);// 第二行文字
        int width3 = measureTextWidth(thirdRowTexts, lastItemIndex, thirdRowTextSize);// 第三行文字
        rightTextWidth = Math.max(Math.max(width1, width2), width3);
        return rightTextWidth;
    }

    /**
     * 返回第一组文字的宽度，返回第一、第二、第三行文字中宽度最宽的一行
     */
    private int getFirstTextWidth() {
        // Row widths are measured at index 0, each at its own row's text size.
        int leftTextWidth;
        int width1 = measureTextWidth(textArray, 0, mTextSize);// 第一行文字
        int width2 = measureTextWidth(secondRowTexts, 0, secondRowTextSize);// 第二行文字
        int width3 = measureTextWidth(thirdRowTexts, 0, thirdRowTextSize);// 第三行文字
        leftTextWidth = Math.max(Math.max(width1, width2), width3);
        return leftTextWidth;
    }

    /**
     * 测量根据指定下标指定字体大小时文字的宽度
     */
    private int measureTextWidth(CharSequence[] array, int lastItemIndex, int textSize) {
        // Returns 0 when the array is null or has no element at the given index; a present element
        // must be non-null because toString is called on it.
        int width = 0;
        if (array != null && array.length > lastItemIndex) {
            // Leaves the paint at this text size, which later drawing code resets before use.
            mPaint.setTextSize(textSize);
            width = (int) mPaint.measureText(array[lastItemIndex].toString());
        }
        return width;
    }

    /**
     * 两端文字比圆点宽时，缩短可用宽度并设置左边距。
     * 
     * @return The available for dots and lines width.
     */
    private int layoutHorizontally(int availableWidth, int dotWidth, int leftTextWidth,
                                   int rightTextWidth) {
        // Text centred on a dot overhangs it by half the excess on each side, e.g. a 100 px first
        // text on a 30 px dot needs 35 px, so the row moves right by 35 and loses that width.
        if (dotWidth < leftTextWidth) {
            availableWidth -= (leftTextWidth - dotWidth) / 2;
            // mLeft is written here as a side effect and is the x origin for all drawing.
            mLeft = (leftTextWidth - dotWidth) / 2 + getPaddingLeft();
        } else {
            mLeft = getPaddingLeft();
        }
        // The right overhang only reduces the available width; it does not move the row.
        if (dotWidth < rightTextWidth) {
            availableWidth -= (rightTextWidth - dotWidth) / 2;
        }
        // Result is the width left for dots and gaps after both trims.
        return availableWidth;
    }

    /**
     * Compute default content height.
     */
    private int computeContentHeight() {
        // Counts the text rows down to the lowest one set, at the offsets drawDot draws them at.
        int rowsHeight = mTextSize;
        // The third row is always placed below where the second row would be, so its height is
        // counted even when secondRowTexts is null; e.g. text 10, rows 30 and 30, rowSpacing 20
        // give 10 + 30 + 20 + 10 + 30 = 100.
        if (thirdRowTexts != null) {
            rowsHeight += secondRowTextSize + rowSpacing + rowSpacing / 2 + thirdRowTextSize;
        } else if (secondRowTexts != null) {
            rowsHeight += rowSpacing + secondRowTextSize;
        }
        // Adds the taller of dot and line plus textMargin and both vertical paddings, whichever
        // side the text is on.
        return getPaddingTop() + getPaddingBottom() + Math.max(dotWidth, lineHeight) + textMargin
                + rowsHeight;
    }

    /**
     * Sum of all dot widths, all gaps and horizontal padding, e.g. 3 dots of 30 with 255 px gaps
     * give 600 plus padding.
     */
    private int computeContentWidth() {
        return getPaddingLeft() + getPaddingRight() + dotWidth * dotCount + lineWidth
                * (dotCount - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // startTime 0 marks a fresh run, set at the first draw and again by setProgressCalculator,
        // so elapsed time counts from the first frame after a reset.
        super.onDraw(canvas);

        // 当前时间点，用于计算时间进度点
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        // Cast to int milliseconds; once past totalDuration this value is clamped below.
        elapsedTime = (int) (System.currentTimeMillis() - startTime);

        // The state steps down once per frame after time runs out: the frame that notices moves
        // DRAW to DRAW_LAST and still invalidates, and the next one reaches UN_DRAW, so both draw
        // at exactly totalDuration and then the loop stops.
        if (elapsedTime > totalDuration) {
            // 动画时间到
            elapsedTime = totalDuration;
            if (drawState == DrawState.DRAW) {
                drawState = DrawState.DRAW_LAST;
            } else if (drawState == DrawState.DRAW_LAST) {
                drawState = DrawState.UN_DRAW;
            }
        }

        // Each index draws its right-hand segment before its dot, so the dot is painted over the
        // segment's start.
        for (int i = 0; i < dotCount; i++) {
            drawLine(i, canvas);
            drawDot(i, canvas);
        }
        // Keeps requesting frames only while the timed loop runs; the selection animator
        // invalidates on its own.
        if (drawState != DrawState.UN_DRAW) {
            invalidate();
        }
    }

    /**
     * translate index to dot position.
     * 
     * @param index index of dot
     */
    private float getDotPosition(int index) {
        // Positions are in units of groupWidth: without a calculator dot i sits at slot i; a
        // calculator can return fractions, which moves the dot between slots.
        return progressCalculator == null ? index : progressCalculator.computeValue(index, dotCount,
                elapsedTime, totalDuration);
    }

    /**
     * translate index to alpha, clamped to 0..255.
     * 
     * @param index index of dot
     */
    private int getDotAlpha(int index) {
        // Without a calculator dots are fully opaque; calculator output is clamped, e.g. 300
        // becomes 255 and -5 becomes 0.
        int progress = progressCalculator == null ? 255 : progressCalculator.computeAlpha(index,
                dotCount, elapsedTime, totalDuration);
        if (progress < 0) {
            progress = 0;
        } else if (progress > 255) {
            progress = 255;
        }
        return progress;
    }

    /**
     * Draw line between dots.
     * 
     * @param index index of left dot.
     * @param canvas the canvas
     */
    private void drawLine(int index, Canvas canvas) {
        // onDraw passes only 0 to dotCount - 1, so this guard does not trigger from there.
        if (index < 0 || index >= dotCount) {
            return;
        }

        int nextIndex = index + 1;
        // One dot plus one gap, e.g. 30 + 255 = 285; dot i's left edge is position * 285 + mLeft.
        int groupWidth = dotWidth + lineWidth;
        float left = getDotPosition(index);
        float right = getDotPosition(nextIndex);
        // The segment fades with its left dot.
        int alpha = getDotAlpha(index);

        int leftDotLeft = (int) (left * groupWidth + mLeft);
        int rightDotLeft = (int) (right * groupWidth + mLeft);

        // This local shadows the field: it is the distance between the two dots' left edges, so at
        // rest it equals groupWidth and the rectangle runs under the left dot up to the next dot.
        int lineWidth = Math.abs(rightDotLeft - leftDotLeft);

        // 点之间的距离小于圆点宽度时不画线
        if (lineWidth < dotWidth) {
            // Skips the segment while animated dots are closer than a dot width.
            return;
        }

        // The animated path also draws the selection overlay; the plain path draws only the base
        // segment.
        if (showProgressAnimation) {
            drawAnimatedLine(index, canvas, nextIndex, groupWidth, alpha, leftDotLeft,
                    rightDotLeft, lineWidth);
        } else {
            // The last dot has no right-hand neighbour, so no segment is drawn for it.
            if (nextIndex < dotCount) {
                // A segment is selected when its right dot is at or before the selection, e.g.
                // selection 2 selects segments 0-1 and 1-2.
                int lineBackGroundColor =
                        nextIndex <= selection ? lineColorSelected : lineColorNormal;
                mPaint.setColor(withAlpha(alpha, lineBackGroundColor));
                // min() keeps the rectangle valid if a calculator has put the right dot left of
                // the left one.
                canvas.drawRect(Math.min(leftDotLeft, rightDotLeft), lineTop, Math.min(leftDotLeft,
                        rightDotLeft) + lineWidth, lineTop + lineHeight, mPaint); // 直线
            }
        }
    }

    /**
     * 线段动画绘制
     */
    private void drawAnimatedLine(int index, Canvas canvas, int nextIndex, int groupWidth,
                                  int alpha, int leftDotLeft, int rightDotLeft, int lineWidth) {
        // Base segment colour: behind the selection it is selected, and past it normal.
        if (nextIndex < dotCount) {
            if (nextIndex < selection) {
                mPaint.setColor(withAlpha(alpha, lineColorSelected));
            } else if (nextIndex == selection) {
                // The segment ending at the selection starts normal when moving forward, because
                // the overlay fills it, and stays selected when moving backward.
                mPaint.setColor(withAlpha(alpha,
                        isBackward() ? lineColorSelected : lineColorNormal));
            } else {
                mPaint.setColor(withAlpha(alpha, lineColorNormal));
            }

            canvas.drawRect(Math.min(rightDotLeft, leftDotLeft), lineTop, Math.min(rightDotLeft,
                    leftDotLeft) + lineWidth, lineTop + lineHeight, mPaint);
        }

        // The overlay is drawn in the selected colour over the base segment for at most one
        // segment.
        mPaint.setColor(withAlpha(alpha, lineColorSelected));
        /**
         * progress was set in {@link #startAnimation(Direction)}
         */
        if (index == selection - 1 && !isBackward()) {
            // 从左向右滑动
            canvas.drawRect(Math.min(rightDotLeft, leftDotLeft), lineTop, Math.min(rightDotLeft,
                    leftDotLeft) + lineWidth * animationProgress, lineTop + lineHeight, mPaint);
        } else if (index == selection + 1 && isBackward()) {
            // 从右向左滑动
            int left = (int) ((getDotPosition(index - 1) * groupWidth) + mLeft + dotWidth);
            // The backward overlay spans only the visible gap from the right edge of dot index-1
            // to the left edge of dot index, e.g. group 285, dot 30, mLeft 0, index 3: 600 to 855;
            // as progress falls from 1 to 0 it shrinks toward its left end.
            int right = (int) (getDotPosition(index) * groupWidth + mLeft);

            lineWidth = Math.abs(right - left);
            canvas.drawRect(Math.min(left, right), lineTop, Math.min(left, right) + lineWidth
                    * animationProgress, lineTop + lineHeight, mPaint);
        }
    }

    /**
     * Draw dot.
     * 
     * @param index index of dot.
     * @param canvas the canvas
     */

    private void drawDot(int index, Canvas canvas) {
        // Dot, inside text and rows all use this same position, so they move together under a
        // calculator.
        float dotLeftRatio = getDotPosition(index);
        int alpha = getDotAlpha(index);
        int groupWidth = dotWidth + lineWidth;
        // With the default selection 0 the first dot starts in the selected colours.
        boolean isSelectState = index <= selection;

        int dotColor = isSelectState ? dotColorSelected : dotColorNormal;
        int dotTextColor = isSelectState ? dotTextColorSelected : dotTextColorNormal;
        int textColor = isSelectState ? textColorSelected : textColorNormal;

        mPaint.setColor(withAlpha(alpha, dotColor));
        // Integer radius, so an odd dotWidth loses a pixel; e.g. slot 1, group 285, dot 30, mLeft
        // 0 gives cx 300.
        int radius = dotWidth / 2; // 小圆点半径
        float cx = groupWidth * dotLeftRatio + radius + mLeft;
        float cy = dotTop + radius;
        canvas.drawCircle(cx, cy, radius, mPaint);

        // Dot text needs a positive glyph size, an array and a character for this index; dots
        // without one stay empty.
        if (dotTextSize > 0 && dotTexts != null) {
            if (index < dotTexts.length) {
                mPaint.setColor(withAlpha(alpha, dotTextColor));
                mPaint.setTextSize(dotTextSize);
                // Centres the character horizontally on the dot.
                float x = cx - mPaint.measureText(String.valueOf(dotTexts[index])) / 2;
                // Baseline half a glyph below the centre, raised by half the descent so the glyph
                // looks vertically centred.
                float y = cy + dotTextSize / 2 - mPaint.getFontMetrics().descent / 2;
                canvas.drawText(String.valueOf(dotTexts[index]), x, y, mPaint);
            }
        }
        // Row offsets match computeContentHeight: the second row starts rowSpacing under the
        // first, and the third a further second-row size plus 1.5 rowSpacing down.
        drawRowText(textArray, index, canvas, dotLeftRatio, textColor, mTextSize, textTop, cx);
        drawRowText(secondRowTexts, index, canvas, dotLeftRatio, secondRowTextColor,
                secondRowTextSize, textTop + mTextSize + rowSpacing, cx);
        drawRowText(thirdRowTexts, index, canvas, dotLeftRatio, thirdRowTextColor,
                thirdRowTextSize, textTop + mTextSize + secondRowTextSize + rowSpacing
                        + rowSpacing / 2, cx);
    }

    private void drawRowText(CharSequence[] textArray, int index, Canvas canvas,
                             float dotLeftRatio, int textColor, int textSize, int top, float cx) {
        // Text is drawn only while the dot sits exactly on its slot, so rows vanish while a
        // calculator moves the dot; row text also ignores the dot alpha.
        if (dotLeftRatio == index && textArray != null) {
            if (index < textArray.length) {
                mPaint.setColor(textColor);
                mPaint.setTextSize(textSize);
                int dotTextWidth = (int) mPaint.measureText(textArray[index].toString());
                // Centres the text on the dot; the baseline is top plus textSize.
                int x = (int) (cx - dotTextWidth / 2);
                canvas.drawText(textArray[index].toString(), x, top + textSize, mPaint);
            }
        }
    }

    private void drawFirstRowText(int index, Canvas canvas, float dotLeftRatio, int textColor,
                                  int groupWidth, float cx) {
        if (dotLeftRatio == index && textArray != null) {
            if (index < textArray.length) {
                mPaint.setColor(textColor);
                mPaint.setTextSize(mTextSize);
                int dotTextWidth = (int) mPaint.measureText(textArray[index].toString());
                int x = (int) (cx - groupWidth + dotWidth / 2 - dotTextWidth / 2);
                canvas.drawText(textArray[index].toString(), x, textTop + mTextSize, mPaint);
            }
        }
    }

    private void drawSecondRowText(int index, Canvas canvas, float dotLeftRatio, int textColor,
                                   int groupWidth, float cx) {
        if (dotLeftRatio == index && secondRowTexts != null) {
            if (index < secondRowTexts.length) {
                mPaint.setColor(textColor);
                mPaint.setTextSize(mTextSize);
                int dotTextWidth = (int) mPaint.measureText(secondRowTexts[index].toString());
                int x = (int) (cx - groupWidth + dotWidth / 2 - dotTextWidth / 2);
                canvas.drawText(secondRowTexts[index].toString(), x, textTop + mTextSize + mTextSize, mPaint);
            }
        }
    }

    /**
     * Replaces the colour's own alpha with the given one, e.g. 0x80FF0000 with 255 becomes
     * 0xFFFF0000.
     */
    private int withAlpha(int alpha, int color) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /*******************************/
    /************ setter ***********/

    /**
     * Sets text location.
     * 
     * @param textLocation the text location
     */
    public void setTextLocation(TextLocation textLocation) {
        // Read by the next onMeasure; setting it does not request a layout.
        this.textLocation = textLocation;
    }

    /**
     * Sets dot color normal.
     * 
     * @param dotColorNormal the dot color normal
     */
    public void setDotColorNormal(int dotColorNormal) {
        this.dotColorNormal = dotColorNormal;
    }

    /**
     * Sets dot color selected.
     * 
     * @param dotColorSelected the dot color selected
     */
    public void setDotColorSelected(int dotColorSelected) {
        this.dotColorSelected = dotColorSelected;
    }

    /**
     * Sets line color normal.
     * 
     * @param lineColorNormal the line color normal
     */
    public void setLineColorNormal(int lineColorNormal) {
        this.lineColorNormal = lineColorNormal;
    }

    /**
     * Sets line color selected.
     * 
     * @param lineColorSelected the line color selected
     */
    public void setLineColorSelected(int lineColorSelected) {
        this.lineColorSelected = lineColorSelected;
    }

    /**
     * Sets text color normal.
     * 
     * @param textColorNormal the text color normal
     */
    public void setTextColorNormal(int textColorNormal) {
        this.textColorNormal = textColorNormal;
    }

    /**
     * Sets text color selected.
     * 
     * @param textColorSelected the text color selected
     */
    public void setTextColorSelected(int textColorSelected) {
        this.textColorSelected = textColorSelected;
    }

    /**
     * Sets dot text color normal.
     * 
     * @param dotTextColorNormal the dot text color normal
     */
    public void setDotTextColorNormal(int dotTextColorNormal) {
        this.dotTextColorNormal = dotTextColorNormal;
    }

    /**
     * Sets dot text color selected.
     * 
     * @param dotTextColorSelected the dot text color selected
     */
    public void setDotTextColorSelected(int dotTextColorSelected) {
        this.dotTextColorSelected = dotTextColorSelected;
    }

    /**
     * Sets text array.
     * 
     * @param textArray the first row texts
     */
    public void setTextArray(CharSequence[] textArray) {
        // Indexed by dot; entries past dotCount are ignored, and a dot with no entry shows no row
        // text. Entries must be non-null, since measuring and drawing call toString on them.
        this.textArray = textArray;
    }

    /**
     * Sets second text array.
     * 
     * @param textArray the second row texts
     */
    public void setSecondRowTexts(CharSequence[] textArray) {
        this.secondRowTexts = textArray;
    }

    /**
     * Sets second row text size.
     * 
     * @param textSize the second row text size
     */
    public void setSecondRowTextSize(int textSize) {
        // Used both by computeContentHeight and by drawDot for the third row's offset.
        this.secondRowTextSize = textSize;
    }

    /**
     * Sets second row text color.
     * 
     * @param textColor the second row text color
     */
    public void setSecondRowTextColor(int textColor) {
        this.secondRowTextColor = textColor;
    }

    /**
     * Sets third row texts.
     * 
     * @param textArray the third row texts
     */
    public void setThirdRowTexts(CharSequence[] textArray) {
        this.thirdRowTexts = textArray;
    }

    /**
     * Sets third row text size.
     * 
     * @param textSize the third row text size
     */
    public void setThirdRowTextSize(int textSize) {
        // Starts equal to the second row's default size.
        this.thirdRowTextSize = textSize;
    }

    /**
     * Sets third row text color.
     * 
     * @param textColor the third row text color
     */
    public void setThirdRowTextColor(int textColor) {
        this.thirdRowTextColor = textColor;
    }

    /**
     * Sets text margin.
     * 
     * @param textMargin the text margin
     */
    public void setTextMargin(int textMargin) {
        this.textMargin = textMargin;
    }

    /**
     * Sets text size.
     * 
     * @param textSize the text size
     */
    public void setTextSize(int textSize) {
        this.mTextSize = textSize;
    }

    /**
     * Sets dot text array.
     * 
     * @param dotTextArray the dot text array
     */
    public void setDotTextArray(char[] dotTextArray) {
        // One character per dot, drawn centred inside the circle.
        this.dotTexts = dotTextArray;
    }

    /**
     * Sets dot text margin.
     * 
     * @param dotTextMargin the dot text margin
     */
    public void setDotTextMargin(int dotTextMargin) {
        this.dotTextMargin = dotTextMargin;
    }

    /**
     * Sets line height.
     * 
     * @param lineHeight the line height
     */
    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    /**
     * Sets line width.
     * 
     * @param lineWidth the line width
     */
    public void setLineWidth(int lineWidth) {
        // Kept only under LOCK_LINE; the other strategies overwrite lineWidth during measuring.
        this.lineWidth = lineWidth;
    }

    /**
     * Sets line weight.
     * 
     * @param lineWeight the line weight
     */
    public void setLineWeight(int lineWeight) {
        this.lineWeight = lineWeight;
    }

    /**
     * Sets dot width.
     * 
     * @param dotWidth the dot width
     */
    public void setDotWidth(int dotWidth) {
        // Kept only under LOCK_DOT; the other strategies overwrite dotWidth during measuring.
        this.dotWidth = dotWidth;
    }

    /**
     * Sets dot weight.
     * 
     * @param dotWeight the dot weight
     */
    public void setDotWeight(int dotWeight) {
        // Used only under AVERAGE_SHARE and LOCK_WEIGHT, and the layout strategy is set only from
        // XML.
        this.dotWeight = dotWeight;
    }

    /**
     * 设置点的位移与透明度动画计算器，有效时重新开始绘制动画
     * 
     * @see TransformInterpolator
     */
    public boolean setProgressCalculator(TransformInterpolator progressCalculator) {
        // The calculator is stored in every case, so a null calculator returns dots to their plain
        // slots at the next draw.
        this.progressCalculator = progressCalculator;
        // The timed loop restarts only for a non-null calculator while elapsedTime differs from
        // totalDuration; after any draw past the duration they are equal and this returns false.
        boolean validCalculator = elapsedTime != totalDuration && progressCalculator != null;
        if (validCalculator) {
            // Zeroing startTime makes the next onDraw take a new start timestamp.
            elapsedTime = 0;
            startTime = 0;
            drawState = DrawState.DRAW;
            invalidate();
        }
        return validCalculator;
    }

    /**
     * 跟{@link #showProgressAnimation}相关
     * 
     * @param selection the selected position
     */
    public void setSelection(int selection) {
        // Setting the current selection again does nothing.
        if (selection != this.selection) {
            if (showProgressAnimation) {
                // A lower index animates backward, anything higher forward.
                final Direction newDirection =
                        selection < this.selection ? Direction.BACKWARD : Direction.FORWARD;

                // wait a moment so user can see.
                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Runs 100 ms later on the view's message queue, after the new selection
                        // has already been drawn once.
                        startAnimation(newDirection);
                    }
                }, 100);

            }
            // Colours switch immediately; only the overlay segment waits for the delayed animator.
            this.selection = selection;
            invalidate();
        }
    }

    /**
     * 跟{@link #showProgressAnimation}相关
     * 
     * @param newDirection the animation direction
     */
    private void startAnimation(Direction newDirection) {
        // Progress runs 0 to 1 forward (overlay grows) and 1 to 0 backward (overlay shrinks) over
        // 300 ms.
        this.direction = newDirection;
        // Reset so no stale overlay length is drawn before the animator's first frame.
        this.animationProgress = 0;
        ObjectAnimator oa =
                ObjectAnimator.ofFloat(this, PROGRESS_PROPERTY, isBackward() ? 1 : 0,
                        isBackward() ? 0 : 1);
        oa.setDuration(300);
        oa.start();
    }

    /**
     * 跟{@link #progressCalculator}相关
     * 
     * @param totalDuration the total duration in ms
     */
    public void setTotalDuration(int totalDuration) {
        // Read by onDraw's clamp and passed to the calculator at every frame.
        this.totalDuration = totalDuration;
    }

    /**
     * @see #direction
     */
    private boolean isBackward() {
        // Used for the animator's direction and for picking colours and the overlay segment.
        return direction == Direction.BACKWARD;
    }

    /**
     * 跟{@link #showProgressAnimation}相关
     */
    public float getAnimationProgress() {
        // Current overlay fraction, from 0 to 1.
        return animationProgress;
    }

    /**
     * 跟{@link #showProgressAnimation}相关
     * 
     * @param animationProgress the animation progress
     */
    public void setAnimationProgress(float animationProgress) {
        // Invalidates on every change so each animator step is drawn.
        this.animationProgress = animationProgress;
        invalidate();
    }
}
