package jp.co.cyberagent.android.gpuimage;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the GPUImage fork's filter group (no GL renderer; see GPUImageFilter): the filters
 * run one after another, each pass's output the next one's input. The frame buffers and the vertex
 * and texture buffers are the fork's open members that the project's filters draw with.
 */
public class GPUImageFilterGroup extends GPUImageFilter {
    protected List<GPUImageFilter> mFilters = new ArrayList<GPUImageFilter>();
    protected List<GPUImageFilter> mMergedFilters = new ArrayList<GPUImageFilter>();
    protected int[] mFrameBuffers;
    protected int[] mFrameBufferTextures;
    protected FloatBuffer mGLCubeBuffer;
    protected FloatBuffer mGLTextureBuffer;
    protected FloatBuffer mGLTextureFlipBuffer;

    public void addFilter(GPUImageFilter filter) {
        if (filter != null) {
            mFilters.add(filter);
            mMergedFilters.add(filter);
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        for (GPUImageFilter filter : mFilters) {
            filter.onInit();
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        for (GPUImageFilter filter : mFilters) {
            filter.onOutputSizeChanged(width, height);
        }
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        super.onDraw(textureId, cubeBuffer, textureBuffer);
        for (GPUImageFilter filter : mMergedFilters) {
            filter.onDraw(textureId, cubeBuffer, textureBuffer);
        }
    }
}
