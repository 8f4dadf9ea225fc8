/*
 * Turns tagged message text into a styled span string. A regex built only from the tag kinds
 * present finds each tag, and each match is swapped for its display value while the code records
 * where that value lands in the new text. Mention, link, topic and emoji spans are then laid over
 * those positions. Links can show as short links, drawn on a rounded background by
 * RoundedReplacementSpan and in a font applied through CustomTypefaceSpan. That font is loaded
 * through MGTypefaceUtils, and emoji images come from EmojiManager.
 */
package com.brivazo.uikit.textview.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.MetricAffectingSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ReplacementSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.brivazo.uikit.textview.MGTextView;
import com.brivazo.uikit.textview.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MGTextUtils {
	public static final String SHORT_LINK_DEFAULT = "";
	/**
	 * Loaded on first short-link use and kept for the process; stays null if loading fails.
	 */
	private static Typeface mShortLinkTypeFace = null;
	/**
	 * Draws its text over a rounded rectangle whose height is the line height times mScale,
	 * centred on the glyphs rather than on the line.
	 */
	public static class RoundedReplacementSpan extends ReplacementSpan {
		private final Context mContext;
		private final int mBgColor;
		private final int mTextColor;
		private final int mRx;
		private final int mRy;
		private final float mScale;
		private RectF mRectBg = new RectF();
		private Rect mTextBounds = new Rect();
		
		public RoundedReplacementSpan(Context context, int bgColor, int textColor, int rx, int ry, float scale) {
			mContext = context;
			mBgColor = bgColor;
			mTextColor = textColor;
			final DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// Corner radii arrive in dp and are kept in pixels for drawRoundRect.
			mRx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rx, dm);
			mRy = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ry, dm);
			mScale = scale;
		}

		@Override
		public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
    		// Reports only the text width and leaves fm untouched, so the span keeps the line's
    		// normal height.
    		return Math.round(paint.measureText(text, start, end));
		}
		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
				int top, int y, int bottom, Paint paint) {
			RectF rectBg = getRectBg();
			rectBg.set(x,
					top,
					x + paint.measureText(text, start, end),
					bottom);
			// Shrinks the line-high box around its own centre, e.g. top 0, bottom 40 and scale 0.8
			// give 4 to 36.
			float height = rectBg.height() * mScale;
			float centerBgY = rectBg.centerY();
		    rectBg.top = centerBgY - height / 2;
		    rectBg.bottom = rectBg.top + height;
		    
		    Rect rectTextBounds = getRectTextBounds();
		    paint.getTextBounds(text.toString(), start, end, rectTextBounds);
		    // Text bounds come relative to a baseline at the origin, and offsetting by x and y
		    // puts them in canvas coordinates.
		    rectTextBounds.offset((int)x, y);
			float centerYBounds = rectTextBounds.centerY();
			// Moves the box so its centre meets the glyph centre; with a glyph centre of 26, the 4
			// to 36 box becomes 10 to 42.
			rectBg.top += centerYBounds - centerBgY;
			rectBg.bottom += centerYBounds - centerBgY;
			
			if (rectBg.width() > 0 && rectBg.height() > 0) {
				// The paint's colour is changed here and is left set to mTextColor afterwards.
				paint.setColor(mBgColor);
				canvas.drawRoundRect(rectBg, mRx, mRy, paint);
			}
			paint.setColor(mTextColor);
			canvas.drawText(text, start, end, x, y, paint);
		}
		
		/**
		 * Reuses one rect per span instead of allocating a new one on every draw.
		 */
		private RectF getRectBg() {
			if (mRectBg == null) {
				mRectBg = new RectF();
			}
			return mRectBg;
		}
		
		private Rect getRectTextBounds() {
			if (mTextBounds == null) {
				mTextBounds = new Rect();
			}
			return mTextBounds;
		}
	}
	
    /**
     *
     * @param ctx
     *            Context
     * @param text
     *            需要解析的标签内容
     * @param textSize
     *            标签内容中图片的大小（设置的文字大小由EditText本身控制）
     * @param linkable
     *            是否检测链接标签
     * @param userable
     *            是否检测用户标签
     * @param emojiable
     *            是否检测表情标签
     * @param clickable
     *            是否将这个标签内容设置为可点击的
     * @return 返回一段设置过以上标签内容的可点击的SpannableString
      */
	public static SpannableString parseMGText(Context ctx, String text, int textSize, boolean linkable, boolean userable,
											  boolean emojiable, boolean clickable) {
		// Same as the full overload, with short links turned off.
		return parseMGText(ctx, text, textSize, linkable, userable, emojiable, clickable, false, "");
	}
    
    /**
     *
     * @param ctx
     *            Context
     * @param text
     *            需要解析的标签内容
     * @param textSize
     *            标签内容中图片的大小（设置的文字大小由EditText本身控制）
     * @param linkable
     *            是否检测链接标签
     * @param userable
     *            是否检测用户标签
     * @param emojiable
     *            是否检测表情标签
     * @param clickable
     *            是否将这个标签内容设置为可点击的
     * @param useShortLink
     *             是否启用短链接
     * @param shortLink
     *             替换长链接的短链接地址
     * @return 返回一段设置过以上标签内容的可点击的SpannableString
      */
	public static SpannableString parseMGText(Context ctx, String text, int textSize, boolean linkable, boolean userable,
			boolean emojiable, boolean clickable, boolean useShortLink, String shortLink) {
		if (ctx == null || TextUtils.isEmpty(text)) {
			return new SpannableString("");
		}
		//先把 标签的开始与结束标签 替换为统一格式
		text = text.replace("", "").replace("", "").replace("", "").replace("", "").replace("", " ");
		// 替换标签内容之后的新文本
		StringBuffer newText = new StringBuffer();
		int originPos = 0; // 标签内容在原文本中的位置
		int newPos = 0; // 标签内容在替换标签内容之后的新文本中的位置
		int offset = 0; // new - original;
		ArrayList<MGTextView.TextSpanInfo> spanList = new ArrayList<MGTextView.TextSpanInfo>();
		// Only kinds that are enabled and hinted at in the text join the pattern; with none, the
		// text comes back without spans.
		String patternStr = buildPatternStr(ctx, text, linkable, userable,
				emojiable);
		if (TextUtils.isEmpty(patternStr)) {
			return new SpannableString(text);
		}
		Pattern pattern = Pattern.compile(patternStr,
				Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(text);
        //先将需要设置span的位置和内容全部保存下来，后面再一起设置
		while (matcher.find()) {
			//append标签内容之前未替换的内容，加上之前已获取过的偏移量，即可获得span在新text中的实际位置
			newText.append(text.substring(originPos, matcher.start()));
			// newPos follows the match position in the original text and offset holds the length
			// change from earlier swaps, so their sum is the start in newText. E.g. a 3-char tag
			// at 2 swapped for 5 chars, then a tag at 7, gives starts 2 and 9.
			newPos += matcher.start() - originPos;
			//保存本次匹配的span信息
			MGTextView.TextSpanInfo spanInfo = new MGTextView.TextSpanInfo(newPos + offset, matcher.group(), useShortLink, shortLink);
			spanList.add(spanInfo);
			//更新偏移量
			int oldLength = 0, newLength = 0;
			if (matcher.group() != null)
				oldLength = matcher.group().length();
			if (spanInfo != null && spanInfo.getValue() != null)
				newLength = spanInfo.getValue().length();
			offset += newLength - oldLength;
			if (spanInfo != null && spanInfo.getValue() != null)
			    newText.append(spanInfo.getValue());
			if (matcher.group() != null)
				newPos += matcher.group().length();
			originPos = matcher.end();
		}
		newText.append(text.substring(originPos));
		SpannableStringBuilder sp = new SpannableStringBuilder(newText.toString());
		// 设置main text
		for (MGTextView.TextSpanInfo span: spanList) {
			switch (span.getType()) {
			// @指定用户
				case 0:
					// clickable only decides whether the tap span is added; the colour is applied
					// either way.
					if (clickable) {
						sp.setSpan(new MGTextView.MentionSpan(ctx, span.getValue()), span.getStart(), span
							.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					sp.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.official_red)), span.getStart(),
							span.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				// 链接标签
				case 1:
					if (clickable) {
						// The short-link font is set only when the text is clickable and the font
						// loaded.
						if (useShortLink && !TextUtils.isEmpty(shortLink)) {
							Typeface typeface = getShortLinkTypeFace(ctx);
							if (typeface != null) {
								CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(typeface);
								if (typefaceSpan != null) {
									sp.setSpan(typefaceSpan, span.getStart(), span.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								}
							}
						}
						sp.setSpan(new MGTextView.LinkSpan(ctx, span.getLink()), span.getStart(), span.getEnd(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					// 设置链接标签的文本颜色
					if (useShortLink && !TextUtils.isEmpty(shortLink)) {
						//设置短链默认字体大小
						float shortLinkTxtSize = 0.8f;
						// The same 0.8 scale goes to the background span, so the box shrinks along
						// with the text.
						sp.setSpan(new RelativeSizeSpan(shortLinkTxtSize), span.getStart(), span.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						sp.setSpan(new RoundedReplacementSpan(ctx, ctx.getResources().getColor(R.color.short_link_bg), ctx.getResources().getColor(R.color.short_link_text), 3, 3, shortLinkTxtSize), span.getStart(), span.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						sp.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.official_red)), span.getStart(), span.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					break;
				// 话题标签
				case 3:
					if (clickable) {
						sp.setSpan(new MGTextView.TopicSpan(ctx, span.getValue()), span.getStart(), span.getEnd(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					sp.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.official_red)), span.getStart(),
							span.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				// 表情标签
				case 2:
					int resId = EmojiManager.getInstance(ctx.getApplicationContext()).getEmojiResId(span.getValue());
					if (resId != -1) {
						// Emoji images are square at 1.2 times textSize, e.g. 40 gives 48 pixels,
						// and they replace the phrase characters.
						int size = (int) (textSize * 1.2f);
						Drawable drawable = ctx.getResources().getDrawable(resId);
						drawable.setBounds(0, 0, size, size);
						ImageSpan imageSpan = new ImageSpan(drawable,
								ImageSpan.ALIGN_BOTTOM);
						sp.setSpan(imageSpan, span.getStart(), span.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					break;
			}
		}

		return SpannableString.valueOf(sp);
	}

    /**
     * Each enabled kind whose marker appears in the text adds its alternative. The last character
     * of the assembled string is then dropped, and an empty result tells the caller to skip
     * matching.
     */
    private static String buildPatternStr(Context ctx, String text, boolean linkable, boolean userable, boolean emojiable) {
        StringBuilder sb = new StringBuilder();
        if (linkable && text.contains(""))
        {
            sb.append("");
        }
        if (userable && text.contains(""))
        {
            sb.append("");
        }
        if (emojiable && text.contains("") && text.contains(""))
        {
            // Emoji alternatives are the quoted phrase group from EmojiManager.
            sb.append(EmojiManager.getInstance(ctx.getApplicationContext()).buildEmojiPattern());
            sb.append("");
        }
        if (text.contains("")) {
            sb.append("");
        }
        String regexStr = sb.toString();
        if (regexStr.length() > 0) {
            regexStr = regexStr.substring(0, regexStr.length() - 1);
        }
        return regexStr;
    }

	//获取短链字体
	private static Typeface getShortLinkTypeFace(Context ctx) {
		if (mShortLinkTypeFace == null) {
			// A failed load is cached as null by MGTypefaceUtils, so later calls get null again
			// without retrying.
			mShortLinkTypeFace = MGTypefaceUtils.load(ctx.getAssets(), "");
		}
		return mShortLinkTypeFace;
	}
	//自定义短链字体
	public static class CustomTypefaceSpan extends MetricAffectingSpan {
		private final Typeface typeface;

		public CustomTypefaceSpan(Typeface typeface) {
			this.typeface = typeface;
		}

		@Override
		public void updateDrawState(TextPaint drawState) {
			apply(drawState);
		}

		@Override
		public void updateMeasureState(TextPaint paint) {
			apply(paint);
		}

		private void apply(Paint paint) {
			int oldStyle;

			Typeface old = paint.getTypeface();
			oldStyle = old != null ? old.getStyle() : 0;

			// Style bits the old typeface had but the new one lacks are imitated with fake bold
			// and a -0.25 skew; e.g. old BOLD_ITALIC and new NORMAL give both.
			int fakeStyle = oldStyle & ~ typeface.getStyle();

			if ((fakeStyle & Typeface.BOLD) != 0) {
				paint.setFakeBoldText(true);
			}

			if ((fakeStyle & Typeface.ITALIC) != 0) {
				paint.setTextSkewX(-0.25f);
			}

			paint.setTypeface(typeface);
		}
	}
}
