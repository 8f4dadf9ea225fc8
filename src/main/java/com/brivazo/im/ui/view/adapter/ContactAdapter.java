package com.brivazo.im.ui.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivazo.base.utils.ImUnReadUtils;
import com.brivazo.im.ui.view.widget.contact.ViewChooseDevice;
import com.brivazo.im.ui.view.widget.contact.holder.ContactHolderBase;
import com.brivazo.im.util.TimeFormatter;
import com.brivazo.imsdk.data.entity.GroupContact;
import com.brivazo.imsdk.data.entity.SessionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近联系人列表
 *
 * <p>Details: 存放列表 数据，并根据getView方法返回相应的视图Item
 *
 */
public class ContactAdapter extends BaseAdapter {
    private static final String TAG = "ContactAdapter";
    private Context mContext = null;
    private LayoutInflater mInflater = null;
    private List<SessionInfo> mRecentContactList = new ArrayList<SessionInfo>();
    private ListView mListView = null;

    public ContactAdapter(Context cxt) {
        mContext = cxt;
        mInflater = LayoutInflater.from(cxt);
    }

    /**
     * After this call mContext is null, and every later call that passes it on (such as
     * getViewTypeCount) passes null.
     */
    public void onDestory() {
        mContext = null;
    }

    public void setListView(ListView mListView) {
        this.mListView = mListView;
    }

    public void setContactList(List<SessionInfo> list) {
        if (list != null) {
            // Copies the given list into the adapter's own list, so later changes to the caller's
            // list stay hidden until the next call. A null list leaves the current rows in place.
            synchronized (mRecentContactList) {
                mRecentContactList.clear();
                mRecentContactList.addAll(list);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns the live backing list, not a copy; edits made through it are not followed by
     * notifyDataSetChanged.
     */
    public List<SessionInfo> getRecentContactList() {
        return mRecentContactList;
    }

    @Override
    public int getCount() {
        return mRecentContactList.size();
    }

    @Override
    public SessionInfo getItem(int position) {
        // Out-of-range positions yield null, which getView and getItemViewType pass on unchanged.
        if (position < mRecentContactList.size() && position >= 0) {
            return mRecentContactList.get(position);
        }
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return ViewChooseDevice.getInstance().getViewTypeCnt(mContext);
    }

    @Override
    public long getItemId(int position) {
        // Clamps to the valid range: with 3 rows, position 7 gives id 2 and -1 gives 0. With no
        // rows, a non-negative position is returned as is.
        int cnt = getCount();
        if (cnt > 0 && position >= cnt) {
            return (cnt - 1);
        } else if (position < 0) {
            return 0;
        } else {
            return position;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return ViewChooseDevice.getInstance().chooseViewType(mContext, position, mRecentContactList.size(), getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        SessionInfo contactInfo = getItem(position);
        View returnView = ViewChooseDevice.getInstance().choose(viewType, convertView, mInflater, parent, contactInfo, mContext);
        return returnView;
    }

    /**
     * 只刷新指定会话所在的可见item
     */
    public void partialRefreshListView(String sessionId) {
        if (mListView != null && !TextUtils.isEmpty(sessionId)) {
            int position = -1;
            // The first session with a matching id wins; every listed session needs a non-null id,
            // since equals is called on it.
            synchronized (mRecentContactList) {
                for (int i = 0; i < mRecentContactList.size(); i++) {
                    if (mRecentContactList.get(i).getSessionId().equals(sessionId)) {
                        position = i;
                        break;
                    }
                }
            }
            if (position != -1) {
                // 要更新listview的position
                int firstPosition = mListView.getFirstVisiblePosition();
                // 通过position得到要更新的item的view
                int newPosition = position - firstPosition + 2;
                // The child index counts from the first visible row plus 2: data row 5 with first
                // visible row 4 gives child 3. Results below 0 are skipped.
                if (newPosition >= 0) {
                    SessionInfo contactInfo = getItem(position);
                    View updateView = mListView.getChildAt(newPosition);
                    // item不在可见范围内时没有对应的view
                    if (updateView == null) {
                        return;
                    }
                    // Every row view must carry a ContactHolderBase tag, or this cast fails.
                    ContactHolderBase resultBase = (ContactHolderBase) updateView.getTag();
                    ImageView noDisturbView = resultBase.noDisturbView;
                    noDisturbView.setVisibility(contactInfo.isDND() ? View.VISIBLE : View.GONE);

                    // 群会话前面加上最后发送者的名字
                    if (contactInfo.getContactType() == GroupContact.CONTACT_TYPE) {
                        // For contact type 3 the text is the sender name, a separator, then the
                        // overview; an empty overview blanks the whole line, sender included.
                        StringBuilder msgContent = new StringBuilder();
                        String senderName = contactInfo.getLastSenderName();
                        msgContent.append(senderName).append("\uff1a");
                        String tempMsgContent = contactInfo.getLastMsgOverViewText();
                        if (!TextUtils.isEmpty(tempMsgContent)) {
                            msgContent.append(tempMsgContent);
                            if (!TextUtils.isEmpty(msgContent)) {
                                resultBase.content.setText(msgContent);
                            } else {
                                resultBase.content.setText("");
                            }
                        } else {
                            resultBase.content.setText("");
                        }
                    } else {
                        String tempMsgContent = contactInfo.getLastMsgOverViewText();

                        if (!TextUtils.isEmpty(tempMsgContent)) {
                            resultBase.content.setText(tempMsgContent);
                        } else {
                            resultBase.content.setText("");
                        }
                    }
                    TextView lastTime = resultBase.lastTime;
                    lastTime.setText(TimeFormatter.formatUnixTime(contactInfo.getUpdateTime()));
                }
            }
        }
    }

    // 列表前面有联系人通知项，position要减去通知的个数；找不到未读item时返回-contactNoticeCount
    public int getUnreadPositionOnView(int currentPostion, int contactNoticeCount) {
        // 从当前看见的View的position开始到结束
        int unReadCount = ImUnReadUtils.instance().getUnReadCount();
        if (unReadCount == 0) {
            // 表达直接退出了
            return -contactNoticeCount;
        }
        int i = 0;
        boolean isHasUnReadItem = false;
        // The search starts one row past currentPostion, moved past the notice rows and turned
        // into an adapter index: with 2 notices and currentPostion 4 the scan begins at index 3.
        // Positions inside the notice block start at index 0.
        currentPostion += 1;
        if (currentPostion < contactNoticeCount) {
            currentPostion = contactNoticeCount;
        }
        int maxPosition = (currentPostion - contactNoticeCount);
        int sum = getCount();
        // Only a start beyond the end exits here; a start equal to getCount skips the loop and
        // ends as not found.
        if (maxPosition > sum) {
            return -contactNoticeCount;
        }
        for (i = maxPosition; i < sum; i++) {
            int unreadCnt = mRecentContactList.get(i).getUnReadCnt();
            if (unreadCnt > 0) {
                isHasUnReadItem = true;
                break;
            }
        }
        if (!isHasUnReadItem) {
            // 从当前位置开始都没有未读的item，直接返回错误码
            return -contactNoticeCount;
        } else {
            // The result is an adapter index; the notice rows are not added back in.
            return i;
        }
    }
}
