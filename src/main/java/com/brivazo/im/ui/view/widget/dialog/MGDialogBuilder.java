/*
 * Configures a two-button or single-button dialog whose content area holds a caller view or a
 * message. Setters write straight into views of the one inflated root. The mShowSingleBtn flag is
 * read when build() runs, and the stored callbacks are read by the click listeners that build()
 * installs. build() needs content set first; it creates one IMDialog and keeps it, so a later
 * build() reuses it, sizes the window again and re-attaches the listeners. Window size falls back
 * to 88% of the screen, and the screen size is written into MGUIConstant on each build.
 */
package com.brivazo.im.ui.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivazo.im.R;
import com.brivazo.im.ui.view.widget.dialog.listener.onBtnClickListener;
import com.brivazo.im.ui.view.widget.dialog.listener.onDismissDialogListener;
import com.brivazo.im.utils.MGViewUtils;

/**
 * Builds an IMDialog from the im_mg_dialog layout. Views are looked up once from the inflated
 * root and given the default styles, so setters work before build(). build() then attaches the
 * root, sizes the window and wires the buttons.
 */
public class MGDialogBuilder extends MGDialogBuilderBase {
    private static final int MGDIALOG_VIEW_ID = R.layout.im_mg_dialog;
    private static final int MGDIALOG_THEME = R.style.MGDialogTheme;
    private static final int DIALOG_ANIMATOR = R.style.MGDialog_Anim;
    /**
     * The view currently placed in the MGDialogContent area; build() throws NullPointerException
     * while it is null.
     */
    private View mContent;
    private IViewHandle onViewHandle;
    private onDismissDialogListener onDismissListener;
    private int defaultRadius = 20;
    /**
     * The starting value is replaced in initDefaultStyle by the im_dialog_default_color resource
     * before any button style is applied.
     */
    private int mDefaultColorOther = 0xff45bd5c;
    private int mDefaultColorWhite = 0xffffffff;
    // init
    private LayoutInflater mInflater;
    private Window mWindow;
    private View mRootView;
    /**
     * Created on the first build() and reused afterwards, so every click and dismiss listener
     * refers to this same dialog.
     */
    private IMDialog mDialog = null;
    // Layout
    private LinearLayout mTitleContainer, mDialogTopContainer, mCloseContainer,
            mTwoBtnContainer, mDialogContentContainer;
    private FrameLayout mBottomContainer;
    // Params
    private WindowManager.LayoutParams mWindowParmas;
    // btn
    private Button mLeftBtn, mRightBtn, mCloseBtn;
    private onBtnClickListener mLeftBtnCallback, mRightBtnCallback,
            mSingleBtnCallback;
    // viewITem
    private TextView mTitle;
    private ImageView mDialogIcon, mDialogTopSplitline, mDialogBottomSplitline;
	/**
	 * The last text or callback setter decides this flag: single-button setters set it true and
	 * left/right setters set it false. setBottomBtnStyle reads it during build().
	 */
	private boolean mShowSingleBtn = false;
    private int mCurModle = 0;
    
    /**
     * When onViewHandle is non-null, build() passes it the content view as its final step.
     */
    public interface IViewHandle {
        public void setDialogViewHandle(View view);
    }
    protected MGDialogBuilder(Context context) {
        super(context);
        initView();
    }
    
    protected MGDialogBuilder(Context context, int theme) {
        super(context, theme);
        initView();
    }
    
    /**
     * Inflates with a null parent, so the root gets no layout params until setView attaches it;
     * every lookup below needs mRootView to be set first.
     */
    private void initView() {
        mInflater = LayoutInflater.from(mContext);
        mRootView = mInflater.inflate(MGDIALOG_VIEW_ID, null);
        
        mTitleContainer = (LinearLayout) findViewById(R.id.titleContainer);
        mDialogTopContainer = (LinearLayout) findViewById(R.id.dialog_topcontainer);
        mCloseContainer = (LinearLayout) findViewById(R.id.closeContainer);
        mTwoBtnContainer = (LinearLayout) findViewById(R.id.twoBtnContainer);
        mDialogContentContainer = (LinearLayout) findViewById(R.id.dialog_contentContainer);
        mBottomContainer = (FrameLayout) findViewById(R.id.bottomContainer);
        mLeftBtn = (Button) findViewById(R.id.leftBtn);
        mRightBtn = (Button) findViewById(R.id.rightBtn);
        mCloseBtn = (Button) findViewById(R.id.close);
        mTitle = (TextView) findViewById(R.id.title);
        mDialogIcon = (ImageView) findViewById(R.id.dialog_icon);
        mDialogTopSplitline = (ImageView) findViewById(R.id.dialog_top_splitline);
        mDialogBottomSplitline = (ImageView) findViewById(R.id.dialog_bottom_splitline);
        // Defaults go on before any setter, so the caller's title background and button styles
        // stay.
        initDefaultStyle();
    }
    
    @Override
    public MGDialogBuilderBase setTitle(String title) {
        mTitle.setText(title);
        return this;
    }
    
    /**
     * The gravity goes on mDialogTopContainer, not on the title TextView itself.
     */
    @Override
    public MGDialogBuilderBase setTitle(String mtitle, int gravity) {
        mTitle.setText(mtitle);
        mDialogTopContainer.setGravity(gravity);
        return this;
    }
    
    @Override
    public MGDialogBuilderBase setTitleSize(int size) {
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so size is in scaled pixels; e.g. 18 gives 18sp.
        mTitle.setTextSize(2, size);
        return this;
    }
    
    @Override
    public MGDialogBuilderBase setTitleTextColor(int color) {
        mTitle.setTextColor(color);
        return this;
    }
    
    @Override
    public MGDialogBuilderBase setTitleIcon(boolean show, int resId) {
        // The resource is loaded only when the icon is shown; hiding uses GONE, so the icon then
        // takes no space.
        if (show) {
            mDialogIcon.setImageResource(resId);
        }
        mDialogIcon.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }
    
    @Override
    public MGDialogBuilderBase setTitleBackground(int resId) {
        mTitleContainer.setBackgroundResource(resId);
        return this;
    }
    
    @SuppressWarnings("deprecation")
    @Override
    public MGDialogBuilderBase setTitleBackground(Drawable drawable) {
        mTitleContainer.setBackgroundDrawable(drawable);
        return this;
    }
    
    @Override
    public MGDialogBuilderBase setLeftBtnStyle(ColorStateList textEventColor,
    		Drawable bgEventDrawable) {
    	// Text colors come from the ColorStateList, so each button state can have its own color;
    	// the background goes through setBtnStyle.
    	mLeftBtn.setTextColor(textEventColor);
    	setBtnStyle(mLeftBtn,bgEventDrawable);
    	return this;
    }
    
    @Override
    public MGDialogBuilderBase setLeftBtnText(String left) {
    	// Any left or right text setter switches back to two-button mode, undoing an earlier
    	// single-button setter.
    	mShowSingleBtn = false;
        mLeftBtn.setText(left);
        return this;
    }

    @Override
    public MGDialogBuilderBase setRightBtnStyle(ColorStateList textEventColor,
    		Drawable bgEventDrawable) {
    	mRightBtn.setTextColor(textEventColor);
    	setBtnStyle(mRightBtn,bgEventDrawable);
    	return this;
    }
    
    @Override
    public MGDialogBuilderBase setRightBtnText(String right) {
    	mShowSingleBtn = false;
        mRightBtn.setText(right);
        return this;
    }
    
    @Override
    public MGDialogBuilderBase setSingleBtnStyle(ColorStateList textEventColor,
    		Drawable bgEventDrawable) {
    	mCloseBtn.setTextColor(textEventColor);
    	setBtnStyle(mCloseBtn,bgEventDrawable);
    	// Making the close button visible does not by itself show it, because build() sets its
    	// container's visibility from mShowSingleBtn.
    	mCloseBtn.setVisibility(View.VISIBLE);
    	return this;
    }
    
    @Override
    public MGDialogBuilderBase setSingleBtnText(String close) {
    	mShowSingleBtn = true;
        mCloseBtn.setText(close);
        return this;
    }
    
    @Override
    public MGDialogBuilderBase setContentBackground(int layoutResID) {
        // Inflating with a null parent drops the XML root's layout params, so the view is added
        // with the content area's default params.
        mContent = mInflater.inflate(layoutResID, null);
        return setContentBackground(mContent);
    }
    
    @Override
    public MGDialogBuilderBase setContentBackground(View view) {
        this.mContent = view;
        // Each call gives the content area new params (MATCH_PARENT wide, WRAP_CONTENT tall,
        // margins 12/5/12/5 in pixels) and removes its old children, so only the latest view
        // remains.
        LinearLayout chooseButton = (LinearLayout) findViewById(R.id.MGDialogContent);
        LinearLayout.LayoutParams chooseParam = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        chooseParam.setMargins(12, 5, 12, 5);
        chooseButton.setLayoutParams(chooseParam);
        chooseButton.removeAllViews();
        chooseButton.addView(mContent);
        return this;
    }
    
    @Override
    public MGDialogBuilderBase showTitleIcon(boolean isShow) {
        mDialogIcon.setVisibility(isShow ? View.VISIBLE : View.GONE);
        return this;
    }
    
    @Override
    public MGDialogBuilderBase showTopSplitline(boolean isShow, int color) {
        // The color is applied even while the line is hidden, so showing it later keeps that
        // color.
        mDialogTopSplitline
                .setVisibility(isShow ? View.VISIBLE : View.GONE);
        mDialogTopSplitline.setBackgroundColor(color);
        return this;
    }
    
    @Override
    public MGDialogBuilderBase showBottomSplitline(boolean isShow, int color) {
        mDialogBottomSplitline.setVisibility(isShow ? View.VISIBLE
                : View.GONE);
        mDialogBottomSplitline.setBackgroundColor(color);
        return this;
    }
    
    @Override
    public MGDialogBuilderBase setContentPadding(int l, int t, int r, int b) {
        findViewById(R.id.MGDialogContent).setPadding(l, t, r, b);
        return this;
    }
    
    @Override
    public MGDialogBuilderBase setCustomContent(View view) {
        setContentBackground(view);
        // switch to the custom content mode
        mCurModle = 0x20;
        return this;
    }
    
    @Override
    public MGDialogBuilderBase setCustomContent(int viewID) {
        setContentBackground(viewID);
    	mCurModle = 0x20;
        return this;
    }
    
    @Override
    public MGDialogBuilderBase setFixContentHeight(int height) {
        // The new params carry no margins, so calling this after setContentBackground drops the
        // 12/5 margins, and a later setContentBackground resets the height to WRAP_CONTENT; the
        // last call wins.
        LinearLayout chooseButton = (LinearLayout) findViewById(R.id.MGDialogContent);
        LinearLayout.LayoutParams chooseParam = new LinearLayout.LayoutParams(
                  LinearLayout.LayoutParams.MATCH_PARENT, height);
        chooseButton.setLayoutParams(chooseParam);
        return this;
    }
    
    @Override
    public MGDialogBuilderBase setContentGravity(int gravity) {
        LinearLayout mContent = (LinearLayout) findViewById(R.id.MGDialogContent);
        mContent.setGravity(gravity);
        return this;
    }
    
    /**
     * INVISIBLE rather than GONE keeps the hidden container taking part in layout.
     */
    private void setBottomBtnStyle() {
        if (mShowSingleBtn) {
            mTwoBtnContainer
                    .setVisibility(View.INVISIBLE);
            mCloseContainer.setVisibility(View.VISIBLE);
        } else {
            mTwoBtnContainer.setVisibility(View.VISIBLE);
            mCloseContainer.setVisibility(View.INVISIBLE);
        }
    }
    
    @Override
    public MGDialogBuilderBase setLeftBtnCallback(String left,
            onBtnClickListener leftBtnCallback) {
    	// The callback is stored for the listener that build() installs; with a null callback, a
    	// click still dismisses the dialog.
    	mShowSingleBtn = false;
        mLeftBtn.setText(left);
        mLeftBtnCallback = leftBtnCallback;
        return this;
    }

    @Override
    public MGDialogBuilderBase setRightBtnCallback(String right,
            onBtnClickListener rightBtnCallback) {
    	mShowSingleBtn = false;
        mRightBtn.setText(right);
        mRightBtnCallback = rightBtnCallback;
        return this;
    }

    @Override
    public MGDialogBuilderBase setSingleBtnCallback(String close,
            onBtnClickListener singleBtnCallback) {
    	mShowSingleBtn = true;
        mCloseBtn.setText(close);
        mSingleBtnCallback = singleBtnCallback;
        return this;
    }
    
    @Override
    public MGDialogBuilderBase setOnDismissListener(
            onDismissDialogListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }
    
    private void setDialogViewHandle() {
        setBottomBtnStyle();
        // Each button runs its callback with the dialog and a null second argument, then
        // dismisses. The callback therefore sees the dialog still showing, and the dismiss
        // listener fires after it.
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLeftBtnCallback!=null) {
                	mLeftBtnCallback.onClick(mDialog, null);
                }
                mDialog.dismiss();
            }
        });
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (mRightBtnCallback!=null) {
            		mRightBtnCallback.onClick(mDialog, null);
                }
                mDialog.dismiss();
            }
        });
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if (mSingleBtnCallback!=null) {
            		mSingleBtnCallback.onClick(mDialog, null);
                }
                mDialog.dismiss();
            }
        });
        // onDismissListener is read when the dialog is dismissed, so a listener set after build()
        // still runs.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            }
        });

        // Content must be set through setContentBackground, setCustomContent or setMessage before
        // build(). Otherwise this throws after the listeners are attached, and build() returns
        // nothing.
        if (mContent == null) {
        	throw new NullPointerException();
        }
        if (onViewHandle != null) {
            onViewHandle.setDialogViewHandle(mContent);
        }
    }


	@Override
	public Dialog build() {
        if (mDialog == null) {
            mDialog = new IMDialog(mContext,MGDIALOG_THEME);
        }
        mDialog.setView(mRootView);
		initWindow();
        setDialogViewHandle();
        return mDialog;
    }
    
    /**
     * Runs once from initView, before any caller setter. The title container gets a white
     * background with its top corners rounded by R.dimen.btn_radius, and the content container
     * gets a white background with zero radius. All three buttons get four-color styles built from
     * white and the resource color.
     */
    private void initDefaultStyle() {
        mTitleContainer.setBackgroundDrawable(MGViewUtils.createtDrawable(
                mContext.getResources().getDimensionPixelSize(R.dimen.btn_radius),
                mDefaultColorWhite, MGViewUtils.TOPLEFT | MGViewUtils.TOPRIGHT));
        mDialogContentContainer.setBackgroundDrawable(MGViewUtils.createtDrawable(
                0, mDefaultColorWhite, MGViewUtils.ALLROUND));
        mDefaultColorOther = mContext.getResources().getColor(R.color.im_dialog_default_color);
        setLeftBtnStyle(mDefaultColorOther, mDefaultColorWhite,
        		mDefaultColorWhite, mDefaultColorOther);
        setRightBtnStyle(mDefaultColorWhite, mDefaultColorOther,
        		mDefaultColorOther, mDefaultColorWhite);
        setSingleBtnStyle(mDefaultColorOther, mDefaultColorWhite,
        		mDefaultColorWhite, mDefaultColorOther);
    }
    
    @SuppressWarnings("deprecation")
	private void initWindow() {
        mWindow = mDialog.getWindow();
        
        // Screen size goes into MGUIConstant's shared fields on every build, read through the
        // deprecated Display getters.
        MGUIConstant.SCREEN_HEIGHT = mWindow.getWindowManager()
                .getDefaultDisplay().getHeight();
        MGUIConstant.SCREEN_WIDTH = mWindow.getWindowManager()
                .getDefaultDisplay().getWidth();

        // Zero means no size was given. E.g. a screen 1920px tall gives (int)(1920 × 0.88) = 1689,
        // and one 1080px wide gives 950.
        if (mWindowMaxHeight == 0) {
            mWindowMaxHeight = (int) (MGUIConstant.SCREEN_HEIGHT * 0.88f);
        }
        if (mWindowMaxWidth == 0) {
            mWindowMaxWidth = (int) (MGUIConstant.SCREEN_WIDTH * 0.88f);
        }
        
        mWindow.setWindowAnimations(DIALOG_ANIMATOR);
        // With a transparent window background, only the layout's own backgrounds are drawn.
        mWindow.setBackgroundDrawableResource(android.R.color.transparent);
        
        mWindowParmas = mWindow.getAttributes();
        // Width and height are set exactly, not as limits, so the window takes this size whatever
        // the content needs.
        mWindowParmas.height = mWindowMaxHeight;
        mWindowParmas.width = mWindowMaxWidth;
        mWindow.setAttributes(mWindowParmas);
    }
    
    /**
     * Returns null until the root is inflated; initView sets mRootView before any lookup.
     */
    private View findViewById(int id) {
        return mRootView == null ? null : mRootView.findViewById(id);
    }


	@Override
	public MGDialogBuilderBase setMessage(String msg) {
		// Builds a new TextView on each call, with at least 2 lines, 15sp text, vertical centering
		// and the group name color. It is passed to setContentBackground, which replaces any
		// existing content and satisfies build()'s content check; mCurModle stays unchanged.
		TextView tv = new TextView(mContext);
		tv.setMinLines(2);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setTextSize(2, 15);
		tv.setTextColor(mContext.getResources().getColor(R.color.group_chat_name_color));
		tv.setText(msg);
		setContentBackground(tv);
		return this;
	}
    
}
