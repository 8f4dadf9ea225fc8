/*
 * Smooths skin and tints it in four GPU passes. The first two are a horizontal and then a vertical
 * bilateral blur, and their Gaussian weights, texel offsets and color threshold are computed here.
 * The third is an InMeiFuFilter pass driven by the same smoothing strength. The fourth is a color
 * pass that remaps each channel through a curve texture built from a supplied bitmap and blends
 * 20% of that result into the image. onInit uploads all uniforms and the curve texture,
 * onOutputSizeChanged picks the kernel radius from the frame size and rebuilds offsets and
 * weights, and the setters defer their uniform uploads with runOnDraw.
 */
package jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFourPassFilter;
import jp.co.cyberagent.android.gpuimage.OpenGlUtils;

/**
 * 红人的美颜
 */
@SuppressWarnings("UnusedDeclaration")
public class RedMeiyanFilter extends GPUImageFourPassFilter {
    /**
     * Each instance's own, rewritten in onOutputSizeChanged; the weight and offset arrays that are
     * uploaded hold all the shaders' samples, those beyond 2 * GAUSS_KERNEL_SIZE + 1 weighing 0.
     */
    private int GAUSS_KERNEL_SIZE = 6;
    /**
     * Frames whose longer side reaches this many pixels get a radius of 6 (13 weighted samples);
     * smaller frames get a radius of 4 (9 samples).
     */
    private static int PIXEL_RANGE_THRESHOLD = 1000;

    /**
     * Smoothing strength, used twice: it is the InMeiFuFilter beta, and it is squared into the
     * Gaussian spread in initBilKernel.
     */
    private float mSmoothSize = 0.5f;
    /**
     * Uploaded as the colorLength uniform of both bilateral passes.
     */
    private float mColorLength = 0.03f;
    /**
     * These first arrays are sized from the initial radius, and initBilKernel and initBilOffset
     * replace them with GAUSS_SAMPLES-long arrays before any upload.
     */
    private float[] mGaussWeight = new float[GAUSS_KERNEL_SIZE * 2 + 1];
    /**
     * Texel steps along one axis, refilled for each pass in initBilOffset.
     */
    private float[] mGaussOffset = new float[GAUSS_KERNEL_SIZE * 2 + 1];
    private InMeiFuFilter mMeiFuFilter = null;
    /**
     * Source image of the fourth pass's curve texture. Only initRedTexture reads it, so a bitmap
     * set after onInit is not used until onInit runs again.
     */
    private Bitmap mRedBitmap;

    /**
     * -1 means no curve texture exists. onDestroy resets it so that a later onInit uploads the
     * bitmap again.
     */
    private int mPinkTextureId = -1;


    /**
     * Fourth-pass shader. Each input channel is looked up in inputImageTexture2 at its own value
     * along x, on the rows at y 1/6, 1/2 and 5/6 for red, green and blue. The result is clamped
     * just inside 0..1 and mixed 20% into the original, and alpha is set to 1. For example, a red
     * of 0.4 becomes 0.8 * 0.4 plus 0.2 times the red of the texel at (0.4, 0.16666).
     */
    private static final String PINK_FRAGMENT_SAHDER = "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "const highp float EPSILON = 0.000001;\n"
            + "highp float saturate(highp float v) {return clamp(v, 0.0, 1.0);}\n"
            + "highp vec2 saturate(highp vec2 v) {return clamp(v, vec2(0.0), vec2(1.0));}\n"
            + "highp vec3 saturate(highp vec3 v) {return clamp(v, vec3(0.0), vec3(1.0));}\n"
            + "highp vec4 saturate(highp vec4 v) {return clamp(v, vec4(0.0), vec4(1.0));}\n"
            + "\n"
            // tools functions
            + "highp vec3 RGBtoHCV(highp vec3 RGB)\n"
            + "{\n"
            + "    // Based on work by Sam Hocevar and Emil Persson\n"
            + "    highp vec4 P = (RGB.g < RGB.b) ? vec4(RGB.bg, -1.0, 2.0/3.0) : vec4(RGB.gb, 0.0, -1.0/3.0);\n"
            + "    highp vec4 Q = (RGB.r < P.x) ? vec4(P.xyw, RGB.r) : vec4(RGB.r, P.yzx);\n"
            + "    highp float C = Q.x - min(Q.w, Q.y);\n"
            + "    highp float H = abs((Q.w - Q.y) / (6.0 * C + EPSILON) + Q.z);\n"
            + "    return vec3(H, C, Q.x);\n"
            + "}\n"
            + "highp float Luminance(highp vec3 color)\n"
            + "{\n"
            + "    highp float fmin = min(min(color.r, color.g), color.b);\n"
            + "    highp float fmax = max(max(color.r, color.g), color.b);\n"
            + "    return (fmax + fmin) / 2.0;\n"
            + "}\n"
            + "vec3 colorTemperatureToRGB(highp float temperatureInKelvin){\n"
            + "    highp vec3 retColor;\n"
            + "    temperatureInKelvin = clamp(temperatureInKelvin, 1000.0, 40000.0) / 100.0;\n"
            + "    if(temperatureInKelvin <= 66.0)\n"
            + "    {\n"
            + "        retColor.r = 1.0;\n"
            + "        retColor.g = saturate(0.3900815 * log(temperatureInKelvin) - 0.6318414);\n"
            + "    }\n"
            + "    else\n"
            + "    {\n"
            + "        highp float t = temperatureInKelvin - 60.0;\n"
            + "        retColor.r = saturate(1.2929361 * pow(t, -0.133204));\n"
            + "        retColor.g = saturate(1.1298908 * pow(t, -0.075515));\n"
            + "    }\n"
            + "\n"
            + "    if(temperatureInKelvin >= 66.0){\n"
            + "        retColor.b = 1.0;\n"
            + "    } else if(temperatureInKelvin <= 19.0)\n"
            + "    {\n"
            + "        retColor.b = 0.0;\n"
            + "    } else{\n"
            + "        retColor.b = saturate(0.5432068 * log(temperatureInKelvin - 10.0) - 1.196254);\n"
            + "    }\n"
            + "    return retColor;\n"
            + "}\n"
            + "highp vec3 RGBtoHSL(highp vec3 RGB)\n"
            + "{\n"
            + "    highp vec3 HCV = RGBtoHCV(RGB);\n"
            + "    highp float L = HCV.z - HCV.y * 0.5;\n"
            + "    highp float S = HCV.y / (1.0 - abs(L * 2.0 - 1.0) + EPSILON);\n"
            + "    return vec3(HCV.x, S, L);\n"
            + "}\n"
            + "highp vec3 HUEtoRGB(highp float H)\n"
            + "{\n"
            + "    highp float R = abs(H * 6.0 - 3.0) - 1.0;\n"
            + "    highp float G = 2.0 - abs(H * 6.0 - 2.0);\n"
            + "    highp float B = 2.0 - abs(H * 6.0 - 4.0);\n"
            + "    return saturate(vec3(R,G,B));\n"
            + "}\n"
            + "highp vec3 HSLtoRGB(highp vec3 HSL)\n"
            + "{\n"
            + "    highp vec3 RGB = HUEtoRGB(HSL.x);\n"
            + "    highp float C = (1.0 - abs(2.0 * HSL.z - 1.0)) * HSL.y;\n"
            + "    return (RGB - 0.5) * C + vec3(HSL.z);\n"
            + "}\n"
            + "highp vec3 adjustColorTemprature(highp vec3 originColor){\n"
            + "    highp float colorTempK = mix(1000.0, 40000.0, 0.16);\n"
            + "    highp vec3 colorTempRGB = colorTemperatureToRGB(colorTempK);\n"
            + "    highp float originalLum = Luminance(originColor);\n"
            + "    highp vec3 blended = mix(originColor, originColor * colorTempRGB, 0.8);\n"
            + "    highp vec3 resultHSL = RGBtoHSL(blended);\n"
            + "    highp vec3 luminancePreservedRGB = HSLtoRGB(vec3(resultHSL.x, resultHSL.y, originalLum));\n"
            + "    return mix(blended, luminancePreservedRGB, 0.75);\n"
            + "}\n"
            + " highp vec3 rgb2hsv(highp vec3 c)\n"
            + "{\n"
            + "    highp vec4 k = vec4(0.0, -1.0 / 3.0, 2.0 / 3.0, -1.0);\n"
            + "    highp vec4 p = mix(vec4(c.bg, k.wz), vec4(c.gb, k.xy), step(c.b, c.g));\n"
            + "    highp vec4 q = mix(vec4(p.xyw, c.r), vec4(c.r, p.yzx), step(p.x, c.r));\n"
            + "    highp float d = q.x - min(q.w, q.y);\n"
            + "    highp float e = 0.00000001;\n"
            + "    highp float h = abs(q.z + (q.w - q.y)/(6.0*d + e));\n"
            + "    highp float s = d/(q.x + e);\n"
            + "    highp vec3 result = vec3(h, s, q.x);\n"
            + "    return result;\n"
            + "}\n"
            + "\n"
            + "highp vec3 hsv2rgb(highp vec3 c)\n"
            + "{\n"
            + "    highp vec4 k = vec4(1.0, 2.0 / 3.0, 1.0 / 3.0, 3.0);\n"
            + "    highp vec3 p = abs(fract(c.xxx + k.xyz) * 6.0 - k.www);\n"
            + "    highp vec3 result = mix(k.xxx, clamp(p - k.xxx, 0.0, 1.0), c.y) * c.z;\n"
            + "    return result;\n"
            + "}\n"
            + "highp vec3 adjustColorType(highp vec3 originColor){\n"
            + "    highp vec3 hsv = rgb2hsv(originColor.rgb);\n"
            + "    hsv.r = hsv.r + 0.99;\n"
            + "    hsv.r = mod(hsv.r, 1.0);\n"
            + "    return hsv2rgb(hsv);"
            + "}\n"
            + "\n"
            + "highp vec3 adjustXianYandu(highp vec3 originColor){\n"
            + "   highp vec3 hsv = rgb2hsv(originColor);\n"
            + "   hsv.g = pow(hsv.g, 0.98);\n"
            + "   hsv.g = clamp(hsv.g, 0.0, 1.0);\n"
            + "   return hsv2rgb(hsv); \n"
            + "}\n"
            + "highp vec3 adjustPinkStyle(highp vec3 originColor){\n"
            + "   highp vec3 result;"
            + "   result.r = texture2D(inputImageTexture2, vec2(originColor.r, 0.16666)).r;"
            + "   result.g = texture2D(inputImageTexture2, vec2(originColor.g, 0.5)).g;"
            + "   result.b = texture2D(inputImageTexture2, vec2(originColor.b, 0.83333)).b;"
            + "   return result;\n"
            + "}\n"
            + "void main() \n"
            + "{"
            + "  highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "   highp float oneSubEpsilon = 1.0 - EPSILON;\n"
            + "   highp vec3 result = textureColor.rgb;\n"
            + "   highp vec3 temp = result;\n"
            + "   result = mix(temp, clamp(adjustPinkStyle(result), EPSILON, oneSubEpsilon), 0.2);\n"
            + "   gl_FragColor = vec4(result, 1.0);\n"
            + "} \n";


    /**
     * Uses a smoothing strength of 0.5.
     */
    public RedMeiyanFilter() {
        this(0.5f);
    }

    /**
     * Builds the passes in draw order. The first two share a vertex shader that only forwards
     * position and texture coordinate, and they differ only in the bilateral fragment shader taken
     * from OriginMeiYanFilter.
     */
    public RedMeiyanFilter(float smoothSize) {
        super(
                new GPUImageFilter("precision mediump float; \n"
                        + "attribute vec4 position;\n"
                        + "attribute vec4 inputTextureCoordinate;\n"
                        + "varying mediump vec2 textureCoordinate;\n"
                        + "\n"
                        + "void main()\n"
                        + "{\n"
                        + "\tgl_Position = position;\n"
                        + "\ttextureCoordinate = inputTextureCoordinate.xy;\n"
                        + "}\n",
                                OriginMeiYanFilter.HorizontalBilFragmentShader),
                new GPUImageFilter("precision mediump float; \n"
                        + "attribute vec4 position;\n"
                        + "attribute vec4 inputTextureCoordinate;\n"
                        + "varying mediump vec2 textureCoordinate;\n"
                        + "\n"
                        + "void main()\n"
                        + "{\n"
                        + "\tgl_Position = position;\n"
                        + "\ttextureCoordinate = inputTextureCoordinate.xy;\n"
                        + "}\n",
                        OriginMeiYanFilter.VerticalBilFragmentShader),
                new InMeiFuFilter(),
                new GPUImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER, PINK_FRAGMENT_SAHDER));
        // Keeps the third pass so that setSmoothSize can change its beta. The cast holds as long
        // as getThirdPassFilter yields the InMeiFuFilter passed third above.
        mMeiFuFilter = (InMeiFuFilter) getThirdPassFilter();
        mSmoothSize = smoothSize;
        mMeiFuFilter.setBeta(smoothSize);
    }

    public void setRedBitmap(final Bitmap bm) {
        mRedBitmap = bm;
    }

    @Override
    public void onInit() {
        // The uniform lookups below read each pass's program, so they run after super.onInit. The
        // curve texture is created here only if setRedBitmap has already supplied a usable bitmap.
        super.onInit();
        initBilColorLength();
        initBilKernel();
        initBilOffset();
        initRedTexture();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPinkTextureId != -1) {
            // Frees the curve texture and resets the id, so the next onInit reloads it from
            // mRedBitmap rather than binding a deleted name.
            GLES20.glDeleteTextures(1, new int[]{mPinkTextureId}, 0);
            mPinkTextureId = -1;
        }
    }

    /**
     * Each pass gets its own array, width-based steps for the horizontal pass and height-based
     * ones for the vertical pass, as setFloatArray uploads an array only at the next draw.
     */
    private void initBilOffset() {
        mGaussOffset = new float[OriginMeiYanFilter.GAUSS_SAMPLES];
        // Each offset is i divided by the size, for i from -radius to +radius. With radius 6 and
        // width 1080 they run from -6/1080 ≈ -0.00556 to +0.00556, one texel apart.
        for (int i = -GAUSS_KERNEL_SIZE; i <= GAUSS_KERNEL_SIZE; i++) {
            mGaussOffset[GAUSS_KERNEL_SIZE + i] =
                    (float) (i) / mOutputWidth;
        }
        GPUImageFilter filter = mFilters.get(0);
        filter.setFloatArray(GLES20.glGetUniformLocation(
                filter.getProgram(), "gaussTexOffset"),
                mGaussOffset);

        mGaussOffset = new float[OriginMeiYanFilter.GAUSS_SAMPLES];
        for (int i = -GAUSS_KERNEL_SIZE; i <= GAUSS_KERNEL_SIZE; i++) {
            mGaussOffset[GAUSS_KERNEL_SIZE + i] =
                    (float) (i) / mOutputHeight;
        }
        filter = mFilters.get(1);
        filter.setFloatArray(GLES20.glGetUniformLocation(
                filter.getProgram(), "gaussTexOffset"),
                mGaussOffset);
    }

    private void initBilKernel() {
        // The spread spr equals smoothSize² times radius², so stronger smoothing flattens the
        // curve. With 0.5 and radius 6, spr is 9 and the edge weight is exp(-36 / 162) ≈ 0.80.
        // With radius 4, spr is 4 and the edge weight is exp(-16 / 32) ≈ 0.61. The centre weight
        // is exp(0) = 1, and the weights are not normalised here.
        float space = mSmoothSize * mSmoothSize * GAUSS_KERNEL_SIZE;
        float spr = GAUSS_KERNEL_SIZE * space;
        mGaussWeight = new float[OriginMeiYanFilter.GAUSS_SAMPLES];
        for (int i = -GAUSS_KERNEL_SIZE; i <= GAUSS_KERNEL_SIZE; i++) {
            // -i * i is an int, and it becomes a float when divided by the float denominator.
            mGaussWeight[GAUSS_KERNEL_SIZE + i] =
                    (float) Math.exp(-i * i / (2 * spr * spr));
        }

        // Both passes get the same weight array; only their offsets differ.
        GPUImageFilter filter = mFilters.get(0);
        filter.setFloatArray(GLES20.glGetUniformLocation(
                filter.getProgram(), "gaussWeight"),
                mGaussWeight);

        filter = mFilters.get(1);
        filter.setFloatArray(GLES20.glGetUniformLocation(
                filter.getProgram(), "gaussWeight"),
                mGaussWeight);
    }

    private void initRedTexture() {
        // The fourth pass samples the curve, so the uniform location comes from that pass's
        // program.
        GPUImageFilter filter = mFilters.get(3);
        final int pinkTextureLoc = GLES20.glGetUniformLocation(filter.getProgram(), "inputImageTexture2");

        // The texture is created once and reused by later onInit calls. Without a live bitmap
        // nothing is bound, and the method returns before queuing a draw task.
        if (mPinkTextureId == -1) {
            if (mRedBitmap != null && !mRedBitmap.isRecycled()) {
                mPinkTextureId = OpenGlUtils.loadTexture(mRedBitmap,
                        OpenGlUtils.NO_TEXTURE, false);
            } else {
                return;
            }
        }

        // The binding is deferred to the fourth pass's next draw. The sampler uniform is set to 2
        // to match the texture unit activated here.
        filter.runOnDraw(new Runnable() {

            @Override
            public void run() {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mPinkTextureId);
                GLES20.glUniform1i(pinkTextureLoc, 2);
            }
        });
    }

    private void initBilColorLength() {
        // Both bilateral directions use the same color threshold.
        GPUImageFilter filter = mFilters.get(0);
        filter.setFloat(GLES20.glGetUniformLocation(
                filter.getProgram(), "colorLength"), mColorLength);
        filter = mFilters.get(1);
        filter.setFloat(GLES20.glGetUniformLocation(
                filter.getProgram(), "colorLength"), mColorLength);
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        // Only the longer side counts: 1080x1920 gives radius 6, and 960x720 gives 4.
        if (Math.max(width, height) >= PIXEL_RANGE_THRESHOLD) {
            GAUSS_KERNEL_SIZE = 6;
        } else {
            GAUSS_KERNEL_SIZE = 4;
        }
        // The offsets divide by the output size, so they are rebuilt after super has stored the
        // new width and height.
        initBilOffset();
        // The weights are rebuilt as well, since both the sample count and the spread depend on
        // the radius.
        initBilKernel();
    }

    /**
     * Beta goes to the InMeiFuFilter immediately. The kernel rebuild looks up uniform locations,
     * so it is queued to run at the next draw, on the GL thread.
     */
    public void setSmoothSize(final float size) {
        mSmoothSize = size;
        mMeiFuFilter.setBeta(mSmoothSize);
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                initBilKernel();
            }
        });
    }

    /**
     * Stores the threshold now and uploads it to both bilateral passes at the next draw, where GL
     * calls can be made.
     */
    public void setmColorLength(final float mColorLength) {
        this.mColorLength = mColorLength;
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                initBilColorLength();
            }
        });
    }


}
