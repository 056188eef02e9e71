/*
 * Passes each texture it receives straight to a listener together with the source's size, without
 * drawing anything. Textures are forwarded only while a non-null source is registered.
 * Unregistering clears that state and tells the listener the texture is gone.
 */
package project.android.imageprocessing.output;

import project.android.imageprocessing.input.GLTextureOutputRenderer;

public class FastImageTextureOut implements GLTextureInputRenderer{

    private TextureOutListener mListener = null;
    private boolean mSourceRegistered = false;

    public void setTextureOutListener(TextureOutListener listener) {
        mListener = listener;
    }

    @Override
    public void newTextureReady(int texture_in, GLTextureOutputRenderer source, boolean newData, long timestamp) {
        if(mListener != null && mSourceRegistered){
            mListener.textureOut(texture_in, source.getWidth(), source.getHeight());
        }
    }

    @Override
    public int nextAvalibleTextureIndices() {
        return 0;
    }

    /**
     * A null source leaves the registration state unchanged, so forwarding stays off until a real
     * source registers.
     */
    @Override
    public void registerTextureIndices(int index, GLTextureOutputRenderer source) {
        if(source != null){
            mSourceRegistered = true;
        }
    }

    @Override
    public void unregisterTextureIndices(int index) {
        mSourceRegistered = false;

        if(mListener != null ){
            mListener.textureDestroyed();
        }
    }

    public interface TextureOutListener{
        void textureOut(int texture,int width,int height);
        void textureDestroyed();
    }

}
