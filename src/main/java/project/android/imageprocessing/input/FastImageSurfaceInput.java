/*
 * Exposes a Surface that another producer can draw into, and renders each frame it receives into
 * the GL chain. createInputSurface builds an external OES texture, a SurfaceTexture and a Surface
 * once, synchronously on the video processing context. Each frame-available callback then queues
 * newFrameAvailableBlock asynchronously, which makes the shared context current, latches the image
 * with updateTexImage and draws it. passShaderValues feeds the SurfaceTexture's transform matrix
 * to the vertex shader, and destroy releases the surfaces before the base class and deletes the
 * texture last.
 */
package project.android.imageprocessing.input;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import java.nio.Buffer;

import project.android.imageprocessing.helper.FastImageContext;
import project.android.imageprocessing.helper.ProcessQueue;

public class FastImageSurfaceInput extends GLTextureOutputRenderer {
    private static final String logTag = "FastImageSurfaceInput";
    private static final String UNIFORM_MOV_MATRIX = "u_Matrix";
    private int matrixHandle;
    private float[] matrix=new float[16];

    /**
     * Does no GL work itself; it hands each frame to the video processing queue, where the GL
     * context is used.
     */
    private SurfaceTexture.OnFrameAvailableListener mFrameAvailableListener=new SurfaceTexture.OnFrameAvailableListener() {
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            runAsyncOnVideoProcessContext(newFrameAvailableBlock);
        }
    };

    /**
     * Errors from updating or drawing are logged and that frame is skipped, so later frames still
     * run.
     */
    private ProcessQueue.excuteBlock newFrameAvailableBlock=new ProcessQueue.excuteBlock() {
        @Override
        public void excute() {
            FastImageContext.sharedContext().makeCurrent();
            try {
                mSurfaceTexture.updateTexImage();
                markAsDirty();
                onDrawFrame();
            }catch (Exception e){
                Log.e(logTag,"draw frame failed:"+ e.getMessage());
            }
        }
    };

    private Surface mSurface = null;
    protected SurfaceTexture mSurfaceTexture = null;
    private int[] mTexture = null;

    /**
     * Later calls return the same Surface; the first call blocks until the GL setup block has run.
     */
    public Surface createInputSurface(){
        if(mSurface == null){
            runSyncOnVideoProcessContext(new ProcessQueue.excuteBlock() {
                @Override
                public void excute() {
                    mTexture = new int[1];
                    GLES20.glGenTextures(1,mTexture,0);
                    GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,mTexture[0]);
                    GLES20.glTexParameterf (GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                    GLES20.glTexParameterf (GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                    GLES20.glTexParameteri (GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                    GLES20.glTexParameteri (GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                    // Pointing texture_in at the new texture makes the base renderer draw from it.
                    texture_in = mTexture[0];
                    mSurfaceTexture =new SurfaceTexture(texture_in);
                    mSurfaceTexture.setOnFrameAvailableListener(mFrameAvailableListener);
                    mSurface=new Surface(mSurfaceTexture);
                }
            });
        }
        return mSurface;
    }

    /**
     * Sets only the render size; the SurfaceTexture buffer size is not set here.
     */
    public void setInputSize(int width,int height){
        setRenderSize(width,height);
    }

    private void bindTexture(){
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture_in);
    }

    @Override
    protected void passShaderValues() {
        ((Buffer) renderVertices).position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, renderVertices);
        GLES20.glEnableVertexAttribArray(positionHandle);
        ((Buffer) textureVertices[curRotation]).position(0);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, textureVertices[curRotation]);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        bindTexture();
        GLES20.glUniform1i(textureHandle, 0);
        // The transform belongs to the image latched by the latest updateTexImage.
        mSurfaceTexture.getTransformMatrix(matrix);
        GLES20.glUniformMatrix4fv(matrixHandle, 1, false, matrix, 0);
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        matrixHandle=GLES20.glGetUniformLocation(programHandle,UNIFORM_MOV_MATRIX);
    }

    @Override
    public void destroy(){
        if (mSurface!=null)
            mSurface.release();
        if (mSurfaceTexture!=null)
            mSurfaceTexture.release();
        super.destroy();
        if (mTexture!=null)
            GLES20.glDeleteTextures(1,mTexture,0);
    }


    @Override
    protected String getFragmentShader() {
        // samplerExternalOES is needed to sample the SurfaceTexture's OES texture.
        return "#extension GL_OES_EGL_image_external : require\n"
                + "precision mediump float;\n"
                + "uniform samplerExternalOES u_Texture0;\n"
                + "varying vec2 v_TexCoord;\n"
                + "void main() {\n"
                + "    gl_FragColor = texture2D(u_Texture0, v_TexCoord);\n"
                + "}\n";
    }

    @Override
    protected String getVertexShader() {
        // Texture coordinates are multiplied by the SurfaceTexture transform, and only xy is kept.
        return "uniform mat4 "+UNIFORM_MOV_MATRIX+";\n"
                + "attribute vec4 a_Position;\n"
                + "attribute vec2 a_TexCoord;\n"
                + "varying vec2 v_TexCoord;\n"
                + "void main() {\n"
                + "   vec4 texPos = "+UNIFORM_MOV_MATRIX+" * vec4(a_TexCoord, 1, 1);\n"
                + "   v_TexCoord = texPos.xy;\n"
                + "   gl_Position = a_Position;\n"
                + "}\n";
    }
}
