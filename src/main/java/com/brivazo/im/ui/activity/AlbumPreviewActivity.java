/*
 * Shows the images held in the album helper's map as swipeable full-screen pages with a dot
 * indicator, lets the user toggle each image's selection, and then either sends what is still
 * selected or returns to the picker. initData reads the map once and builds one ImageView and one
 * dot per entry, in the map's key iteration order. onPageSelected maps a page position back to a
 * key by walking the keys in that same order. Deselections are only recorded in pendingRemovals,
 * and they are applied to the map when the user goes back or sends.
 */
package com.brivazo.im.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivazo.utils2.event.EventBus;
import com.brivazo.im.R;
import com.brivazo.im.libs.bitmap.BitmapUtils;
import com.brivazo.im.biz.entity.AlbumImageItem;
import com.brivazo.im.log.IMLogger;
import com.brivazo.im.nova.event.EventMessage;
import com.brivazo.im.ui.base.IMBaseActivity;
import com.brivazo.im.ui.group.AlbumHelper;
import com.brivazo.im.ui.view.widget.BounceBackViewPager;
import com.brivazo.im.util.SchemeUtils;

import java.util.HashMap;
import java.util.Map;

public class AlbumPreviewActivity extends IMBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private static final String TAG = "AlbumPreviewActivity";
    private ImageView backButton;
    private ImageView selectButton;
    private BounceBackViewPager viewPager;
    private ViewGroup indicatorContainer;
    /**
     * Page views indexed by position; position i holds the view for the i-th key met while
     * iterating selectMap in initData.
     */
    private ImageView[] previewImages;
    private ImageView[] indicatorDots;
    /**
     * Keys of images deselected on this screen. A key is dropped again if its image is reselected,
     * and all remaining keys are taken out of selectMap only in goBack or send.
     */
    private Map<Integer, Integer> pendingRemovals = new HashMap<Integer, Integer>();
    /**
     * Key of the image on the visible page; it stays -1 if the map was empty.
     */
    private int currentKey = -1;
    private Map<Integer, AlbumImageItem> selectMap = null;
    private TextView countText;
    /**
     * Starts at the map size, so every entry counts as selected on entry, and select() moves it up
     * or down by one. Example: with 3 images, deselecting one shows 2 and reselecting it shows 3
     * again.
     */
    private int selectedCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_preview);
        initView();
        initData();
        final String url = SchemeUtils.replaceScheme("mgjim://talk/photoPreview");
        pageEvent(url);
    }

    private void initView() {
        backButton = (ImageView)findViewById(R.id.camera_back);
        selectButton = (ImageView)findViewById(R.id.select_image);
        viewPager = (BounceBackViewPager)findViewById(R.id.preview_viewpager);
        indicatorContainer = (ViewGroup)findViewById(R.id.preview_indicator_container);
        countText = (TextView)findViewById(R.id.select_count);
        countText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
    }

    private void initData() {
        selectMap = AlbumHelper.getInstance().getImageMap();
        // With no images, the arrays and the adapter are never set up, which is why onPageSelected
        // and send check the map first.
        if(selectMap == null || selectMap.size() == 0){
            IMLogger.d(TAG, "##AlbumPreview## selectMap is null");
            return;
        }
        selectedCount = selectMap.size();
        int imageSize = selectMap.size();
        updateCountText(imageSize);
        previewImages = new ImageView[imageSize];
        indicatorDots = new ImageView[imageSize];
        int index = 0;
        for(int i=0 ; i<indicatorDots.length ; i++){
            indicatorDots[i] = new ImageView(this);
            if(i == 0){
                indicatorDots[i].setBackgroundResource(R.drawable.indicator_icon_on);
            }else{
                indicatorDots[i].setBackgroundResource(R.drawable.indicator_icon_off);
            }
            // Dot size and margins are raw pixel values passed straight into the layout params.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(12, 12));
            params.leftMargin = 5;
            params.rightMargin = 5;
            indicatorContainer.addView(indicatorDots[i], params);
        }

        // Page order comes from the key iteration order, and the first key becomes currentKey so
        // that it matches page 0.
        for(int key : selectMap.keySet()){
            AlbumImageItem imageItem = selectMap.get(key);
            ImageView ivImg = new ImageView(this);
            previewImages[index] = ivImg;
            // If the bitmap fails to load, the page keeps an empty ImageView instead of being
            // skipped, so positions still match the dot count.
            Bitmap previewBitmap = BitmapUtils.loadScreenBitmap(imageItem.getImagePath());
            if(previewBitmap != null){
                ivImg.setImageBitmap(previewBitmap);
            }
            if(index == 0){
                currentKey = key;
            }
            index ++;
        }
        viewPager.setAdapter(new PreviewPagerAdapter());
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        if(selectMap == null || selectMap.size() == 0){
            return;
        }
        int index = -1;
        // Counts keys in iteration order until it reaches the selected position. This only lines
        // up with previewImages while the map's keys are unchanged since initData.
        for(int key : selectMap.keySet()){
            index ++;
            if(index == arg0){
                currentKey = key;
                AlbumImageItem imageItem = selectMap.get(key);
                if(imageItem.isSelected()){
                    selectButton.setImageResource(R.drawable.image_selected);
                }else{
                    selectButton.setImageResource(R.drawable.image_unselected);
                }
            }
        }
        updateIndicator(arg0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.camera_back){
            goBack();
        }else if(id == R.id.select_image){
            select();
        }else if(id == R.id.select_count){
            // Disabling the button before sending keeps a repeated tap from posting the images
            // twice.
            v.setEnabled(false);
            send();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goBack();
    }

    /**
     * Applies the recorded deselections to the map and stores it back in the album helper so the
     * picker sees the current choice, then closes the screen.
     */
    private void goBack(){
        if(selectMap != null){
            for(int key : pendingRemovals.keySet()){
                if(selectMap.containsKey(key)){
                    selectMap.remove(key);
                }
            }
            AlbumHelper.getInstance().setImageMap(selectMap);
            pendingRemovals.clear();
        }
        finish();
    }

    private void select(){
        if(selectMap != null && selectMap.size() > 0){
            // Reads the item for the visible page. Toggling changes only the item's own selected
            // flag; removal from the map waits for goBack or send.
            AlbumImageItem AlbumImageItem = selectMap.get(currentKey);
            AlbumImageItem.setSelected(!AlbumImageItem.isSelected());
            if(AlbumImageItem.isSelected()){
                if(pendingRemovals.containsKey(currentKey)){
                    pendingRemovals.remove(currentKey);
                }
                selectedCount++;
                updateCountText(selectedCount);
                selectButton.setImageResource(R.drawable.image_selected);
            }else{
                selectedCount--;
                pendingRemovals.put(currentKey, currentKey);
                updateCountText(selectedCount);
                selectButton.setImageResource(R.drawable.image_unselected);
            }
        }
    }

    /**
     * Removes deselected keys, posts the rest in a SEND_IMAGES event, clears the helper's map and
     * finishes with RESULT_OK and a finish flag. Example: of 3 images with 1 deselected, 2 are
     * sent; if all 3 were deselected, the map ends up empty and only a toast is shown.
     */
    private void send(){
        if(selectMap == null || selectMap.size() == 0){
            return;
        }
        for(int key : pendingRemovals.keySet()){
            if(selectMap.containsKey(key)){
                selectMap.remove(key);
            }
        }
        pendingRemovals.clear();
        if(selectMap.size() > 0){
            EventMessage event = new EventMessage(EventMessage.MessageAction.SEND_IMAGES, selectMap);
            EventBus.getInstance().post(event);
            updateCountText(0);
            AlbumHelper.getInstance().setImageMap(null);

            Intent intent = new Intent();
            intent.putExtra("finish", true);
            setResult(RESULT_OK, intent);
            finish();
        }else{
            showToast(getResources().getString(R.string.select_one_image), false);
        }
    }

    /**
     * Lights only the dot at the given position; a position outside the array leaves every dot
     * off.
     */
    private void updateIndicator(int position){
        for(int i=0 ; i<indicatorDots.length ; i++){
            if(i == position){
                indicatorDots[i].setBackgroundResource(R.drawable.indicator_icon_on);
            }else{
                indicatorDots[i].setBackgroundResource(R.drawable.indicator_icon_off);
            }
        }
    }

    /**
     * Example: a count of 2 shows the send label followed by (2), while zero or less shows the
     * label alone.
     */
    private void updateCountText(int count){
        String defaultText = getResources().getString(R.string.send_image);
        if(count > 0){
            countText.setText(defaultText+"("+count+")");
        }else{
            countText.setText(defaultText);
        }
    }

    /**
     * Serves the prebuilt views from previewImages. A page's view is added to the container when
     * the page is created and removed when it is destroyed, so each position always shows the same
     * ImageView object.
     */
    public class PreviewPagerAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return previewImages.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the view itself as the key object, so an identity comparison
            // is enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ImageView iv = null;
            // Positions past the array add nothing and return null.
            if(previewImages.length > position){
                ViewGroup vp = (ViewGroup)container;
                vp.addView(previewImages[position]);
                iv = previewImages[position];
            }
            return iv;
        }
    }
}
