/*
 * Builds a three-program GPU skin-smoothing filter. The first two programs run an edge-preserving
 * (bilateral) blur, first along x and then along y; the third program is built from the sharpen
 * vertex shader and the color-adjust fragment shader. In each bilateral tap, the spatial weight is
 * multiplied by a Gaussian on the RGB distance to the center pixel, so neighbours across strong
 * color edges add little; pixels that fail the shader's HSV test keep their own color. The Java
 * side computes the spatial weights, texel offsets and color width, and uploads them as uniforms
 * to mFilters 0 and 1. These GL calls need the programs to exist, so they run only after
 * super.onInit(), from onOutputSizeChanged, or queued with runOnDraw for the next draw.
 */
package jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins;

import android.opengl.GLES20;

import com.brivazo.hotpatch.BreakPreverified;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageThreePassFilter;

/**
 * 美颜算法
 */
public class OriginMeiYanFilter extends GPUImageThreePassFilter {

    // must be initialized before the shader sources that embed its value
    private static int GAUSS_KERNEL_SIZE = 6;
    // sample count compiled into both bilateral shaders (the other beauty filters use them too)
    static final int GAUSS_SAMPLES = 2 * GAUSS_KERNEL_SIZE + 1;

    // program handleHorizontalBil
    public static final String HorizontalBilFragmentShader = "precision mediump float; \n" +
            "uniform sampler2D inputImageTexture;\n"
            +
            "uniform float colorLength;\n" +
            "\n" +
            "const int GAUSSIAN_SAMPLES = 2 * " + Integer.toString(GAUSS_KERNEL_SIZE) + " + 1;\n"
            +
            "uniform mediump float gaussTexOffset[GAUSSIAN_SAMPLES];\n"
            +
            "uniform mediump float gaussWeight[GAUSSIAN_SAMPLES];\n"
            +
            "const mediump float EPSILON = 0.00000001;\n" +
            "const mediump float OneSubEPSILON = 0.9999999;\n" +
            "\n" +
            "varying mediump vec2 textureCoordinate;\n" +
            "\n" +
            "float getGaussWeight(float currentPos, float delta) \n" +
            "{ \n" +
            "return exp(-(currentPos * currentPos) / (2.0 * delta * delta)); \n" +
            "}\n" +

            "mediump vec3 rgb2hsv_noclip(vec3 rgb)\n" +
            " {\n" +
            "     mediump vec3 hsv;\n" +

            "     \n" +
            "     mediump float minChannel;\n" +
            "     mediump float maxChannel;\n" +

            "     \n" +
            "     if (rgb.x > rgb.y)\n" +
            "     {\n" +
            "         maxChannel = rgb.x;\n" +
            "         minChannel = rgb.y;\n" +
            "     }\n" +
            "     else\n" +
            "     {\n" +
            "         maxChannel = rgb.x;\n" +
            "         minChannel = rgb.y;\n" +
            "     }\n" +

            "     \n" +
            "     if(rgb.z > maxChannel) maxChannel = rgb.z;\n" +
            "     if(rgb.z > minChannel) minChannel = rgb.z;\n" +

            "     \n" +
            "     hsv.xyz = vec3(0.0, 0.0, maxChannel);\n" +

            "     \n" +
            "     mediump float delta = maxChannel - minChannel;\n" +

            "     \n" +
            "     if(delta != 0.0)\n" +
            "     {\n" +
            "         hsv.y = delta / hsv.z;\n" +
            "         mediump vec3 delRGB = (hsv.zzz - rgb) / (6.0 * delta) + 0.5;\n" +

            "         \n" +
            "         if(rgb.x == hsv.z) hsv.x = delRGB.z - delRGB.y;\n" +
            "         else if(rgb.y == hsv.z)hsv.x = delRGB.x - delRGB.z + 1.0 / 3.0;\n" +
            "         else if(rgb.z == hsv.z)hsv.x = delRGB.y - delRGB.z + 2.0 / 3.0;\n" +

            "         \n" +
            "     }\n" +

            "     \n" +
            "     return hsv;\n" +
            "     \n" +
            " }" +

            "vec3 rgb2hsv(vec3 c) \n" +
            "{ \n" +
            "vec4 k = vec4(0.0, -1.0 / 3.0, 2.0 / 3.0, -1.0); \n" +
            "vec4 p = mix(vec4(c.bg, k.wz), vec4(c.gb, k.xy), step(c.b, c.g)); \n" +
            "vec4 q = mix(vec4(p.xyw, c.r), vec4(c.r, p.yzx), step(p.x, c.r)); \n" +
            "float d = q.x - min(q.w, q.y); \n" +
            "float e = 0.00000001;\n" +
            "float h = abs(q.z + (q.w - q.y)/(6.0*d + e));\n" +
            "float s = d/(q.x + e);\n" +
            "vec3 result = vec3(h, s, q.x);\n" +
            "return result;\n" +
            "}\n" +

            /* Get all gauss weight with specified color difference */
            "void main()\n" +
            "{\n" +
            "\tmediump vec3 sum = vec3(0.0);\n" +
            "   mediump vec4 fragColor=texture2D(inputImageTexture,textureCoordinate);\n" +

            "\t\n" +
            "   mediump vec3 hsv = clamp(rgb2hsv(fragColor.rgb), EPSILON, OneSubEPSILON);\n" +
            "   mediump vec4 result = vec4(0.0, 0.0, 0.0, 1.0); \n"
            +
            "   mediump float weight = 0.0;\n" +
            "   result.rgb = fragColor.rgb; \n" +
            "   if(hsv.r > 0.0 && hsv.r <=50.0 && hsv.g >= 0.1 && hsv.g < 0.63 && hsv.b > 0.01){ \n"
            +
            "       result.rgb = vec3(0.0, 0.0, 0.0); \n" +
            "       for(int i = 0; i < GAUSSIAN_SAMPLES; i++) \n" +
            "       {\n" +
            "           mediump vec2 coord = vec2(textureCoordinate.x + gaussTexOffset[i], textureCoordinate.y);\n"
            +
            "           mediump vec3 sampleColor = texture2D(inputImageTexture, coord).rgb; \n"
            +
            "           mediump float innerWeight = gaussWeight[i];\n" +
            "           innerWeight *= getGaussWeight(distance(sampleColor, fragColor.rgb), colorLength);\n"
            +
            "           weight += innerWeight;\n" +
            "           result.rgb += sampleColor * innerWeight;\n" +
            "       }\n" +
            "       result.rgb /= weight;\n" +
            "   }\n" +

            "\n" +
            "\tgl_FragColor = vec4(result.rgb, 1.0);\n" +
            "}";

    // program handleVerticalBil
    public static final String VerticalBilFragmentShader = "precision mediump float; \n" +
            "uniform sampler2D inputImageTexture;\n"
            +
            "uniform float colorLength;\n" +
            "\n" +
            "const int GAUSSIAN_SAMPLES = 2 * " + Integer.toString(GAUSS_KERNEL_SIZE) + " + 1;\n"
            +
            "uniform mediump float gaussTexOffset[GAUSSIAN_SAMPLES];\n"
            +
            "uniform mediump float gaussWeight[GAUSSIAN_SAMPLES];\n"
            +
            "\n" +
            "varying mediump vec2 textureCoordinate;\n" +
            "varying mediump vec2 blurCoordinates[GAUSSIAN_SAMPLES];\n" +
            "const mediump float EPSILON = 0.00000001;\n" +
            "const mediump float OneSubEPSILON = 0.9999999;\n" +
            "\n" +
            "float getGaussWeight(float currentPos, float delta) \n" +
            "{ \n" +
            "return exp(-(currentPos * currentPos) / (2.0 * delta * delta)); \n" +
            "}\n" +

            "vec3 rgb2hsv(vec3 c) \n" +
            "{ \n" +
            "vec4 k = vec4(0.0, -1.0 / 3.0, 2.0 / 3.0, -1.0); \n" +
            "vec4 p = mix(vec4(c.bg, k.wz), vec4(c.gb, k.xy), step(c.b, c.g)); \n" +
            "vec4 q = mix(vec4(p.xyw, c.r), vec4(c.r, p.yzx), step(p.x, c.r)); \n" +
            "float d = q.x - min(q.w, q.y); \n" +
            "float e = 0.00000001;\n" +
            "float h = abs(q.z + (q.w - q.y)/(6.0*d + e));\n" +
            "float s = d/(q.x + e);\n" +
            "vec3 result = vec3(h, s, q.x);\n" +
            "return result;\n" +
            "}\n" +

            /* Get all gauss weight with specified color difference */
            "void main()\n" +
            "{\n" +
            "\tmediump vec3 sum = vec3(0.0);\n" +
            "   mediump vec4 fragColor = texture2D(inputImageTexture,textureCoordinate);\n" +

            "\t\n" +
            "   mediump vec3 hsv = clamp(rgb2hsv(fragColor.rgb), EPSILON, OneSubEPSILON);\n" +
            "   mediump vec4 result = vec4(0.0, 0.0, 0.0, 0.0); \n"
            +
            "   mediump float weight = 0.0;\n" +
            "   result.rgb = fragColor.rgb; \n" +
            "   if(hsv.r > 0.0 && hsv.r <=50.0 && hsv.g >= 0.1 && hsv.g < 0.63 && hsv.b > 0.01){ \n"
            +
            "       result.rgb = vec3(0.0, 0.0, 0.0); \n" +
            "       for(int i = 0; i < GAUSSIAN_SAMPLES; i++) \n" +
            "       {\n" +
            "           mediump vec2 coord = vec2(textureCoordinate.x, textureCoordinate.y + gaussTexOffset[i]);\n"
            +
            "           mediump vec3 sampleColor = texture2D(inputImageTexture, coord).rgb; \n"
            +
            "           mediump float innerWeight = gaussWeight[i];\n" +
            "           innerWeight *= getGaussWeight(distance(sampleColor, fragColor.rgb), colorLength);\n"
            +
            "           weight += innerWeight;\n" +
            "           result.rgb += sampleColor * innerWeight;\n" +
            "       }\n" +
            "       result.rgb /= weight;\n" +
            "   }\n" +

            "\n" +
            "\tgl_FragColor = vec4(result.rgb, 1.0);\n" +
            "}";

    /**
     * Passes the vertex position through and forwards the texture coordinate unchanged; both
     * bilateral programs share it because each fragment shader adds its own gaussTexOffset entries
     * to that coordinate.
     */
    public static final String BilVertexShader = "precision mediump float; \n" +

            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "varying mediump vec2 textureCoordinate;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "\tgl_Position = position;\n" +
            "\ttextureCoordinate = inputTextureCoordinate.xy;\n" +
            "}\n";

    //program adjustColor
    private static final String AdjustColorFragmentShader = "precision mediump float; \n" +
            "varying mediump vec2 textureCoordinate;\n" +

            "uniform sampler2D inputImageTexture;\n" +
            "const mediump float EPSILON = 0.000001;\n" +
            "const mediump float oneSubEpsilon = 1.0 - EPSILON;\n" +

            "mediump vec3 adjustSaturation(vec3 originalColor, float r)\n" +
            "{\n" +
            "    mediump float max = max(max(originalColor.r, originalColor.g), originalColor.b);\n" +
            "    mediump float min = min(min(originalColor.r, originalColor.g), originalColor.b);\n" +
            "    mediump float delta = (max - min);\n" +
            "    \n" +
            "    mediump float addSum = (max + min);\n" +
            "    mediump float l = addSum / 2.0;\n" +
            "    mediump vec3 result;\n" +
            "    \n" +
            "    mediump float ratio = 1.0 - r;\n" +
            "    \n" +
            "    result = vec3(l, l, l) + (originalColor.rgb - vec3(l, l, l)) * vec3(ratio, ratio, ratio);\n"
            +
            "    return result;\n" +
            "}" +

            "mediump vec3 adjustBrightness(vec3 originalColor, float ratio){\n" +
            "   return originalColor.rgb  + originalColor.rgb * ((1.0 / (1.0 - ratio)) - 1.0);\n"
            +
            "}\n" +

            "mediump vec3 adjustContrast(vec3 originalColor, float ratio){\n" +
            "   return vec3(0.5, 0.5, 0.5) + (originalColor.rgb  - vec3(0.5, 0.5, 0.5)) * (1.0 + ratio);"
            +
            "}\n" +

            " \n" +
            "void main()\n" +
            "{\n" +
            "   mediump vec4 fragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "   mediump vec3 result = vec3(0.0);\n" +
            "   result = clamp(adjustContrast(fragColor.rgb, 0.06), EPSILON, oneSubEpsilon);\n" +
            "   result = clamp(adjustSaturation(result, 0.06), EPSILON, oneSubEpsilon);\n" +
            "   result = clamp(adjustBrightness(result, 0.06), EPSILON, oneSubEpsilon);\n" +
            "\tgl_FragColor = vec4(result.rgb, 1.0);\n" +
            "}";

    //program sharpen

    public static final String SharpFragmentShader = "const lowp int SHARPEN_SAMPLES = 9;\n"
            + "varying mediump vec2 textureCoordinate;\n"
            +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform mediump float sharpenKernel[SHARPEN_SAMPLES];\n" +
            "uniform mediump float sharpenTexOffset[SHARPEN_SAMPLES * 2]; \n" +

            " \n" +
            "void main()\n" +
            "{\n" +
            "   lowp vec4 fragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "   lowp vec4 sum = vec4(0.0); \n" +
            "   lowp vec4 result = vec4(0.0);\n" +
            "   for(int i = 0; i < SHARPEN_SAMPLES; i++){ \n" +
            "       mediump vec4 sampleColor = texture2D(inputImageTexture, textureCoordinate + vec2(sharpenTexOffset[2 * i], sharpenTexOffset[2 * i + 1]));\n"
            +
            "       sum += sampleColor * sharpenKernel[i];\n" +
            "   }\n" +
            "   result = sum;\n" +
            "\tgl_FragColor = vec4(result.rgb, fragColor.a);\n" +
            "}";

    /**
     * Same pass-through as BilVertexShader but with no precision line, which GLSL ES allows in
     * vertex shaders since they have a default float precision; the constructor uses it for the
     * third program.
     */
    public static final String SharpVertexShader = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";

    /**
     * One entry per cell of a 5x5 grid, matching the 25 values set in initSharpKernel.
     */
    private static final int SHARPEN_KERNEL_SIZE = 5 * 5;
    /**
     * Longest output side, in pixels, at or above which onOutputSizeChanged uses the wider blur
     * radius.
     */
    private static int PIXEL_RANGE_THRESHOLD = 1000;

    //参数
    private float mSmoothSize = 0.5f;
    /**
     * Sent as the shader's colorLength, the delta of the color-distance Gaussian; with 0.03, an
     * RGB distance of 0.03 scales a tap by exp(-0.5) ≈ 0.61 and a distance of 0.09 by exp(-4.5) ≈
     * 0.011.
     */
    private float mColorLength = 0.03f;
    /**
     * Replaced wholesale by initSharpKernel; the initial zero-filled array is only a placeholder
     * size.
     */
    private float[] mSharpKernel = new float[SHARPEN_KERNEL_SIZE];
    /**
     * initSharpOffset replaces this with a 50-float array of x,y pairs, two values per kernel
     * cell.
     */
    private float[] mSharpTexOffset = new float[SHARPEN_KERNEL_SIZE];
    /**
     * Holds one entry per shader sample, GAUSS_SAMPLES in all; taps beyond mGaussRadius keep weight
     * 0. The loops index it as GAUSS_SAMPLES / 2 + i.
     */
    private int mGaussRadius = GAUSS_KERNEL_SIZE;
    /**
     * Spatial weights, symmetric around index GAUSS_SAMPLES / 2; both bilateral programs receive
     * this same array.
     */
    private float[] mGaussWeight = new float[GAUSS_SAMPLES];
    /**
     * Texel offsets in normalized texture coordinates; initBilOffset fills it for x, uploads it,
     * then swaps in a fresh array for y.
     */
    private float[] mGaussOffset = new float[GAUSS_SAMPLES];

    /**
     * Only stores the smoothing size; it takes effect once onInit or onOutputSizeChanged runs
     * initBilKernel.
     */
    public OriginMeiYanFilter(float mSmoothSize) {
        // The three vertex/fragment pairs become the programs read back later as mFilters 0
        // (horizontal blur), 1 (vertical blur) and 2.
        super(BilVertexShader, HorizontalBilFragmentShader, BilVertexShader,
                VerticalBilFragmentShader, SharpVertexShader, AdjustColorFragmentShader);
        this.mSmoothSize = mSmoothSize;
    }

    /**
     * Default smoothing size 0.5, which with radius 6 gives the fairly flat weights traced in
     * initBilKernel.
     */
    public OriginMeiYanFilter() {
        this(0.5f);
        // Boolean.FALSE unboxes to false, so this block never executes; it only makes the
        // constructor reference the BreakPreverified class.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onInit() {
        // Must come first so that each child filter has a linked program before getProgram() is
        // used for uniform lookups below.
        super.onInit();
        // Color width, weights and offsets are independent uniforms, so their order here does not
        // matter; offsets use whatever output size is known now and are recomputed in
        // onOutputSizeChanged.
        initBilColorLength();
        initBilKernel();
        initBilOffset();
    }

    //锐化核
    private void initSharpParam() {
        // Both steps target mFilters.get(2); nothing in this class calls this method.
        initSharpKernel();
        initSharpOffset();
    }

    //偏移量
    private void initBilOffset() {

        // Fills indices GAUSS_SAMPLES / 2 − r to GAUSS_SAMPLES / 2 + r; with r = 6 and width 720
        // that is −6/720 to +6/720 in steps of 1/720 ≈ 0.00139, one texel apart.
        for (int i = -mGaussRadius; i <= mGaussRadius; ++i) {
            mGaussOffset[GAUSS_SAMPLES / 2 + i] = (float) (i) / (float) (mOutputWidth);
        }
        // Program 0 is the horizontal pass, whose shader adds these offsets to
        // textureCoordinate.x.
        GPUImageFilter filter = mFilters.get(0);
        int offsetHandle = GLES20.glGetUniformLocation(filter.getProgram(), "gaussTexOffset");
        filter.setFloatArray(offsetHandle, mGaussOffset);

        // The vertical pass steps along y, so one texel is 1/height. A new array is filled for
        // it, as the horizontal pass's upload waits for the next draw.
        mGaussOffset = new float[GAUSS_SAMPLES];
        // Same loop, but divided by height because the vertical shader adds the offsets to
        // textureCoordinate.y.
        for (int i = -mGaussRadius; i <= mGaussRadius; ++i) {
            mGaussOffset[GAUSS_SAMPLES / 2 + i] = (float) (i) / (float) (mOutputHeight);
        }
        // Program 1 is the vertical pass.
        GPUImageFilter filter1 = mFilters.get(1);
        int offsetHandle1 = GLES20.glGetUniformLocation(filter1.getProgram(), "gaussTexOffset");
        filter1.setFloatArray(offsetHandle1, mGaussOffset);
    }

    //权重
    private void initBilKernel() {
        // sigma = s²·r and sigmaScaled = s²·r², so the effective spread grows with the square of
        // both the smoothing size and the radius.
        float sigma = mSmoothSize * mSmoothSize * mGaussRadius;
        float sigmaScaled = mGaussRadius * sigma;

        // Example with s = 0.5 and r = 6: sigmaScaled = 9, the weight at i = 1 is exp(−1/162) ≈
        // 0.994 and at i = 6 it is exp(−36/162) ≈ 0.80, a nearly flat kernel; s = 0.2 gives
        // sigmaScaled = 1.44 and an edge weight near 0.0002.
        for (int i = -mGaussRadius; i <= mGaussRadius; ++i) {

            // The center weight is always exp(0) = 1 and the weights are not normalized; the
            // shader divides by the summed per-tap weight, so only their ratios matter.
            mGaussWeight[GAUSS_SAMPLES / 2 + i] = (float) Math.exp(
                    -(i * i) / (2.0f * sigmaScaled * sigmaScaled));
        }
        // The spatial kernel is symmetric and separable, so the same array serves the horizontal
        // program here and the vertical program below.
        GPUImageFilter filter = mFilters.get(0);
        int weightHandle = GLES20.glGetUniformLocation(filter.getProgram(), "gaussWeight");
        filter.setFloatArray(weightHandle, mGaussWeight);

        GPUImageFilter filter1 = mFilters.get(1);
        int weightHandle1 = GLES20.glGetUniformLocation(filter1.getProgram(), "gaussWeight");
        filter1.setFloatArray(weightHandle1, mGaussWeight);
    }

    /**
     * Builds a 5x5 sharpening kernel equal to twice the identity minus the 5x5 Gaussian whose
     * integer weights sum to 273; the center 505 is 2·273 − 41.
     */
    private void initSharpKernel() {
        // The entries sum to 505 − 232 = 273, so after the division below they sum to 1 and flat
        // regions keep their color while edges are boosted.
        mSharpKernel = new float[]{-1.0f, -4.0f, -7.0f, -4.0f, -1.0f,
                -4.0f, -16.0f, -26.0f, -16.0f, -4.0f,
                -7.0f, -26.0f, 505.0f, -26.0f, -7.0f,
                -4.0f, -16.0f, -26.0f, -16.0f, -4.0f,
                -1.0f, -4.0f, -7.0f, -4.0f, -1.0f};


        // Dividing by 273 turns the integer Gaussian weights into fractions; without it the output
        // would be 273 times too bright.
        for (int i = 0; i < mSharpKernel.length; ++i) {
            mSharpKernel[i] /= 273.0f;
        }

        // Sent to program 2, the third pass, under the name sharpenKernel.
        GPUImageFilter filter = mFilters.get(2);
        int kernelHandle = GLES20.glGetUniformLocation(filter.getProgram(), "sharpenKernel");
        filter.setFloatArray(kernelHandle, mSharpKernel);
    }

    /**
     * Builds the per-cell sampling offsets for the 5x5 kernel as x,y pairs, five pairs per row,
     * from the top row (−2 steps in y) to the bottom row (+2 steps).
     */
    private void initSharpOffset() {
        // The step values are taken straight from the output size fields, so they change whenever
        // the output size changes and this method runs again.
        float singleStepOffsetX = mOutputWidth;
        float singleStepOffsetY = mOutputHeight;

        // Pair k is read by the shader as sharpenTexOffset[2k] and sharpenTexOffset[2k + 1], so
        // the list order must follow mSharpKernel's row order.
        mSharpTexOffset = new float[]{-2 * singleStepOffsetX, -2 * singleStepOffsetY,
                -singleStepOffsetX, -2 * singleStepOffsetY,
                0.0f, -2 * singleStepOffsetY,
                singleStepOffsetX, -2 * singleStepOffsetY,
                2 * singleStepOffsetX, -2 * singleStepOffsetY,

                -2 * singleStepOffsetX, -singleStepOffsetY,
                -singleStepOffsetX, -singleStepOffsetY,
                0.0f, -singleStepOffsetY,
                singleStepOffsetX, -singleStepOffsetY,
                2 * singleStepOffsetX, -singleStepOffsetY,

                -2 * singleStepOffsetX, 0.0f,
                singleStepOffsetX, 0.0f,
                0.0f, 0.0f,
                singleStepOffsetX, 0.0f,
                2 * singleStepOffsetX, 0.0f,

                -2 * singleStepOffsetX, singleStepOffsetY,
                -singleStepOffsetX, singleStepOffsetY,
                0.0f, singleStepOffsetY,
                singleStepOffsetX, singleStepOffsetY,
                2 * singleStepOffsetX, singleStepOffsetY,

                -2 * singleStepOffsetX, 2 * singleStepOffsetY,
                -singleStepOffsetX, 2 * singleStepOffsetY,
                0.0f, 2 * singleStepOffsetY,
                singleStepOffsetX, 2 * singleStepOffsetY,
                2 * singleStepOffsetX, 2 * singleStepOffsetY};


        // Uploaded to the same third program as the kernel, under the uniform name
        // sharpenTexOffset.
        GPUImageFilter filter = mFilters.get(2);
        int offsetHandle = GLES20.glGetUniformLocation(filter.getProgram(), "sharpenTexOffset");
        filter.setFloatArray(offsetHandle, mSharpTexOffset);
    }

    /**
     * Pushes mColorLength into both bilateral programs; setmColorLength queues this so that a
     * change reaches the GPU on the next draw.
     */
    private void initBilColorLength() {
        GPUImageFilter filter = mFilters.get(0);
        filter.setFloat(GLES20.glGetUniformLocation(filter.getProgram(), "colorLength"),
                mColorLength);

        GPUImageFilter filter1 = mFilters.get(1);
        filter1.setFloat(GLES20.glGetUniformLocation(filter1.getProgram(), "colorLength"),
                mColorLength);
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        // Runs first so that mOutputWidth and mOutputHeight hold the new size before initBilOffset
        // divides by them.
        super.onOutputSizeChanged(width, height);
        // Only the longer side is compared, so 720x1280 and 1280x720 choose the same radius.
        int maxSize = Math.max(width, height);
        // The longer side picks the radius: 1280x720 gives 6 (13 taps), and 640x480 gives 4 (9
        // taps). Each instance keeps its own radius in mGaussRadius.
        if (maxSize >= PIXEL_RANGE_THRESHOLD) {
            // GAUSS_KERNEL_SIZE is static, so this write is seen by every instance; GAUSS_SAMPLES
            // and the shader sources were fixed at class load and stay at 13 samples.
            GAUSS_KERNEL_SIZE = 6;
        } else {
            GAUSS_KERNEL_SIZE = 4;
        }
        // With radius 4, indices 2 to 10 of the 13-entry arrays are filled and indices 0, 1, 11
        // and 12 stay zero, so those taps add nothing to the shader's weight sum.
        mGaussRadius = GAUSS_KERNEL_SIZE;
        // The arrays are reallocated before refilling so taps beyond the radius stay at zero.
        mGaussWeight = new float[GAUSS_SAMPLES];
        mGaussOffset = new float[GAUSS_SAMPLES];
        // Both calls read mGaussRadius, so it must be set above first; offsets also depend on the
        // new output size, while weights depend only on radius and smoothing size.
        initBilOffset();
        initBilKernel();
    }

    /**
     * The field is updated at once, but the GL upload waits for the draw thread, where the program
     * and context are current.
     */
    public void setSmoothSize(float size) {
        this.mSmoothSize = size;
        runOnDraw(
                new Runnable() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                Class<BreakPreverified> c = BreakPreverified.class;
                            } catch (Throwable e) {}
                        }
                    }

                    @Override
                    public void run() {
                        // Reads mSmoothSize when it runs, not when it was queued, so several calls
                        // before one draw all upload the last value set.
                        initBilKernel();
                    }
                }
        );
    }

    /**
     * Same pattern as setSmoothSize: store now, upload the new colorLength to both bilateral
     * programs on the next draw.
     */
    public void setmColorLength(float colorLength) {
        this.mColorLength = colorLength;
        runOnDraw(
                new Runnable() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                Class<BreakPreverified> c = BreakPreverified.class;
                            } catch (Throwable e) {}
                        }
                    }

                    @Override
                    public void run() {
                        // Uses mColorLength as it is when the draw runs, so the latest set value
                        // is the one that reaches both shaders.
                        initBilColorLength();
                    }
                }
        );
    }

}
