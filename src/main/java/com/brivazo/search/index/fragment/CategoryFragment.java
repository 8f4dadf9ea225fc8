/*
 * Shows the search category screen: a list of category tabs and, for the chosen tab, a
 * three-column grid of image links, plus hot search tags for the first tab. initData fetches the
 * index once, and initCategoryTab builds the tabs and selects the first. Each tab click runs
 * selectIndicator and initFirstCategory, which fills the grid through initCategoryContent.
 * loadTabIndicator takes tab icons from the cache or the network. An IconPair shared by two async
 * callbacks lets setTextViewIndicator apply an icon only once both bitmaps exist. Scrolling either
 * scroll view hides the keyboard.
 */
package com.brivazo.search.index.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixronex.image.ImageRequestUtils;
import com.ixronex.image.WebImageView;
import com.ixronex.utils.ScreenTools;
import com.bellano.api.UICallback;
import com.bellano.fragment.MGBaseFragment;
import com.bellano.util.MG2Uri;
import com.brivazo.base.callback.ScrollViewListener;
import com.brivazo.base.comservice.MGJComServiceManager;
import com.brivazo.base.comservice.api.IHostService;
import com.brivazo.base.data.search.SearchEtHintTips;
import com.brivazo.base.data.search.SearchIndexData;
import com.brivazo.base.data.search.SubCategoriesItem;
import com.brivazo.base.data.search.SubCategory;
import com.brivazo.base.utils.MGImageCacheUtils;
import com.brivazo.base.view.ObservableScrollView;
import com.brivazo.businessbasic.R;
import com.brivazo.search.index.ApiSearch;
import com.brivazo.search.index.act.MGSearchIndexAct;
import com.brivazo.search.index.adapter.MGSearchHotsAdapter;
import com.brivazo.search.index.listener.OnEmptyListener;
import com.brivazo.utils.MGVegetaGlass;
import com.brivazo.widget.DolphinGridLayout;
import com.brivazo.widget.scatteredview.HorizontalScatteredLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 搜索分类页面
 */
public class CategoryFragment extends MGBaseFragment implements OnEmptyListener {

    /**
     * Inflated once and kept, so the views and the tabs already built survive a view recreation.
     */
    private View mContentView;

    private ObservableScrollView mTypeScrollView;
    private ObservableScrollView mScrollView;
    private LinearLayout mCategoryTabs;
    private HorizontalScatteredLayout mHotsLy;
    private View mHotsLabel;
    private DolphinGridLayout mGridLayout;
    /**
     * Main-thread handler used by selectIndicator; whatever thread posts to it, the work runs on
     * the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Created the first time hot tags are shown and only refilled afterwards.
     */
    private MGSearchHotsAdapter mHotTagsAdapter;

    /**
     * Tab frame currently shown as selected; selectIndicator compares frames with it by identity.
     */
    private FrameLayout mLastSelectView;

    /**
     * Square size in pixels for each grid image, computed once in onCreate from the screen width.
     */
    private int mImageWidth;
    private int mImageHeight;

    private int mHorizontalDivider;
    private int mVerticalDivider;

    /**
     * 3dp converted to pixels in onCreate and used as the gap between a tab's icon and its text.
     */
    private int mIndicatorPadding = 0;
    /**
     * Set true only after a successful load while the activity is attached, so a failed or dropped
     * load is retried the next time onActivityCreated runs.
     */
    private boolean isInit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mNoPageEvent = true;

        super.onCreate(savedInstanceState);

        ScreenTools screenTools = ScreenTools.instance(getActivity());
        float spaceSpec = 0.35074627f;

        // Width left after subtracting 80dp; the divisor equals 3 + 4 × spaceSpec. For example,
        // with 800 px left, imageSize ≈ 181.7, so images are 181 px. spaceWidth ≈ 63.7 then gives
        // a horizontal divider of 63 and a vertical divider of (int)(0.85106385 × 63.7) = 54.
        float totalWidth = screenTools.getScreenWidth() - screenTools.dip2px(80);
        // 三张图片加四个间距（每个间距为图片宽度的 spaceSpec 倍）
        float imageSize = totalWidth / 4.402985f;
        float spaceWidth = spaceSpec * imageSize;
        mImageWidth = (int) imageSize;
        mImageHeight = mImageWidth;

        mHorizontalDivider = (int) spaceWidth;
        mVerticalDivider = (int) (0.85106385f * spaceWidth);

        mIndicatorPadding = screenTools.dip2px(3);
    }

    /**
     * The OnEmptyListener callback does nothing in this fragment.
     */
    @Override
    public void onEmpty() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a later call the cached view is first detached from its old parent, because Android
        // refuses to add a view that still has a parent. The tabs and grid it holds are kept as
        // they were built.
        if (mContentView != null) {
            if (mContentView.getParent() !=
                    null) {
                ((ViewGroup) mContentView.getParent()).
                        removeView(mContentView);
            }
            return mContentView;
        } else {
            mContentView = inflater.inflate(R.layout.category_fragment, container, false);
            mTypeScrollView = (ObservableScrollView) mContentView.findViewById(R.id.type_scrollview);
            mCategoryTabs = (LinearLayout) mContentView.findViewById(R.id.category_tab_ly);
            mScrollView = (ObservableScrollView) mContentView.findViewById(R.id.scrollview);
            // One listener is shared by both scroll views, so any scroll in either one hides the
            // soft keyboard.
            ScrollViewListener listener = new ScrollViewListener() {
                @Override
                public void onScrollChanged(ObservableScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    hideKeyboard();
                }
            };
            mTypeScrollView.setScrollViewListener(listener);
            mScrollView.setScrollViewListener(listener);
            mGridLayout = (DolphinGridLayout) mContentView.findViewById(R.id.category_grid);
            mHotsLabel = mContentView.findViewById(R.id.hots_label);
            mHotsLy = (HorizontalScatteredLayout) mContentView.findViewById(R.id.hots_container);
            return mContentView;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!isInit) {
            initData();
        }
    }

    private void initData() {
        showProgress();
        ApiSearch.getSearchIndex(new UICallback<SearchIndexData>() {
            @Override
            public void onSuccess(SearchIndexData data) {
                hideProgress();
                // Progress is hidden in every case, but nothing is built if the fragment has lost
                // its activity or the data is null. On success the host service also receives the
                // same data.
                if (getActivity() != null && data != null) {
                    initCategoryTab(data);
                    initSearchEtHint(data);
                    isInit = true;
                    IHostService hostService = (IHostService) MGJComServiceManager.getComService("mgj_com_service_host");
                    hostService.updateSearchIndexDataService(data);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure only hides the progress; isInit stays false, so the load is retried
                // later.
                hideProgress();
            }
        });
    }

    private void initSearchEtHint(SearchIndexData data) {
        IHostService hostService = (IHostService) MGJComServiceManager.getComService("mgj_com_service_host");
        SearchEtHintTips hintTips = hostService.getCurrentSearchHintService();
        // A hint the host service already holds takes precedence. Otherwise a random tip from this
        // response is used, and an empty tip list leaves the hint unchanged.
        if (hintTips != null) {
            ((MGSearchIndexAct) getActivity()).setSearchHint(hintTips);
        } else {
            List<SearchEtHintTips> list = data.getResult().getTips();
            int count = list.size();
            if (count > 0) {
                Random random = new Random();
                // nextInt(count) returns 0 to count - 1, so with 3 tips any of positions 0, 1 or 2
                // can be picked.
                int position = random.nextInt(count);
                ((MGSearchIndexAct) getActivity()).setSearchHint(list.get(position));
            }
        }
    }

    /**
     * Rebuilds the tab list from scratch, one inflated frame per category in response order. It
     * then selects the first tab and shows its content when there is at least one category.
     */
    private void initCategoryTab(final SearchIndexData data) {
        mCategoryTabs.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

        int count = data.getResult().getCategories().size();
        List<String> tabStrs = new ArrayList<String>();
        List<List<SubCategoriesItem>> subTabStrs = new ArrayList<List<SubCategoriesItem>>();
        for (int i = 0; i < count; ++i) {
            String tabStr = data.getResult().getCategories().get(i).getTitle();
            tabStrs.add(tabStr);
            final FrameLayout frame = (FrameLayout) layoutInflater.inflate(R.layout.category_tabs_item, mCategoryTabs, false);
            // Tabs after the first get a 42dp height and a 1 px top margin to separate them; the
            // first keeps the layout params from its XML.
            if (i != 0) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ScreenTools.instance(getActivity()).dip2px(42));
                layoutParams.setMargins(0, 1, 0, 0);
                frame.setLayoutParams(layoutParams);
            }
            final TextView tv = (TextView) frame.findViewById(R.id.category_tab);
            tv.setText(tabStrs.get(i));

            SubCategory category = data.getResult().getCategories().get(i);
            String normalIconUrl = category.getIcon();
            String selectedIconUrl = category.getSelected();
            IconPair iconPair = new IconPair();
            loadTabIndicator(normalIconUrl, selectedIconUrl, iconPair, tv);
            List<SubCategoriesItem> subCategoryStrs = data.getResult().getCategories().get(i).getList();
            subTabStrs.add(subCategoryStrs);
            mCategoryTabs.addView(frame);
            // Copied into a final local so the click listener keeps this tab's position.
            final int index = i;
            frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MGVegetaGlass.instance().event("14050",
                            "cate", tv.getText().toString());

                    selectIndicator(frame);
                    initFirstCategory(data, index);
                    hideKeyboard();
                    // Scrolls the tab list so the clicked tab sits at the top, taking every tab as
                    // 42dp tall. If dip2px(42) returns 84, tab 3 scrolls to y = 252.
                    int length = ScreenTools.instance(getActivity()).dip2px(42);
                    mTypeScrollView.smoothScrollTo(0, index * length);
                }
            });
            // The first tab is marked selected without a click; because selectIndicator posts its
            // work, the change lands after this loop ends.
            if (i == 0) {
                selectIndicator(frame);
            }
        }
        if (data.getResult().getCategories().size() > 0) {
            initFirstCategory(data, 0);
        }
    }

    /**
     * Posts the change to the main thread 100 ms later. A different frame takes the selection from
     * the old one; with no previous selection the frame is simply selected; the frame already
     * selected changes nothing. Selecting a frame also selects its child TextView, which switches
     * the tab icon through the state list built in setTextViewIndicator.
     */
    private void selectIndicator(final FrameLayout frame) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (mLastSelectView != null && frame != mLastSelectView) {
                    mLastSelectView.setSelected(false);
                    frame.setSelected(true);
                    mLastSelectView = frame;
                } else if (mLastSelectView == null) {
                    frame.setSelected(true);
                    mLastSelectView = frame;
                }
            }
        }, 100L);
    }

    /**
     * Shows the content for the category at index, which must be a valid position in the category
     * list. Hot tags appear only for index 0 with a non-empty hot list. The adapter is created on
     * the first such call and only refilled later; any other case hides both the label and the
     * tags.
     */
    private void initFirstCategory(SearchIndexData data, int index) {
        if (index == 0 && data.getResult().getHots().size() > 0) {
            mHotsLabel.setVisibility(View.VISIBLE);
            mHotsLy.setVisibility(View.VISIBLE);
            if (mHotTagsAdapter == null) {
                mHotTagsAdapter = new MGSearchHotsAdapter(getActivity(), data.getResult().getHots());
                mHotTagsAdapter.setmItemClickListener(new MGSearchHotsAdapter.OnSearchHotsItemClickListener() {
                    // A tag click shows the result page for the tag's url, puts its title in the
                    // search box and hides the keyboard.
                    @Override
                    public void onItemCLick(String url, String title) {
                        ((MGSearchIndexAct) getActivity()).showResultFragment(url);
                        ((MGSearchIndexAct) getActivity()).setSearchText(title);
                        hideKeyboard();
                    }
                });
                mHotsLy.setAdapter(mHotTagsAdapter);
            } else {
                mHotTagsAdapter.setTagContent(data.getResult().getHots());
            }
        } else {
            mHotsLabel.setVisibility(View.GONE);
            mHotsLy.setVisibility(View.GONE);
        }

        initCategoryContent(data.getResult().getCategories().get(index));
    }

    /**
     * A null category returns before the grid is cleared, so the previous content stays. An empty
     * one leaves the grid cleared and scrolled to the top.
     */
    private void initCategoryContent(SubCategory category) {
        if (category == null) {
            return;
        }

        mGridLayout.removeAllViews();
        mScrollView.scrollTo(0, 0);
        if (category.getList().size() == 0) {
            return;
        }
        int size = category.getList().size();
        mGridLayout.setColumnCount(3);
        // Rows are the ceiling of size / 3: 7 items give 7 / 3 + 1 = 3 rows, and 6 items give 2.
        mGridLayout.setRowCount(size % 3 == 0 ? size / 3 : size / 3 + 1);
        ((LinearLayout.LayoutParams) mGridLayout.getLayoutParams()).setMargins(mHorizontalDivider, 20, mHorizontalDivider, 0);
        for (int j = 0; j < size; ++j) {
            final SubCategoriesItem item = category.getList().get(j);
            View subView = LayoutInflater.from(getActivity()).inflate(R.layout.sub_category_item, mGridLayout, false);
            TextView textView = (TextView) subView.findViewById(R.id.category_sub_title);
            WebImageView imgView = (WebImageView) subView.findViewById(R.id.category_sub_icon);

            // Reuses the inflated image params when present and only overrides their size; without
            // any, new params pin the image to the top centre of its cell.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imgView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(mImageWidth, mImageHeight);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else {
                layoutParams.width = mImageWidth;
                layoutParams.height = mImageHeight;
            }
            imgView.setLayoutParams(layoutParams);

            textView.setText(item.getTitle());
            imgView.setImageUrl(item.getImage());
            // Spacing is set again on each pass, always with the same values from onCreate.
            mGridLayout.setItemHorizontalSpace(mHorizontalDivider);
            mGridLayout.setItemVerticalSpace(mVerticalDivider);
            DolphinGridLayout.LayoutParams params = new DolphinGridLayout.LayoutParams(mImageWidth, ViewGroup.LayoutParams.MATCH_PARENT);

            params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            // Item j goes to row j / 3 and column j % 3, filling each row left to right; j = 4
            // lands in row 1, column 1.
            params.rowIndex = j / 3;
            params.rowSpec = 1.0f;
            params.columnIndex = j % 3;
            params.columnSpec = 1.0f;
            subView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Logs the item's url as an event, then opens it through MG2Uri.
                    String uri = item.getUrl();
                    MGVegetaGlass.instance().event("0x05000002",
                            "params", uri);
                    MG2Uri.toUriAct(getActivity(), uri);
                }
            });
            mGridLayout.addView(subView, params);
        }

    }

    /**
     * Both icons of one tab. The two async loads in loadTabIndicator write the fields separately,
     * and setTextViewIndicator reads them.
     */
    static class IconPair {
        Bitmap normal;
        Bitmap selected;
    }

    /**
     * Cached bitmaps are used only when both are present. If either is missing, both icons are
     * requested from the network, even one that was cached.
     */
    private void loadTabIndicator(final String normalIcon, final String selectedIcon, final IconPair iconPair, final TextView tv) {
        Bitmap normal = MGImageCacheUtils.readBitmap(getActivity(), normalIcon);
        Bitmap selected = MGImageCacheUtils.readBitmap(getActivity(), selectedIcon);

        if (normal != null && selected != null) {
            iconPair.normal = normal;
            iconPair.selected = selected;

            setTextViewIndicator(tv, iconPair);
        } else {

            ImageRequestUtils.requestBitmap(getActivity(), normalIcon, new ImageRequestUtils.OnRequestListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    // Drops a null or recycled bitmap, and any result that arrives after the
                    // fragment is detached.
                    if (bitmap == null
                            || bitmap.isRecycled()
                            || !isAdded()) {
                        return;
                    }
                    // Stores and caches this half, then tries to apply the icon. Nothing shows
                    // until the other half has arrived too, so whichever request finishes second
                    // sets the icon.
                    iconPair.normal = bitmap;
                    MGImageCacheUtils.writeBitmap(getActivity(), normalIcon, bitmap);
                    setTextViewIndicator(tv, iconPair);
                }

                // A failed request leaves that half empty, so the tab stays without an icon.
                @Override
                public void onFailed() {

                }
            });

            ImageRequestUtils.requestBitmap(getActivity(), selectedIcon, new ImageRequestUtils.OnRequestListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    if (bitmap == null
                            || bitmap.isRecycled()
                            || !isAdded()) {
                        return;
                    }

                    iconPair.selected = bitmap;
                    MGImageCacheUtils.writeBitmap(getActivity(), selectedIcon, bitmap);
                    setTextViewIndicator(tv, iconPair);
                }

                @Override
                public void onFailed() {

                }
            });
        }
    }

    /**
     * Returns until both bitmaps exist. The state list maps not selected to the normal bitmap and
     * selected to the selected one. It is set as the left drawable 50 ms later through a
     * main-looper handler, so the view is changed on the main thread whichever thread calls this.
     */
    private void setTextViewIndicator(final TextView tv, final IconPair iconPair) {
        if (iconPair == null || iconPair.normal == null || iconPair.selected == null) {
            return;
        }

        final StateListDrawable mStateListDrawable = new StateListDrawable();
        mStateListDrawable.addState(
                new int[]{-android.R.attr.state_selected},
                new BitmapDrawable(getResources(), iconPair.normal));
        mStateListDrawable.addState(
                new int[]{android.R.attr.state_selected},
                new BitmapDrawable(getResources(), iconPair.selected));

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv.setCompoundDrawablesWithIntrinsicBounds(mStateListDrawable, null, null, null);
                tv.setCompoundDrawablePadding(mIndicatorPadding);
                tv.invalidate();
            }
        }, 50L);
    }

}
