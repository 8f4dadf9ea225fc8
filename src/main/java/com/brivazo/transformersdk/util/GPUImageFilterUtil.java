/*
 * Builds configured GPUImage filters from a fixed catalogue and lets a slider tune a built filter.
 * FilterType's declaration order doubles as an index space: each category getter returns an
 * inclusive span of ordinals. The list builders walk that span through values() and hand each
 * constant to createFilterForType, which dispatches to a private builder. Each builder creates the
 * filter class reflectively, may decode drawable textures at their stored pixel size and set
 * starting parameters, and returns null instead of throwing when any step fails. FilterAdjuster
 * works apart from this: given a built filter, it picks an Adjuster by runtime type and maps a
 * 0–100 percentage onto one property.
 */
package com.brivazo.transformersdk.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import com.brivazo.transformersdk.R;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins.BigEyeFilter;
import jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins.CircleBackgroundVirtualFilter;
import jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins.CleamFilter;
import jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins.HandBigEyeFilter;
import jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins.HandThinFaceFilter;
import jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins.In1977Filter;
import jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins.InAmaroFilter;
import jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins.InBrannanFilter;
import jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins.InEarlybirdFilter;
import jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins.InFourInputFilter;
import jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins.InInkwellFilter;
import jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins.InMeiFuFilter;
import jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins.InRiseFilter;
import jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins.InSierraFilter;
import jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins.InSixInputFilter;
import jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins.InThreeInputFilter;
import jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins.InToasterFilter;
import jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins.InXproIIFilter;
import jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins.JapStyleFilter;
import jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins.LineBackgroundVirtualFilter;
import jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins.MeiBaiColorFilter;
import jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins.MeiFuRedColorFilter;
import jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins.MeishiFilter;
import jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins.MildFilter;
import jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins.NoneFilter;
import jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins.OriginMeiYanFilter;
import jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins.PinkMeiyanFilter;
import jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins.PoxDetectAndRemoveFilter;
import jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins.RedMeiyanFilter;
import jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins.SoftLightMeiyanFilter;
import jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins.ThinFaceFilter;
import jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins.WhiteMeiyanFilter;
import jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins.YourFaceFilter;
import jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins.ZoeFilter;

/**
 * Static-only factory with no mutable state, so every call builds fresh filter and Bitmap
 * instances; nothing is cached or shared between callers.
 */
public class GPUImageFilterUtil {

    public static final int NORMAL_FILTER_COUNT = 13;

    /**
     * Ordinal positions carry meaning. The range getters below hard-code ordinals 0–27, so
     * inserting, removing or reordering a constant shifts every category after it unless the
     * matching getters change too. By ordinal: 0–12 is the normal range, 13–17 the Meifu range,
     * 18–20 the virtual range, 21–25 the MeiRong range and 26–27 the MeiFuColor range.
     */
    public enum FilterType {
        BLEND_MILD,
        BLEND_CLEAM,
        BLEND_ZOE,
        BLEND_1977,
        BLEND_MEISHI,
        BLEND_YOURFACE,
        BLEND_XPROII,
        BLEND_EARLYBIRD,
        BLEND_BRANNAN,
        BLEND_AMARO,
        BLEND_INKWELL,
        BLEND_TOASTER,
        BLEND_SIERRA,
        /**
         * Ordinal 13 lies outside the normal range, which gets its no-filter entry from the -1
         * sentinel instead. It is the first entry of the Meifu range.
         */
        BLEND_NONE,
        BLEND_MEIYAN_WHITE,
        BLEND_MEIYAN_PINK,
        BLEND_MEIYAN_SOFTLIGHT,
        BLEND_MEIYAN_RED,
        BLEND_VIRTUAL_CIRCLE,
        BLEND_VIRTUAL_VERTICAL,
        BLEND_VIRTUAL_HORIZONTAL,
        BLEND_BIG_EYE,
        BLEND_THIN_FACE,
        BLEND_REMOVE_POX,
        BLEND_HAND_BIG_EYE,
        BLEND_HAND_THIN_FACE,
        BLEND_MEIBAI_COLOR,
        BLEND_MEIRED_COLOR;

        /**
         * Begins at the sentinel -1, which getNormalGPUImageFilterList turns into a NoneFilter. -1
         * through 12 inclusive is 14 entries, matching the count. FilterType.values()[-1] would
         * throw ArrayIndexOutOfBoundsException, so any other user of this range must special-case
         * the begin index.
         */
        public static FilterCategoryRange getNormalFilterRange() {
            return new FilterCategoryRange(-1, 12, 14);
        }

        /**
         * Ordinals 13–17 are BLEND_NONE plus the four MEIYAN constants; 17 − 13 + 1 = 5.
         */
        public static FilterCategoryRange getMeifuFilterRange() {
            return new FilterCategoryRange(13, 17, 5);
        }

        /**
         * Ordinals 18–20 are the circle, vertical and horizontal virtual types, in that enum
         * order.
         */
        public static FilterCategoryRange getVirtualFilterRange() {
            return new FilterCategoryRange(18, 20, 3);
        }

        /**
         * Ordinals 21–25 are big eye, thin face, pox removal and the two hand variants.
         */
        public static FilterCategoryRange getMeiRongFilterRange() {
            return new FilterCategoryRange(21, 25, 5);
        }
        /**
         * Ordinals 26–27, the two colour types at the end of the enum; a constant appended after
         * them belongs to no range.
         */
        public static FilterCategoryRange getMeiFuColorFilterRange() {
            return new FilterCategoryRange(26, 27, 2);
        }
    }


    /**
     * Inclusive ordinal span of one FilterType category. mCount is stored, not computed. In every
     * getter above it equals mEndIndex − mBeginIndex + 1. The list builders iterate by the indices
     * alone, so a changed span needs both indices and the count edited. Fields are public and
     * mutable, but each getter returns a new instance, so editing one does not affect later calls.
     */
    public static class FilterCategoryRange {
        public int mBeginIndex;
        public int mEndIndex;
        public int mCount;

        public FilterCategoryRange(int beginIndex, int endIndex, int count) {
            mBeginIndex = beginIndex;
            mEndIndex = endIndex;
            mCount = count;
        }
    }


    /**
     * Public entry for the no-filter choice. It builds a plain NoneFilter with no textures or
     * parameters, or returns null if instantiation fails.
     */
    public static GPUImageFilter createNoneFilter(Context context) {
        return createNoneFilter(context, NoneFilter.class);
    }

    //美肤Filter列表
    public static List<GPUImageFilter> getMeifuGPUImageFilterList(final Context context) {
        // Builds one filter per ordinal 13–17 in enum order, so list index 0 is the NONE filter
        // and index 4 the red MeiYan filter. A failed builder leaves a null entry rather than
        // shortening the list, so the size is always 5.
        List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
        FilterType filterType;
        FilterCategoryRange range = FilterType.getMeifuFilterRange();
        for (int i = range.mBeginIndex; i <= range.mEndIndex; i++) {
            // values() returns a new array copy on each call. The index stays in bounds because
            // this range lies inside 0–27.
            filterType = FilterType.values()[i];
            filters.add(createFilterForType(context, filterType));
        }
        return filters;
    }

    //普通滤镜列表
    public static List<GPUImageFilter> getNormalGPUImageFilterList(final Context context) {
        // The result has 14 entries. Position 0 is the NoneFilter from the -1 sentinel, and
        // positions 1–13 hold ordinals 0–12, so list position p holds FilterType ordinal p − 1.
        // Failed builders leave null entries in place.
        List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
        //"no filter" is always first in list
        FilterType filterType;
        FilterCategoryRange range = FilterType.getNormalFilterRange();
        for (int i = range.mBeginIndex; i <= range.mEndIndex; i++) {
            // The sentinel must be handled before values()[i], which would throw for -1.
            if (i == -1) {
                filters.add(createNoneFilter(context));
                continue;
            }
            filterType = FilterType.values()[i];
            filters.add(createFilterForType(context, filterType));
        }
        return filters;
    }

    /**
     * Maps each constant to its builder and the concrete class that builder instantiates. It
     * returns whatever the builder returns, including null on failure. A null type throws
     * NullPointerException at the switch, because switching on an enum reads its ordinal.
     */
    public static GPUImageFilter createFilterForType(final Context context, final FilterType type) {
        switch (type) {
            case BLEND_MILD:
                return createMildFilter(context, MildFilter.class);
            case BLEND_CLEAM:
                return createCleamFilter(context, CleamFilter.class);
            case BLEND_ZOE:
                return createZoeFilter(context, ZoeFilter.class);
            case BLEND_1977:
                return create1977BlendFilter(context, In1977Filter.class);
            case BLEND_MEISHI:
                return createCoffeeAssembleFilter(context, MeishiFilter.class);
            case BLEND_YOURFACE:
                return createYourFaceAssembleFilter(context, YourFaceFilter.class);
            case BLEND_XPROII:
                return createXproIIlendFilter(context, InXproIIFilter.class);
            case BLEND_EARLYBIRD:
                return createEarlybirdBlendFilter(context, InEarlybirdFilter.class);
            case BLEND_BRANNAN:
                return createBrannanBlendFilter(context, InBrannanFilter.class);
            case BLEND_AMARO:
                return createAmaroBlendFilter(context, InAmaroFilter.class);
            case BLEND_INKWELL:
                return createInkwellBlendFilter(context, InInkwellFilter.class);
            case BLEND_TOASTER:
                return createToasterBlendFilter(context, InToasterFilter.class);
            case BLEND_SIERRA:
                return createSierraBlendFilter(context, InSierraFilter.class);
            case BLEND_NONE:
                return createNoneFilter(context, NoneFilter.class);
            case BLEND_MEIYAN_WHITE:
                return createMeiYanWhiteFilter(context, WhiteMeiyanFilter.class);
            case BLEND_MEIYAN_PINK:
                return createMeiYanPinkFilter(context, PinkMeiyanFilter.class);
            case BLEND_MEIYAN_RED:
                return createMeiYanRedFilter(context, RedMeiyanFilter.class);
            case BLEND_MEIYAN_SOFTLIGHT:
                return createMeiYanSoftLightFilter(context, SoftLightMeiyanFilter.class);
            case BLEND_VIRTUAL_CIRCLE:
                return createCircleVirtualFilter(context, CircleBackgroundVirtualFilter.class);
            // Horizontal and vertical both use LineBackgroundVirtualFilter. Their builders differ
            // only in the third setParams argument.
            case BLEND_VIRTUAL_HORIZONTAL:
                return createHorizontalVirtualFilter(context, LineBackgroundVirtualFilter.class);
            case BLEND_VIRTUAL_VERTICAL:
                return createVerticalVirtualFilter(context, LineBackgroundVirtualFilter.class);
            case BLEND_BIG_EYE:
                return createBigEyeFilter(context, BigEyeFilter.class);
            case BLEND_THIN_FACE:
                return createThinFaceFilter(context, ThinFaceFilter.class);
            case BLEND_REMOVE_POX:
                return createPoxDetectionAndRemoveFilter(context, PoxDetectAndRemoveFilter.class);
            case BLEND_HAND_BIG_EYE:
                return createHandBigEye(context, HandBigEyeFilter.class);
            case BLEND_HAND_THIN_FACE:
                return createHandThinFace(context, HandThinFaceFilter.class);
            case BLEND_MEIBAI_COLOR:
                return createMeiBaiColor(context, MeiBaiColorFilter.class);
            case BLEND_MEIRED_COLOR:
                return createMeiRedColor(context, MeiFuRedColorFilter.class);
            default:
                // Reached only by a FilterType constant that has no case above, so a new constant
                // needs a case here as well as a place in the ranges.
                throw new IllegalStateException("No filter of that type!");
        }
    }

    /**
     * Builds the red colour filter with the red_color drawable as its texture.
     * createMeiYanRedFilter also uses that drawable, but each call decodes its own Bitmap.
     */
    private static GPUImageFilter createMeiRedColor(Context context, Class<? extends MeiFuRedColorFilter> filterCls) {
        MeiFuRedColorFilter ret = null;
        try {
            // newInstance needs an accessible no-argument constructor. Any failure here or in
            // setBitmap lands in the catch.
            ret = filterCls.newInstance();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inScaled false keeps the decoded Bitmap at the image file's pixel size instead of
            // scaling it for the screen density, so the texture has the same dimensions on every
            // device.
            options.inScaled = false;
            ret.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.red_color,
                    options));
        } catch (Exception e) {
            e.printStackTrace();
            // Discards an instance that was created but not fully configured, so callers get null
            // on any failure rather than a half-set filter.
            ret = null;
        }
        return ret;
    }

    //美白调色滤镜
    private static GPUImageFilter createMeiBaiColor(Context context,
                                                    Class<? extends MeiBaiColorFilter> filterCls) {
        // Only newInstance can throw here, so ret is still null when the catch runs and needs no
        // reset.
        MeiBaiColorFilter ret = null;
        try {
            ret = filterCls.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    //瘦脸，动脸
    private static GPUImageFilter createHandThinFace(Context context, Class<? extends HandThinFaceFilter> filterCls) {
        // Every setParam argument starts at zero. initAdajuster has no branch that names
        // HandThinFaceFilter, so changing these values later means calling the filter directly.
        HandThinFaceFilter ret = null;
        try {
            ret = filterCls.newInstance();
            //设置参数
            ret.setParam(0, 0, new float[]{0, 0}, new float[]{0, 0}, 0);
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

    //大眼，放大缩小
    private static GPUImageFilter createHandBigEye(Context context, Class<? extends HandBigEyeFilter> filterCls) {
        // All three setParam arguments start at zero, a two-element array included. Like the hand
        // thin-face filter, HandBigEyeFilter is not named in initAdajuster.
        HandBigEyeFilter ret = null;
        try {
            ret = filterCls.newInstance();
            //设置参数
            ret.setParam(0, 0, new float[]{0, 0});
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }


    //韩系
    private static GPUImageFilter createZoeFilter(Context context, Class<? extends ZoeFilter> filterCls) {
        // Decodes the zoe texture, then passes six fixed starting values positionally. Slider
        // changes go through ZoeAdjuster, which calls setZoeRatio, a separate setter from this
        // setParam call.
        ZoeFilter ret = null;
        try {
            ret = filterCls.newInstance();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            ret.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.zoe,
                    options));
            //设置参数
            ret.setParam(0, 0, -0.3f, -0.2f, 0.2f, 0.5f);
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

    //韩系
    private static GPUImageFilter createCleamFilter(Context context,
                                                    Class<? extends CleamFilter> filterCls) {
        // Same pattern as the Zoe builder with the cleam texture and its own six values.
        // CleamAdjuster drives setCleamRatio afterwards.
        CleamFilter ret = null;
        try {
            ret = filterCls.newInstance();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            ret.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.cleam,
                    options));
            //设置参数
            ret.setParam(0, 0, 0.1f, 0, 0.1f, 0.5F);
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

    //不要贴图情景风格-有PS的通道图
    private static GPUImageFilter createMildFilter(Context context, Class<? extends MildFilter> filterCls) {
        // Same pattern again with the rookiecam_mild texture and six values. MildAdjuster drives
        // setMildRatio afterwards.
        MildFilter ret = null;
        try {
            ret = filterCls.newInstance();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            ret.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.rookiecam_mild, options));
            ret.setParam(-0.6F, 0.15F, 0.22F, -0.26F, 0.15F, 0.5F);
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

    //祛痘
    private static GPUImageFilter createPoxDetectionAndRemoveFilter(Context context, Class<? extends PoxDetectAndRemoveFilter> filterCls) {
        // Returned with no textures or parameters. As in the other bare builders, the result is
        // null only when instantiation fails.
        PoxDetectAndRemoveFilter ret = null;
        try {
            ret = filterCls.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    //美型瘦脸
    private static GPUImageFilter createThinFaceFilter(Context context, Class<? extends ThinFaceFilter> filterCls) {
        // Bare reflective build like the pox builder. It returns the unconfigured instance or
        // null.
        ThinFaceFilter ret = null;
        try {
            ret = filterCls.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    //美型大眼
    private static GPUImageFilter createBigEyeFilter(Context context, Class<? extends BigEyeFilter> filterCls) {
        // Unlike the hand variant, the first two arguments start non-zero (1.0 and 0.05), followed
        // by two zeroed two-element arrays.
        BigEyeFilter ret = null;
        try {
            ret = filterCls.newInstance();
            //设置参数
            ret.setParam(1.0f, 0.05f, new float[]{0, 0}, new float[]{0, 0});
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

    //虚拟滤镜
    private static GPUImageFilter createVerticalVirtualFilter(Context context, Class<? extends LineBackgroundVirtualFilter> filterCls) {
        // Same setup as the horizontal builder except the third setParams argument, 0.5·π (about
        // 1.571) here against 0 there.
        LineBackgroundVirtualFilter ret = null;
        try {
            ret = filterCls.newInstance();
            ret.setDisplayWhiteMask(1);
            ret.setBlurSize(0.5F);
            ret.setParams(0.2F, 0.1F, 0.5F * (float) Math.PI, new PointF(0, 0));
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

    //虚拟滤镜
    private static GPUImageFilter createHorizontalVirtualFilter(Context context, Class<? extends LineBackgroundVirtualFilter> filterCls) {
        // Mask flag 1 and blur size 0.5 match the vertical and circle builders, so the three
        // virtual filters start from the same blur.
        LineBackgroundVirtualFilter ret = null;
        try {
            ret = filterCls.newInstance();
            ret.setDisplayWhiteMask(1);
            ret.setBlurSize(0.5F);
            ret.setParams(0.2F, 0.1F, 0.0F, new PointF(0, 0));
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

    //圆形-虚拟滤镜
    private static GPUImageFilter createCircleVirtualFilter(Context context, Class<? extends CircleBackgroundVirtualFilter> filterCls) {
        // Takes the same mask flag and blur size as the line builders. Its setParams has a
        // different argument order: a float, a PointF, then a float.
        CircleBackgroundVirtualFilter ret = null;
        try {
            ret = filterCls.newInstance();
            ret.setDisplayWhiteMask(1);
            ret.setBlurSize(0.5F);
            ret.setParams(0.2F, new PointF(0, 0), 0.1F);
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

    //咖啡滤镜
    private static GPUImageFilter createCoffeeAssembleFilter(Context context, Class<? extends MeishiFilter> filterCls) {
        // Used for BLEND_MEISHI. It decodes the cccc drawable and passes seven starting values;
        // MeishiAdjuster later drives setMeishiRatio.
        MeishiFilter ret = null;
        try {
            ret = filterCls.newInstance();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            ret.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.cccc,
                    options));
            ret.setParam(0F, 0.05F, 0.15F, 0.09F, 0.08F, 0.01F, 0.5F);
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }


    //You Face滤镜
    private static GPUImageFilter createYourFaceAssembleFilter(Context context, Class<? extends YourFaceFilter> filterCls) {
        // Decodes the travel drawable and passes eight starting values. YourfaceAdjuster later
        // drives setYourFaceRatio.
        YourFaceFilter ret = null;
        try {
            ret = filterCls.newInstance();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            ret.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.travel,
                    options));
            ret.setParam(0.0F, -0.5F, 0.05F, 0.1F, 0.33F, 0.05F, -0.05F, 0.5F);
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

    //Sierra滤镜
    private static GPUImageFilter createSierraBlendFilter(Context context, Class<? extends InFourInputFilter> filterCls) {
        // Typed against InFourInputFilter so any subclass fits; createFilterForType passes
        // InSierraFilter. setBitmap takes three textures by position, so their order decides which
        // slot each one fills.
        InFourInputFilter ret = null;
        try {
            ret = filterCls.newInstance();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            // overlay_map is also decoded by the Amaro builder. Every build decodes its own copy,
            // so no Bitmap is shared between filters.
            ret.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.sierra_vignette,
                    options), BitmapFactory.decodeResource(context.getResources(), R.drawable.overlay_map,
                    options), BitmapFactory.decodeResource(context.getResources(), R.drawable.sierra_map,
                    options));
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

    //toaster滤镜
    private static GPUImageFilter createToasterBlendFilter(Context context, Class<? extends InSixInputFilter> filterCls) {
        // Five textures go positionally into an InSixInputFilter. The order of the decodeResource
        // calls is the slot order.
        InSixInputFilter ret = null;
        try {
            ret = filterCls.newInstance();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            ret.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.toaster_metal,
                    options), BitmapFactory.decodeResource(context.getResources(), R.drawable.toaster_soft_light,
                    options), BitmapFactory.decodeResource(context.getResources(), R.drawable.toaster_curves,
                    options), BitmapFactory.decodeResource(context.getResources(), R.drawable.toaster_overlay_map_warm,
                    options), BitmapFactory.decodeResource(context.getResources(), R.drawable.toaster_color_shift,
                    options));
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

    //brannan滤镜
    private static GPUImageFilter createBrannanBlendFilter(Context context, Class<? extends InSixInputFilter> filterCls) {
        // Five textures in fixed positional order, as in the Toaster builder. If any decode or
        // setBitmap throws, the whole filter is dropped.
        InSixInputFilter ret = null;
        try {
            ret = filterCls.newInstance();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            ret.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.brannan_process,
                    options), BitmapFactory.decodeResource(context.getResources(), R.drawable.sdk_brannan_blowout,
                    options), BitmapFactory.decodeResource(context.getResources(), R.drawable.brannan_contrast,
                    options), BitmapFactory.decodeResource(context.getResources(), R.drawable.brannan_luma,
                    options), BitmapFactory.decodeResource(context.getResources(), R.drawable.brannan_screen,
                    options));
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

    //earlybird滤镜
    private static GPUImageFilter createEarlybirdBlendFilter(Context context, Class<? extends InSixInputFilter> filterCls) {
        // Five textures in positional order. vignette_map is the third and is also decoded by the
        // XproII builder.
        InSixInputFilter ret = null;
        try {
            ret = filterCls.newInstance();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            ret.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.earlybird_curves,
                    options), BitmapFactory.decodeResource(context.getResources(), R.drawable.earlybird_overlay_map,
                    options), BitmapFactory.decodeResource(context.getResources(), R.drawable.vignette_map,
                    options), BitmapFactory.decodeResource(context.getResources(), R.drawable.earlybird_blowout,
                    options), BitmapFactory.decodeResource(context.getResources(), R.drawable.earlybird_map,
                    options));
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

    //Xpro II滤镜
    private static GPUImageFilter createXproIIlendFilter(Context context, Class<? extends InThreeInputFilter> filterCls) {
        // Two textures into an InThreeInputFilter: xpro_map first, then vignette_map.
        InThreeInputFilter ret = null;
        try {
            ret = filterCls.newInstance();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            ret.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.xpro_map,
                    options), BitmapFactory.decodeResource(context.getResources(), R.drawable.vignette_map,
                    options));
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

    //Amaro滤镜
    private static GPUImageFilter createAmaroBlendFilter(Context context, Class<? extends InFourInputFilter> filterCls) {
        // Three textures into an InFourInputFilter, in the same shape as the Sierra builder but
        // with different first and third drawables.
        InFourInputFilter ret = null;
        try {
            ret = filterCls.newInstance();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            ret.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.sdk_blackboard_1024,
                    options), BitmapFactory.decodeResource(context.getResources(), R.drawable.overlay_map,
                    options), BitmapFactory.decodeResource(context.getResources(), R.drawable.sdk_amaro_map,
                    options));
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

    //Inkwell Filter
    private static GPUImageFilter createInkwellBlendFilter(Context context, Class<? extends GPUImageTwoInputFilter> filterCls) {
        // Accepts any GPUImageTwoInputFilter, so the InInkwellFilter passed by createFilterForType
        // goes through the shared one-texture setBitmap.
        GPUImageTwoInputFilter ret = null;
        try {
            ret = filterCls.newInstance();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            ret.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.inkwell_map,
                    options));
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

    //1977 Filter
    private static GPUImageFilter create1977BlendFilter(Context context, Class<? extends GPUImageTwoInputFilter> filterCls) {
        // Same one-texture shape as the Inkwell builder, using the in1977_map drawable.
        GPUImageTwoInputFilter ret = null;
        try {
            ret = filterCls.newInstance();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            ret.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.in1977_map,
                    options));
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

    /**
     * Bare reflective build with no configuration. It returns the new instance, or null if the
     * class cannot be instantiated.
     */
    private static GPUImageFilter createMeiYanOriginFilter(Context context, Class<? extends GPUImageFilter> filterCls) {
        GPUImageFilter ret = null;
        try {
            ret = filterCls.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    //美颜亮白 filter
    private static GPUImageFilter createMeiYanWhiteFilter(Context context, Class<? extends WhiteMeiyanFilter> filterCls) {
        // Starts smoothing at 0.5. On the 0.01–1.0 mapping that MeiyanAdjuster applies to this
        // type, that equals a slider of about 49%, since 0.5 = 0.99·p/100 + 0.01 gives p ≈ 49.5.
        WhiteMeiyanFilter ret = null;
        try {
            ret = filterCls.newInstance();
            ret.setSmoothSize(0.5F);
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

    //美颜柔光 filter
    private static GPUImageFilter createMeiYanSoftLightFilter(Context context, Class<? extends SoftLightMeiyanFilter> filterCls) {
        // Same 0.5 starting smoothing as the white builder.
        SoftLightMeiyanFilter ret = null;
        try {
            ret = filterCls.newInstance();
            ret.setSmoothSize(0.5F);
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

    //美颜粉嫩 filter
    private static GPUImageFilter createMeiYanPinkFilter(Context context, Class<? extends PinkMeiyanFilter> filterCls) {

        // Sets only the pink texture. There is no setSmoothSize call here, unlike the white and
        // soft-light builders.
        PinkMeiyanFilter ret = null;
        try {
            ret = filterCls.newInstance();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            ret.setPinkBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.pink_color,
                    options));
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

    //美颜红润 filter
    private static GPUImageFilter createMeiYanRedFilter(Context context, Class<? extends RedMeiyanFilter> filterCls) {

        // Sets only the red texture, with no setSmoothSize call, mirroring the pink builder.
        RedMeiyanFilter ret = null;
        try {
            ret = filterCls.newInstance();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            ret.setRedBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.red_color,
                    options));
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }


    /**
     * Shared by the public overload and the BLEND_NONE case. Each call yields a new instance.
     */
    private static GPUImageFilter createNoneFilter(Context context,
                                                   Class<? extends GPUImageFilter> filterCls) {
        GPUImageFilter ret = null;
        try {
            ret = filterCls.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Same bare reflective build as createNoneFilter, for any GPUImageFilter class.
     */
    private static GPUImageFilter createOriginalFilter(Context context,
                                                       Class<? extends GPUImageFilter> filterCls) {
        GPUImageFilter ret = null;
        try {
            ret = filterCls.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Binds one built filter to a percentage control. Call setFilter first. Until then, and after
     * setFilter with an unlisted type or null, canAdjust is false and adjust does nothing. Each
     * setFilter replaces the previous binding.
     */
    public static class FilterAdjuster {

        /**
         * Wraps the current filter through Adjuster.filter. Null means the current filter has no
         * mapping.
         */
        private Adjuster<? extends GPUImageFilter> adjuster;

        public FilterAdjuster() {
        }

        /**
         * Runs instanceof checks in order, and the first match wins, so a filter matching two
         * branches only ever gets the earlier adjuster. Pairing each check with the adjuster typed
         * for that class is what makes the unchecked cast in Adjuster.filter hold.
         */
        private void initAdajuster(GPUImageFilter filter) {
            if (filter instanceof In1977Filter) {
                adjuster = new In1977Adjuster().filter(filter);
            } else if (filter instanceof InMeiFuFilter) {
                adjuster = new InMeiFuAdjuster().filter(filter);
            } else if (filter instanceof InXproIIFilter) {
                adjuster = new InXproIIAdjuster().filter(filter);
            } else if (filter instanceof InInkwellFilter) {
                adjuster = new InInkwellAdjuster().filter(filter);
            } else if (filter instanceof InBrannanFilter) {
                adjuster = new InBrannanAdjuster().filter(filter);
            } else if (filter instanceof InToasterFilter) {
                adjuster = new InToasterAdjuster().filter(filter);
            } else if (filter instanceof InEarlybirdFilter) {
                adjuster = new InEarlybirdAdjuster().filter(filter);
            } else if (filter instanceof InSierraFilter) {
                adjuster = new InSierraAdjuster().filter(filter);
            } else if (filter instanceof InAmaroFilter) {
                adjuster = new InAmaroAdjuster().filter(filter);
            } else if (filter instanceof InRiseFilter) {
                adjuster = new InRiseAdjuster().filter(filter);
            } else if (filter instanceof GPUImageContrastFilter) {
                adjuster = new InContrastAdjuster().filter(filter);
            } else if (filter instanceof WhiteMeiyanFilter) {
                adjuster = new MeiyanAdjuster().filter(filter);
            } else if (filter instanceof MeishiFilter) {
                adjuster = new MeishiAdjuster().filter(filter);
            } else if (filter instanceof YourFaceFilter) {
                adjuster = new YourfaceAdjuster().filter(filter);
            } else if (filter instanceof JapStyleFilter) {
                adjuster = new JapStyleAdjuster().filter(filter);
            } else if (filter instanceof OriginMeiYanFilter) {
                adjuster = new OriginMeiYanAdjuster().filter(filter);
            } else if (filter instanceof WhiteMeiyanFilter) {
                adjuster = new WhiteMeiYanAdjuster().filter(filter);
            } else if (filter instanceof PinkMeiyanFilter) {
                adjuster = new PinkMeiYanAdjuster().filter(filter);
            } else if (filter instanceof RedMeiyanFilter) {
                adjuster = new RedMeiYanAdjuster().filter(filter);
            } else if (filter instanceof SoftLightMeiyanFilter) {
                adjuster = new SoftLightMeiYanAdjuster().filter(filter);
            } else if (filter instanceof MildFilter) {
                adjuster = new MildAdjuster().filter(filter);
            } else if (filter instanceof CleamFilter) {
                adjuster = new CleamAdjuster().filter(filter);
            } else if (filter instanceof ZoeFilter) {
                adjuster = new ZoeAdjuster().filter(filter);
            } else {
                // Null fails every instanceof test and lands here too.
                adjuster = null;
            }
        }

        /**
         * Builds a fresh adjuster and does not read the filter's current property values. The next
         * adjust call therefore sets the property outright rather than nudging it.
         */
        public void setFilter(final GPUImageFilter filter) {
            initAdajuster(filter);
        }

        /**
         * Reports whether setFilter found a mapping for the current filter.
         */
        public boolean canAdjust() {
            return adjuster != null;
        }

        /**
         * The percentage is passed through unclamped. Values outside 0–100 extrapolate past the
         * range ends; for example, 120 gives a mix of 1.2 on a 0–1 adjuster.
         */
        public void adjust(final int percentage) {
            if (adjuster != null) {
                adjuster.adjust(percentage);
            }
        }

        /**
         * Non-static inner class, so each instance keeps a reference to its enclosing
         * FilterAdjuster. filter() returns this, which allows the new X().filter(f) chaining used
         * in initAdajuster.
         */
        private abstract class Adjuster<T extends GPUImageFilter> {
            @SuppressWarnings("unchecked")
            public Adjuster<T> filter(final GPUImageFilter filter) {
                // T is erased, so this cast never fails here. A mismatched filter would only throw
                // ClassCastException when a subclass calls a method on getFilter().
                mFilter = (T) filter;
                return this;
            }

            public T getFilter() {
                return mFilter;
            }

            public abstract void adjust(int percentage);

            /**
             * Linear map from 0–100 onto start..end. For example, 50% between 0.01 and 1.0 gives
             * 0.99 · 50 / 100 + 0.01 = 0.505. A start greater than end would reverse the
             * direction.
             */
            protected float range(final int percentage, final float start, final float end) {
                return (end - start) * percentage / 100.0f + start;
            }

            /**
             * Integer version that multiplies before dividing, so truncation happens once:
             * range(33, 0, 10) = 330 / 100 + 0 = 3.
             */
            protected int range(final int percentage, final int start, final int end) {
                return (end - start) * percentage / 100 + start;
            }

            private T mFilter;
        }


        /**
         * 0% gives 0.01 rather than 0, so the slider never drives the ratio to zero; 100% gives
         * 1.0.
         */
        private class ZoeAdjuster extends Adjuster<ZoeFilter> {

            @Override
            public void adjust(final int percentage) {
                getFilter().setZoeRatio(range(percentage, 0.01f, 1.0f));
            }
        }

        /**
         * Same 0.01–1.0 mapping as ZoeAdjuster, applied to setCleamRatio.
         */
        private class CleamAdjuster extends Adjuster<CleamFilter> {

            @Override
            public void adjust(final int percentage) {
                getFilter().setCleamRatio(range(percentage, 0.01f, 1.0f));
            }
        }

        /**
         * Same 0.01–1.0 mapping, applied to setMildRatio.
         */
        private class MildAdjuster extends Adjuster<MildFilter> {

            @Override
            public void adjust(final int percentage) {
                getFilter().setMildRatio(range(percentage, 0.01f, 1.0f));
            }
        }

        /**
         * Smoothing moves from 0.01 to 1.0, so 25% gives 0.99 · 0.25 + 0.01 = 0.2575.
         */
        private class SoftLightMeiYanAdjuster extends Adjuster<SoftLightMeiyanFilter> {

            @Override
            public void adjust(final int percentage) {
                getFilter().setSmoothSize(range(percentage, 0.01f, 1.0f));
            }
        }

        /**
         * Same smoothing mapping as the other MeiYan adjusters.
         */
        private class OriginMeiYanAdjuster extends Adjuster<OriginMeiYanFilter> {

            @Override
            public void adjust(final int percentage) {
                getFilter().setSmoothSize(range(percentage, 0.01f, 1.0f));
            }
        }

        /**
         * Same 0.01–1.0 smoothing mapping as MeiyanAdjuster.
         */
        private class WhiteMeiYanAdjuster extends Adjuster<WhiteMeiyanFilter> {

            @Override
            public void adjust(final int percentage) {
                getFilter().setSmoothSize(range(percentage, 0.01f, 1.0f));
            }
        }

        /**
         * Pink and red adjusters drive smoothing even though their builders set none, so the first
         * adjust call sets it outright.
         */
        private class PinkMeiYanAdjuster extends Adjuster<PinkMeiyanFilter> {

            @Override
            public void adjust(final int percentage) {
                getFilter().setSmoothSize(range(percentage, 0.01f, 1.0f));
            }
        }

        private class RedMeiYanAdjuster extends Adjuster<RedMeiyanFilter> {

            @Override
            public void adjust(final int percentage) {
                getFilter().setSmoothSize(range(percentage, 0.01f, 1.0f));
            }
        }


        /**
         * Same 0.01–1.0 mapping, applied to setYourFaceRatio.
         */
        private class YourfaceAdjuster extends Adjuster<YourFaceFilter> {

            @Override
            public void adjust(final int percentage) {
                getFilter().setYourFaceRatio(range(percentage, 0.01f, 1.0f));
            }
        }

        /**
         * Same 0.01–1.0 mapping, applied to setJapRatio.
         */
        private class JapStyleAdjuster extends Adjuster<JapStyleFilter> {

            @Override
            public void adjust(final int percentage) {
                getFilter().setJapRatio(range(percentage, 0.01f, 1.0f));
            }
        }

        /**
         * Same 0.01–1.0 mapping, applied to setMeishiRatio.
         */
        private class MeishiAdjuster extends Adjuster<MeishiFilter> {

            @Override
            public void adjust(final int percentage) {
                getFilter().setMeishiRatio(range(percentage, 0.01f, 1.0f));
            }
        }

        /**
         * Contrast moves from 1.0 at 0% to 1.6 at 100%; 50% gives 0.6 · 0.5 + 1.0 = 1.3.
         */
        private class InContrastAdjuster extends Adjuster<GPUImageContrastFilter> {
            @Override
            public void adjust(final int percentage) {
                getFilter().setContrast(range(percentage, 1.0f, 1.6f));
            }
        }

        /**
         * Smoothing from 0.01 to 1.0, the same mapping as the other MeiYan adjusters.
         */
        private class MeiyanAdjuster extends Adjuster<WhiteMeiyanFilter> {

            @Override
            public void adjust(final int percentage) {
                getFilter().setSmoothSize(range(percentage, 0.01f, 1.0f));
            }
        }

        /**
         * Mix runs over the full 0.0–1.0, so 0% gives exactly 0 and 100% gives 1.
         */
        private class InXproIIAdjuster extends Adjuster<InXproIIFilter> {

            @Override
            public void adjust(final int percentage) {
                getFilter().setMix(range(percentage, 0.0f, 1.0f));
            }
        }

        /**
         * Same full 0–1 mix mapping as XproII.
         */
        private class InInkwellAdjuster extends Adjuster<InInkwellFilter> {

            @Override
            public void adjust(final int percentage) {
                getFilter().setMix(range(percentage, 0.0f, 1.0f));
            }
        }

        /**
         * Same full 0–1 mix mapping as XproII.
         */
        private class In1977Adjuster extends Adjuster<In1977Filter> {

            @Override
            public void adjust(final int percentage) {
                getFilter().setMix(range(percentage, 0.0f, 1.0f));
            }
        }

        /**
         * Drives setBeta rather than a mix, and 0% gives 0.01 rather than 0.
         */
        private class InMeiFuAdjuster extends Adjuster<InMeiFuFilter> {
            @Override
            public void adjust(final int percentage) {
                getFilter().setBeta(range(percentage, 0.01f, 1.0f));
            }
        }

        /**
         * Same full 0–1 mix mapping; 40% gives 0.4.
         */
        private class InBrannanAdjuster extends Adjuster<InBrannanFilter> {

            @Override
            public void adjust(final int percentage) {
                getFilter().setMix(range(percentage, 0.0f, 1.0f));
            }
        }

        /**
         * Same full 0–1 mix mapping.
         */
        private class InToasterAdjuster extends Adjuster<InToasterFilter> {

            @Override
            public void adjust(final int percentage) {
                getFilter().setMix(range(percentage, 0.0f, 1.0f));
            }
        }

        /**
         * Same full 0–1 mix mapping.
         */
        private class InEarlybirdAdjuster extends Adjuster<InEarlybirdFilter> {

            @Override
            public void adjust(final int percentage) {
                getFilter().setMix((range(percentage, 0.0f, 1.0f)));
            }
        }

        /**
         * Same full 0–1 mix mapping.
         */
        private class InSierraAdjuster extends Adjuster<InSierraFilter> {

            @Override
            public void adjust(final int percentage) {
                getFilter().setMix(range(percentage, 0.0f, 1.0f));
            }
        }

        /**
         * Same full 0–1 mix mapping.
         */
        private class InAmaroAdjuster extends Adjuster<InAmaroFilter> {

            @Override
            public void adjust(final int percentage) {
                getFilter().setMix(range(percentage, 0.0f, 1.0f));
            }
        }

        /**
         * Same full 0–1 mix mapping as the other In-prefixed adjusters.
         */
        private class InRiseAdjuster extends Adjuster<InRiseFilter> {

            @Override
            public void adjust(final int percentage) {
                getFilter().setMix(range(percentage, 0.0f, 1.0f));
            }
        }
    }
}
