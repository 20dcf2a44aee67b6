package com.mediatek.aovtestapp.view;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Preview of YUV 4:2:0 semi-planar frames: the luma plane and the interleaved chroma plane are
 * uploaded as textures and converted to RGB by a shader. Frames are drawn on request.
 */
public class YUVRenderView extends GLSurfaceView {

    private static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "uniform float uCrop;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_Position = aPosition;\n"
            + "  vTexCoord = vec2(aTexCoord.x * uCrop, aTexCoord.y);\n"
            + "}\n";

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform sampler2D uY;\n"
            + "uniform sampler2D uUV;\n"
            + "uniform float uVuOrder;\n"
            + "void main() {\n"
            + "  float y = texture2D(uY, vTexCoord).r;\n"
            + "  vec4 c = texture2D(uUV, vTexCoord);\n"
            + "  float u = mix(c.r, c.a, uVuOrder) - 0.5;\n"
            + "  float v = mix(c.a, c.r, uVuOrder) - 0.5;\n"
            + "  gl_FragColor = vec4(y + 1.402 * v, y - 0.344 * u - 0.714 * v,"
            + " y + 1.772 * u, 1.0);\n"
            + "}\n";

    /** x, y of the full-view quad, then u, v with the first image row at the top. */
    private static final float[] QUAD = {
            -1f, -1f, 0f, 1f,
            1f, -1f, 1f, 1f,
            -1f, 1f, 0f, 0f,
            1f, 1f, 1f, 0f,
    };

    /** Geometry of the next frame, from setParams. */
    private boolean mNextVuOrder;
    private int mNextWidth;
    private int mNextHeight;
    private int mNextStride;

    /** The frame to draw, from newDataArrived. */
    private byte[] mFrame;
    private boolean mVuOrder;
    private int mWidth;
    private int mHeight;
    private int mStride;

    public YUVRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setRenderer(new YUVRenderer());
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Take the geometry of the next frame.
     *
     * @param vuOrder true when the chroma plane holds V before U (NV21), false for U first (NV12)
     * @param width frame width in pixels
     * @param height frame height in pixels
     * @param stride bytes per row of the luma plane
     * @return true when such a frame can't be shown and is to be dropped
     */
    public synchronized boolean setParams(boolean vuOrder, int width, int height, int stride) {
        if (width <= 0 || height <= 0 || stride < width) {
            return true;
        }
        mNextVuOrder = vuOrder;
        mNextWidth = width;
        mNextHeight = height;
        mNextStride = stride;
        return false;
    }

    /**
     * Keep the frame with the geometry last set, and ask for it to be drawn.
     */
    public void newDataArrived(byte[] buffer) {
        synchronized (this) {
            mFrame = buffer;
            mVuOrder = mNextVuOrder;
            mWidth = mNextWidth;
            mHeight = mNextHeight;
            mStride = mNextStride;
        }
        requestRender();
    }

    private class YUVRenderer implements GLSurfaceView.Renderer {
        private final int[] mTextures = new int[2];
        private FloatBuffer mQuad;
        private int mCropLocation;
        private int mVuOrderLocation;

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            int program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
            GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
            GLES20.glLinkProgram(program);
            // The program, its samplers and the quad stay the same for every frame.
            GLES20.glUseProgram(program);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uY"), 0);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uUV"), 1);
            mCropLocation = GLES20.glGetUniformLocation(program, "uCrop");
            mVuOrderLocation = GLES20.glGetUniformLocation(program, "uVuOrder");
            mQuad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder())
                    .asFloatBuffer().put(QUAD);
            int position = GLES20.glGetAttribLocation(program, "aPosition");
            int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
            mQuad.position(0);
            GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, mQuad);
            mQuad.position(2);
            GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, mQuad);
            GLES20.glEnableVertexAttribArray(position);
            GLES20.glEnableVertexAttribArray(texCoord);
            GLES20.glGenTextures(2, mTextures, 0);
            for (int texture : mTextures) {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
                        GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,
                        GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,
                        GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
                        GLES20.GL_CLAMP_TO_EDGE);
            }
            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            byte[] frame;
            boolean vuOrder;
            int width;
            int height;
            int stride;
            synchronized (YUVRenderView.this) {
                frame = mFrame;
                vuOrder = mVuOrder;
                width = mWidth;
                height = mHeight;
                stride = mStride;
            }
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            int lumaSize = stride * height;
            if (frame == null || frame.length < lumaSize + stride * ((height + 1) / 2)) {
                return;
            }
            // Whole rows are uploaded, padding included; uCrop keeps the padding out of view.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[0]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, stride, height, 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(frame, 0, lumaSize));
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[1]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE_ALPHA, stride / 2,
                    (height + 1) / 2, 0, GLES20.GL_LUMINANCE_ALPHA, GLES20.GL_UNSIGNED_BYTE,
                    ByteBuffer.wrap(frame, lumaSize, frame.length - lumaSize));
            GLES20.glUniform1f(mCropLocation, (float) width / stride);
            GLES20.glUniform1f(mVuOrderLocation, vuOrder ? 1f : 0f);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }

        private int loadShader(int type, String source) {
            int shader = GLES20.glCreateShader(type);
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            return shader;
        }
    }
}
