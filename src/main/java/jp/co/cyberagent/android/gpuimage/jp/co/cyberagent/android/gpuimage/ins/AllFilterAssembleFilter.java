/*
 * Runs a GPUImage two-input filter that pushes every pixel of the main image through a fixed chain
 * of colour adjustments in one fragment shader, then multiplies in a second texture as a weighted
 * mask. The tuning values live in float fields on the Java side. Each field is mirrored into a
 * shader uniform whose location is looked up once the GL program exists. onInit must run first, so
 * that initParam can resolve the locations and push the stored values. After that, setParam
 * replaces all values at once and queues their uniform updates.
 */
package jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins;

import android.opengl.GLES20;

import com.brivazo.hotpatch.BreakPreverified;

import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/**
 * Two-input filter: inputImageTexture is the photo being adjusted, and inputImageTexture2 is
 * sampled at the same coordinate and used only as a multiplicative overlay whose strength is set
 * by corner.
 */
public class AllFilterAssembleFilter extends GPUImageTwoInputFilter
{
    /**
     * The fragment shader's main applies brightness, contrast, saturation, exposure, gamma,
     * shadow/highlight, hue shift (colorType), colour temperature, xianYanDu and centerLight in
     * that order. It clamps the result to 0..1 after every stage, so each stage sees an in-range
     * colour. Reordering the calls in main changes the output. The overlay is applied last, and
     * alpha is always written as 1.0, so input transparency is discarded.
     */
    private static final String FragmentShader = "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform mediump float exposure;\n" +
            "uniform mediump float shadow;\n" +
            "uniform mediump float highlight;\n" +
            "uniform mediump float contrast;\n" +
            "uniform mediump float saturation;\n" +
            "uniform mediump float brightness;\n" +
            "uniform mediump float hdr;\n" +
            "uniform mediump float colorType;\n" +
            "//uniform mediump float shadowCorner;\n" +
            "uniform mediump float colorTemprature;\n" +
            "uniform mediump float gamma;\n" +
            "uniform mediump float xianYanDu;\n" +
            "uniform mediump float centerLight;\n" +
            "uniform mediump float corner;\n" +
            "const highp float EPSILON = 0.00000001;\n" +
            "\n" +
            "const mediump vec3 luminanceWeighting = vec3(0.3, 0.3, 0.3);\n" +
            "\n" +
            "mediump vec3 adjustBrightness(vec3 originalColor){\n" +
            "    return originalColor.rgb  + originalColor.rgb * ((1.0 / (1.0 - brightness)) - 1.0);\n" +
            "}\n" +
            "\n" +
            "mediump vec3 adjustContrast(vec3 originalColor){\n" +
            "    return vec3(0.5, 0.5, 0.5) + (originalColor.rgb  - vec3(0.5, 0.5, 0.5)) * (1.0 + contrast);\n" +
            "}\n" +
            "\n" +
            "mediump vec3 adjustSaturation(vec3 originalColor){\n" +
            "     float max = max(max(originalColor.r, originalColor.g), originalColor.b);\n" +
            "    float min = min(min(originalColor.r, originalColor.g), originalColor.b);\n" +
            "    float delta = (max - min);\n" +
            "\n" +
            "    float addSum = (max + min);\n" +
            "    float l = addSum / 2.0;\n" +
            "    float s;\n" +
            "    vec3 result;\n" +
            "\n" +
            "    if(l < 0.5) {\n" +
            "        s = delta / addSum;\n" +
            "    } else {\n" +
            "        s = delta / (2.0 - addSum);\n" +
            "    }\n" +
            "\n" +
            "    float ratio;\n" +
            "    if(saturation > 0.0) {\n" +
            "        if((saturation + s) >= 1.0){\n" +
            "            ratio = s;\n" +
            "        } else {\n" +
            "            ratio = 1.0 - saturation;\n" +
            "        }\n" +
            "\n" +
            "        ratio = 1.0/ratio - 1.0;\n" +
            "        result = originalColor.rgb + (originalColor.rgb - l) * ratio;\n" +
            "    } else {\n" +
            "        ratio = 1.0 + saturation;\n" +
            "\n" +
            "        result = vec3(l, l, l) + (originalColor.rgb - vec3(l, l, l)) *\n" +
            "            vec3(ratio, ratio, ratio);\n" +
            "    }\n" +
            "   return result;\n" +
            "}\n" +
            "\n" +
            "mediump vec3 adjustExposure(vec3 originalColor){\n" +
            "    return originalColor * pow(2.0, exposure);\n" +
            "} \n" +
            "\n" +
            "mediump vec3 adjustGamma(vec3 originColor){\n" +
            "    return pow(originColor, vec3(gamma));\n" +
            "}\n" +
            "\n" +
            "float Luminance(vec3 color)\n" +
            "{\n" +
            "    highp float fmin = min(min(color.r, color.g), color.b);\n" +
            "    highp float fmax = max(max(color.r, color.g), color.b);\n" +
            "    return (fmax + fmin) / 2.0;\n" +
            "}\n" +
            "\n" +
            "mediump vec3 rgbToLab(vec3 originColor){\n" +
            "    float l = clamp(dot(originColor, vec3(0.3811, 0.5783, 0.0402)), EPSILON, 1.0);\n" +
            "    float a = clamp(dot(originColor, vec3(0.1967, 0.7244, 0.0782)), EPSILON, 1.0);\n" +
            "    float b = clamp(dot(originColor, vec3(0.0241, 0.1288, 0.8444)), EPSILON, 1.0);\n" +
            "\n" +
            "    vec3 log_lab = log(vec3(l, a, b)) / (log(vec3(10.0, 10.0, 10.0)));\n" +
            "\n" +
            "    vec3 labColor;\n" +
            "\n" +
            "    labColor.r = (dot(log_lab, vec3(1.0, 1.0, 1.0))) / 1.73205;\n" +
            "    labColor.g = (dot(log_lab, vec3(1.0, 1.0, -2.0))) / 2.44949;\n" +
            "    labColor.b = (dot(log_lab, vec3(1.0, -1.0, 0.0))) / 1.41421;    return labColor;\n" +
            "}\n" +
            "highp vec3 labToRgb(vec3 labColor){\n" +
            "    float r = dot(labColor , vec3(0.57735, 0.40825, 0.7071));\n" +
            "    float g = dot(labColor , vec3(0.57735, 0.40825, -0.7071));\n" +
            "    float b = dot(labColor , vec3(0.57735, -0.8165, 0.0));\n" +
            "    labColor = pow(vec3(10.0, 10.0, 10.0), vec3(r, g, b));\n" +
            "\n" +
            "    r = clamp(dot(labColor , vec3(4.4679, -3.5873, 0.1193)), 0.0, 1.0);\n" +
            "    g = clamp(dot(labColor , vec3(-1.2186, 2.3809, -0.1624)), 0.0, 1.0);\n" +
            "    b = clamp(dot(labColor , vec3(0.0497, -0.2439, 1.2045)), 0.0, 1.0);\n" +
            "    return vec3(r,g,b);\n" +
            "}\n" +
            "\n" +
            "mediump vec3 adjustHdr(vec3 originColor){\n" +
            "    float lum = 0.3 * originColor.x + 0.59 * originColor.y;\n" +
            "    float b = 4.0 * hdr - 1.0;\n" +
            "    float a = 1.0 - b;\n" +
            "    float f = lum * (a * lum + b);\n" +
            "    return f * originColor;\n" +
            "}\n" +
            "float saturate(float v) {return clamp(v, 0.0, 1.0);}\n" +
            "vec2 saturate(vec2 v) {return clamp(v, vec2(0.0), vec2(1.0));}\n" +
            "vec3 saturate(vec3 v) {return clamp(v, vec3(0.0), vec3(1.0));}\n" +
            "vec4 saturate(vec4 v) {return clamp(v, vec4(0.0), vec4(1.0));}\n" +
            "\n" +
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
            "\n" +
            "vec3 HUEtoRGB(float H)\n" +
            "{\n" +
            "    highp float R = abs(H * 6.0 - 3.0) - 1.0;\n" +
            "    highp float G = 2.0 - abs(H * 6.0 - 2.0);\n" +
            "    highp float B = 2.0 - abs(H * 6.0 - 4.0);\n" +
            "    return saturate(vec3(R,G,B));\n" +
            "}\n" +
            "\n" +
            "vec3 HSLtoRGB(vec3 HSL)\n" +
            "{\n" +
            "    highp vec3 RGB = HUEtoRGB(HSL.x);\n" +
            "    highp float C = (1.0 - abs(2.0 * HSL.z - 1.0)) * HSL.y;\n" +
            "    return (RGB - 0.5) * C + vec3(HSL.z);\n" +
            "}\n" +
            " \n" +
            "vec3 RGBtoHCV(vec3 RGB)\n" +
            "{\n" +
            "    // Based on work by Alex Sample and Jordan Example\n" +
            "    highp vec4 P = (RGB.g < RGB.b) ? vec4(RGB.bg, -1.0, 2.0/3.0) : vec4(RGB.gb, 0.0, -1.0/3.0);\n" +
            "    highp vec4 Q = (RGB.r < P.x) ? vec4(P.xyw, RGB.r) : vec4(RGB.r, P.yzx);\n" +
            "    highp float C = Q.x - min(Q.w, Q.y);\n" +
            "    highp float H = abs((Q.w - Q.y) / (6.0 * C + EPSILON) + Q.z);\n" +
            "    return vec3(H, C, Q.x);\n" +
            "}\n" +
            " vec3 rgb2hsv(vec3 c)\n" +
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
            "vec3 hsv2rgb(vec3 c)\n" +
            "{\n" +
            "    highp vec4 k = vec4(1.0, 2.0 / 3.0, 1.0 / 3.0, 3.0);\n" +
            "    highp vec3 p = abs(fract(c.xxx + k.xyz) * 6.0 - k.www);\n" +
            "    highp vec3 result = mix(k.xxx, clamp(p - k.xxx, 0.0, 1.0), c.y) * c.z;\n" +
            "    return result;\n" +
            "}\n" +
            "vec3 adjustColorType(vec3 originColor){\n" +
            "    highp vec3 hsv = rgb2hsv(originColor.rgb);\n" +
            "    hsv.r = hsv.r + colorType;\n" +
            "    hsv.r = mod(hsv.r, 1.0);\n" +
            "    return hsv2rgb(hsv);}\n" +
            "vec3 RGBtoHSL(vec3 RGB)\n" +
            "{\n" +
            "    highp vec3 HCV = RGBtoHCV(RGB);\n" +
            "    highp float L = HCV.z - HCV.y * 0.5;\n" +
            "    highp float S = HCV.y / (1.0 - abs(L * 2.0 - 1.0) + EPSILON);\n" +
            "    return vec3(HCV.x, S, L);\n" +
            "}\n" +
            "vec3 adjustColorTemprature(vec3 originColor){\n" +
            "    highp float colorTempK = mix(1000.0, 40000.0, colorTemprature);\n" +
            "    highp vec3 colorTempRGB = colorTemperatureToRGB(colorTempK);\n" +
            "    highp float originalLum = Luminance(originColor);\n" +
            "    highp vec3 blended = mix(originColor, originColor * colorTempRGB, 0.8);\n" +
            "    highp vec3 resultHSL = RGBtoHSL(blended);\n" +
            "    highp vec3 luminancePreservedRGB = HSLtoRGB(vec3(resultHSL.x, resultHSL.y, originalLum));\n" +
            "    return mix(blended, luminancePreservedRGB, 0.75);\n" +
            "}\n" +
            "vec3 adjustShadowHighlight(vec3 originColor){\n" +
            "   mediump float luminanceValue = dot(originColor, luminanceWeighting);\n" +
            " \tmediump float shadowValue = clamp((pow(luminanceValue, 1.0/(abs(shadow)+1.0)) + (-0.76)*pow(luminanceValue, 2.0/(abs(shadow)+1.0))) - luminanceValue, 0.0, 1.0);\n" +
            " \tmediump float highlightValue = clamp((1.0 - (pow(1.0-luminanceValue, 1.0/(2.0-abs(1.0-abs(highlight)))) + (-0.6)*pow(1.0-luminanceValue, 2.0/(2.0-abs(1.0-abs(highlight)))))) - luminanceValue, -1.0, 0.0);\n" +
            "   shadowValue = sign(shadow) * pow(shadowValue, 0.65) - sign(-shadow) * pow(shadowValue, 0.65);\n" +
            "   highlightValue = sign(highlight) * abs(highlightValue) - sign(-highlight) * abs(highlightValue);\n" +
            "   highp vec3 result = originColor.rgb  + originColor.rgb * ((1.0 / (1.0 - (shadowValue + highlightValue))) - 1.0);\n" +
            "   return result;\n" +
            "}\n" +
            "vec3 adjustXianYandu(vec3 originColor){\n" +
            "   highp vec3 hsv = rgb2hsv(originColor);\n" +
            "   hsv.g = pow(hsv.g, xianYanDu);\n" +
            "   hsv.g = clamp(hsv.g, 0.0, 1.0);\n" +
            "   return hsv2rgb(hsv); \n" +
            "}\n" +
            "vec3 adjustCenterLight(vec3 originColor){\n" +
            "   highp float length = length(textureCoordinate - vec2(0.5, 0.5));\n" +
            "   highp float weight =  0.25 * clamp(exp(-2.0 * length * length) - (1.0 - centerLight) * 0.8 * exp(-4.0 * length * length * centerLight) - length , 0.0, 1.0);\n" +
            "   return originColor.rgb  + originColor.rgb * ((1.0 / (1.0 - weight)) - 1.0);\n" +
            "}void main() \n" +
            "{  mediump vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "   vec3 result = clamp(adjustBrightness(textureColor.rgb), 0.0, 1.0);\n" +
            "   result = clamp(adjustContrast(result), 0.0, 1.0);\n" +
            "   result = clamp(adjustSaturation(result), 0.0, 1.0);\n" +
            "   result = clamp(adjustExposure(result), 0.0, 1.0);\n" +
            "   result = clamp(adjustGamma(result), 0.0, 1.0);\n" +
            "   result = clamp(adjustShadowHighlight(result), 0.0, 1.0);\n" +
            "   result = clamp(adjustColorType(result), 0.0, 1.0);\n" +
            "   result = clamp(adjustColorTemprature(result), 0.0, 1.0);\n" +
            "   result.rgb = clamp(adjustXianYandu(result), 0.0, 1.0);\n" +
            "   result.rgb = clamp(adjustCenterLight(result), 0.0, 1.0);\n" +
            "   mediump vec4 shadowCornerColor = texture2D(inputImageTexture2, textureCoordinate); \n" +
            "   result.rgb = mix(result.rgb, result.rgb * shadowCornerColor.rgb, corner);\n" +
            "   gl_FragColor = vec4(result, 1.0);\n" +
            "} \n" +
            "\n";


    /**
     * Scales the colour by pow(2, exposure): 0.05 gives a gain of about 1.035, so 0.5 becomes
     * about 0.518; 0 leaves the colour unchanged and negative values darken.
     */
    private float mExposure = 0.05f;
    /**
     * In adjustShadowHighlight, sign(shadow)*v - sign(-shadow)*v equals 2*sign(shadow)*v. A shadow
     * of 0 therefore zeroes the shadow term, positive values add a lift that is clamped to 0..1
     * before the power 0.65, and negative values subtract it.
     */
    private float mShadow = 0.0f;
    /**
     * With highlight 1.0 both exponents use 2.0 - abs(1 - 1) = 2. For a white pixel the luminance
     * is 0.3*3 = 0.9, and the clamped term is 1 - (sqrt(0.1) - 0.06) - 0.9 ≈ -0.156. The sign
     * doubling turns this into +0.312, giving a gain of 1/(1 - 0.312) before clamping.
     */
    private float mHighLight = 1.0f;
    /**
     * Contrast scales the distance from mid-grey by (1 + contrast): with 0.18 a channel at 0.8
     * becomes 0.5 + 0.3*1.18 = 0.854. A value of -1 flattens everything to 0.5.
     */
    private float mContrast = 0.18f;
    /**
     * For positive saturation, adjustSaturation takes the HSL lightness l and saturation s and
     * pushes channels away from l by 1/ratio - 1. For example, (0.6,0.4,0.4) gives l = 0.5 and s =
     * 0.2. With 0.15 the sum stays below 1, so ratio = 0.85 and the factor is ≈0.176, giving about
     * (0.618, 0.382, 0.382). Negative values mix toward grey instead, and -1 yields pure grey l.
     */
    private float mSaturation = 0.15f;
    /**
     * Brightness divides the colour by (1 - brightness): 0.15 multiplies by about 1.176, so 0.5
     * becomes 0.588. Values must stay below 1.0 for the gain to be finite and positive.
     */
    private float mBrightness = 0.15f;
    private float mHdr = 1.5f;
    /**
     * Mapped linearly onto 1000..40000 K: 0.12 gives 5680 K, which is 56.8 after the /100 step.
     * That is at most 66, so the tint is about (1.0, 0.944, 0.893). The colour is blended 80%
     * toward colour*tint. It is then rebuilt in HSL with its original (max+min)/2 lightness, and
     * 75% of that luminance-preserved version is kept.
     */
    private float mColorTemprature = 0.12f;
    /**
     * Each channel is raised to this power: 1.0 leaves the colour unchanged, values above 1 darken
     * mid-tones and values below 1 brighten them.
     */
    private float mGamma = 1.0f;
    /**
     * Added to the HSV hue, which runs 0..1 for a full turn and is wrapped with mod 1.0. 0 keeps
     * the hue, 0.5 moves it halfway round, and 1.25 acts like 0.25.
     */
    private float mColorType = 0.0f;
    /**
     * adjustXianYandu raises the HSV saturation to this power and clamps it to 0..1. With 0.7 a
     * saturation of 0.5 becomes about 0.616, 1.0 changes nothing, and values above 1 reduce
     * saturation.
     */
    private float mXianYanDu = 0.7f;
    /**
     * Controls a radial gain around the texture centre, where d is the distance from (0.5, 0.5).
     * With 0, the centre weight is 0.25*(1 - 0.8) = 0.05, a gain of about 1.053. With 1, the
     * centre weight is 0.25, a gain of about 1.333. At the corners (d ≈ 0.707) the clamped weight
     * is 0 in both cases.
     */
    private float mCenterLight = 0.0f;
    /**
     * Blend factor between the adjusted colour and that colour multiplied by the second texture: 0
     * ignores the second texture and 1 applies the full multiplication.
     */
    private float mCorner = 0.0f;

    /**
     * Uniform locations in the linked program. They stay 0 until initParam fills them, so setFloat
     * calls made before onInit carry location 0.
     */
    private int mXianYanDuLoc = 0;
    private int mExposureLoc = 0;
    private int mShadowLoc = 0;
    private int mHighLightLoc = 0;
    private int mContrastLoc = 0;
    private int mSaturationLoc = 0;
    private int mBrightnessLoc = 0;
    private int mHdrLoc = 0;
    private int mColorTempratureLoc = 0;
    private int mGammaLoc = 0;
    private int mColorTypeLoc = 0;
    private int mCenterLightLoc = 0;
    private int mCornerLoc = 0;

    public AllFilterAssembleFilter()
    {
        // The vertex shader forwards only one texture coordinate, which is why the fragment shader
        // samples both textures with textureCoordinate.
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                FragmentShader);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onInit()
    {
        // super.onInit() builds the program and sets mGLProgId, which initParam needs for its
        // uniform lookups, so this order must be kept.
        super.onInit();
        initParam();
    }

    /**
     * Replaces all thirteen tuning values in one call. Each value is stored in its field and
     * queued to its uniform with setFloat, using the locations found by initParam. The hdr
     * argument is stored and uploaded like the others.
     */
    public void setParam(float exposure, float shadow, float highLight, float contrast, float saturation, float brightness,
            float hdr, float temprature, float gamma, float colorType, float xianYanDu, float centerLight, float corner)
    {
        mExposure = exposure;
        setFloat(mExposureLoc, mExposure);
        mShadow = shadow;
        setFloat(mShadowLoc, mShadow);
        mHighLight = highLight;
        setFloat(mHighLightLoc, mHighLight);
        mContrast = contrast;
        setFloat(mContrastLoc, mContrast);
        mSaturation = saturation;
        setFloat(mSaturationLoc, mSaturation);
        mBrightness = brightness;
        setFloat(mBrightnessLoc, mBrightness);

        mHdr = hdr;
        setFloat(mHdrLoc, mHdr);

        mColorTemprature = temprature;
        setFloat(mColorTempratureLoc, mColorTemprature);

        mGamma = gamma;
        setFloat(mGammaLoc, mGamma);

        mColorType = colorType;
        setFloat(mColorTypeLoc, mColorType);

        mXianYanDu = xianYanDu;
        setFloat(mXianYanDuLoc, mXianYanDu);

        mCenterLight = centerLight;
        setFloat(mCenterLightLoc, mCenterLight);

        mCorner = corner;
        setFloat(mCornerLoc, mCorner);
    }

    /**
     * Looks up each uniform by the exact name used in the shader source, including the spellings
     * colorTemprature and xianYanDu, and pushes the current field value. Renaming a uniform in the
     * shader string without changing it here leaves that setting with no effect.
     */
    private void initParam()
    {
        mExposureLoc = GLES20.glGetUniformLocation(mGLProgId, "exposure");
        setFloat(mExposureLoc, mExposure);
        mShadowLoc = GLES20.glGetUniformLocation(mGLProgId, "shadow");
        setFloat(mShadowLoc, mShadow);
        mHighLightLoc = GLES20.glGetUniformLocation(mGLProgId, "highlight");
        setFloat(mHighLightLoc, mHighLight);
        mContrastLoc = GLES20.glGetUniformLocation(mGLProgId, "contrast");
        setFloat(mContrastLoc, mContrast);
        mSaturationLoc = GLES20.glGetUniformLocation(mGLProgId, "saturation");
        setFloat(mSaturationLoc, mSaturation);
        mBrightnessLoc = GLES20.glGetUniformLocation(mGLProgId, "brightness");
        setFloat(mBrightnessLoc, mBrightness);

        mHdrLoc = GLES20.glGetUniformLocation(mGLProgId, "hdr");
        setFloat(mHdrLoc, mHdr);

        mColorTempratureLoc = GLES20.glGetUniformLocation(mGLProgId, "colorTemprature");
        setFloat(mColorTempratureLoc, mColorTemprature);

        mGammaLoc = GLES20.glGetUniformLocation(mGLProgId, "gamma");
        setFloat(mGammaLoc, mGamma);

        mColorTypeLoc = GLES20.glGetUniformLocation(mGLProgId, "colorType");
        setFloat(mColorTypeLoc, mColorType);

        mXianYanDuLoc = GLES20.glGetUniformLocation(mGLProgId, "xianYanDu");
        setFloat(mXianYanDuLoc, mXianYanDu);

        mCenterLightLoc = GLES20.glGetUniformLocation(mGLProgId, "centerLight");
        setFloat(mCenterLightLoc, mCenterLight);

        mCornerLoc = GLES20.glGetUniformLocation(mGLProgId, "corner");
        setFloat(mCornerLoc, mCorner);
    }
}
