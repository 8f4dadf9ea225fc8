package com.brivazo.im.ui.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellano.api.BaseApi;
import com.bellano.api.UICallback;
import com.bellano.model.MGBaseData;
import com.brivazo.im.biz.data.DataModel;
import com.brivazo.im.biz.entity.ContactNotice;
import com.brivazo.im.biz.task.biz.entity.SocialCleanRemindMeta;
import com.brivazo.im.biz.task.biz.entity.SocialRemindMeta;
import com.brivazo.im.log.IMLogger;
import com.brivazo.im.util.EventTracker;
import com.brivazo.im.util.NumberParser;
import com.brivazo.im.util.UriNavigator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Vertical list of notice rows, one per ContactNotice, framed by a gap row above and below. Each
 * row is tagged with its notice key so updateCounts and updateSocialRemind can find it later by
 * key.
 */
public class ContactNoticeView extends LinearLayout {

    private static final String TAG = ContactNoticeView.class.getName();

    private List<ContactNotice> mList = null;

    public ContactNoticeView(Context context) {
        this(context, null);
    }

    public ContactNoticeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContactNoticeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Does nothing for a null or empty list. Rows are appended to whatever children already exist;
     * nothing is removed first, so each call adds another full set of rows.
     */
    private void init() {
        if (mList == null || mList.size() <= 0) {
            return;
        }
        // From here getChildCount() is at least one, so the closing gap row at the end is always
        // added. A null entry returns from the whole method, so that closing gap is skipped and no
        // later rows are added.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.layout_contact_gap_item, null));
        for (final ContactNotice notice : mList) {
            if (notice == null) {
                return;
            }
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_contact_notice_item, null);
            IMBaseImageView imageView = (IMBaseImageView) view.findViewById(R.id.contact_notice_img);
            TextView title = (TextView) view.findViewById(R.id.contact_notice_title);
            TextView content = (TextView) view.findViewById(R.id.contact_notice_content);

            final TextView countView = (TextView) view.findViewById(R.id.contact_notice_count);
            final View indicateView = view.findViewById(R.id.contact_notice_indicate);
            // For default notices the icon string is parsed as a drawable resource id. A
            // NumberFormatException is swallowed and leaves the image view's existing default
            // resource in place.
            if (notice.isDefault()) {
                try {
                    imageView.setDefaultImageRes(NumberParser.parseIntSafe(notice.getIcon()));
                } catch (NumberFormatException e) {
                }
            } else {
                // These setters must run before setImageUrl, because setImageUrl reads the suffix
                // and corner when it starts the load.
                imageView.setDefaultImageRes(R.drawable.mgim_img_default_new);
                imageView.setCorner(IMBaseImageView.CORNER_CIRCLE);
                imageView.setAvatarAppend("_100x100.jpg");
                imageView.setImageUrl(notice.getIcon());
            }

            title.setText(notice.getTitle());
            int titleColor = notice.getTitleColor();
            // Zero means "no colour given" and keeps the layout colour, so fully transparent black
            // can't be chosen here.
            if (titleColor != 0) {
                title.setTextColor(titleColor);
            }

            final String key = notice.getKey();

            // Content and the unread dot start hidden. Only the "community" row with non-empty
            // content shows them.
            content.setVisibility(View.GONE);
            indicateView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(key) && key.equals("community")) {
                if (!TextUtils.isEmpty(notice.getContent())) {
                    if (notice.is_unread_show_number()) {
                        indicateView.setVisibility(View.VISIBLE);
                        content.setTextColor(getResources().getColor(R.color.mgim_text_42));
                    } else {
                        indicateView.setVisibility(View.GONE);
                        content.setTextColor(getResources().getColor(R.color.mgim_text_43));
                    }
                    content.setText(notice.getContent());
                    content.setVisibility(View.VISIBLE);
                }
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String key = notice.getKey();
                    // The count and content are hidden at once, without waiting for the server
                    // reply sent from clearPushCount.
                    if ("v".equals(key)) {
                        clearPushCount(notice);
                        /** 数字需要消失 */
                        if (countView != null) {
                            countView.setVisibility(View.GONE);
                        }
                        if (content != null) {
                            content.setVisibility(View.GONE);
                        }
                    } else if ("community".equals(key)) {
                        openCommunity();
                    }
                }
            });
            // If two notices share a key, findViewWithTag returns only the first matching row.
            view.setTag(notice.getKey());
            addView(view);
        }
        if (getChildCount() > 0) {
            View gapView = LayoutInflater.from(getContext()).inflate(R.layout.layout_contact_gap_item, null);
            View dividerView = gapView.findViewById(R.id.divider_v);
            dividerView.setVisibility(VISIBLE);
            addView(gapView);
        }
    }

    /**
     * An empty key is only logged. Otherwise this logs the event, opens the notice uri, and zeroes
     * the local count. A key missing from the map is not added. The map is written back and the
     * reset is posted to the server, but only when the map is non-null. The reply is only logged,
     * so a failed post leaves the local zero in place.
     */
    private void clearPushCount(ContactNotice notice) {
        String key = notice.getKey();
        if (TextUtils.isEmpty(key)) {
            IMLogger.error(TAG, "WRONG PUSH KEY!");
        } else {
            EventTracker.logEvent("05001");
            UriNavigator.toUri(getContext(), notice.getUri());
            Map<String, Integer> mapPush = DataModel.getInstance().getPushInfo();
            // 清除当前数据
            if (mapPush != null) {
                if (mapPush.containsKey(key)) {
                    mapPush.put(key, 0);
                }
                DataModel.getInstance().setPushInfo(mapPush);
                // 网络请求同步
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("_type", key);
                BaseApi.getInstance().post("http://www.shop.example/nmapi/im/v1/push/modifyUserCounter", params, MGBaseData.class, false,
                        new UICallback<MGBaseData>() {
                            @Override
                            public void onSuccess(MGBaseData result) {
                                IMLogger.debug(TAG, "CInfoMotifyCount#onSuccess");
                            }

                            @Override
                            public void onFailure(int errCode, String errMsg) {
                                IMLogger.error(TAG, "CInfoMotifyCount#onFailure(%d,%s)", errCode, errMsg);
                            }
                        });
            }
        }
    }

    /**
     * Navigation always happens. The server-side clear is sent only when a remind result exists
     * with showFlag set.
     */
    private void openCommunity() {
        EventTracker.logEvent("51001");
        UriNavigator.toUri(getContext(), "mgj://communityindex");
        SocialRemindMeta.Result remindResult = DataModel.getInstance().getSocialRemind();
        if (remindResult != null && remindResult.showFlag) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("sentenceId", remindResult.sentenceId);
            BaseApi.getInstance().post("http://www.shop.example/nmapi/socialchat/v1/remind/openremind", params, SocialCleanRemindMeta.class, false,
                    new UICallback() {
                        @Override
                        public void onSuccess(Object result) {
                            handleCleanResult((SocialCleanRemindMeta) result);
                        }

                        public void handleCleanResult(SocialCleanRemindMeta result) {
                            if (result == null) {
                                IMLogger.debug(TAG, "cleanSocialRemind#onSuccess result null");
                            } else {
                                IMLogger.debug(TAG, "cleanSocialRemind#onSuccess result(%b)", result.getResult());
                                if (result.getResult()) {
                                    // The remind is read again rather than the captured one
                                    // reused, so the flag is cleared on whatever DataModel holds
                                    // when the reply arrives.
                                    SocialRemindMeta.Result remindResult = DataModel.getInstance().getSocialRemind();
                                    if (remindResult != null) {
                                        remindResult.showFlag = false;
                                        updateSocialRemind();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(int errCode, String errMsg) {
                            IMLogger.error(TAG, "cleanSocialRemind#onFailure(%d,%s)", errCode, errMsg);
                        }
                    });
        }
    }

    /**
     * Appends rows on every call; see init.
     */
    public void setContactNotices(List<ContactNotice> list) {
        mList = list;
        init();
    }

    public View findNoticeView(String key) {
        return findViewWithTag(key);
    }

    /**
     * Keys with no matching row are ignored. Values are unboxed to int, so each must be non-null.
     * A positive count replaces the row's content with the fixed count text, including on the
     * community row.
     */
    public void updateCounts(Map<String, Integer> counts) {
        if (counts != null && counts.size() > 0) {
            String key;
            int push_count;

            for (Map.Entry<String, Integer> entry : counts.entrySet()) {
                key = entry.getKey();
                push_count = entry.getValue();
                View view = findNoticeView(key);
                if (view != null) {
                    TextView countView = (TextView) view.findViewById(R.id.contact_notice_count);
                    TextView contentView = (TextView) view.findViewById(R.id.contact_notice_content);

                    // Zero or negative hides both the count and the content.
                    if (push_count > 0) {
                        countView.setVisibility(View.VISIBLE);
                        countView.setText("" + push_count);
                        contentView.setVisibility(View.VISIBLE);
                        contentView.setText(getResources().getString(R.string.contact_notice_count_content));
                        contentView.setTextColor(getResources().getColor(R.color.mgim_text_42));
                    } else {
                        countView.setVisibility(View.GONE);
                        contentView.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            IMLogger.error(TAG, "##ContactNoticeView##updateView param is null");
        }
    }

    //更新社区提醒入口
    public void updateSocialRemind() {
        SocialRemindMeta.Result socialRemind = DataModel.getInstance().getSocialRemind();
        if (socialRemind == null) {
            IMLogger.error(TAG, "##ContactNoticeView##updateSocialView param is null");
        } else {
            View v = findNoticeView("community");
            if (v != null) {
                View indicateView = v.findViewById(R.id.contact_notice_indicate);
                TextView textView = (TextView) v.findViewById(R.id.contact_notice_content);

                if (!TextUtils.isEmpty(socialRemind.sentenceContent)) {
                    if (socialRemind.showFlag) {
                        indicateView.setVisibility(View.VISIBLE);
                        textView.setTextColor(getResources().getColor(R.color.mgim_text_42));
                    } else {
                        indicateView.setVisibility(View.GONE);
                        textView.setTextColor(getResources().getColor(R.color.mgim_text_43));
                    }
                    textView.setText(socialRemind.sentenceContent);
                    textView.setVisibility(View.VISIBLE);
                } else {
                    indicateView.setVisibility(View.GONE);
                    textView.setVisibility(View.GONE);
                }
            } else {
                IMLogger.error(TAG, "##ContactNoticeView##updateSocialView view is null!!!");
            }
        }
    }
}
