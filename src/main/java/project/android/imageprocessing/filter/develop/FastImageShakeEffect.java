/*
 * Time-driven zoom with split colour channels. Each frame, passShaderValues turns the elapsed time
 * into a zoom factor. The vertex shader then samples red, green and blue at three slightly
 * different zooms about the texture centre, which gives a chromatic shake. The constructors set
 * the duration, peak zoom and replay count on inherited fields.
 */
package project.android.imageprocessing.filter.develop;

import android.opengl.GLES20;

public class FastImageShakeEffect extends FastImageEffect {
    private int mExpandHandle;
    private float mExpand;

    /**
     * Defaults: a 300 ms ramp up to a 1.25x zoom, with replay count 2.
     */
    public FastImageShakeEffect() {
        mStartTimestamp = 0;
        mDuration = 300;
        mExpand = 1.25f;
        mReplayCount = 2;
    }

    public FastImageShakeEffect(long durationInMs, float toExpand, int replayCount) {
        mStartTimestamp = 0;
        mDuration = durationInMs;
        mExpand = toExpand;
        mReplayCount = replayCount;
    }

    @Override
    protected boolean initShaderHandles() {
        super.initShaderHandles();
        mExpandHandle = GLES20.glGetUniformLocation(programHandle, "u_Expand");
        // TODO 检查handles是否正常获得
        return true;
    }

    @Override
    protected boolean passShaderValues() {
        super.passShaderValues();
        // The first pass latches the start time; a start of 0 or less means not yet started.
        if (mStartTimestamp <= 0) {
            mStartTimestamp = curTimestampMs;
        }
        // A linear ramp from 1 at the start to mExpand after mDuration ms; with the defaults, 150
        // ms in gives 1 + 0.5 × 0.25 = 1.125.
        float curExpand = 1.0f + (curTimestampMs - mStartTimestamp) / (float) mDuration * (mExpand - 1.0f);
        // Red zooms 10% more and blue 10% less than green, so the channels drift apart as the zoom
        // grows.
        GLES20.glUniform3f(mExpandHandle, 1.1f * curExpand, 1.0f * curExpand, curExpand / 1.1f);
        return true;
    }

    @Override
    protected String getFragmentShaderSource() {
        StringBuilder sb = new StringBuilder();
        sb.append("precision mediump float;\n");
        sb.append("uniform sampler2D u_Texture0;\n");
        sb.append("varying vec2 v_TexCoord[3];\n");
        // Each channel is read through its own zoomed coordinate, and alpha is forced to 1.
        sb.append(
                "void main(){\n" +
                        "   gl_FragColor.r  = texture2D(u_Texture0, v_TexCoord[0]).r;\n" +
                        "   gl_FragColor.g  = texture2D(u_Texture0, v_TexCoord[1]).g;\n" +
                        "   gl_FragColor.b  = texture2D(u_Texture0, v_TexCoord[2]).b;\n" +
                        "   gl_FragColor.a  = 1.0;\n" +
                        "}\n"
        );
        return sb.toString();
    }

    @Override
    protected String getVertexShaderSource() {
        StringBuilder sb = new StringBuilder();
        sb.append("attribute vec4 a_Position;\n");
        sb.append("attribute vec2 a_TexCoord;\n");
        sb.append("varying vec2 v_TexCoord[3];\n");
        sb.append("uniform vec3 u_Expand;\n");
        // (t + 0.5(s-1))/s equals 0.5 + (t-0.5)/s, a zoom by s about the centre; s = 1.25 maps t =
        // 0 to 0.1 and t = 1 to 0.9, so only the middle is sampled and the image looks enlarged.
        sb.append(
                "void main() {\n" +
                        "   v_TexCoord[0] = (a_TexCoord + vec2(0.5) * (u_Expand.r - 1.0)) / u_Expand.r;\n" +
                        "   v_TexCoord[1] = (a_TexCoord + vec2(0.5) * (u_Expand.g - 1.0)) / u_Expand.g;\n" +
                        "   v_TexCoord[2] = (a_TexCoord + vec2(0.5) * (u_Expand.b - 1.0)) / u_Expand.b;\n" +
                        "   gl_Position = a_Position;\n" +
                        "}\n"
        );
        return sb.toString();
    }
}
