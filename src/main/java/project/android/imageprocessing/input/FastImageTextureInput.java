/*
 * Draws a caller-supplied GL texture at once each time newFrameReady passes one in.
 */
package project.android.imageprocessing.input;

public class FastImageTextureInput extends GLTextureOutputRenderer {
    public void newFrameReady(int texture){
        texture_in=texture;
        markAsDirty();
        onDrawFrame();
    }
}
