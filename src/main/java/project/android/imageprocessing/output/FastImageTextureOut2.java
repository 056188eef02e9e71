/*
 * Filter stage that renders its input through its base filter and hands the rendered output
 * texture, its size and the current timestamp to a listener. Frames earlier than a set start time
 * are skipped entirely.
 */
package project.android.imageprocessing.output;

import android.opengl.GLES20;

import project.android.imageprocessing.filter.BasicFilter;

public class FastImageTextureOut2 extends BasicFilter implements IFastImageVideoTarget{

    private TextureOutListener mListener = null;
    private long mStartTimeus = 0 ;

    @Override
    public void startAtPresentTimeUs(long startTimeus) {
        mStartTimeus = startTimeus;
    }

    /**
     * glFinish completes the rendering before the listener uses texture_out, possibly from another
     * context; mCurTimestampus and mStartTimeus share one unit.
     */
    @Override
    public void onDrawFrame() {
        if(mCurTimestampus < mStartTimeus){
            return;
        }
        markAsDirty();
        super.onDrawFrame();

        if(mListener != null){
            GLES20.glFinish();
            mListener.textureOut(texture_out[0],getWidth(),getHeight(),mCurTimestampus);
        }
    }

    public void setListener(TextureOutListener listener){
        mListener = listener;
    }

    public interface TextureOutListener{
        void textureOut(int texture, int width, int height,long curpts);
        void textureDestroyed();
    }
}
