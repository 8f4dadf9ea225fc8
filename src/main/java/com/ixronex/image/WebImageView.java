/*
 * An ImageView that loads remote URLs or local files through Picasso and defers each load until
 * the view is attached to a window. Every public setter funnels into the private setImageUri. It
 * stores the URI, transformation, resize size, callback and scale mode in fields, rewrites the URL
 * when PicConfigManager has a config, and issues the request only while attached.
 * onAttachedToWindow replays the stored request, and onDetachedFromWindow cancels it and clears
 * the bitmap. setImageResource cancels any pending load and drops the URI. onMeasure can impose a
 * fixed aspect ratio.
 */
package com.ixronex.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ixronex.image.Builder.Builder;
import com.ixronex.image.options.ImageOptions;
import com.ixronex.image.transform.RoundedCornerTransformation;
import com.ixronex.image.url.ImageUrlRewriter;
import com.ixronex.image.url.ThumbnailHelper.ScaleMode;
import com.ixronex.image.url.UrlParser;
import com.facebook.imagepipeline.animated.base.AnimatedDrawable;
import com.daltarix.MetricsLogger;
import com.daltarix.PicConfigManager;
import com.brivazo.hotpatch.BreakPreverified;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoCaches;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.io.File;

public class WebImageView extends ImageView {

	/**
	 * -1 means no resource. setImageResource stores one here for onAttachedToWindow to reapply,
	 * and setImageUri resets it to -1.
	 */
	private int							mRes			= -1;

	private Drawable					mDefaultDrawable;

	/**
	 * URI after rewriting, kept so onAttachedToWindow can reissue the load; null after
	 * setImageResource.
	 */
	private Uri							mUri;

	/**
	 * setImageUri starts a Picasso request only while this is true.
	 */
	private boolean						mIsAttachedToWindow;

	/**
	 * Resize target for Picasso, applied only when mNeedResize is set and both sizes are positive.
	 */
	private int							mWidth			= 0;

	private int							mHeight			= 0;

	/**
	 * Turned on by setAspectRatio and never turned off in this class; onMeasure then derives the
	 * height from the width.
	 */
	private boolean						isWidthFixMode	= false;

	private int							mAspectWidth	= 0;

	private int							mAspectHeight	= 0;

	private boolean						skipPlaceHolder	= false;

	private int							mImageWidth		= 1;

	private int							mImageHeight	= 1;

	private boolean						mMatchValid		= false;

	/**
	 * Start time of the latest request; setImageDrawable subtracts it to report how long a network
	 * load took.
	 */
	private long						mStartReq;

	boolean								mNeedResize;

	private Transformation				mTransformation;

	Callback							mCallback;

	/**
	 * Like the transformation and callback, the scale mode is stored so that a reattach replays
	 * the same request.
	 */
	private ScaleMode					mCodeType;

	/**
	 * Static, so one listener serves every WebImageView.
	 */
	static LoadFromListener						mLoadFromListener;

	public WebImageView(Context context) {
		this(context, null);
		if (Boolean.FALSE) {
			try {
				Class<BreakPreverified> preverifyClass = BreakPreverified.class;
			} catch (Throwable e) {
			}
		}
	}

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The argument is passed as the target height with width -1, so the width follows UrlParser's
	 * original ratio.
	 */
	@Deprecated
	public static ImageParams getUrlMatchHeightResult(Context context, String url, int width) {
		return getUrlMatchResult(context, url, -1, width, ScaleMode.Adapt);
	}

	/**
	 * Passes 999 as the height, which getUrlMatchResult treats as a marker to derive the height
	 * from the width.
	 */
	@Deprecated
	public static ImageParams getUrlMatchWidthResult(Context context, String url, int width) {
		return getUrlMatchResult(context, url, width, 999, ScaleMode.Adapt);
	}

	@Deprecated
	public static ImageParams getUrlMatchHeightResult(Context context, String url, int width, ScaleMode code) {
		return getUrlMatchResult(context, url, -1, width, code);
	}

	@Deprecated
	public static ImageParams getUrlMatchWidthResult(Context context, String url, int width, ScaleMode code) {
		return getUrlMatchResult(context, url, width, 999, code);
	}

	@Deprecated
	public static ImageParams getUrlMatchResult(Context context, String url, int width, int height, ScaleMode code) {
		UrlParser urlParser = new UrlParser(url);
		int imageWidth;
		int imageHeight;
		// Both sizes are given explicitly, so they are used as they are.
		if (width > 0 && height != 999) {
			imageWidth = width;
			imageHeight = height;
		} else {
			if (width > 0 && height == 999) {
				imageWidth = width;
				// With an original size of 800x600 and a width of 400, the height is 600/800*400 =
				// 300.
				imageHeight = Double.valueOf((double) urlParser.oriHeight / urlParser.oriWidth * width).intValue();
			} else {
				// Only the height is given, so the width is scaled from it: 800x600 with height
				// 300 gives width 400.
				if (width < 0 && height > 0 && height != 999) {
					imageHeight = height;
					imageWidth = Double.valueOf((double) urlParser.oriWidth / urlParser.oriHeight * height).intValue();
				} else {
					// Any other combination, such as width 0, falls back to UrlParser's original
					// size.
					imageWidth = urlParser.oriWidth;
					imageHeight = urlParser.oriHeight;
				}
			}
		}

		ImageParams imageParams = new ImageParams();
		// The rewriter receives only the requested width, not the computed size.
		ImageUrlRewriter rewriter = new ImageUrlRewriter(context, width, code);
		String matchUrl = rewriter.rewrite(Uri.parse(url)).toString();
		imageParams.setMatchUrl(matchUrl);
		imageParams.setHeight(imageWidth);
		imageParams.setWidth(imageHeight);
		return imageParams;
	}

	public static void setLoadFromListener(LoadFromListener listener) {
		mLoadFromListener = listener;
	}

	/**
	 * This is not shown at once; the next request uses it as Picasso's placeholder unless
	 * skipPlaceHolder is set.
	 */
	public void setDefaultDrawable(Drawable drawable) {
		this.mDefaultDrawable = drawable;
	}

	public void setDefaultResId(int resId) {
		this.mDefaultDrawable = this.getResources().getDrawable(resId);
	}

	public void setImageUrl(String imageUrl) {
		setImageUrl(imageUrl, 0);
	}

	public void setImageUrl(String imageUrl, int viewWidth) {
		setImageUrl(imageUrl, viewWidth, ScaleMode.Adapt);
	}

	/**
	 * Exceptions from parsing or loading are printed and otherwise swallowed.
	 */
	public void setImageUrl(String imageUrl, int viewWidth, ScaleMode mode) {
		try {
			Uri imageUri = Uri.parse(imageUrl);
			setImageUri(imageUri, null, null, false, viewWidth, 0, mode);
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setImageUrl(String imageUrl, Transformation transformation) {
		try {
			Uri imageUri = Uri.parse(imageUrl);
			setImageUri(imageUri, transformation, null, false, 0, 0, ScaleMode.Adapt);
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setImageUrl(String imageUrl, Transformation transformation, boolean isResize, int viewWidth, int viewHeight) {
		try {
			Uri imageUri = Uri.parse(imageUrl);
			setImageUri(imageUri, transformation, null, isResize, viewWidth, viewHeight, ScaleMode.Adapt);
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setImageUrl(String imageUrl, Transformation transformation, Callback callback) {
		try {
			Uri imageUri = Uri.parse(imageUrl);
			setImageUri(imageUri, transformation, callback, false, 0, 0, ScaleMode.Adapt);
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setResizeImageUrl(String imageUrl, int viewWidth, int viewHeight) {
		try {
			Uri imageUri = Uri.parse(imageUrl);
			setImageUri(imageUri, null, null, true, viewWidth, viewHeight, ScaleMode.Adapt);
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setResizeImageUrl(String imageUrl, int viewWidth) {
		try {
			Uri imageUri = Uri.parse(imageUrl);
			setImageUri(imageUri, null, null, true, viewWidth, 1, ScaleMode.Adapt);
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setCircleImageUrl(String url, Callback callback, boolean isResize, int width, int height) {
		// A null or empty URL does nothing. The key "circle" lets Picasso cache circle output
		// apart from plain loads of the same URL.
		if (!TextUtils.isEmpty(url)) {
			Transformation transformation = new Transformation() {
				@Override
				public Bitmap transform(Bitmap source) {
					Bitmap circle = BitmapUtils.toCircle(source, false);
					// Picasso wants the source recycled once a new bitmap is returned.
					source.recycle();
					return circle;
				}

				@Override
				public String key() {
					return "circle";
				}
			};

			// Exceptions here are swallowed without being logged.
			try {
				setImageUri(Uri.parse(url), transformation, callback, isResize, width, height, ScaleMode.Adapt);
			} catch (Exception e) {

			}
		}
	}

	public void setCircleImageUrl(String url) {
		// Does nothing until the view has layout params. Negative values such as MATCH_PARENT or
		// WRAP_CONTENT make setImageUri skip the resize.
		if (getLayoutParams() != null) {
			setCircleImageUrl(url, null, true, getLayoutParams().width, getLayoutParams().height);
		}
	}

	public void setCircleImageUrl(String url, Callback callback) {
		if (getLayoutParams() != null) {
			setCircleImageUrl(url, callback, true, getLayoutParams().width, getLayoutParams().height);
		}
	}

	public void setRoundTopCornerImageUrl(String image, int radius, boolean isResize, int width, int height) {
		RoundedCornerTransformation transformation = new RoundedCornerTransformation(radius, true, true, false, false);
		setImageUrl(image, transformation, isResize, width, height);
	}

	public void setRoundTopCornerImageUrl(String url, int radius) {
		if (getLayoutParams() != null) {
			setRoundTopCornerImageUrl(url, radius, true, getLayoutParams().width, getLayoutParams().height);
		}
	}

	public void setRoundCornerImageUrl(String url, int radius) {
		if (getLayoutParams() != null) {
			setRoundCornerImageUrl(url, radius, true, getLayoutParams().width, getLayoutParams().height);
		}
	}

	public void setRoundCornerImageUrl(String image, int radius, boolean isResize, int width, int height) {
		RoundedCornerTransformation transformation = new RoundedCornerTransformation(radius);
		setImageUrl(image, transformation, isResize, width, height);
	}

	private void setImageUri(Uri uri, Transformation transformation, Callback callback, boolean isResize, int viewWidth, int viewHeight,
			ScaleMode mode) {
		// Clearing mRes stops onAttachedToWindow from reapplying an older resource over this URL.
		this.mRes = -1;
		this.mTransformation = transformation;
		this.mNeedResize = isResize;
		this.mWidth = viewWidth;
		this.mHeight = viewHeight;
		this.mCallback = callback;
		this.mCodeType = mode;
		if (uri != null) {
			// The URL is rewritten for viewWidth and mode only once PicConfigManager has a config;
			// otherwise it is used as given.
			if (PicConfigManager.getInstance().getConfig() != null) {
				ImageUrlRewriter rewriter = new ImageUrlRewriter(this.getContext(), viewWidth, mode);
				uri = rewriter.rewrite(uri);
			}

			this.mUri = uri;
			// While detached, only the fields are stored, and onAttachedToWindow calls back here
			// with them.
			if (this.mIsAttachedToWindow) {
				mStartReq = System.currentTimeMillis();
				// A URL that the rewriter judges not within the screen is reported to
				// MetricsLogger along with this view's id.
				if (!ImageUrlRewriter.isWithinScreen(this.getContext(), uri.toString())) {
					MetricsLogger.reportLargeUrl(getContext(), uri.toString(), getId());
				}

				// Tagging by Context groups every request from one screen, so they can be paused
				// or cancelled together through Picasso's tag calls.
				RequestCreator creator = Picasso.with(this.getContext()).load(this.mUri).tag(this.getContext());
				if (mDefaultDrawable != null && !skipPlaceHolder) {
					creator = creator.placeholder(mDefaultDrawable);
				}

				if (this.mTransformation != null) {
					creator = creator.transform(this.mTransformation);
				}

				if (this.mNeedResize) {
					// Resize and centerCrop apply only when both sizes are positive, so a size of
					// 0 or layout-param values load the image at full size even when resizing was
					// asked for.
					if (this.mWidth > 0 && this.mHeight > 0) {
						creator.resize(this.mWidth, this.mHeight).centerCrop();
					}
				}

				// Binding to this view makes Picasso replace any earlier request for it; the
				// callback may be null.
				creator.into(this, this.mCallback);
			}
		}
	}

	public void setImagePath(String path) {
		setImagePath(path, null, false, 0, 0);
	}

	public void setImagePath(String path, int width, int height) {
		setImagePath(path, null, true, width, height);
	}

	/**
	 * Local files take the same path as URLs, including the deferral until attach.
	 */
	public void setImagePath(String path, Transformation transformation, boolean isResize, int viewWidth, int viewHeight) {
		this.mTransformation = transformation;
		File cacheFile = new File(path);
		Uri uri = Uri.fromFile(cacheFile);
		if (uri != null) {
			setImageUri(uri, transformation, null, isResize, viewWidth, viewHeight, ScaleMode.Adapt);
		}
	}

	@Override
	public void setImageResource(int res) {
		// Cancelling stops a pending Picasso load from later overwriting this resource, and
		// clearing mUri stops a reattach from restarting it.
		super.setImageResource(res);
		Picasso.with(this.getContext()).cancelRequest(this);
		this.mRes = res;
		this.mUri = null;
	}

	@Override
	public void onAttachedToWindow() {
		this.mIsAttachedToWindow = true;
		// setImageUri resets mRes and setImageResource clears mUri, so whichever setter ran last
		// decides what is shown here.
		if (this.mUri != null) {
			setImageUri(this.mUri, this.mTransformation, this.mCallback, this.mNeedResize, this.mWidth, this.mHeight, this.mCodeType);
		}

		if (this.mRes != -1) {
			setImageResource(this.mRes);
		}

		super.onAttachedToWindow();
	}

	public int getMatchImageWidth() {
		return this.mImageWidth;
	}

	public int getMatchImageHeight() {
		return this.mImageHeight;
	}

	public String getMatchUrl() {
		return this.mUri == null ? null : this.mUri.toString();
	}

	public boolean isMatchValid() {
		return mMatchValid;
	}

	@Override
	public void onDetachedFromWindow() {
		// The fields keep the request after detaching, so the next attach reloads the image.
		Picasso.with(this.getContext()).cancelRequest(this);
		this.mIsAttachedToWindow = false;
		setImageBitmap(null);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (isWidthFixMode) {
			int width = View.MeasureSpec.getSize(widthMeasureSpec);
			// Height follows the width ratio. With an aspect of 4:3 and width 400, the height is
			// 300. setAspectRatio turns this mode on only with a positive width, so the division
			// is safe.
			setMeasuredDimension(width, mAspectHeight * width / mAspectWidth);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		// Picasso delivers loaded images through this method. The listener hears only about
		// network loads, so a load that finishes 250 ms after mStartReq gives loadFrom(url, 250).
		super.setImageDrawable(drawable);
		if (mLoadFromListener != null && PicassoCaches.getLoadedFrom(drawable) != null) {
			Picasso.LoadedFrom loadedFrom = PicassoCaches.getLoadedFrom(drawable);
			if (Picasso.LoadedFrom.NETWORK == loadedFrom && mUri != null) {
				mLoadFromListener.loadFrom(mUri.toString(), System.currentTimeMillis() - mStartReq);
			}
		}

		// Animated drawables from the image pipeline are started as soon as they are set.
		if (drawable instanceof AnimatedDrawable) {
			((AnimatedDrawable) drawable).start();
		}
	}

	public void setAspectRatio(int width, int height) {
		// Non-positive values are ignored and keep any earlier ratio, which keeps mAspectWidth
		// positive for the division in onMeasure.
		if (width > 0 && height > 0) {
			isWidthFixMode = true;
			mAspectWidth = width;
			mAspectHeight = height;
		}
	}

	public void setSkipPlaceHolder(boolean skip) {
		// This takes effect on later requests and does not remove a placeholder that is already
		// showing.
		skipPlaceHolder = skip;
	}

	public void setImagePath(String path, ImageOptions options) {
		if (!TextUtils.isEmpty(path)) {
			File cacheFile = new File(path);
			Uri uri = Uri.fromFile(cacheFile);
			if (uri != null) {
				setImageUri(uri, options);
			}
		}

	}

	public void setImageUrl(String url, ImageOptions options) {
		// A null or empty URL leaves the view unchanged.
		if (!TextUtils.isEmpty(url)) {
			Uri uri = Uri.parse(url);
			setImageUri(uri, options);
		}

	}

	/** The older form of the options: a Builder's size, callback and transformation. */
	public void setImageUrl(String url, Builder builder) {
		setImageUrl(url, builder == null ? null : new ImageOptions().setSize(builder.getWidth(), builder.getHeight())
				.setCallback(builder.getCallback()).setTransformation(builder.getTransfromation()));
	}

	public void setImageUri(Uri uri, ImageOptions options) {
		if (options == null) {
			setImageUri(uri, null, null, false, 0, 0, ScaleMode.Adapt);
		} else {
			Transformation transformation = options.getTransformation();
			boolean isResize = false;
			// Resize is turned on by a positive size in the options. With only a transformation,
			// the layout size is written back into the caller's options and resize is flagged, but
			// setImageUri still skips it unless both sizes are positive.
			if (options.getWidth() > 0 && options.getHeight() > 0) {
				isResize = true;
			} else if (options.getTransformation() != null) {
				if (getLayoutParams() != null) {
					options.setSize(getLayoutParams().width, getLayoutParams().height);
				}

				isResize = true;
			}

			setImageUri(uri, transformation, options.getCallback(), isResize, options.getWidth(), options.getHeight(), options.getScaleMode());
		}
	}

	/**
	 * Receives the URL and the milliseconds between the request's start and its network load.
	 */
	public interface LoadFromListener {
		void loadFrom(String url, long time);
	}

	public enum ShapeType {
		RoundAll, RoundTop, Circle, Ring;

		ShapeType() {
			if (Boolean.FALSE) {
				try {
					Class<BreakPreverified> preverifyClass = BreakPreverified.class;
				} catch (Throwable e) {
				}
			}
		}
	}

	/**
	 * Result of getUrlMatchResult: the rewritten URL and a size.
	 */
	public static class ImageParams {

		private int		width;

		private int		height;

		private String	matchUrl;

		public ImageParams() {
			if (Boolean.FALSE) {
				try {
					Class<BreakPreverified> preverifyClass = BreakPreverified.class;
				} catch (Throwable e) {
				}
			}
		}

		public int getWidth() {
			return this.width;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		public int getHeight() {
			return this.height;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		public String getMatchUrl() {
			return this.matchUrl;
		}

		public void setMatchUrl(String matchUrl) {
			this.matchUrl = matchUrl;
		}

	}

}
