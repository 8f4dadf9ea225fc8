/*
 * Rewrites an image Uri to the address of a resized variant whose size is chosen from the shared
 * UrlRegistry. rewrite acts only for a positive width. rewriteUri requires the PicConfig to list a
 * domain found in the url, returns white-listed urls with their query string removed, and
 * otherwise parses the url with UrlParser, asks the registry for the entry nearest the width,
 * height and scale mode, and appends a file name built from that entry to the original path. A
 * candidate already in Picasso's cache is preferred over the registry's selected entry, and any
 * throwable returns the input Uri unchanged.
 */
package com.ixronex.image.url;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.daltarix.CacheManager;
import com.daltarix.PicConfigManager;
import com.ixronex.image.data.PicConfig;
import com.ixronex.image.url.ThumbnailHelper.ScaleMode;
import com.ixronex.image.url.UrlRegistry.RegistryEntry;
import com.squareup.picasso.NetStatusUtil;
import com.squareup.picasso.PicassoCaches;
import com.squareup.picasso.Picasso;

import java.util.Iterator;

/**
 *
 * 重写url,动态缩放任意的图片到指定的bucket,自动选择最合适的图片
 *
 * 使用本地缩图配置生成缩图云后地址
 *
 */
public class ImageUrlRewriter {

    /**
     * Reference density for applySize: a screen at this densityDpi gets a factor of 1.0, and one
     * at 480 gets 1.5.
     */
    static final int BASE_DENSITY_DPI = 320;

    public static final int UNSET_WIDTH = -1;
    public static final int UNSET_HEIGHT = -1;
    Context mContext;
    /**
     * Requested size; the constructor derives the height from the scale mode, and applySize may
     * overwrite it.
     */
    int mWidth;
    int mHeight;
    ScaleMode scaleMode;
    //图片配置
    PicConfig config;

    public ImageUrlRewriter(Context context, int width) {
        this(context, width, ScaleMode.Adapt);
    }

    public ImageUrlRewriter(Context context, int width, ScaleMode mode) {
        mWidth = width;
        mContext = context;
        scaleMode = mode;
        config = PicConfigManager.getInstance().getConfig();
        // Adapt fixes the height at 999, matching the x999 file names buildFileName writes for
        // that mode, and Crop makes the request square; a null mode leaves mHeight at 0.
        if (ScaleMode.Adapt == scaleMode) {
            mHeight = 999;
        } else if (ScaleMode.Crop == scaleMode) {
            mHeight = mWidth;
        }
    }

    //把域名替换成debug的url,便于各环境调试端上
    private String replaceDebugDomain(String url) {
        // Acts only in Picasso's debug mode with a non-empty debug url; the first configured
        // domain found in the url is replaced wherever it occurs, and the remaining domains are
        // not tried.
        if(PicassoCaches.isDebugMode(Picasso.with(mContext))
                && !TextUtils.isEmpty(url)
                && config != null
                && config.domain != null
                && !TextUtils.isEmpty(config.debugUrl)) {//is debug env
            Iterator<String> iterator = config.domain.iterator();
            while (iterator.hasNext()) {
                String str = iterator.next();
                if (url.contains(str)) {
                    url = url.replace(str, config.debugUrl);
                    break;
                }
            }
        }
        return url;
    }

    public Uri rewrite(Uri uri) {
        // A width of zero or less, including UNSET_WIDTH, leaves the Uri as it is.
        if (mWidth > 0) {
            return rewriteUri(uri);
        } else {
            return uri;
        }
    }




    /**
     * Returns false only for a valid, original-only url whose pixel count exceeds 1.5 times the
     * screen in each dimension. For example, on a 1080x1920 screen the limit is 1620*2880 =
     * 4,665,600, so a 2000x2400 original (4,800,000) gives false. Every other case, invalid urls
     * included, returns true.
     */
    public static boolean isWithinScreen(Context context, String url) {
        boolean ret = true;
        UrlParser parser = new UrlParser(url);
        String oriUrl = parser.oriPath;
        do {

            if (!parser.isValid()) {
                break;
            }
            //只有原图的进行判断
            if (parser.onlyOriginal) {
                WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                int screenWidth = manager.getDefaultDisplay().getWidth();
                int screenHeight = manager.getDefaultDisplay().getHeight();
                int oriWidth = parser.oriWidth;
                int oriHeight = parser.oriHeight;
                if ((oriWidth * oriHeight) > (screenHeight * 1.5) * (screenWidth * 1.5)) {
                    ret = false;
                    break;
                } else {
                    ret = true;
                    break;
                }
            }

        } while (false);

        return ret;
    }


    /**
     * Substring match against each configured domain; a missing config or domain list counts as no
     * match.
     */
    private boolean containsDomain(String url){
        boolean ret = false;
        if(config == null || config.domain == null){
            return ret;
        }
        Iterator<String> iterator = config.domain.iterator();
        while (iterator.hasNext()){
            String str = iterator.next();
            if(url.contains(str)){
                ret = true;
                break;
            }
        }
        return ret;
    }

    private Uri rewriteUri(Uri uri) {
        try{
            // This first block filters: with no config, or when the url contains none of the
            // configured domains, the Uri is returned unchanged.
            if(config != null){
                String originUrl = uri.toString();
                if(originUrl == null ||
                        containsDomain(originUrl)){// contains configed domain
                    if(config.whiteList!= null){//check whilelist
                        Iterator<String> iterator = config.whiteList.iterator();
                        while(iterator.hasNext()){
                            String str = iterator.next();
                            if(originUrl.contains(str)){
                                // Exactly one '?' yields the part before it, so "a.jpg?x=1"
                                // becomes "a.jpg"; any other count of pieces returns the url as it
                                // is.
                                String[] dirtySegement = originUrl.split("\\?");
                                if(dirtySegement.length == 2){
                                    return Uri.parse(dirtySegement[0]);
                                }else {
                                    return Uri.parse(originUrl);
                                }
                            }
                        }

                    }
                }else{
                    return uri;
                }
            }else{
                return uri;
            }
            // Reached only for a url in a configured domain that matched no white-list entry.
            String url = replaceDebugDomain(uri.toString());
            UrlParser parser = new UrlParser(url);
            // Without a registry map no size can be chosen.
            if (UrlRegistry.getInstance().getEntries() == null) {
                return uri;
            }
            String oriPath = parser.oriPath;
            do {
                if (!parser.isValid()) {
                    break;
                }
                // The key text is width x height . mode name, e.g. "300x999.Adapt" for an Adapt
                // rewriter of width 300. The lookup is not strict, so the registry's nearest width
                // is accepted however far off it is.
                PictUrlPost.PictUrlPostKey key = new PictUrlPost.PictUrlPostKey(mWidth + "x" + mHeight + "." + scaleMode);
                // The network type is set on the shared registry before matching because
                // toMatchSet uses it to pick the selected candidate.
                UrlRegistry.getInstance().setNetworkType(NetStatusUtil.getCurrentNetType(mContext));
                UrlRegistry.MatchSet items = UrlRegistry.getInstance().findBest(key, false);
                if (!items.isValid()) {
                    break;
                }
                //check is cached
                boolean isPng = "png".equals(parser.extension) || "gif".equals(parser.extension);
                CacheManager.getCache(mContext, CacheManager.getCacheType());

                // A candidate whose rewritten url is already in Picasso's cache wins, in list
                // order, over the network-preferred one.
                Iterator<RegistryEntry> iterator = items.candidates.iterator();
                while (iterator.hasNext()) {
                    RegistryEntry entry = iterator.next();
                    String fileName = buildFileName(entry, isPng);
                    if (PicassoCaches.checkIfCached(Picasso.with(mContext), oriPath + "_" + fileName)) {
                        return Uri.parse(oriPath + "_" + fileName);
                    }
                }
                // Otherwise the selectedIndex entry is used; items.isValid above guarantees that
                // the index is within the list.
                String fileName = buildFileName(items.candidates.get(items.selectedIndex), isPng);
                return Uri.parse(oriPath + "_" + fileName);

            } while (false);
        }catch (Throwable e){
            //something is wrong,use original
        }
        return uri;
    }

    /**
     * Produces width x height . token . quality . format, e.g. an entry of width 300, quality 81
     * and format jpeg in Adapt mode gives "300x999.v1c96.81.jpeg", and in Crop mode
     * "300x300.v1cOK.81.jpeg". Below API 17 the format is png, overriding the webp chosen for png
     * and gif sources.
     */
    private String buildFileName(UrlRegistry.RegistryEntry entry, boolean isPng) {
        String format = entry.pictUrl.format;

        if (isPng) {
            format = "webp";
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            format = "png";
        }


        if (ScaleMode.Adapt == scaleMode) {//w x 999
            return entry.pictUrl.getKey().width + "x999." + scaleMode.getToken() + "." + entry.pictUrl.getQuality() + "." + format;
        } else {//w x w
            return entry.pictUrl.getKey().width + "x" + entry.pictUrl.getKey().width + "." + scaleMode.getToken() + "." + entry.pictUrl.getQuality() + "." + format;
        }
    }

    /**
     * Cache-oriented variant. It returns original-only urls as they are, copies the parsed size
     * segment and resizes it with applySize unless its height is 999 or 9999, and matches
     * strictly, within 20% of the width. A candidate already in Picasso's memory cache is
     * preferred, and the appended name is the entry's originalUrl rather than a name from
     * buildFileName.
     */
    private Uri rewriteForCache(Uri uri) {
        try{
            String url = replaceDebugDomain(uri.toString());
            UrlParser parser = new UrlParser(url);
            if (UrlRegistry.getInstance().getEntries() == null) {
                return uri;
            }
            if (parser.onlyOriginal) {
                return uri;
            }
            String oriPath = parser.oriPath;
            do {
                if (!parser.isValid()) {
                    break;
                }
                PictUrlPost picUrl = parser.pictUrl.copy();
                if (!picUrl.isValid()) {
                    break;
                }
                if (picUrl.getKey().getHeight() != 999 && picUrl.getKey().getHeight() != 9999) {
                    applySize(picUrl);
                }
                UrlRegistry.getInstance().setNetworkType(NetStatusUtil.getCurrentNetType(mContext));
                UrlRegistry.MatchSet items = UrlRegistry.getInstance().findBest(picUrl.getKey(), true);
                if (!items.isValid()) {
                    break;
                }

                CacheManager.getCache(mContext, CacheManager.getCacheType());
                Iterator<RegistryEntry> iterator = items.candidates.iterator();
                while (iterator.hasNext()) {
                    RegistryEntry entry = iterator.next();
                    String fileName = entry.pictUrl.originalUrl;
                    if ( null != PicassoCaches.getMemoryCacheBitmap(Picasso.with(mContext), oriPath + "_" + fileName)) {
                        return Uri.parse(oriPath + "_" + fileName);
                    }
                }
                String fileName = items.candidates.get(items.selectedIndex).pictUrl.originalUrl;
                return Uri.parse(oriPath + "_" + fileName);
            } while (false);
        } catch (Throwable e) {
            // do nothing
        }
        return uri;
    }

    /**
     * 尺寸修改
     *
     * @param pictUrlPost
     */
    void applySize(PictUrlPost pictUrlPost) {
        // A width and height that are both set win outright.
        if (mWidth > 0 && mHeight > 0) {
            pictUrlPost.getKey().resize(mWidth, mHeight);
        } else {
            int imageWidth = pictUrlPost.getKey().getWidth();
            int imageHeight = pictUrlPost.getKey().getHeight();
            // The height derived here is written back into mHeight, which changes this rewriter's
            // state for later calls.
            if(mWidth != UNSET_WIDTH && (mHeight == UNSET_HEIGHT)) {
                mHeight = imageHeight * (mWidth / imageWidth);
                pictUrlPost.getKey().resize(mHeight, mHeight);
            } else {
                // Otherwise the key's own size is scaled by screen density relative to 320 dpi; at
                // 480 dpi a 200x100 key becomes 300x150.
                Resources resources = mContext.getResources();
                DisplayMetrics dm = resources.getDisplayMetrics();
                int densityDPI = dm.densityDpi;
                double factor = 1.0 * densityDPI / ImageUrlRewriter.BASE_DENSITY_DPI;
                pictUrlPost.getKey().resize((int) (factor * imageWidth), (int) (factor * imageHeight));
            }

        }
    }

}
