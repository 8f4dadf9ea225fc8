/*
 * Full-screen pager over the image messages held by the static ImageSelection store, opened at the
 * current image. Each onResume reloads the list and the current image from ImageSelection and
 * rebuilds one MessageImageFragment per non-null message. Each onPause writes the shown image
 * back, so coming back from the all-images screen reopens at whatever image is current then.
 * onDestroy resets ImageSelection and drops the pager and the fragment list.
 */
package com.brivazo.im.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivazo.hotpatch.BreakPreverified;
import com.brivazo.im.R;
import com.brivazo.im.ui.base.IMBaseActivity;
import com.brivazo.im.ui.fragment.MessageImageFragment;
import com.brivazo.im.ui.group.ImageSelection;
import com.brivazo.im.util.SchemeUtils;
import com.brivazo.imsdk.data.domain.IMImageMessage;

import java.util.ArrayList;
import java.util.List;

public class PreviewImageActivity extends IMBaseActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager viewPager;
    private ArrayList<MessageImageFragment> fragments = new ArrayList<MessageImageFragment>();
    private ImageView allImagesButton = null; // 查看全部图片
    /**
     * Pages kept alive on each side of the shown one, so up to 13 pages stay attached at once.
     */
    private int offscreenPageLimit = 6;

    /**
     * -1 means no page has matched yet; set by populateAdapter and onPageSelected.
     */
    private int mCurrentPosition = -1;
    private List<IMImageMessage> messages = null;
    private IMImageMessage currentMessage;

    public PreviewImageActivity() {
        // 引用热修复类，避免本类被预校验
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> hotpatchClass = BreakPreverified.class;
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.im_activity_preview_image_layout);

        initView();

        pageEvent(SchemeUtils.replaceScheme("mgjim://talk/messageImagePreview"));
    }

    @Override
    protected void onResume() {
        super.onResume();

        initData();

        // Runs on every resume, so the pager is rebuilt each time the screen comes back to the
        // front.
        populateAdapter();
    }

    private void initData() {
        messages = ImageSelection.getImageList();
        currentMessage = ImageSelection.getCurrentImage();
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setOffscreenPageLimit(offscreenPageLimit);

        allImagesButton = (ImageView) findViewById(R.id.all_images);
        allImagesButton.setOnClickListener(this);

        viewPager.setOnPageChangeListener(this);
    }

    private void populateAdapter() {
        // With no messages the existing pager is left untouched.
        if (viewPager == null || fragments == null || messages == null || messages.size() == 0) {
            return;
        }

        // Old pages and fragments are dropped so a rebuild never doubles the list.
        viewPager.removeAllViews();
        fragments.clear();

        if (messages != null && currentMessage != null) {

            // Null messages get no page; the message whose id equals the current one's sets the
            // start index. If currentMessage is null, no pages are built at all.
            for (int i = 0; i < messages.size(); i++) {
                IMImageMessage m = messages.get(i);
                if (m != null) {
                    MessageImageFragment f = new MessageImageFragment();
                    f.setMessage(m);
                    fragments.add(f);

                    if (m.getMsgId() == currentMessage.getMsgId()) {
                        mCurrentPosition = i;
                    }
                }
            }
        }

        viewPager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager(), fragments));

        // When no message matched, the pager stays on its default first page.
        if (mCurrentPosition >= 0) {
            viewPager.setCurrentItem(mCurrentPosition);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.all_images) {// 查看全部图片
            startActivity(new Intent(this, AllMessageImageActivity.class));
            // The new screen slides up from the bottom while this one stays still.
            overridePendingTransition(R.anim.anim_slide_in_bottom, R.anim.anim_slide_nothing);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        try {
            mCurrentPosition = position;

            if (fragments != null && fragments.size() > 0) {
                // Resets zoom on the newly selected page; any lookup failure is caught and only
                // printed.
                MessageImageFragment fragment = fragments.get(position);
                if (fragment != null) {
                    fragment.resetZoom();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Played after super so this screen slides out to the bottom as it closes.
        overridePendingTransition(R.anim.anim_slide_nothing, R.anim.anim_slide_out_bottom);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (messages != null && messages.size() > 0) {
                // An index of -1 or one past the end throws, and the catch below then leaves
                // ImageSelection unchanged.
                IMImageMessage m = messages.get(mCurrentPosition);
                if (m != null) {
                    ImageSelection.setCurrentImage(m);
                }
            }
        } catch (IndexOutOfBoundsException e) {
            // do nothing
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
        if (viewPager != null) {
            viewPager.removeAllViews();
            viewPager = null;
        }

        // Clears the shared selection so the next preview does not start from stale images.
        ImageSelection.reset();
        mCurrentPosition = -1;
    }

    /**
     * Hands out the activity's prebuilt fragments by index instead of creating new ones.
     */
    public class ImagePagerAdapter extends FragmentStatePagerAdapter {

        ArrayList<MessageImageFragment> list;

        public ImagePagerAdapter(FragmentManager fm, ArrayList<MessageImageFragment> list) {

            super(fm);
            // 引用热修复类，避免本类被预校验
            if (Boolean.FALSE) {
                try {
                    Class<BreakPreverified> hotpatchClass = BreakPreverified.class;
                } catch (Throwable e) {
                }
            }
            this.list = list;
        }

        @Override
        public int getCount() {

            // The list has to be non-null here; the activity nulls it only in onDestroy.
            return list.size();
        }

        @Override
        public Fragment getItem(int position) {

            return getFragmentAt(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            super.destroyItem(container, position, object);
        }

        public MessageImageFragment getFragmentAt(int index) {
            return list.get(index);
        }
    }

}
