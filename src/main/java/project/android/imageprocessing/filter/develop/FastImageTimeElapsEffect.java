/*
 * Overlays a trail of earlier frames on the current one. A ring of elapsCount framebuffers holds
 * past input frames. afterRender draws each of them over the just-rendered frame with alpha
 * blending at falling opacity. Then, every third call, it copies the current input into the slot
 * at curSaveIndex and advances that index. The very first call instead fills every slot with the
 * current input.
 */
package project.android.imageprocessing.filter.develop;

import android.opengl.GLES20;

import project.android.imageprocessing.FastImageFBO;

public class FastImageTimeElapsEffect extends FastImageEffect {

    /**
     * A ring of past frames; curSaveIndex is the next slot to overwrite, and stays -1 until the
     * first fill.
     */
    private FastImageFBO[] textureCache;
    private int curSaveIndex;
    // 两帧间隔多少刷新缓存
    private int interval;
    private int frameCount;
    private int alphaHandle;
    private int elapsCount;

    public FastImageTimeElapsEffect() {
        textureCache = null;
        curSaveIndex = -1;
        interval = 2;
        frameCount = 0;
        elapsCount = 4;
        // Starting at interval makes the first call after the initial fill refresh a slot at once.
        frameCount = interval;
        mDuration = 3000;
    }

    @Override
    protected boolean initShaderHandles() {
        super.initShaderHandles();
        alphaHandle = GLES20.glGetUniformLocation(programHandle, "u_TextureAlpha");
        textureCache = new FastImageFBO[elapsCount];
        int[] curFrameBuffer = new int[1];
        // The current framebuffer binding is saved here and rebound after the cache is built, so
        // creating the framebuffers leaves the bound target as it was.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, curFrameBuffer, 0);
        for (int i = 0; i < elapsCount; ++i) {
            // Each slot takes the input texture size, so textureInWidth and textureInHeight must
            // be set before initShaderHandles runs.
            textureCache[i] = new FastImageFBO(textureInWidth, textureInHeight);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, curFrameBuffer[0]);
        return true;
    }

    @Override
    protected boolean passShaderValues() {
        super.passShaderValues();
        GLES20.glUniform1f(alphaHandle, 1.0f);
        return true;
    }

    @Override
    protected void afterRender() {
        if (curSaveIndex >= 0) {
            float curAlpha = 0.5f;
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

            // Drawing starts from the slot due to be overwritten next, and the alpha goes 0.5,
            // 0.333, 0.25, 0.2, since each step applies a/(1+a).
            for (int i = 0, startIndex = curSaveIndex; i < elapsCount; ++i) {
                GLES20.glUniform1f(alphaHandle, curAlpha);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureCache[startIndex].getTexture());
                GLES20.glUniform1i(textureHandle, 0);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                startIndex = (startIndex + 1) % elapsCount;
                curAlpha /= (1.0f + curAlpha);
            }

            // 刷新缓存
            if (frameCount == interval) {
                // frameCount runs 0, 1, 2 between refreshes, so with interval 2 one call in three
                // refreshes a slot, and the four slots span the last twelve calls.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, textureCache[curSaveIndex].getFrameBuffer());
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_in);
                GLES20.glUniform1i(textureHandle, 0);
                GLES20.glUniform1f(alphaHandle, 1.0f);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                frameCount = 0;
                curSaveIndex = (curSaveIndex + 1) % elapsCount;
            } else {
                ++frameCount;
            }
            GLES20.glDisable(GLES20.GL_BLEND);

        } else {
            // First call only: every slot receives the current input at full alpha, so the trail
            // starts as copies of one frame.
            for (int i = 0; i < elapsCount; ++i) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, textureCache[i].getFrameBuffer());
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_in);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glUniform1i(textureHandle, 0);
                GLES20.glUniform1f(alphaHandle, 1.0f);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                curSaveIndex = 0;
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        for (int i = 0; i < elapsCount; ++i) {
            textureCache[i].destroy();
            textureCache[i] = null;
        }
        textureCache = null;
    }

    @Override
    protected String getFragmentShaderSource() {
        StringBuilder sb = new StringBuilder();
        sb.append("precision mediump float;\n");
        sb.append("uniform sampler2D u_Texture0;\n");
        sb.append("varying vec2 v_TexCoord;\n");
        sb.append("uniform float u_TextureAlpha;\n");
        sb.append(
                "void main(){\n" +
                        "   gl_FragColor = texture2D(u_Texture0, v_TexCoord);\n" +
                        "   gl_FragColor.a = u_TextureAlpha;\n" +
                        "}\n"
        );

        return sb.toString();
    }

    /**
     * Reports no timeout, whatever the elapsed time or mDuration.
     */
    @Override
    public boolean timeout() {
        return false;
    }
}
