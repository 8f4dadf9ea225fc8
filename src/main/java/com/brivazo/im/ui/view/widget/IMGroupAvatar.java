/*
 * Builds a group avatar as a grid of up to nine image tiles, fed either from avatar urls or from
 * user ids whose avatars are looked up. Each setAvatarUrls or setUserIdList call first clears the
 * old tiles and truncates the list to maxAvatarCount. It then picks a column count that keeps the
 * grid near square, sizes the tiles from the available width, and builds rows of IMBaseImageView
 * children from top to bottom. User lookups that are not cached finish through a callback whose
 * result is posted to the main thread. Setters for sizes, corners or defaults only affect the next
 * rebuild.
 */
package com.brivazo.im.ui.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivazo.im.log.IMLogger;
import com.brivazo.im.util.ScreenUtils;
import com.brivazo.imsdk.callback.IMValueCallback;
import com.brivazo.imsdk.data.entity.UserContact;
import com.brivazo.imsdk.manager.IMUserManager;

import java.util.ArrayList;

public class IMGroupAvatar extends LinearLayout {
    private static final String TAG = IMGroupAvatar.class.getName();
    private static final int VIEW_SIZE_DP = 50;

    /**
     * Both limits are static, so setMaxColumnSize changes the column limit for every instance.
     */
    private static int maxColumnSize = 3;
    private static int maxAvatarCount = 9;
    private static final int PARENT_PADDING_DP = 3;
    private static final int CHILD_MARGIN_DP = 2;

    private String avatarUrlAppend = null;
    private int viewSize = 0;
    private int childSize = 0;
    private int childMargin = 0;
    private int itemCount = 0;
    private int columnCount = 0;
    private int rowCount = 0;
    private int parentPadding = 0;
    private int childCorner = 0;
    private int defaultChildAvatarRes = R.drawable.mgim_img_default_new;
    private int defaultParentAvatarBk = R.drawable.mgim_shape_bk_group_avatar;
    private ArrayList<IMBaseImageView> childViews = new ArrayList<IMBaseImageView>();
    private ArrayList<String> avatarUrls = new ArrayList<String>();
    private ArrayList<String> userIds = new ArrayList<String>();

    /**
     * Bound to the main looper so that avatar results from reqUserInfo are applied on the UI
     * thread, whichever thread calls onSuccess.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());


    public IMGroupAvatar(Context context) {
        this(context, null);
    }

    public IMGroupAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(defaultParentAvatarBk);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        parentPadding = ScreenUtils.dp2px(PARENT_PADDING_DP);
        childMargin = ScreenUtils.dp2px(CHILD_MARGIN_DP);
        viewSize = ScreenUtils.dp2px(VIEW_SIZE_DP);
        setPadding(parentPadding, parentPadding, parentPadding, parentPadding);
    }

    public void setParentPadding(int dp) {
        // Negative values are ignored. The new padding applies at once, but tile sizes only change
        // at the next rebuild.
        if (dp >= 0) {
            parentPadding = ScreenUtils.dp2px(dp);
            setPadding(parentPadding, parentPadding, parentPadding, parentPadding);
        }
    }

    public void setAvatarUrlAppend(String avatarUrlAppend) {
        this.avatarUrlAppend = avatarUrlAppend;
    }

    private void computeLayout(int total) {
        itemCount = total;
        columnCount = computeColumnCount(itemCount);
        // Row count is a ceiling division: 5 items in 3 columns give (5 + 2) / 3 = 2 rows. If
        // columnCount is not positive, rowCount and childSize keep their previous values.
        if (columnCount > 0) {
            rowCount = (itemCount + columnCount - 1) / columnCount;
        }
        // Before the first measure the width is 0, so the configured viewSize is used instead.
        int pw = getMeasuredWidth() > 0 ? getMeasuredWidth() : viewSize;
        if (columnCount > 0) {
            // The width left after both paddings and the gaps between columns is split evenly:
            // with width 150, padding 9 and margin 6 px over 3 columns, (150 - 18 - 12) / 3 = 40.
            childSize = (pw - parentPadding * 2 - (columnCount - 1) * childMargin) / columnCount;
        }
    }

    private void buildRows() {
        // The top row takes the remainder and the rows below are full: 5 items in 3 columns give a
        // first row of 2 (items 0 and 1) and a second row starting at index 2.
        int firstRowCount = itemCount - (rowCount - 1) * columnCount;
        for (int j = 0; j < rowCount; ++j) {
            int cur = 0;
            int s = 0;
            if (j == 0) {
                cur = firstRowCount;
                s = 0;
            } else {
                cur = columnCount;
                if (j == 1) {
                    s = firstRowCount;
                } else {
                    s = (j - 1) * columnCount + firstRowCount;
                }
            }

            addRow(j, j == 0, cur, s);
        }
    }

    private void addRow(int index, boolean first, int curCount, int start) {
        try {
            LinearLayout ll = new LinearLayout(getContext());
            ll.setOrientation(LinearLayout.HORIZONTAL);
            // Row height equals the tile size, and only rows after the first get a top gap.
            LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, childSize);
            if (!first) {
                p.topMargin = childMargin;
            }
            addView(ll, p);

            for (int i = 0; i < curCount; ++i) {
                IMBaseImageView child = new IMBaseImageView(getContext());
                child.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LayoutParams cp = new LayoutParams(childSize, childSize);
                cp.leftMargin = childMargin;
                if (i == 0) {
                    cp.leftMargin = 0;
                }
                int pos = start + i;
                // These must be set before setImageUrl, which reads the suffix, corner and default
                // drawable when it builds the request. The corner is given in dp and converted
                // here.
                child.setAvatarAppend(avatarUrlAppend);
                child.setCorner(ScreenUtils.dp2px(childCorner));
                child.setDefaultImageRes(defaultChildAvatarRes);
                ll.addView(child, cp);
                childViews.add(child);

                // clearAvatars empties both lists before each rebuild, so only the list just set
                // is non-empty and each tile gets one source. An index past the end of the list
                // loads a null url or an empty user id.
                if (avatarUrls != null && avatarUrls.size() > 0) {
                    String url = null;
                    if (pos >= 0 && pos < avatarUrls.size()) {
                        url = avatarUrls.get(pos);
                    }
                    child.setImageUrl(url);
                }
                if (userIds != null && userIds.size() > 0) {
                    String userId = "";
                    if (pos >= 0 && pos < userIds.size()) {
                        userId = userIds.get(pos);
                    }
                    loadUserAvatar(child, userId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadUserAvatar(final IMBaseImageView avatarView, String userId) {
        // A cached contact sets the avatar at once; otherwise the avatar is requested and set
        // later on the main thread. On failure only a log line is written and the tile is left as
        // it is.
        UserContact contact = IMUserManager.getInstance().findContact(userId);
        if (contact != null) {
            avatarView.setImageUrl(contact.getAvatar());
        } else {
            IMUserManager.getInstance().reqUserInfo(userId, new IMValueCallback<UserContact>() {
                @Override
                public void onSuccess(UserContact contact) {
                    IMLogger.error(TAG, "reqUserInfo#onSuccess");
                    final String avatarUrl = contact.getAvatar();

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            avatarView.setImageUrl(avatarUrl);
                        }
                    });
                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                    IMLogger.error(TAG, "reqUserInfo#onFailure(%d,%s)", errCode, errMsg);
                }
            });
        }
    }

    private int computeColumnCount(int total) {
        // Starts at maxColumnSize and lowers it until the grid is square, or near square with a
        // last row at most one short. With a limit of 3: 9 items stop at 3 columns, and 5 items
        // stop at 3 (a partial row of 2). 4 items reject 3 (a partial row of 1) and stop at 2, and
        // 1 item stops at 2. A limit of 1 or less is returned unchanged.
        int mc = maxColumnSize;
        while (mc > 1) {
            int rc = (total + mc - 1) / mc;
            if (mc == rc
                    || Math.abs(mc - rc) == 1 && Math.abs(mc - (total - (rc - 1) * mc)) <= 1
                    ) {
                break;
            }
            mc--;
        }
        return mc;
    }

    /**
     * Applies the stored background; setDefaultParentAvatarBk(int) only stores it, so call this
     * afterwards.
     */
    public void setDefaultParentAvatarBk() {
        try {
            setBackgroundResource(defaultParentAvatarBk);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getDefaultParentAvatarBk() {
        return defaultParentAvatarBk;
    }

    public void setDefaultParentAvatarBk(int defaultParentAvatarBk) {
        this.defaultParentAvatarBk = defaultParentAvatarBk;
    }

    public int getChildCorner() {
        return childCorner;
    }

    public void setChildCorner(int childCorner) {
        this.childCorner = childCorner;
    }

    public ArrayList<String> getAvatarUrls() {
        return avatarUrls;
    }

    public void setAvatarUrls(ArrayList<String> urls) {
        try {
            if (urls == null || urls.size() < 1) {
                return;
            }
            // A list of the same size holding the same urls, order ignored, returns without a
            // rebuild: old [a, b] and new [b, a] empty the copy and leave the tiles as they are.
            // Each new url removes only one matching entry, so duplicates are counted.
            if (avatarUrls != null && avatarUrls.size() > 0 && avatarUrls.size() == urls.size()) {
                ArrayList<String> tmpList = new ArrayList<String>(avatarUrls);
                for (String url : urls) {
                    if (tmpList.contains(url)) {
                        tmpList.remove(url);
                    }
                }
                if (tmpList != null && tmpList.size() == 0) {
                    return;
                }
            }
            // 如果头像地址数量大于maxAvatarCount的时候截取前maxAvatarCount个做显示
            if (urls.size() > maxAvatarCount) {
                ArrayList<String> newlist = new ArrayList<String>();
                for (int i = 0; i < maxAvatarCount; i++) {
                    newlist.add(urls.get(i));
                }
                urls = newlist;
            }

            // Clearing first also drops any user ids, so a list of urls replaces tiles built from
            // user ids.
            clearAvatars();
            avatarUrls.addAll(urls);
            computeLayout(urls.size());
            buildRows();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every tile and forgets the urls and user ids, so that a recycled row shows no other
     * group's avatars and the next setAvatarUrls builds the tiles anew.
     */
    public void clearAvatars() {
        removeAllViews();
        childViews.clear();
        avatarUrls.clear();
        userIds.clear();
    }

    public void setChildMarginDip(int childMarginDip) {
        this.childMargin = childMarginDip;
    }

    public void setViewSize(int size) {
        // Non-positive sizes are ignored. The value is stored as given and used as a pixel width
        // in computeLayout.
        if (size > 0) {
            this.viewSize = size;
        }
    }

    public int getDefaultChildAvatarRes() {
        return defaultChildAvatarRes;
    }

    public void setDefaultChildAvatarRes(int defaultChildAvatarRes) {
        this.defaultChildAvatarRes = defaultChildAvatarRes;
    }

    public void setMaxColumnSize(int size) {
        maxColumnSize = size;
    }

    public void setParentAvatarSize(int size) {
        this.viewSize = size;
    }

    public void setUserIdList(ArrayList<String> userIds) {
        try {
            // Unlike setAvatarUrls there is no same-list check, so each call rebuilds all the
            // tiles and starts new lookups.
            if (userIds == null || userIds.size() <= 0) {
                return;
            }
            // 如果用户数量大于maxAvatarCount的时候截取前maxAvatarCount个做显示
            if (userIds.size() > maxAvatarCount) {
                ArrayList<String> newlist = new ArrayList<String>();
                for (int i = 0; i < maxAvatarCount; i++) {
                    newlist.add(userIds.get(i));
                }
                userIds = newlist;
            }

            clearAvatars();
            this.userIds.addAll(userIds);
            computeLayout(userIds.size());
            buildRows();
        } catch (Exception e) {
        }
    }
}
