/*
 * Draws the current sticker frame as a quad placed on the face. Each draw pulls the next texture,
 * the anchors and the size from a FastImageFaceSticker, adds the head angles given to
 * setFaceAngels, and passes them all as uniforms. The vertex shader scales the quad to the sticker
 * size and shifts it so the sticker's anchor sits at the origin. It then rotates the quad by the
 * face angles around that point and moves it to the face anchor. Both setters must be called
 * before drawing, because passShaderValues reads the sticker and the angles without null checks.
 */
package project.android.imageprocessing.filter.develop.face;

import android.graphics.PointF;
import android.opengl.GLES20;

import project.android.imageprocessing.filter.develop.FastImageEffect;

public class FastImageFaceStickerDrawer extends FastImageEffect {
    /**
     * Quad corners in clip space in the order top-left, top-right, bottom-left, bottom-right; the
     * vertex shader resizes and places them.
     */
    private float[] mRenderVertices = {-1.0f, 1.0f, 1.0f, 1.0f, -1.0f, -1.0f, 1.0f, -1.0f};
    private FastImageFaceSticker mFaceSticker;
    private int mCanvasSizeHandle, mAnchorPointHandle, mCanvasAnchorHandle, mFaceAngelHandle, mHWRatioHandle;
    private PointF mCenterPoint = new PointF(0.0f, 0.0f);
    private float mRadius = 0.0f;
    private float mDirection = 0.0f;
    private float [] mFaceAngels;

    public void setFaceSticker(FastImageFaceSticker faceSticker) {
        mFaceSticker = faceSticker;
    }

    public void setFaceAngels(float angelsValue[]) {
        // Copied, so later changes by the caller do not reach the shader. Needs at least three
        // values, used as x, y and z rotation in radians.
        mFaceAngels = angelsValue.clone();
    }

    @Override
    protected boolean initShaderHandles() {
        super.initShaderHandles();
        // Names must match the uniforms in the vertex shader below; a name that is not found gives
        // location -1, and GL ignores uniform calls on it.
        mCanvasSizeHandle = GLES20.glGetUniformLocation(programHandle, "u_CanvasSize");
        mAnchorPointHandle = GLES20.glGetUniformLocation(programHandle, "u_AnchorPoint");
        mCanvasAnchorHandle = GLES20.glGetUniformLocation(programHandle, "u_CanvasAnchor");
        mFaceAngelHandle = GLES20.glGetUniformLocation(programHandle, "u_FaceAngel");
        mHWRatioHandle = GLES20.glGetUniformLocation(programHandle, "u_HWRatio");
        return true;
    }

    @Override
    protected boolean passShaderValues() {
        // Advances the sticker animation by one frame on every draw, and the new id is in place
        // before the base call runs.
        texture_in = mFaceSticker.getCurStickerTexture();
        super.passShaderValues();
        PointF canvasAnchor = mFaceSticker.getCanvasAnchor();
        // The canvas anchor has its y already flipped by the sticker's parser.
        GLES20.glUniform2f(mCanvasAnchorHandle, canvasAnchor.x ,canvasAnchor.y);

        PointF anchorPoint = mFaceSticker.getFaceAnchor();
        // Height over width of the input texture. The shader multiplies y by it so that rotation
        // works in units equal on both axes, then divides it back out.
        float ratio = (float) textureInHeight / textureInWidth;

        GLES20.glUniform2f(mAnchorPointHandle, anchorPoint.x , anchorPoint.y);
        GLES20.glUniform1f(mHWRatioHandle, ratio);
        PointF canvasSize = mFaceSticker.getCurStickerSize();
        GLES20.glUniform2f(mCanvasSizeHandle, canvasSize.x, canvasSize.y);

        GLES20.glUniform3f(mFaceAngelHandle, mFaceAngels[0], mFaceAngels[1], mFaceAngels[2]);
        return true;
    }

    @Override
    protected float[] getRenderVertices() {
        return mRenderVertices;
    }

    @Override
    protected String getFragmentShaderSource() {
        // Samples the sticker frame without changing its colour.
        return "precision mediump float;\n" +
                "uniform sampler2D u_Texture0;\n" +
                "varying vec2 v_TexCoord;\n" +
                "void main(){\n" +
                "   gl_FragColor = texture2D(u_Texture0, v_TexCoord);\n" +
                "}\n";
    }

    @Override
    protected String getVertexShaderSource() {
        // Positions are row vectors multiplied on the left, and GLSL fills matrices column by
        // column. The combined matrix therefore applies the scale first, then the anchor offset,
        // the rotation, and finally the move to the face anchor. Example: with size (0.4, 0.4),
        // ratio 1 and canvas anchor (0, 1), the offset is (0.2, -0.2). The quad's corner at (-1,
        // 1) lands on the origin before rotation and so ends up on the face anchor.
        return "              attribute vec4 a_Position;\n" +
                "              attribute vec2 a_TexCoord;\n" +
                "              varying vec2 v_TexCoord;\n" +
                "              uniform vec2 u_CanvasSize;\n" +
                "              uniform vec2 u_AnchorPoint;\n" +
                "              uniform vec2 u_CanvasAnchor;\n" +
                "              uniform vec3 u_FaceAngel;\n" +
                "              uniform float u_HWRatio;\n" +
                "              mat4 rotate(mat4 m, float xRadians, float yRadians, float zRadians) {\n" +
                "                  \n" +
                "                  float cx = cos(xRadians);\n" +
                "                  float sx = sin(xRadians);\n" +
                "                  float cy = cos(yRadians);\n" +
                "                  float sy = sin(yRadians);\n" +
                "                  float cz = cos(zRadians);\n" +
                "                  float sz = sin(zRadians);\n" +
                "                  \n" +
                "                  mat4 transMatrix = mat4((cy * cz) + (sx * sy * sz), (cz * sx * sy) - (cy * sz), cx * sy, 0.0,\n" +
                "                                          cx * sz,                    cx * cz,                    -sx,     0.0,\n" +
                "                                          (cy * sx * sz) - (cz * sy), (cy * cz * sx) + (sy * sz), cx * cy, 0.0,\n" +
                "                                          0.0,                        0.0,                        0.0,     1.0);\n" +
                "                  return m * transMatrix;\n" +
                "              }\n" +
                "              \n" +
                "              mat4 translate(mat4 m, float dx, float dy, float dz)\n" +
                "              {\n" +
                "                  mat4 transMatrix = mat4(1.0, 0.0, 0.0, dx,\n" +
                "                                          0.0, 1.0, 0.0, dy,\n" +
                "                                          0.0, 0.0, 1.0, dz,\n" +
                "                                          0.0, 0.0, 0.0, 1.0);\n" +
                "                  return m *  transMatrix;\n" +
                "              }\n" +
                "              \n" +
                "              mat4 scale(mat4 m, float sx, float sy, float sz)\n" +
                "              {\n" +
                "                  mat4 scaleMatrix = mat4(sx, 0.0, 0.0, 0.0,\n" +
                "                                          0.0, sy, 0.0, 0.0,\n" +
                "                                          0.0, 0.0, sz, 0.0,\n" +
                "                                          0.0, 0.0, 0.0, 1.0);\n" +
                "                  return m *  scaleMatrix;\n" +
                "              }\n" +
                "              \n" +
                "              mat4 transMatrix = mat4(1.0, 0.0, 0.0, 0.0,\n" +
                "                                      0.0, 1.0, 0.0, 0.0,\n" +
                "                                      0.0, 0.0, 1.0, 0.0,\n" +
                "                                      0.0, 0.0, 0.0, 1.0);\n" +
                "              \n" +
                "              void main() {\n" +
                "                  v_TexCoord = a_TexCoord;\n" +
                "                  vec4 framePos = a_Position;\n" +
                "                  framePos.y *= u_HWRatio;\n" +
                "                  vec2 translateOffset = u_CanvasSize * (vec2(0.5) - u_CanvasAnchor);\n" +
                "                  translateOffset.y *= u_HWRatio;\n" +
                "                  transMatrix = scale(transMatrix, u_CanvasSize.x / 2.0, u_CanvasSize.y / 2.0, 1.0);\n" +
                "                  transMatrix = translate(transMatrix, translateOffset.x, translateOffset.y, 0.0);\n" +
                "                  transMatrix = rotate(transMatrix, u_FaceAngel.x, u_FaceAngel.y, u_FaceAngel.z);\n" +
                "                  transMatrix = translate(transMatrix, u_AnchorPoint.x, u_AnchorPoint.y * u_HWRatio, 0.0);\n" +
                "                  framePos = framePos * transMatrix;\n" +
                "                  framePos.y /= u_HWRatio;\n" +
                "                  gl_Position = framePos;\n" +
                "              }";
    }
}
