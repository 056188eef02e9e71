/*
 * Marks face landmarks on the input texture as red dots of radius 3.
 * setInputTextureWithCurFacePoint supplies the texture and a list of faces, each one a list of
 * points. With alpha blending on, afterDraw moves one shared point drawer to each landmark in turn
 * and draws it.
 */
package project.android.imageprocessing.filter.develop.face;

import android.graphics.Point;
import android.graphics.PointF;
import android.opengl.GLES20;

import java.util.List;

import project.android.imageprocessing.filter.develop.FastImageLineDrawer;
import project.android.imageprocessing.filter.develop.FastImagePointDrawer;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

public class FastImageFacePointDrawer extends GLTextureOutputRenderer {

    private List<List<PointF>>	mFacePoints;

    private FastImagePointDrawer mPointDrawer;
    private FastImageLineDrawer mLineDrawer;
    private int curPointIndex;

    /**
     * Landmark coordinates are multiplied by this to get output pixels.
     */
    private static final int scale = 4;


    public  FastImageFacePointDrawer(){
        curPointIndex = 0;
        mPointDrawer = new FastImagePointDrawer();
        mPointDrawer.setPointColor(new float[]{1.0f, 0.0f, 0.0f, 1.0f});
        mPointDrawer.setPointRadius(3);

        mLineDrawer = new FastImageLineDrawer();
        mLineDrawer.setLineColor(new float[]{0.0f, 0.0f, 1.0f, 1.0f});
        mLineDrawer.setLineWidth(2);

    }

    public void setInputTextureWithCurFacePoint(int textureId, List<List<PointF>> facePoints) {
        this.texture_in = textureId;
        mFacePoints = facePoints;
    }

    @Override
    protected void afterDraw() {
        // Nothing is drawn until points are supplied.
        if(mFacePoints == null)
            return;

        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glEnable(GLES20.GL_BLEND);
        List<PointF> facePoints ;
        if(mFacePoints.size() > 0){
            for(int i=0;i<mFacePoints.size();i++){
                facePoints = mFacePoints.get(i);
                // Positions are scaled by 4, with y flipped against getHeight(): landmark (50, 30)
                // on a 1280-high output lands at (200, 1160). Each face's list must be non-empty,
                // since element 0 is always read.
                Point lastPoint = new Point((int)facePoints.get(0).x * scale, getHeight() - (int)facePoints.get(0).y * scale);
                Point firstPoint = new Point(lastPoint.x, lastPoint.y);
                mPointDrawer.setPosition(lastPoint);
                mPointDrawer.onDrawFrame();
                // firstPoint trails one landmark behind; the step from it is the full offset, so
                // each drawn position is exactly the scaled landmark.
                for(int j=1;j<facePoints.size();++j) {
                    lastPoint.x = (int)facePoints.get(j).x * scale;
                    lastPoint.y = getHeight() - (int)facePoints.get(j).y * scale;
                    final int deltaX = Math.abs(lastPoint.x - firstPoint.x);
                    final int deltaY = Math.abs(lastPoint.y - firstPoint.y);
                    final int points_cnt = Math.max(deltaX, deltaY);

                    float unitStepX = lastPoint.x - firstPoint.x;
                    float unitStepY = lastPoint.y - firstPoint.y;

                    lastPoint.x = (int)unitStepX + firstPoint.x;
                    lastPoint.y = (int)unitStepY + firstPoint.y;
                    mPointDrawer.setPosition(lastPoint);
                    mPointDrawer.onDrawFrame();
                    firstPoint.x = lastPoint.x;firstPoint.y = lastPoint.y;
                }
            }
        }

        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    public void destroy() {
        // Both helper drawers are released and set to null, so a second destroy skips them.
        super.destroy();
        if(mPointDrawer != null){
            mPointDrawer.destroy();
            mPointDrawer = null;
        }
        if(mLineDrawer != null){
            mLineDrawer.destroy();
            mLineDrawer = null;
        }
    }
}
