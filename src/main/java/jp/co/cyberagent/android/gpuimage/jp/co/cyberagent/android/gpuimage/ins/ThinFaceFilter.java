/*
 * Warps an image by moving where each pixel samples from, near three pairs of left and right
 * contour points. For each pair, the fragment shader shifts the sample coordinate along the line
 * between the two points, first with the left point as centre and then with the right one. Each
 * shift starts from the coordinate the earlier shifts produced. The Java side keeps the radius,
 * aspect ratio, both point arrays and the per-pair deltas, looks up their uniform locations in
 * onInit and sends them again whenever setParam is called.
 */
package jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins;

import android.opengl.GLES20;

import com.brivazo.hotpatch.BreakPreverified;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * 类描述：瘦脸程度的参数滤镜类
 */
public class ThinFaceFilter extends GPUImageFilter {

    private static final String VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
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
     * Distances use y rescaled around 0.5 by aspectRatio, y' = 0.5 + (y − 0.5) × aspectRatio, so y
     * 0.75 with ratio 2 becomes 1.0. Inside the radius, alpha = (d/(d+(r−delta)²))² with d =
     * radius² − r²; e.g. radius 0.1, r 0.05 and delta 0.02 give alpha ≈ 0.80 and a shift of about
     * 0.016 away from the other point. alpha falls to 0 at r = radius, so the warp has no seam at
     * its edge.
     */
    private static final String FragmentShader = "" +
            "precision mediump float; \n" +
            "  \n" +
            " const mediump int MAX_CONTOUR_POINT_COUNT = 3;\n" +
            " varying mediump vec2 textureCoordinate; \n" +
            " uniform sampler2D inputImageTexture; \n" +
            "  \n" +
            " uniform mediump float radius; // 瘦脸效果的半径，也就是每个控制点所影响的范围 \n" +
            "  \n" +
            " uniform mediump float aspectRatio; // 滤波器处理的图片的宽高比 \n" +
            "  \n" +
            " uniform mediump float leftContourPoints[MAX_CONTOUR_POINT_COUNT * 2]; // 左边控制点的集合 \n" +
            " uniform mediump float rightContourPoints[MAX_CONTOUR_POINT_COUNT * 2]; // 右边控制点的集合\n" +
            " uniform mediump float deltaArray[MAX_CONTOUR_POINT_COUNT]; // 每个控制点对应的瘦脸系数，在代码中，dir＊delta用于表示论文公式中的m－c向量 \n" +
            "  \n" +
            " mediump vec2 warpPositionToUse(mediump vec2 currentPoint, mediump vec2 contourPointA, mediump vec2 contourPointB,    mediump float radius, mediump float delta, mediump float aspectRatio) \n" +
            " { \n" +
            "     mediump vec2 positionToUse = currentPoint; \n" +
            "      \n" +
            "     mediump vec2 currentPointToUse = vec2(currentPoint.x, currentPoint.y * aspectRatio + 0.5 - 0.5 * aspectRatio); \n" +
            "     mediump vec2 contourPointAToUse = vec2(contourPointA.x, contourPointA.y * aspectRatio + 0.5 - 0.5 * aspectRatio); \n" +
            "      \n" +
            "     mediump float r = distance(currentPointToUse, contourPointAToUse); \n" +
            "     if(r < radius) \n" +
            "     { \n" +
            "         mediump vec2 dir = normalize(contourPointB - contourPointA); \n" +
            "         mediump float dist = radius * radius - r * r; \n" +
            "         mediump float alpha = dist / (dist + (r-delta) * (r-delta)); \n" +
            "         alpha = alpha * alpha; \n" +
            "          \n" +
            "         positionToUse = positionToUse - alpha * delta * dir; \n" +
            "          \n" +
            "     } \n" +
            "      \n" +
            "     return positionToUse; \n" +
            "      \n" +
            " } \n" +
            "  \n" +
            "  \n" +
            " void main() \n" +
            " { \n" +
            "     mediump vec2 positionToUse = textureCoordinate; \n" +
            "\n" +
            "     for(int i = 0; i < MAX_CONTOUR_POINT_COUNT; i++) \n" +
            "     { \n" +
            "       \n" +
            "         positionToUse = warpPositionToUse(positionToUse, vec2(leftContourPoints[i * 2], leftContourPoints[i * 2 + 1]), vec2(rightContourPoints[i * 2], rightContourPoints[i * 2 + 1]), radius, deltaArray[i], aspectRatio); \n" +
            "         positionToUse = warpPositionToUse(positionToUse, vec2(rightContourPoints[i * 2], rightContourPoints[i * 2 + 1]), vec2(leftContourPoints[i * 2], leftContourPoints[i * 2 + 1]), radius, deltaArray[i], aspectRatio); \n" +
            "     } \n" +
            "      \n" +
            "     gl_FragColor = texture2D(inputImageTexture, positionToUse); \n" +
            "      \n" +
            " }";

    private float mAspectRatio;
    /**
     * Stays 0 until setParam; with radius 0 the shader's r < radius test never passes, so the
     * image is sampled unchanged.
     */
    private float mRadius;
    /**
     * Must match the shader's MAX_CONTOUR_POINT_COUNT, so the Java arrays have the lengths the
     * uniforms declare.
     */
    private static final int MAX_CONTOUR_POINT_COUNT = 3;
    /**
     * Interleaved x, y pairs in the same texture-coordinate space as textureCoordinate, giving six
     * floats for three points.
     */
    private float[] mLeftContourPoints;
    private float[] mRightContourPoints;
    /**
     * One delta per contour pair; a larger delta moves the sample farther.
     */
    private float[] mDeltaArray;

    // 左边控制点的集合
    private int mLeftContourPointsLoc;
    // 右边控制点的集合
    private int mRightContourPointLoc;
    // 每个控制点对应的瘦脸系数，在代码中，dir＊delta用于表示论文公式中的m－c向量
    private int mDeltaArrayLoc;
    //半径
    private int mRadiusLoc;
    // 宽高比
    private int mAspectRatioLoc;
    public ThinFaceFilter() {
        super(VERTEX_SHADER, FragmentShader);
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        // Zero-filled until setParam replaces them.
        mLeftContourPoints = new float[2 * MAX_CONTOUR_POINT_COUNT];
        mRightContourPoints = new float[2 * MAX_CONTOUR_POINT_COUNT];
        mDeltaArray = new float[MAX_CONTOUR_POINT_COUNT];
    }

    @Override
    public void onInit() {
        super.onInit();
        initParam();
    }

    // 初始化参数
    private void initParam() {

        //在onInit阶段，此filter的program已经设置过了，所以可以传参数了
        mRadiusLoc = GLES20.glGetUniformLocation(mGLProgId, "radius");
        // Sends whatever setParam stored earlier, so values set before init still reach the shader
        // once the program exists.
        setFloat(mRadiusLoc, mRadius);

        mAspectRatioLoc = GLES20.glGetUniformLocation(mGLProgId, "aspectRatio");
        setFloat(mAspectRatioLoc, mAspectRatio);

        mLeftContourPointsLoc = GLES20.glGetUniformLocation(mGLProgId, "leftContourPoints");
        setFloatArray(mLeftContourPointsLoc, mLeftContourPoints);

        mRightContourPointLoc = GLES20.glGetUniformLocation(mGLProgId, "rightContourPoints");
        setFloatArray(mRightContourPointLoc, mRightContourPoints);

        mDeltaArrayLoc = GLES20.glGetUniformLocation(mGLProgId, "deltaArray");
        setFloatArray(mDeltaArrayLoc, mDeltaArray);


    }

    /**
     * Stores the caller's arrays themselves, not copies, and sends all five values again. The left
     * and right arrays should hold six floats and deltaArray three, matching the shader uniforms.
     */
    public void setParam(float radius, float aspectRatio,
                         float[] leftContourPoints, float[] rightContourPoints,
                         float[] deltaArray) {
        mRadius = radius;
        // Uses the locations found in initParam, so these uploads reach the right uniforms only
        // after onInit has run; initParam then sends the stored values again.
        setFloat(mRadiusLoc, mRadius);
        mAspectRatio = aspectRatio;
        setFloat(mAspectRatioLoc, mAspectRatio);
        mLeftContourPoints = leftContourPoints;
        setFloatArray(mLeftContourPointsLoc, mLeftContourPoints);
        mRightContourPoints = rightContourPoints;
        setFloatArray(mRightContourPointLoc, mRightContourPoints);
        mDeltaArray = deltaArray;
        setFloatArray(mDeltaArrayLoc, mDeltaArray);
    }
}
