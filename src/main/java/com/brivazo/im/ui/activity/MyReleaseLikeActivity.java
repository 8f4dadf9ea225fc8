/*
 * Lets the user pick items from two tabs, releases and likes, and returns the picks to the caller.
 * Selections live in the shared ReleaseLikeCache, and recvReleaseEvent reacts to a SelectEvent by
 * re-reading the selected count from that cache. On confirm, submitSelectedGoods turns the cached
 * items into GoodsMessage objects, stores them in DataModel and finishes with RESULT_OK. The
 * activity registers with EventBus at the end of onCreate and unregisters in onDestroy, where it
 * also empties the cache.
 */
package com.brivazo.im.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.im.R;
import com.brivazo.im.biz.data.DataModel;
import com.brivazo.im.biz.entity.expands.GoodsMessage;
import com.brivazo.im.nova.entity.MyReleaseLikeItem;
import com.brivazo.im.nova.event.SelectEvent;
import com.brivazo.im.ui.base.IMBaseActivity;
import com.brivazo.im.ui.base.IMBaseFragment;
import com.brivazo.im.ui.fragment.MyReleaseGoodsFragment;
import com.brivazo.im.ui.fragment.MyReleaseImageFragment;
import com.brivazo.im.ui.group.ReleaseLikeCache;
import com.viewpagerindicator.TabPageIndicator;
import com.brivazo.im.util.SchemeUtils;
import com.brivazo.utils2.event.EventBus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 我的【发布,喜欢】
 */
public class MyReleaseLikeActivity extends IMBaseActivity implements View.OnClickListener {
    private final static String TAG = MyReleaseLikeActivity.class.getName();

    private ImageView closeButton = null;
    private TabPageIndicator tabIndicator = null;
    /* 选择框 */
    private LinearLayout confirmLayout = null;
    private TextView confirmText = null;
    private TextView selectedCountText = null;

    private ViewPager viewPager = null;

    /** true:发帖模式(IS_SEND_LIKE 为 false 时) */
    public boolean isPostMode = false;

    public MyReleaseLikeActivity() {
        // 引用热修复类，避免本类被预校验
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> hotpatchClass = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.im_release_like_activity_layout);

        readIntentExtras();

        initView();

        initData();

        trackPageEvent();
        // Registered only after initView, so no event can reach updateSelectedCount before the
        // count views are found.
        EventBus.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getInstance().unregister(this);
        // Clearing the shared cache keeps this screen's picks from showing up the next time it
        // opens.
        ReleaseLikeCache.getInstance().clear();
    }

    // 启动本界面时的一些参数
    private void readIntentExtras() {
        Intent it = getIntent();
        if (it != null) {
            // IS_SEND_LIKE defaults to true, so with no extra isPostMode stays false; only an
            // explicit false turns post mode on.
            isPostMode = !it.getBooleanExtra("IS_SEND_LIKE", true);
        }
    }

    // 设置View
    private void initView() {
        closeButton = (ImageView) this.findViewById(R.id.close_button);
        closeButton.setOnClickListener(this);
        tabIndicator = (TabPageIndicator) this.findViewById(R.id.release_like_indicator);
        viewPager = (ViewPager) this.findViewById(R.id.release_like_viewpager);

        confirmLayout = (LinearLayout) findViewById(R.id.release_like_confirm);
        confirmLayout.setOnClickListener(this);
        confirmText = (TextView) findViewById(R.id.release_like_confirm_text);
        selectedCountText = (TextView) findViewById(R.id.release_like_count);
    }

    // 初始化数据
    private void initData() {
        List<String> titles = new ArrayList<String>();
        titles.add(getString(R.string.release_title));
        titles.add(getString(R.string.like_title));
        // Titles and fragments pair by index: the release title goes with MyReleaseGoodsFragment,
        // the like title with MyReleaseImageFragment.
        List<IMBaseFragment> fragment = new ArrayList<IMBaseFragment>();
        fragment.add(new MyReleaseGoodsFragment());
        fragment.add(new MyReleaseImageFragment());
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragment);

        viewPager.setAdapter(adapter);
        // The indicator reads its page titles from the pager's adapter, so the adapter has to be
        // set on the pager first.
        tabIndicator.setViewPager(viewPager);
    }

    // 页面跟踪
    private void trackPageEvent() {
        if (isPostMode) {
            pageEvent(SchemeUtils.replaceScheme("mgjim://send_post"));
        } else {
            pageEvent(SchemeUtils.replaceScheme("mgjim://send_favorite"));
        }
    }

    @Subscribe
    public void recvReleaseEvent(SelectEvent event) {
        // Only RELEASE_SELECT changes the badge; the count is re-read from the cache rather than
        // taken from the event.
        switch (event.getAction()) {
        case RELEASE_SELECT:
            updateSelectedCount(ReleaseLikeCache.getInstance().getCount());
            break;

        default:
            break;
        }
    }

    private void updateSelectedCount(int count) {
        // Zero hides the badge and resets the confirm text colour; any other count shows it, for
        // example a count of 3 shows "3".
        if (count == 0) {
            selectedCountText.setVisibility(View.GONE);
            confirmText.setTextColor(0xff333333);
        } else {
            selectedCountText.setText(count + "");
            selectedCountText.setVisibility(View.VISIBLE);
            confirmText.setTextColor(0xffed4e6d);
            // 动画
            ScaleAnimation sa = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            // The badge grows from half to full size around its own centre over 200 ms, replaying
            // on every non-zero update.
            sa.setDuration(200);
            selectedCountText.startAnimation(sa);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_button) {// 关闭
            finish();
            /* 确认按钮 */
        } else if (id == R.id.release_like_confirm) {
            submitSelectedGoods();
        }
    }

    /**
     * 提交商品
     */
    private void submitSelectedGoods() {
        ConcurrentHashMap<String, MyReleaseLikeItem> items = ReleaseLikeCache.getInstance()
                .getItems();
        // With a null or empty cache the activity stays open and only shows a toast, so the caller
        // gets no result.
        if ((items != null) && (items.size() > 0)) {
            List<GoodsMessage> images = new ArrayList<GoodsMessage>();
            /** 遍历选中的商品，转换成 GoodsMessage */
            Iterator itGoods = items.keySet().iterator();
            // ConcurrentHashMap gives no iteration order, so the resulting list does not follow
            // the order of selection.
            while (itGoods.hasNext()) {
                MyReleaseLikeItem item = items.get(itGoods.next());
                GoodsMessage message = new GoodsMessage(item);
                if (message != null) {
                    images.add(message);
                }
            }

            // The picks travel through DataModel, not the result intent, which only carries the
            // mode flag.
            DataModel.getInstance().setCheckedGoods(images);

            Bundle bundle = new Bundle();
            // Lets the caller tell whether this run was in post mode.
            bundle.putBoolean("MY_RELEASE_LIKE_RETURN", isPostMode);

            Intent intent = new Intent();
            intent.putExtras(bundle);

            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            showToast(getResources().getString(R.string.no_select_goods), false);
        }
    }

    /**
     * Serves a fixed list of fragment instances built in initData instead of creating them in
     * getItem.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter {

        private List<String> titles = new ArrayList<String>();
        private List<IMBaseFragment> fragments = new ArrayList<IMBaseFragment>();

        public TabPagerAdapter(FragmentManager fm, List<String> titles, List<IMBaseFragment> fragments) {
            super(fm);
            // 引用热修复类，避免本类被预校验
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> hotpatchClass = BreakPreverified.class;
                } catch (Throwable e) {
                }
            }
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public int getCount() {

            // A null list yields zero pages instead of a crash.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A null title list gives empty tab titles; otherwise titles needs as many entries as
            // fragments.
            return titles == null ? "" : titles.get(position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as removed on a data change, so all
            // pages are rebuilt.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }
}
