/*
 * Smooths an image in five stages: a horizontal and a vertical bilateral pass, a Gaussian blur, an
 * InMeiFuFilter pass and a screen blend, all run through the merged-filter loop inherited from
 * GPUImageFivePassFilter. onInit and onOutputSizeChanged push the bilateral uniforms (colour
 * length, Gaussian weights and per-axis texel offsets) into the first two filters. The setters
 * queue those uploads with runOnDraw, so they run on the GL thread at the start of the next
 * onDraw. onDraw chains each pass's framebuffer texture into the next, but keeps the texture that
 * entered index 2 and hands it, with the latest output, to the pass at index 4.
 */
package jp.co.cyberagent.android.gpuimage.jp.co.cyberagent.android.gpuimage.ins;

import android.opengl.GLES20;

import com.brivazo.hotpatch.BreakPreverified;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFivePassFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;

/**
 * 类描述： 增加了美肤 保留细节程度设置SoftLightMeiyanFilter
 */
public class SoftLightMeiyanFilter extends GPUImageFivePassFilter {

    /**
     * Sizes mSharpKernel and mSharpTexOffset, which the constructor allocates at 25 entries each.
     */
    private static final int SHARPEN_KERNEL_SIZE = 25;
    /**
     * Kernel radius belongs to each instance. onOutputSizeChanged rewrites it; the weight and
     * offset arrays that are uploaded hold all the shaders' samples, those beyond 2 * radius + 1
     * weighing 0.
     */
    private int GAUSS_KERNEL_SIZE = 6;
    /**
     * Static and non-final, so a change applies to every instance; onOutputSizeChanged compares
     * the larger output side against it.
     */
    private static int PIXEL_RANGE_THRESHOLD = 1000;

    // 磨皮需要调节的参数变量
    // 高斯模糊参数变量
    private float[] mGaussWeight;// 磨皮高斯模糊权重
    /**
     * initBilOffset reassigns this once per axis, so after it returns the field holds the
     * vertical, height-based offsets.
     */
    private float[] mGaussOffset;// 磨皮高斯模糊偏移量
    /**
     * Sets the kernel spread in initBilKernel; setSmoothSize also forwards the same value to the
     * InMeiFuFilter beta and the blend ratio.
     */
    private float mSmoothSize;// 磨皮程度参数
    // 双边滤波参数变量
    private float mColorLength;// 磨皮高斯模糊中归一化的色差值，避免色差过大，缩小了最好能缩至0~1的范围
    // 锐化参数变量
    private float[] mSharpKernel;// 锐化高斯卷积核
    private float[] mSharpTexOffset;// 锐化高斯模糊偏移量

    // 增加美肤的程度
    private InMeiFuFilter mMeiFuFilter;

    // 增加细节保留的filter
    private GPUImageScreenBlendFilter mSoftLightBlendFilter;

    public SoftLightMeiyanFilter() {
        // Order matters: the uniform helpers use mFilters.get(0) and get(1) for the horizontal and
        // vertical bilateral shaders, and onDraw picks its behaviour by index.
        super(
                // 使用固定的顶点着色器
                new GPUImageFilter("precision mediump float; \nattribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying mediump vec2 textureCoordinate;\n\nvoid main()\n{\n\tgl_Position = position;\n\ttextureCoordinate = inputTextureCoordinate.xy;\n}\n",
                        OriginMeiYanFilter.HorizontalBilFragmentShader),
                new GPUImageFilter("precision mediump float; \nattribute vec4 position;\nattribute vec4 inputTextureCoordinate;\nvarying mediump vec2 textureCoordinate;\n\nvoid main()\n{\n\tgl_Position = position;\n\ttextureCoordinate = inputTextureCoordinate.xy;\n}\n",
                        OriginMeiYanFilter.VerticalBilFragmentShader),
                // 使用系统自带的高斯模糊
                new GPUImageGaussianBlurFilter(),
                // 增加美肤的程度
                new InMeiFuFilter(),
                // 增加最终的和原图的一个融合的filter
                new GPUImageScreenBlendFilter()
        );
        // Boolean.FALSE unboxes to false, so this block never runs; it only refers to the
        // BreakPreverified class.
        if (Boolean.FALSE) {
            try {
                Class<BreakPreverified> c = BreakPreverified.class;
            } catch (Throwable e) {}
        }
        mSmoothSize = 0.5f;
        mColorLength = 0.03f;
        mSharpKernel = new float[SHARPEN_KERNEL_SIZE];
        mSharpTexOffset = new float[SHARPEN_KERNEL_SIZE];

        // With the default radius of 6 these hold 13 entries; onInit replaces both with arrays of
        // OriginMeiYanFilter.GAUSS_SAMPLES length.
        mGaussWeight = new float[GAUSS_KERNEL_SIZE * 2 + 1];
        mGaussOffset = new float[GAUSS_KERNEL_SIZE * 2 + 1];

        mMeiFuFilter = null;
        mSoftLightBlendFilter = null;

        // The casts hold only while the fourth and fifth constructor arguments keep these types;
        // any other filter there throws ClassCastException here.
        mMeiFuFilter = (InMeiFuFilter) getForthPassFilter();
        mSoftLightBlendFilter = (GPUImageScreenBlendFilter) getFifthPashFilter();

    }


    @Override
    public void onDraw(final int textureId, final FloatBuffer cubeBuffer,
                       final FloatBuffer textureBuffer) {
        // Queued uniform uploads from the setters and init helpers run first, so this frame
        // already uses them.
        runPendingOnDrawTasks();
        if (!isInitialized() || mFrameBuffers == null || mFrameBufferTextures == null){
            return;
        }
        int finalTexId = textureId;
        // Set at index 2 to the texture entering that pass, and -1 until then.
        int forthPassTexId = -1;
        if (mMergedFilters != null) {
            int size = mMergedFilters.size();
            for (int i = 0; i < size; i++) {
                GPUImageFilter filter = mMergedFilters.get(i);
                boolean isNotLast = i < size - 1;
                if (isNotLast) {
                    // Each pass but the last renders into its own framebuffer; the last draws into
                    // framebuffer 0, which the previous iteration rebound.
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[i]);
                    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
                }

                if (i == 0) {
                    // Only the first pass uses the caller's vertex and texture coordinates; later
                    // passes read framebuffer textures with the group's own buffers.
                    filter.onDraw(finalTexId, cubeBuffer, textureBuffer);
                } else if (i == 5) {
                    // An even filter count selects mGLTextureFlipBuffer, e.g. size 6 uses the flip
                    // buffer, while size 5 would use mGLTextureBuffer.
                    filter.onDraw(finalTexId, mGLCubeBuffer, (size % 2 == 0) ? mGLTextureFlipBuffer : mGLTextureBuffer);
                } else if(i == 4){
                    // 当前纹理作为融合filter的第二个输入，保存的第三个filter的输入纹理作为第一个输入
                    mSoftLightBlendFilter.setTextureId(finalTexId);
                    // mSoftLightBlendFilter receives the index-3 output as its second texture,
                    // while this draw samples forthPassTexId, the texture that entered index 2.
                    filter.onDraw(forthPassTexId, mGLCubeBuffer, mGLTextureBuffer);
                } else if(i == 2 || i == 1){
                    filter.onDraw(finalTexId, mGLCubeBuffer, mGLTextureBuffer);
                } else if(i == 3){
                    filter.onDraw(finalTexId, mGLCubeBuffer, mGLTextureBuffer);
                }
                if(i == 2){
                    // 保存第三个filter的输入纹理，供融合filter使用
                    forthPassTexId = finalTexId;
                }

                if (isNotLast) {
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                    // The next iteration reads what this pass just rendered.
                    finalTexId = mFrameBufferTextures[i];
                }
            }
        }
    }

    @Override
    public void onInit() {
        // The helpers below call glGetUniformLocation on the filters' programs, so those programs
        // must be built first.
        super.onInit();
        initBilColorLength();
        initBilKernel();
        initBilOffset();
    }

    private void initBilOffset() {
        //高斯模糊偏移
        mGaussOffset = new float[OriginMeiYanFilter.GAUSS_SAMPLES];
        // Fills entries 0 to 2*radius with i divided by the output width, e.g. width 720 and
        // radius 4 give -4/720 ≈ -0.0056 up to 4/720; the array needs at least 2*radius+1 entries,
        // and any beyond stay 0.
        for (int i = -GAUSS_KERNEL_SIZE; i <= GAUSS_KERNEL_SIZE; i++) {
            mGaussOffset[i + GAUSS_KERNEL_SIZE] = i / (float) mOutputWidth;
        }

        //setFloatArray方法调用的也是异步的runOnDraw方法，所以不需要再toGlThread
        GPUImageFilter filter = mFilters.get(0);
        filter.setFloatArray(GLES20.glGetUniformLocation(filter.getProgram(),
                "gaussTexOffset"), mGaussOffset);
        //高斯模糊偏移
        mGaussOffset = new float[OriginMeiYanFilter.GAUSS_SAMPLES];
        // A new array is filled with height-based offsets for the vertical pass, rather than
        // refilling the one just handed to the horizontal filter.
        for (int i = -GAUSS_KERNEL_SIZE; i <= GAUSS_KERNEL_SIZE; i++) {
            mGaussOffset[i + GAUSS_KERNEL_SIZE] = i / (float) mOutputHeight;
        }
        GPUImageFilter filter1 = mFilters.get(1);
        filter1.setFloatArray(GLES20.glGetUniformLocation(filter1.getProgram(),
                "gaussTexOffset"), mGaussOffset);
    }

    // 双边高斯核的权重
    private void initBilKernel() {
        // The spread grows with both squares: divider = smoothSize² × radius².
        float standardVariance = mSmoothSize
                * mSmoothSize
                * GAUSS_KERNEL_SIZE;
        float divider = standardVariance * GAUSS_KERNEL_SIZE;
        mGaussWeight = new float[OriginMeiYanFilter.GAUSS_SAMPLES];
        for (int i = -GAUSS_KERNEL_SIZE; i <= GAUSS_KERNEL_SIZE; i++) {
            // Weights are not normalised and the centre is 1; e.g. smoothSize 0.5 and radius 4
            // give divider 4, so the edge weight is exp(-16/32) ≈ 0.61.
            mGaussWeight[i + GAUSS_KERNEL_SIZE] = (float) Math.exp(-(i * i)
                    / (2 * divider * divider));
        }
        // Both bilateral passes share the same weights.
        GPUImageFilter filterA = mFilters.get(0);
        filterA.setFloatArray(GLES20.glGetUniformLocation(filterA.getProgram(),
                "gaussWeight"), mGaussWeight);

        GPUImageFilter filterB = mFilters.get(1);
        filterB.setFloatArray(GLES20.glGetUniformLocation(filterB.getProgram(),
                "gaussWeight"), mGaussWeight);

    }

    private void initBilColorLength() {

        // 双边滤波的色差权重
        GPUImageFilter filterA = mFilters.get(0);
        // mColorLength goes to both bilateral passes; it does not depend on output size, so
        // onOutputSizeChanged does not resend it.
        filterA.setFloat(GLES20.glGetUniformLocation(filterA.getProgram(),
                "colorLength"), mColorLength);

        GPUImageFilter filterB = mFilters.get(1);
        filterB.setFloat(GLES20.glGetUniformLocation(filterB.getProgram(),
                "colorLength"), mColorLength);
    }

    /**
     * 初始化比例的地方
     */
    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        //根据输出尺寸确定高斯模板的尺寸
        //一般情况下，offset越大处理时间越长
        if (Math.max(width, height) >= PIXEL_RANGE_THRESHOLD) {
            // E.g. 720×1280 has a larger side of 1280 ≥ 1000 and gets radius 6, while 480×640 gets
            // radius 4.
            GAUSS_KERNEL_SIZE = 6;
        } else {
            GAUSS_KERNEL_SIZE = 4;
        }

        // Offsets and weights both depend on the radius just chosen, and the offsets also on the
        // new size, so both are rebuilt.
        initBilOffset();
        initBilKernel();
    }

    public void setSmoothSize(final float smoothSize) {
        mSmoothSize = smoothSize;
        // These two filter setters take effect directly, while the bilateral weights are rebuilt
        // on the GL thread by the queued task.
        mMeiFuFilter.setBeta(smoothSize);
        mSoftLightBlendFilter.setRatio(smoothSize);
        // 需要刷新一下，才能实时显示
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
                // Runs at the start of the next onDraw, where GL calls are valid.
                initBilKernel();
            }
        });
    }

    public void setmColorLength(final float mColorLength) {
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
                // Sends the new colour length to both bilateral passes.
                initBilColorLength();
            }
        });
    }

}
