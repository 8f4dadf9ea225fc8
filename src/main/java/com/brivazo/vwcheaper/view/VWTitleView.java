/*
 * Title bar that inflates its layout and wires each of its three image slots to open(), passing
 * the type last set for that slot. When the IM service is present, the bar also registers itself
 * with it for unread-count callbacks. Each setter sets a slot's image and type together. The left
 * icon and the title can be hidden, which sets their type back to 0, and open ignores type 0.
 * onUnreadNotify chooses the dots from the count, the login state and which slot holds the IM
 * type.
 */
package com.brivazo.vwcheaper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bellano.util.MG2Uri;
import com.brivazo.base.comservice.MGJComServiceManager;
import com.brivazo.base.comservice.api.IIMService;
import com.brivazo.base.comservice.api.ITradeService;
import com.brivazo.user.manager.MGUserManager;
import com.brivazo.vwcheaper.R;
import com.brivazo.vwcheaper.route.RouteConstants;
import com.brivazo.vwcheaper.route.VW2UriRouter;

import java.util.HashMap;

/**
 * The index's title bar: a left icon, a title image and a right icon, each opening the page of
 * its type, and a dot on the IM icon while there are unread messages. Types: 1 opens the IM list,
 * 2 the cart (both ask for login first, with the request codes the index answers after login),
 * 3 the search page.
 */
public class VWTitleView extends RelativeLayout implements IIMService.IMNotifyListener {

    /**
     * Slot types for open(); 0, the starting value of each type field, opens nothing.
     */
    public static final int TYPE_IM = 1;
    public static final int TYPE_CART = 2;
    public static final int TYPE_SEARCH = 3;

    private ImageView leftIcon;
    private ImageView rightIcon;
    private ImageView titleImg;
    private View leftDot;
    private View rightDot;
    /**
     * Read when the slot is tapped; each starts at 0 and is set together with its image.
     */
    private int leftType;
    private int rightType;
    private int titleType;
    /**
     * True only when the IM service accepted the listener; it guards removal in
     * unregisterImNotify.
     */
    private boolean imNotifyRegistered;

    public VWTitleView(Context context) {
        super(context);
        init();
    }

    public VWTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.vw2_title_view, this);
        leftIcon = (ImageView) findViewById(R.id.title_left_icon);
        rightIcon = (ImageView) findViewById(R.id.title_right_icon);
        titleImg = (ImageView) findViewById(R.id.title_img);
        leftDot = findViewById(R.id.title_left_dot);
        rightDot = findViewById(R.id.title_right_dot);
        // The listeners read the type field at tap time, so a later setter changes what a tap
        // opens without rebinding.
        leftIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                open(leftType);
            }
        });
        rightIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                open(rightType);
            }
        });
        titleImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                open(titleType);
            }
        });
        // imService returns null when the service is absent or of another type; the bar then gets
        // no unread callbacks.
        IIMService im = imService();
        if (im != null) {
            imNotifyRegistered = im.addNotifyListener(this);
        }
    }

    public void setLeftIcon(int resId, int type) {
        leftIcon.setImageResource(resId);
        leftIcon.setVisibility(VISIBLE);
        leftType = type;
    }

    public void hideLeftIcon() {
        leftIcon.setVisibility(GONE);
        leftDot.setVisibility(GONE);
        // Type 0 also stops onUnreadNotify from showing the left dot again.
        leftType = 0;
    }

    public void setRightIcon(int resId, int type) {
        rightIcon.setImageResource(resId);
        rightIcon.setVisibility(VISIBLE);
        rightType = type;
    }

    public void setTitleImg(int resId) {
        // With type 0, a tap on this title does nothing.
        setTitleImg(resId, 0);
    }

    public void setTitleImg(int resId, int type) {
        titleImg.setImageResource(resId);
        titleImg.setVisibility(VISIBLE);
        titleType = type;
    }

    public void hideTitle() {
        titleImg.setVisibility(GONE);
        titleType = 0;
    }

    /** Shows the dot on the IM icon while the IM service counts unread messages. */
    public void refreshUnreadState() {
        IIMService im = imService();
        // With no IM service the count is taken as 0, which hides both dots.
        onUnreadNotify(im == null ? 0 : im.getUnreadCount());
    }

    @Override
    public void onUnreadNotify(int num) {
        // A dot needs a positive count and a logged-in user; e.g. 3 unread messages while logged
        // out show no dot.
        boolean unread = num > 0 && MGUserManager.getInstance(getContext()).isLogin();
        // The left dot also needs the icon to be visible, since hideLeftIcon can hide it; the
        // right dot checks only the type.
        leftDot.setVisibility(unread && leftType == TYPE_IM && leftIcon.getVisibility() == VISIBLE ? VISIBLE : GONE);
        rightDot.setVisibility(unread && rightType == TYPE_IM ? VISIBLE : GONE);
    }

    public void unregisterImNotify() {
        IIMService im = imService();
        if (im != null && imNotifyRegistered) {
            im.removeNotifyListener(this);
        }
        // Cleared in every case, so a second call does nothing.
        imNotifyRegistered = false;
    }

    void open(int type) {
        // Login is read on each tap, so the same slot opens either its page or the login page,
        // depending on the session at that moment.
        boolean login = MGUserManager.getInstance(getContext()).isLogin();
        switch (type) {
            case TYPE_IM:
                VW2UriRouter.toUriAct(getContext(),
                        login ? RouteConstants.IM_LIST_URL : RouteConstants.LOGIN_URL + "?key_login_request_code=1599");
                break;
            case TYPE_CART:
                // The cart route gets fromType=2 as a query parameter.
                VW2UriRouter.toUriAct(getContext(), login ? ITradeService.PageUrl.CART_URL + "?fromType=2"
                        : RouteConstants.LOGIN_URL + "?key_login_request_code=1600");
                break;
            case TYPE_SEARCH:
                // the search page reads its parameters (none from here) from MG2Uri's map
                MG2Uri.toUriAct(getContext(), RouteConstants.SEARCH_URL, new HashMap<String, String>());
                break;
            default:
                break;
        }
    }

    private static IIMService imService() {
        // Looked up by name on each call, so the service present at that moment is used.
        Object service = MGJComServiceManager.getComService("mgj_com_service_im");
        return service instanceof IIMService ? (IIMService) service : null;
    }
}
