/*
 * Builds a vertical bar of third-party login buttons from a list of type codes, 1 to 3, read from
 * LoginConfigHolder, or all three in the layout editor. Icons come from XML attributes; each code
 * creates an item view that is stored in a field so callers can attach click listeners after
 * construction. Icon width and left margin are computed from the screen width and the number of
 * buttons, and both containers are made invisible when no button is configured.
 */
package com.brivazo.login.component.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivazo.login.R;
import com.brivazo.login.coreapi.helper.LoginConfigHolder;

public class MGThirdLoginView extends LinearLayout {
    /**
     * Type codes matched against the entries of the configured list; any other value adds no
     * button.
     */
    private static final int QQ_TYPE = 1;
    private static final int WEIXIN_TYPE = 2;
    private static final int WEIBO_TYPE = 3;
    /**
     * Preferred gap in dp between icons; computeLayout converts it to pixels and may widen it.
     */
    private static final float ICON_MARGIN_DP = 30;

    /**
     * Drawable ids read from XML; 0 when an attribute is missing, which leaves that button with no
     * top icon.
     */
    private int qqIconRes, weixinIconRes, weiboIconRes;

    private LinearLayout iconContainer = null;
    private RelativeLayout loginContainer = null;
    private View qqView = null;
    private View weixinView = null;
    private View weiboView = null;

    /**
     * Pixel width and left margin shared by every button, set by computeLayout before the buttons
     * are added.
     */
    private int mWidth;
    private int mMargin;
    private final LayoutInflater mInflater;
    public MGThirdLoginView(Context context) {
        this(context, null);
    }

    public MGThirdLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);

        readStyleAttributes(context, attrs);

        mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.mgl_third_login_icons, this, true);

        iconContainer = (LinearLayout) findViewById(R.id.third_icon_container_wrapper);
        loginContainer = (RelativeLayout) findViewById(R.id.third_login_container);

        int[] typces;
        // The layout editor cannot read the runtime login config, so the preview shows all three
        // buttons.
        if (isInEditMode()) {
            typces = new int[] {
                    QQ_TYPE, WEIXIN_TYPE, WEIBO_TYPE
            };
        } else {
            typces = LoginConfigHolder.getInstance().getThirdLogin();
        }

        init(typces);
    }

    private void readStyleAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MGThirdLoginView);

        qqIconRes = ta.getResourceId(R.styleable.MGThirdLoginView_qqIcon, 0);
        weixinIconRes = ta.getResourceId(R.styleable.MGThirdLoginView_wechatIcon, 0);
        weiboIconRes = ta.getResourceId(R.styleable.MGThirdLoginView_sinaIcon, 0);

        ta.recycle();
    }

    private void init(int[] loginStyles) {
        // A null config is treated as an empty list, which leads to the hidden-area branch below.
        int iconCount = loginStyles == null ? 0 : loginStyles.length;
        // Indexed like the config, so buttons keep the configured order; slots for skipped codes
        // stay null.
        View[] icons = new View[iconCount];
        for (int i = 0; i < icons.length; i++) {
            icons[i] = null;
        }

        int showCount = 0;
        for (int i = 0; i < iconCount; i++) {
            // Zero and negative codes are skipped; a positive code other than 1 to 3 is counted in
            // showCount but creates no view.
            if (loginStyles[i] > 0) {
                showCount++;
                switch (loginStyles[i]) {
                    case QQ_TYPE:
                        qqView = createItemView(R.string.qq_name, qqIconRes);
                        icons[i] = qqView;
                        break;
                    case WEIXIN_TYPE:
                        weixinView = createItemView(R.string.wx_name, weixinIconRes);
                        icons[i] = weixinView;
                        break;
                    case WEIBO_TYPE:
                        weiboView = createItemView(R.string.sina_name, weiboIconRes);
                        icons[i] = weiboView;
                        break;
                    default:
                        break;
                }
            }
        }

        computeLayout(showCount);

        for (int i = 0; i < icons.length; i++) {
            if (icons[i] != null) {
                // The item was inflated with this LinearLayout as parent, so its params are
                // LinearLayout.LayoutParams; when present only the width is replaced and the
                // inflated height is kept.
                LayoutParams lp = (LayoutParams) icons[i].getLayoutParams();
                if (lp == null) {
                    lp = new LayoutParams(mWidth, mWidth);
                    icons[i].setLayoutParams(lp);
                } else {
                    lp.width = mWidth;
                }

                lp.leftMargin = mMargin;

                iconContainer.addView(icons[i]);
            }
        }

        // INVISIBLE rather than GONE, so the area still takes up its space when empty.
        if (showCount <= 0) {//未配置任何第三方登录
            //隐藏第三方登录区域
            loginContainer.setVisibility(View.INVISIBLE);
            iconContainer.setVisibility(View.INVISIBLE);
        } else {
            loginContainer.setVisibility(View.VISIBLE);
            iconContainer.setVisibility(View.VISIBLE);
        }
    }

    private View createItemView(int nameId, int iconId) {
        // Passing this as parent with attachToRoot false lets the inflater build layout params
        // without adding the view here; init adds it to iconContainer.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.mgl_third_login_icon_item, this, false);
        TextView text = (TextView) itemView.findViewById(R.id.login_with_icon);
        text.setText(nameId);
        // The icon is drawn above the label as a top compound drawable.
        text.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
        return itemView;
    }

    private void computeLayout(int showCount) {
        // Nothing to size when no button is shown; mWidth and mMargin keep their defaults.
        if (showCount == 0) {
            return;
        }

        Resources rec = getContext().getResources();
        DisplayMetrics m = rec.getDisplayMetrics();
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ICON_MARGIN_DP, m);
        int iconWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85, m);
        int widthScreen = m.widthPixels;

        // Space needed at the preferred sizes: showCount icons plus showCount + 1 gaps. On a 1080
        // px screen at density 3, margin is 90 and iconWidth 255, so 3 buttons need 765 + 360 =
        // 1125 px.
        int minWidth = iconWidth * showCount + (showCount + 1) * margin;
        if (minWidth < widthScreen) {
            mWidth = iconWidth;
            // Icons fit, so width stays fixed and the spare space is spread over the gaps: 2
            // buttons on 1080 px give (1080 - 510) / 3 = 190 px each.
            margin = (widthScreen - iconWidth * showCount) / (showCount + 1);
            mMargin = margin;
        } else {
            mMargin = margin;

            // Too wide, so margins stay at 30 dp and icons shrink: 3 buttons on 1080 px give (1080
            // - 360) / 3 = 240 px.
            iconWidth = (widthScreen - margin * (showCount + 1)) / showCount;
            mWidth = iconWidth;
        }
    }

    /**
     * Does nothing when QQ is not configured, since qqView then stays null; the same holds for the
     * other two setters.
     */
    public void setOnQQClickListener(final OnClickListener listener) {
        if (qqView != null) {
            qqView.setOnClickListener(listener);
        }
    }

    public void setOnWeixinClickListener(final OnClickListener listener) {
        if (weixinView != null) {
            weixinView.setOnClickListener(listener);
        }
    }

    public void setOnWeiboClickListener(final OnClickListener listener) {
        if (weiboView != null) {
            weiboView.setOnClickListener(listener);
        }
    }
}
