/*
 * Paints the corners of a full-screen quad that fall outside rounded arcs in a fixed colour, and
 * shows the input texture everywhere else. The vertex shader passes clip-space positions through,
 * and the fragment shader tests each fragment against the four corner circles. passShaderValues
 * turns the pixel radius and the input size into the aspect ratio and clip-space radius that this
 * test uses, each time it runs.
 */
package project.android.imageprocessing.filter.develop;

import android.opengl.GLES20;

import project.android.imageprocessing.FastImageGLDrawer;

public class FastImageRoundRectDrawer extends FastImageGLDrawer {
    private int mHWRatioUniformHandle;
    private int mRoundColorUniformHandle;
    private int mRoundRadiusUniformHandle;

    private float mHWRatio = 1.f;
    private float[] mRoundColor = new float[]{0.f, 0.f, 0.f, 0.f};
    private float mRoundRadius = 0.1f;

    // 角的圆弧半径 , 单位像素
    private int mRoundRadiusInPixels = 10;

    /**
     * Only stores the pixel radius; it reaches the shader on the next passShaderValues, converted
     * against that frame's input width.
     */
    public void setRoundRadius(int roundRadiusInPixels) {
        mRoundRadiusInPixels = roundRadiusInPixels;
    }

    @Override
    protected boolean initShaderHandles() {
        super.initShaderHandles();
        mHWRatioUniformHandle = GLES20.glGetUniformLocation(programHandle, "u_hwRatio");
        mRoundColorUniformHandle = GLES20.glGetUniformLocation(programHandle, "u_roundColor");
        mRoundRadiusUniformHandle = GLES20.glGetUniformLocation(programHandle, "u_roundRadius");
        // glGetUniformLocation returns -1 for a name that is not an active uniform, so renaming or
        // removing any of the three in the shader source makes setup throw here.
        if (mHWRatioUniformHandle < 0 || mRoundColorUniformHandle < 0 || mRoundRadiusUniformHandle < 0) {
            throw new RuntimeException("get shader handles failed.");
        }
        return true;
    }

    @Override
    protected boolean passShaderValues() {
        super.passShaderValues();
        // Height over width: a 720x1280 input gives 1.778, and the fragment shader scales y by it
        // so that distances are measured in horizontal units.
        mHWRatio = textureInHeight / (float) textureInWidth;
        GLES20.glUniform1f(mHWRatioUniformHandle, mHWRatio);
        // Clip space spans 2 units across the width, so one pixel is 2/width units: 10 px on a
        // 720-wide input gives 20/720 ≈ 0.0278.
        mRoundRadius = (mRoundRadiusInPixels * 2) / (float) textureInWidth;
        GLES20.glUniform1f(mRoundRadiusUniformHandle, mRoundRadius);
        GLES20.glUniform4f(mRoundColorUniformHandle, mRoundColor[0], mRoundColor[1], mRoundColor[2], mRoundColor[3]);
        return true;
    }

    @Override
    protected String getFragmentShaderSource() {
        StringBuilder sb = new StringBuilder();
        sb.append("precision highp float;\n");
        sb.append("uniform float u_hwRatio;\n");
        sb.append("uniform vec4 u_roundColor;\n");
        sb.append("uniform float u_roundRadius;\n");
        sb.append("uniform sampler2D u_Texture0;\n");
        sb.append("varying vec2 v_TexCoord;\n");
        sb.append("varying vec2 v_Position;\n");

        // isRoundRect is 1 only when the fragment is at least the radius away from its corner
        // circle centre (1-r, hwRatio-r) and also lies where |x| ≥ 1-r and |y| ≥ hwRatio-r, i.e.
        // just outside a rounded corner; mix outputs u_roundColor there and the texture sample
        // elsewhere.
        sb.append(
                "void main(){\n" +

                        // 按宽高比对纹理坐标进行缩放
                        "    vec2 scaleTexCoord = vec2(v_Position.x, v_Position.y * u_hwRatio);\n" +

                        // 计算出是否圆角矩形内部
                        "   float isRoundRect = step(u_roundRadius, distance(abs(scaleTexCoord), vec2(1.0, u_hwRatio) - u_roundRadius));\n" +
                        "   isRoundRect = isRoundRect * step(1.0 - u_roundRadius, abs(scaleTexCoord.x));\n" +                      // 只处理除去x方向圆弧后的矩形
                        "   isRoundRect = isRoundRect * step(u_hwRatio - u_roundRadius, abs(scaleTexCoord.y));\n" +                 // 只处理除去y方向圆弧后的矩形

                        // 输出纹理采样颜色
                        "   gl_FragColor = mix(texture2D(u_Texture0, v_TexCoord), u_roundColor, isRoundRect);\n" +
                        "}\n");
        return sb.toString();
    }

    @Override
    protected String getVertexShaderSource() {
        StringBuilder sb = new StringBuilder();
        sb.append("attribute vec4 a_Position;\n");
        sb.append("attribute vec2 a_TexCoord;\n");
        sb.append("varying vec2 v_TexCoord;\n");
        sb.append("varying vec2 v_Position;\n");

        // v_Position carries the raw clip-space xy, in [-1, 1] for a full-screen quad, which is
        // what the corner test is written against.
        sb.append(
                "void main() {\n" +
                        "   v_TexCoord = a_TexCoord;\n" +
                        "   v_Position = a_Position.xy;\n" +
                        "   gl_Position = a_Position;\n" +
                        "}\n");
        return sb.toString();
    }
}
