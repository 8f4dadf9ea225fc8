package jp.co.cyberagent.android.gpuimage;

import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * Stands in for the GPUImage fork's filter base (the fork opens members that the served GPUImage
 * 1.4.0 keeps protected or private, which the project's own filters call from outside). Its GL
 * renderer is not rebuilt: a filter keeps its shaders and output size, queues the work that its
 * owner hands it for the next draw, and draws nothing, so pictures show unfiltered.
 */
public class GPUImageFilter {
    public static final String NO_FILTER_VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";
    public static final String NO_FILTER_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main()\n"
            + "{\n"
            + "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";

    private final LinkedList<Runnable> mRunOnDraw = new LinkedList<Runnable>();
    protected final String mVertexShader;
    protected final String mFragmentShader;
    protected int mGLProgId;
    protected int mOutputWidth;
    protected int mOutputHeight;

    public GPUImageFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        mVertexShader = vertexShader;
        mFragmentShader = fragmentShader;
    }

    public void onInit() {
    }

    public void onOutputSizeChanged(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    /** What a filter frees when it is destroyed (its own GL objects); the base holds none here. */
    public void onDestroy() {
    }

    /** Runs the work queued for this draw; no GL program draws here. */
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        runPendingOnDrawTasks();
    }

    protected void runPendingOnDrawTasks() {
        synchronized (mRunOnDraw) {
            while (!mRunOnDraw.isEmpty()) {
                mRunOnDraw.removeFirst().run();
            }
        }
    }

    /** No GL context initializes a filter here. */
    public boolean isInitialized() {
        return false;
    }

    public int getProgram() {
        return mGLProgId;
    }

    /** A uniform's value goes to the GL program, which this stand-in has none of. */
    public void setFloat(int location, float value) {
    }

    public void setFloatArray(int location, float[] values) {
    }

    public void runOnDraw(Runnable runnable) {
        synchronized (mRunOnDraw) {
            mRunOnDraw.addLast(runnable);
        }
    }
}
