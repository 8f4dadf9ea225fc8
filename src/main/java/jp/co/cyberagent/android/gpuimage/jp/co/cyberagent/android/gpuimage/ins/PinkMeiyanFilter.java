/*
 * Smooths skin in four GPU passes run in order: a horizontal bilateral blur, a vertical bilateral
 * blur, an InMeiFuFilter pass, and a color pass. The color pass warms the image, raises its
 * saturation and blends in a pink tone read from a lookup texture. The Java side computes the blur
 * uniforms (gaussWeight, gaussTexOffset, colorLength) at init, again on every output-size change,
 * and when a setter is called. The lookup bitmap must be given through setPinkBitmap before init,
 * because onInit is the only place it becomes a texture; onDestroy frees that texture.
 */
package jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.brivazo.hotpatch.BreakPreverified;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFourPassFilter;
import jp.co.cyberagent.android.gpuimage.OpenGlUtils;

/**
 * Shares mSmoothSize between the blur kernel and the third pass's beta, so the constructor and
 * setSmoothSize always change both together.
 */
public class PinkMeiyanFilter extends GPUImageFourPassFilter {

    /**
     * For each pixel, main first shifts color toward a 7240 K white (mix of 1000 and 40000 at
     * 0.16; 72.4 is above 66, so red and green take the power branch and blue is 1.0). That shift
     * is blended 0.8 with the original, then moved 0.75 toward a version that keeps the original
     * HSL lightness. Next, HSV saturation is raised by pow 0.98 (0.5 becomes about 0.507). Last,
     * 0.2 of a per-channel curve is mixed in from inputImageTexture2, whose red, green and blue
     * curves are read at rows 1/6, 1/2 and 5/6. Alpha is forced to 1.
     */
    private static final String PINK_FRAGMENT_SAHDER = "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "const highp float EPSILON = 0.000001;\n" +
            "highp float saturate(highp float v) {return clamp(v, 0.0, 1.0);}\n" +
            "highp vec2 saturate(highp vec2 v) {return clamp(v, vec2(0.0), vec2(1.0));}\n" +
            "highp vec3 saturate(highp vec3 v) {return clamp(v, vec3(0.0), vec3(1.0));}\n" +
            "highp vec4 saturate(highp vec4 v) {return clamp(v, vec4(0.0), vec4(1.0));}\n" +
            "\n" +
            "highp vec3 RGBtoHCV(highp vec3 RGB)\n" +
            "{\n" +
            "    // Based on work by Sam Hocevar and Emil Persson\n" +
            "    highp vec4 P = (RGB.g < RGB.b) ? vec4(RGB.bg, -1.0, 2.0/3.0) : vec4(RGB.gb, 0.0, -1.0/3.0);\n" +
            "    highp vec4 Q = (RGB.r < P.x) ? vec4(P.xyw, RGB.r) : vec4(RGB.r, P.yzx);\n" +
            "    highp float C = Q.x - min(Q.w, Q.y);\n" +
            "    highp float H = abs((Q.w - Q.y) / (6.0 * C + EPSILON) + Q.z);\n" +
            "    return vec3(H, C, Q.x);\n" +
            "}\n" +
            "highp float Luminance(highp vec3 color)\n" +
            "{\n" +
            "    highp float fmin = min(min(color.r, color.g), color.b);\n" +
            "    highp float fmax = max(max(color.r, color.g), color.b);\n" +
            "    return (fmax + fmin) / 2.0;\n" +
            "}\n" +
            "vec3 colorTemperatureToRGB(highp float temperatureInKelvin){\n" +
            "    highp vec3 retColor;\n" +
            "    temperatureInKelvin = clamp(temperatureInKelvin, 1000.0, 40000.0) / 100.0;\n" +
            "    if(temperatureInKelvin <= 66.0)\n" +
            "    {\n" +
            "        retColor.r = 1.0;\n" +
            "        retColor.g = saturate(0.3900815 * log(temperatureInKelvin) - 0.6318414);\n" +
            "    }\n" +
            "    else\n" +
            "    {\n" +
            "        highp float t = temperatureInKelvin - 60.0;\n" +
            "        retColor.r = saturate(1.2929361 * pow(t, -0.133204));\n" +
            "        retColor.g = saturate(1.1298908 * pow(t, -0.075515));\n" +
            "    }\n" +
            "\n" +
            "    if(temperatureInKelvin >= 66.0){\n" +
            "        retColor.b = 1.0;\n" +
            "    } else if(temperatureInKelvin <= 19.0)\n" +
            "    {\n" +
            "        retColor.b = 0.0;\n" +
            "    } else{\n" +
            "        retColor.b = saturate(0.5432068 * log(temperatureInKelvin - 10.0) - 1.196254);\n" +
            "    }\n" +
            "    return retColor;\n" +
            "}\n" +
            "highp vec3 RGBtoHSL(highp vec3 RGB)\n" +
            "{\n" +
            "    highp vec3 HCV = RGBtoHCV(RGB);\n" +
            "    highp float L = HCV.z - HCV.y * 0.5;\n" +
            "    highp float S = HCV.y / (1.0 - abs(L * 2.0 - 1.0) + EPSILON);\n" +
            "    return vec3(HCV.x, S, L);\n" +
            "}\n" +
            "highp vec3 HUEtoRGB(highp float H)\n" +
            "{\n" +
            "    highp float R = abs(H * 6.0 - 3.0) - 1.0;\n" +
            "    highp float G = 2.0 - abs(H * 6.0 - 2.0);\n" +
            "    highp float B = 2.0 - abs(H * 6.0 - 4.0);\n" +
            "    return saturate(vec3(R,G,B));\n" +
            "}\n" +
            "highp vec3 HSLtoRGB(highp vec3 HSL)\n" +
            "{\n" +
            "    highp vec3 RGB = HUEtoRGB(HSL.x);\n" +
            "    highp float C = (1.0 - abs(2.0 * HSL.z - 1.0)) * HSL.y;\n" +
            "    return (RGB - 0.5) * C + vec3(HSL.z);\n" +
            "}\n" +
            "highp vec3 adjustColorTemprature(highp vec3 originColor){\n" +
            "    highp float colorTempK = mix(1000.0, 40000.0, 0.16);\n" +
            "    highp vec3 colorTempRGB = colorTemperatureToRGB(colorTempK);\n" +
            "    highp float originalLum = Luminance(originColor);\n" +
            "    highp vec3 blended = mix(originColor, originColor * colorTempRGB, 0.8);\n" +
            "    highp vec3 resultHSL = RGBtoHSL(blended);\n" +
            "    highp vec3 luminancePreservedRGB = HSLtoRGB(vec3(resultHSL.x, resultHSL.y, originalLum));\n" +
            "    return mix(blended, luminancePreservedRGB, 0.75);\n" +
            "}\n" +
            // RGB to HSV.
            " highp vec3 rgb2hsv(highp vec3 c)\n" +
            "{\n" +
            "    highp vec4 k = vec4(0.0, -1.0 / 3.0, 2.0 / 3.0, -1.0);\n" +
            "    highp vec4 p = mix(vec4(c.bg, k.wz), vec4(c.gb, k.xy), step(c.b, c.g));\n" +
            "    highp vec4 q = mix(vec4(p.xyw, c.r), vec4(c.r, p.yzx), step(p.x, c.r));\n" +
            "    highp float d = q.x - min(q.w, q.y);\n" +
            "    highp float e = 0.00000001;\n" +
            "    highp float h = abs(q.z + (q.w - q.y)/(6.0*d + e));\n" +
            "    highp float s = d/(q.x + e);\n" +
            "    highp vec3 result = vec3(h, s, q.x);\n" +
            "    return result;\n" +
            "}\n" +
            "\n" +
            // HSV to RGB.
            "highp vec3 hsv2rgb(highp vec3 c)\n" +
            "{\n" +
            "    highp vec4 k = vec4(1.0, 2.0 / 3.0, 1.0 / 3.0, 3.0);\n" +
            "    highp vec3 p = abs(fract(c.xxx + k.xyz) * 6.0 - k.www);\n" +
            "    highp vec3 result = mix(k.xxx, clamp(p - k.xxx, 0.0, 1.0), c.y) * c.z;\n" +
            "    return result;\n" +
            "}\n" +
            "highp vec3 adjustColorType(highp vec3 originColor){\n"+
            "    highp vec3 hsv = rgb2hsv(originColor.rgb);\n" +
            "    hsv.r = hsv.r + 0.99;\n" +
            "    hsv.r = mod(hsv.r, 1.0);\n" +
            "    return hsv2rgb(hsv);"+"}\n" +
            "\n" +
            "highp vec3 adjustXianYandu(highp vec3 originColor){\n" +
            "   highp vec3 hsv = rgb2hsv(originColor);\n" +
            "   hsv.g = pow(hsv.g, 0.98);\n" +
            "   hsv.g = clamp(hsv.g, 0.0, 1.0);\n" +
            "   return hsv2rgb(hsv); \n" +
            "}\n" +
            "highp vec3 adjustPinkStyle(highp vec3 originColor){\n" +
            "   highp vec3 result;" +
            "   result.r = texture2D(inputImageTexture2, vec2(originColor.r, 0.16666)).r;" +
            "   result.g = texture2D(inputImageTexture2, vec2(originColor.g, 0.5)).g;" +
            "   result.b = texture2D(inputImageTexture2, vec2(originColor.b, 0.83333)).b;" +
            "   return result;" +
            "}\n" +
            "void main() \n" +
            "{" +
            "  highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "   highp float oneSubEpsilon = 1.0 - EPSILON;\n" +
            "   highp vec3 result = textureColor.rgb;\n" +
            "   result = clamp(adjustColorTemprature(result), 0.0, 1.0);\n" +
            "   result.rgb = clamp(adjustXianYandu(result), EPSILON, oneSubEpsilon);\n" +
            "   highp vec3 temp = result;\n" +
            "   result = mix(temp, clamp(adjustPinkStyle(result), EPSILON, oneSubEpsilon), 0.2);\n" +
            "   gl_FragColor = vec4(result, 1.0);\n" +
            "} \n";

    /**
     * Read only by initPinkTexture, so assigning a new bitmap after init does not change the
     * texture in use.
     */
    private Bitmap mPinkBitmap;

    /**
     * Smoothing strength; initBilKernel squares it, so the default 0.5 contributes a factor of
     * 0.25 to sigma.
     */
    private float mSmoothSize = 0.5f;
    //颜色因子
    private float mColorLength = 0.03f;
    // default : 6
    private int GAUSS_KERNEL_SIZE = 6;
    /**
     * Longest side, in pixels, at or above which onOutputSizeChanged picks a kernel size of 6
     * instead of 4.
     */
    private static int PIXEL_RANGE_THRESHOLD = 1000;

    /**
     * These start with 13 slots for the default size of 6; initBilKernel and initBilOffset replace
     * them with arrays of OriginMeiYanFilter.GAUSS_SAMPLES slots.
     */
    private float[] mGaussWeight = new float[GAUSS_KERNEL_SIZE * 2 + 1];
    private float[] mGaussOffset = new float[GAUSS_KERNEL_SIZE * 2 + 1];

    private InMeiFuFilter mMeiFuFilter = null;

    /**
     * -1 marks that no pink texture is loaded.
     */
    private int mPinkTextureId = -1;

    /**
     * The first two passes share a pass-through vertex shader and take their fragment shaders from
     * OriginMeiYanFilter; the fourth runs PINK_FRAGMENT_SAHDER.
     */
    public PinkMeiyanFilter(float smoothSize) {
        super(new GPUImageFilter("precision mediump float; \nattribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying mediump vec2 textureCoordinate;\n\nvoid main()\n{\n\tgl_Position = position;\n\ttextureCoordinate = inputTextureCoordinate.xy;\n}\n",
                        OriginMeiYanFilter.HorizontalBilFragmentShader),
                new GPUImageFilter("precision mediump float; \nattribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying mediump vec2 textureCoordinate;\n\nvoid main()\n{\n\tgl_Position = position;\n\ttextureCoordinate = inputTextureCoordinate.xy;\n}\n",
                        OriginMeiYanFilter.VerticalBilFragmentShader),
                new InMeiFuFilter(),
                new GPUImageFilter("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                        PINK_FRAGMENT_SAHDER));
        // The cast holds because the third pass passed to super is the InMeiFuFilter built just
        // above; keeping this reference lets setSmoothSize reach its beta.
        mMeiFuFilter = (InMeiFuFilter)getThirdPassFilter();
        mSmoothSize = smoothSize;
        mMeiFuFilter.setBeta(smoothSize);
    }

    public PinkMeiyanFilter() {
        this(0.5f);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    /**
     * Only stores the bitmap; it is uploaded solely during onInit, so call this before the filter
     * is initialized.
     */
    public void setPinkBitmap(Bitmap bitmap) {
        this.mPinkBitmap = bitmap;
    }

    @Override
    public void onInit() {
        // Each helper below reads getProgram() of the passes to look up uniforms, so they follow
        // super.onInit.
        super.onInit();
        initBilColorLength();
        initBilKernel();
        initBilOffset();
        // Comes last; without a usable bitmap it leaves the pink sampler unbound.
        initPinkTexture();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting the id to -1 lets a later onInit load the bitmap again.
        if (mPinkTextureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{mPinkTextureId}, 0);
            mPinkTextureId = -1;
        }
    }

    /**
     * Spaces the 2K+1 samples one pixel apart in texture coordinates: with width 720 and K=4,
     * offsets run from -4/720 to 4/720. Slots past index 2K keep the zero of a new float array.
     */
    private void initBilOffset() {

        mGaussOffset = new float[OriginMeiYanFilter.GAUSS_SAMPLES];
        for (int i = - GAUSS_KERNEL_SIZE; i <= GAUSS_KERNEL_SIZE; i++) {
            mGaussOffset[i + GAUSS_KERNEL_SIZE] = (float)i / mOutputWidth;
        }
        // 将mGaussOffset赋值给水平双边滤波器，进行滤波操作
        GPUImageFilter horizontalFilter = mFilters.get(0);
        // Both passes look up their own "gaussTexOffset" location, because uniform locations
        // belong to each program.
        int gaussOffsetLocH = GLES20.glGetUniformLocation(horizontalFilter.getProgram(), "gaussTexOffset");
        horizontalFilter.setFloatArray(gaussOffsetLocH, mGaussOffset);

        // A new array takes the height-based steps for the vertical pass, as the horizontal
        // pass's upload waits for the next draw.
        mGaussOffset = new float[OriginMeiYanFilter.GAUSS_SAMPLES];
        for (int i = - GAUSS_KERNEL_SIZE; i <= GAUSS_KERNEL_SIZE; i++) {
            mGaussOffset[i + GAUSS_KERNEL_SIZE] = (float)i / mOutputHeight;
        }
        GPUImageFilter verticalFilter = mFilters.get(1);
        int gaussOffsetLocV = GLES20.glGetUniformLocation(verticalFilter.getProgram(), "gaussTexOffset");
        verticalFilter.setFloatArray(gaussOffsetLocV, mGaussOffset);
    }

    /**
     * Weights are exp(-i²/2σ²) with σ = smoothSize²·K². For smoothSize 0.5 and K=6 this gives σ=9
     * and 2σ²=162, so the outer weight at i=6 is exp(-36/162) ≈ 0.80. The array holds these raw
     * exponentials, slots past 2K stay 0, and both blur passes receive the same array.
     */
    private void initBilKernel() {
        final float texelSize = mSmoothSize * mSmoothSize * GAUSS_KERNEL_SIZE;
        final float sigma = texelSize * GAUSS_KERNEL_SIZE;
        final float twoSigmaSquare = 2.0f * sigma * sigma;

        mGaussWeight = new float[OriginMeiYanFilter.GAUSS_SAMPLES];
        for (int i = - GAUSS_KERNEL_SIZE; i <= GAUSS_KERNEL_SIZE; i++) {
            // -(i * i) is an int, but dividing it by the float twoSigmaSquare makes the division
            // floating point.
            mGaussWeight[i + GAUSS_KERNEL_SIZE] = (float)Math.exp(- (i * i) / twoSigmaSquare);
        }

        GPUImageFilter horizontalFilter = mFilters.get(0);
        int gaussWeightLocH = GLES20.glGetUniformLocation(horizontalFilter.getProgram(), "gaussWeight");
        horizontalFilter.setFloatArray(gaussWeightLocH, mGaussWeight);

        GPUImageFilter verticalFilter = mFilters.get(1);
        int gaussWeightLocV = GLES20.glGetUniformLocation(verticalFilter.getProgram(), "gaussWeight");
        verticalFilter.setFloatArray(gaussWeightLocV, mGaussWeight);
    }

    /**
     * The bitmap is loaded only while mPinkTextureId is -1, which is after construction or
     * onDestroy; later calls reuse the texture and only queue the binding again.
     */
    private void initPinkTexture() {

        final GPUImageFilter filter = mFilters.get(3);
        final int pinkTextureLoc = GLES20.glGetUniformLocation(filter.getProgram(),
                "inputImageTexture2");
        if (mPinkTextureId == -1) {
            // If this returns, nothing is queued, so the sampler uniform keeps the GL default of
            // texture unit 0.
            if (mPinkBitmap == null || mPinkBitmap.isRecycled())
                return;
            // NO_TEXTURE asks OpenGlUtils.loadTexture to create a new texture rather than update
            // an existing one.
            mPinkTextureId = OpenGlUtils.loadTexture(mPinkBitmap, OpenGlUtils.NO_TEXTURE, false);
        }
        // The binding is queued on the fourth pass, not on this filter, so it runs in that pass's
        // draw, where its program is in use.
        filter.runOnDraw(new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void run() {
                // Bind texture to fragment's sampler2D variable
                // First, select texture unit.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                // Then, bind texture.
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mPinkTextureId);
                // Last, set the uniform variable to 2 to indicate it is the texture unit 2
                // that the sampler2D uniform refers to.
                GLES20.glUniform1i(pinkTextureLoc, 2);
            }
        });
    }

    /**
     * Sends the same colorLength (default 0.03) to both blur passes.
     */
    private void initBilColorLength() {
        GPUImageFilter horizontalFilter = mFilters.get(0);
        int colorLengthLocH = GLES20.glGetUniformLocation(horizontalFilter.getProgram(), "colorLength");
        horizontalFilter.setFloat(colorLengthLocH, mColorLength);

        GPUImageFilter verticalFilter = mFilters.get(1);
        int colorLengthLocV = GLES20.glGetUniformLocation(verticalFilter.getProgram(), "colorLength");
        verticalFilter.setFloat(colorLengthLocV, mColorLength);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        // The kernel size follows the longest side: 1280x720 gives 6 and 960x540 gives 4. Offsets
        // are rebuilt because they divide by the new width and height, and the kernel because
        // sigma scales with K.
        super.onOutputSizeChanged(width, height);

        if (Math.max(width, height) >= PIXEL_RANGE_THRESHOLD) { // 最长边不小于1000像素
            GAUSS_KERNEL_SIZE = 6;
        } else {
            GAUSS_KERNEL_SIZE = 4;
        }
        initBilOffset();
        initBilKernel();
    }

    /**
     * Beta changes at once, while the blur weights are rebuilt in a queued runnable so the GL
     * uniform lookups in initBilKernel run at draw time on the render thread.
     */
    public void setSmoothSize(final float smoothSize) {
        mSmoothSize = smoothSize;
        mMeiFuFilter.setBeta(smoothSize);

        runOnDraw(new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void run() {
                initBilKernel();
            }
        });
    }

    /**
     * Defers the upload the same way setSmoothSize does: the new value reaches both blur passes at
     * the next draw.
     */
    public void setmColorLength(float mColorLength) {
        this.mColorLength = mColorLength;
        runOnDraw(new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        Class<BreakPreverified> c = BreakPreverified.class;
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void run() {
                initBilColorLength();
            }
        });

    }
}
