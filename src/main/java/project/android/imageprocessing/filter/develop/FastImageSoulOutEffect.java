/*
 * Blends the input with an enlarged copy of itself that grows and fades over mDuration ms.
 * passShaderValues turns the time elapsed since the inherited start timestamp into a zoom and a
 * mix weight. The vertex shader emits the plain and zoomed coordinates, and the fragment shader
 * mixes the two samples.
 */
package project.android.imageprocessing.filter.develop;

import android.opengl.GLES20;

public class FastImageSoulOutEffect extends FastImageEffect {
    private float mEnlargeStrength;
    private float mAlpha;
    private int enlargeHandle;
    private int alphaHandle;

    public FastImageSoulOutEffect() {
        mEnlargeStrength = 2.0f;
        mAlpha = 0.3f;
        mDuration = 300;
    }

    public FastImageSoulOutEffect(float enlargeStrength, float alpha) {
        mEnlargeStrength = enlargeStrength;
        mAlpha = alpha;
        mDuration = 300;
    }

    @Override
    protected boolean initShaderHandles() {
        super.initShaderHandles();
        enlargeHandle = GLES20.glGetUniformLocation(programHandle, "u_Enlarge");
        alphaHandle = GLES20.glGetUniformLocation(programHandle, "u_Alpha");
        return true;
    }

    @Override
    protected boolean passShaderValues() {
        super.passShaderValues();
        // The zoom ramps linearly from 1 to mEnlargeStrength while the weight falls from mAlpha to
        // 0; with the defaults, 150 ms in gives zoom 1.5 and weight 0.3 × 0.5 = 0.15.
        float curEnlarge = 1.0f + (curTimestampMs - mStartTimestamp) / (float) mDuration * (mEnlargeStrength - 1.0f);
        float curAlpha = mAlpha * (1.0f - (curTimestampMs - mStartTimestamp) / (float) mDuration);
        GLES20.glUniform1f(enlargeHandle, curEnlarge);
        GLES20.glUniform1f(alphaHandle, curAlpha);
        return true;
    }

    @Override
    protected String getFragmentShaderSource() {
        StringBuilder sb = new StringBuilder();
        sb.append("precision mediump float;\n");
        sb.append("uniform sampler2D u_Texture0;\n");
        sb.append("varying vec2 v_TexCoord[2];\n");
        sb.append("uniform float u_Alpha;");
        // u_Alpha is the weight of the zoomed sample, so 0 shows only the plain input.
        sb.append(
                "void main(){\n" +
                        "   gl_FragColor = mix(texture2D(u_Texture0, v_TexCoord[0]), texture2D(u_Texture0, v_TexCoord[1]), u_Alpha);\n" +
                        "}\n");

        return sb.toString();
    }

    @Override
    protected String getVertexShaderSource() {
        StringBuilder sb = new StringBuilder();
        sb.append("attribute vec4 a_Position;\n");
        sb.append("attribute vec2 a_TexCoord;\n");
        sb.append("varying vec2 v_TexCoord[2];\n");
        sb.append("uniform float u_Enlarge;\n");
        // The zoom is about (0.5, 0.2) in texture coordinates: that point maps to itself for any
        // u_Enlarge, since (p + p(s-1))/s = p.
        sb.append(
                "void main() {\n" +
                        "   v_TexCoord[0] = a_TexCoord;\n" +
                        "   v_TexCoord[1] = (a_TexCoord + vec2(0.5, 0.2) * (u_Enlarge - 1.0)) / u_Enlarge;\n" +
                        "   gl_Position = a_Position;\n" +
                        "}\n");
        return sb.toString();
    }
}
