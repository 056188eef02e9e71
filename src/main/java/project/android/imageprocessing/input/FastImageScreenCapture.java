/*
 * Captures the device screen into an external OES texture and feeds it into the GL rendering chain
 * as a video source. startScreenCapture registers a broadcast receiver checked by a per-attempt
 * token, then launches the nested activity, which asks the system for projection permission and
 * broadcasts the result back. onStartCaptureIntentResult then builds the MediaProjection and, on
 * the video processing context, a SurfaceTexture on texture_in with a virtual display mirroring
 * into it, and starts a pacing thread. The run loop draws at the configured rate and pulls in a
 * new image only when onFrameAvailable has flagged one; newFrameComes offers a separate push path
 * with rate limiting. stopScreenCapture clears mIsCapturing, joins the thread and releases the
 * projection, receiver and surfaces.
 */
package project.android.imageprocessing.input;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;

import java.nio.Buffer;
import java.util.UUID;

import project.android.imageprocessing.helper.FastImageContext;
import project.android.imageprocessing.helper.ProcessQueue;

/**
 * MediaProjection and createScreenCaptureIntent exist from API level 21, so the class targets that
 * level.
 */
@TargetApi(21)
public class FastImageScreenCapture extends GLTextureOutputRenderer
        implements SurfaceTexture.OnFrameAvailableListener, Runnable {
    public static final String logTag = "FastImageScreenCapture";
    private static final String UNIFORM_MATRIX = "u_Matrix";
    /**
     * Request code that lets the nested activity match the permission prompt's result in
     * onActivityResult.
     */
    private static final int SCREEN_CAPTURE_START_RESULT = 10001;
    /**
     * Broadcast action and extra keys shared by the outer class and the nested activity to pass
     * the permission result back.
     */
    private static final String SCREEN_CAPTURE_BOARDCAST_INTENT="SCREEN_CAPTURE_BOARDCAST_INTENT";
    private static final String SCREEN_CAPTURE_INTENT = "SCREEN_CAPTURE_INTENT";
    private static final String SCREEN_CAPTURE_RESULT_CODE = "SCREEN_CAPTURE_RESULT_CODE";
    private static final String SCREEN_CAPTURE_RESULT_DATA = "SCREEN_CAPTURE_RESULT_DATA";
    /**
     * Carries the per-attempt token, so the receiver can ignore replies that belong to other
     * capture attempts.
     */
    private static final String SCREEN_CAPTURE_TOKEN = "SCREEN_CAPTURE_TOKEN";
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;
    private MediaProjection mMediaProjection;
    private VirtualDisplay mVirtualDisplay;
    private Context mContext;
    private MediaProjectionManager mMediaProjectionManager;
    private WindowManager mWindowManager;
    private BroadcastReceiver mResultReceiver;
    /**
     * Screen density handed to createVirtualDisplay.
     */
    private int mScreenDensity;
    private int matrixHandle;
    /**
     * Holds the SurfaceTexture transform, which passShaderValues refreshes on every draw.
     */
    private float[] matrix = new float[16];
    /**
     * Rate-control state used only by newFrameComes; all the times are in microseconds.
     */
    private boolean mNeedScalingFps = true;
    private long mStartTimeus = 0;
    private long mLastFrameTimeus = 0;
    /**
     * Length of the window over which newFrameComes measures the incoming rate: 1000 * 5000 =
     * 5,000,000 µs, or 5 s.
     */
    private long mAvgInterval = 1000 * 5000;
    private int mFrameCount = 0;
    /**
     * Accumulates the time the window slides forward; each full frame interval in it removes one
     * counted frame.
     */
    private long mComposition = 0;
    /**
     * setVideoParams sets mFrameInterval to 1,000,000 / frame rate, in microseconds.
     */
    private float mFrameInterval = 40.0f, mFrameRate = 25.0f;
    private Thread mReadTeximgThreead;
    /**
     * Written and read from different threads (callback, caller, pacing thread), hence volatile.
     */
    private volatile boolean mNewFrameAvailble = false;
    private volatile boolean mIsCapturing = false;
    private FastImageScreenCaptureListener mListener;

    /**
     * Reports whether the user granted projection permission.
     */
    public interface FastImageScreenCaptureListener{
        public void onStartCaptureScreenResult(boolean success);
    }

    /**
     * Looks up the projection and window services through the application context and records the
     * screen density; with a null context these stay null, and startScreenCapture then returns
     * false.
     */
    public FastImageScreenCapture(Context context,FastImageScreenCaptureListener listener) {
        mContext = context;
        if (mContext!=null){
            Context applicationContext=mContext.getApplicationContext();
            if (mContext != null) {
                mMediaProjectionManager = (MediaProjectionManager) applicationContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                mWindowManager = (WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                mWindowManager.getDefaultDisplay().getMetrics(metrics);
                mScreenDensity = metrics.densityDpi;
            }
        }
        mListener = listener;
    }

    /**
     * Sets the render size used for the SurfaceTexture buffer and the virtual display, and the
     * target rate; e.g. 25 fps gives mFrameInterval = 1,000,000 / 25 = 40,000 µs.
     */
    public void setVideoParams(int width,int height,float frameRate){
        setRenderSize(width,height);
        mFrameRate = frameRate;
        mFrameInterval = 1000000f / mFrameRate;
    }

    /**
     * Returns true once the permission activity is launched, not when capture starts; the real
     * outcome arrives later through the listener. Returns false without a context or the services,
     * while a capture is active, or if no capture intent is produced.
     */
    public boolean startScreenCapture() {
        if (mContext == null || mMediaProjectionManager == null || mWindowManager == null) {
            return false;
        }
        if (mIsCapturing){
            return false;
        }
        // Set before the asynchronous permission request, so a second call is rejected while the
        // first is still pending.
        mIsCapturing = true;
        IntentFilter intentFilter=new IntentFilter(SCREEN_CAPTURE_BOARDCAST_INTENT);
        // A fresh random token for each attempt ties the broadcast reply to this request.
        final String token = UUID.randomUUID().toString();
        mResultReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Replies carrying another attempt's token, or no token, are dropped.
                if (!token.equals(intent.getStringExtra(SCREEN_CAPTURE_TOKEN)))
                    return;
                // A missing result code reads as 0, which is Activity.RESULT_CANCELED, so it is
                // handled as a refusal.
                int code = intent.getIntExtra(SCREEN_CAPTURE_RESULT_CODE, 0);
                Intent data = intent.getParcelableExtra(SCREEN_CAPTURE_RESULT_DATA);
                onStartCaptureIntentResult(code, data);
            }
        };
        mContext.registerReceiver(mResultReceiver,intentFilter);
        Intent intent = mMediaProjectionManager.createScreenCaptureIntent();
        if (intent!=null){
            Intent activityIntent=new Intent(mContext, FastImageRecordScreenActivity.class);
            activityIntent.putExtra(SCREEN_CAPTURE_INTENT,intent);
            activityIntent.putExtra(SCREEN_CAPTURE_TOKEN,token);
            // Required because mContext need not be an Activity, and starting an activity from a
            // non-activity context needs a new task.
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(activityIntent);
            return true;
        }
        return false;
    }

    /**
     * Does nothing unless a capture is active or a permission request is pending.
     */
    public void stopScreenCapture(){
        if (!mIsCapturing)
            return;
        // Cleared first so the pacing loop exits, which lets the join below return.
        mIsCapturing = false;
        if (mReadTeximgThreead!=null){
            try {
                // The thread may be mid-sleep for up to one frame interval before it sees the
                // flag.
                mReadTeximgThreead.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mReadTeximgThreead = null;
        }
        if (mMediaProjection!=null){
            mMediaProjection.stop();
            mMediaProjection = null;
        }
        if (mContext!=null && mResultReceiver!=null){
            mContext.unregisterReceiver(mResultReceiver);
            mResultReceiver = null;
        }
        releaseSurfaces();
    }

    /**
     * Releases the virtual display, then the Surface and SurfaceTexture it draws into.
     */
    private void releaseSurfaces() {
        if (mVirtualDisplay!=null){
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
        if (mSurface!=null){
            mSurface.release();
            mSurface = null;
        }
        if(mSurfaceTexture!=null){
            // Detaching the listener before release stops further onFrameAvailable callbacks.
            mSurfaceTexture.setOnFrameAvailableListener(null);
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
    }

    /**
     * Builds the SurfaceTexture on texture_in and the virtual display that draws into it.
     */
    private void createSurfaces() {
        // Needs a texture_in made on the GL context and a non-null mMediaProjection, because
        // setUpVirtualDisplay calls into it.
        mSurfaceTexture=new SurfaceTexture(texture_in);
        mSurfaceTexture.setOnFrameAvailableListener(this);
        // The buffer takes the render size, the same size given to the virtual display.
        mSurfaceTexture.setDefaultBufferSize(getWidth(),getHeight());
        mSurface=new Surface(mSurfaceTexture);
        setUpVirtualDisplay();
    }

    /**
     * Turns the permission result into a MediaProjection; it is called only with RESULT_OK.
     */
    private void setUpMediaProjection(int resultCode,Intent data) {
        mMediaProjection = mMediaProjectionManager.getMediaProjection(resultCode, data);
    }

    private void setUpVirtualDisplay() {
        // AUTO_MIRROR makes the virtual display show the default display's content, rendered into
        // mSurface.
        mVirtualDisplay = mMediaProjection.createVirtualDisplay("ScreenCapture",
                getWidth(), getHeight(), mScreenDensity,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR
                , mSurface, null, null);
    }

    /**
     * Called from the broadcast receiver with the permission result.
     */
    protected void onStartCaptureIntentResult(final int resultCode, Intent data) {
        if (resultCode==Activity.RESULT_OK){
            setUpMediaProjection(resultCode,data);
            // Runs synchronously on the video processing context, so GL calls have a current
            // context; the surfaces are built here only if initWithGLContext has made the texture
            // but not yet the surfaces.
            runSyncOnVideoProcessContext(new ProcessQueue.excuteBlock() {
                @Override
                public void excute() {
                    Log.e(logTag,"onDrawFrame comes.");
                    FastImageContext.sharedContext().makeCurrent();
                    if (mSurfaceTexture==null && texture_in>0){
                        createSurfaces();
                    }
                    onDrawFrame();
                    FastImageContext.sharedContext().swapBuffer();
                }
            });
            // From here the run loop drives drawing until mIsCapturing is cleared.
            mReadTeximgThreead = new Thread(this, "ReadTeximgThread");
            mReadTeximgThreead.start();
            if (mListener!=null)
                mListener.onStartCaptureScreenResult(true);
        }else{
            // A refusal ends the attempt, so a later startScreenCapture can ask again.
            stopScreenCapture();
            if (mListener!=null)
                mListener.onStartCaptureScreenResult(false);
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Only sets the flag; updateTexImage happens later on the video processing context inside
        // run.
        mNewFrameAvailble = true;
    }

    /**
     * Push path: each call updates the texture, then draws the frame unless the measured rate is
     * above mFrameRate. It returns at once when no capture is active.
     */
    public void newFrameComes(){
        if (!mIsCapturing)
            return;
        // The timestamp is taken at call time, not when the queued block runs.
        final long curTimeus = System.nanoTime() / 1000;
        runAsyncOnVideoProcessContext(new ProcessQueue.excuteBlock() {
            @Override
            public void excute() {
                markAsDirty();
                mCurTimestampus = curTimeus;
                try {
                    mSurfaceTexture.updateTexImage();
                }catch (Exception e){
                    Log.e(logTag,"update tex image failed.");
                }
                // A zero timestamp skips rate control and drawing.
                if (mCurTimestampus==0)
                    return;
                boolean needDropFrame = false;
                if (mNeedScalingFps) {
                    // Restarts the measuring window on the first frame, or after a gap longer than
                    // two windows (10 s).
                    if (mStartTimeus == 0 || (mCurTimestampus - mStartTimeus) > 2 * mAvgInterval) {
                        mStartTimeus = mCurTimestampus;
                        mFrameCount = 0;
                    }
                    // Frames per second since the window start; e.g. 130 frames in 5 s is 26 fps,
                    // above a 25 fps target, so this frame is dropped. Right after a restart this
                    // is 0 / 0, which is NaN, and NaN never compares greater.
                    float rateFps = mFrameCount / ((mCurTimestampus - mStartTimeus) / 1000000f);
                    if (rateFps > mFrameRate)
                        needDropFrame = true;
                    // Past the window length, the start slides forward by the last frame gap so
                    // the window stays about 5 s, and the same gap goes into mComposition. E.g.
                    // with a 40,000 µs interval and 33,000 µs gaps, the second slide reaches
                    // 66,000 µs, removes one frame and leaves 26,000 µs.
                    if ((mCurTimestampus - mStartTimeus) > mAvgInterval) {
                        mStartTimeus += (mCurTimestampus - mLastFrameTimeus);
                        mComposition += (mCurTimestampus - mLastFrameTimeus);
                        if (mComposition / mFrameInterval > 1.0f) {
                            mFrameCount--;
                            mComposition -= (long) mFrameInterval;
                        }
                    }
                    mLastFrameTimeus = mCurTimestampus;
                }
                // Only kept frames are counted and drawn; the texture was still updated above.
                if (!needDropFrame) {
                    mFrameCount++;
                    FastImageContext.sharedContext().makeCurrent();
                    onDrawFrame();
                    FastImageContext.sharedContext().swapBuffer();
                }
            }
        });
    }

    @Override
    protected void passShaderValues() {
        ((Buffer) renderVertices).position(0);
        // Stride 8 bytes is two floats per vertex.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, renderVertices);
        GLES20.glEnableVertexAttribArray(positionHandle);
        ((Buffer) textureVertices[curRotation]).position(0);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, textureVertices[curRotation]);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // External textures bind to GL_TEXTURE_EXTERNAL_OES, not GL_TEXTURE_2D.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,texture_in);
        GLES20.glUniform1i(textureHandle, 0);
        // The transform belongs to the image latched by the latest updateTexImage.
        mSurfaceTexture.getTransformMatrix(matrix);
        GLES20.glUniformMatrix4fv(matrixHandle, 1, false, matrix, 0);
    }

    protected void initShaderHandles(){
        super.initShaderHandles();
        // The vertex shader below declares this matrix uniform.
        matrixHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_MATRIX);
    }

    /**
     * On each GL context setup, deletes any previous input texture, makes a fresh external OES
     * texture, and rebuilds the surfaces around it.
     */
    @Override
    protected void initWithGLContext() {
        super.initWithGLContext();
        int[] texture=new int[1];
        // A texture_in of 0 means no texture exists yet.
        if (texture_in>0){
            texture[0]=texture_in;
            GLES20.glDeleteTextures(1,texture,0);
            texture_in=0;
        }
        GLES20.glGenTextures(1,texture,0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture[0]);
        // External OES textures allow only linear or nearest filtering and edge clamping.
        GLES20.glTexParameterf (GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf (GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri (GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri (GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        texture_in=texture[0];
        // The old display and surfaces point at the deleted texture, so they are released before
        // new ones are built.
        releaseSurfaces();
        createSurfaces();
    }

    @Override
    public void run() {
        long curTimeus = System.nanoTime() / 1000;
        // The cast truncates the rate; e.g. 29.97 becomes 29, giving 34,482 µs.
        long frameInterval = 1000000 / (int) mFrameRate;
        // milliseconds left until the next frame is due
        long timeEscapeus;
        mCurTimestampus = curTimeus;
        runSyncOnVideoProcessContext(new ProcessQueue.excuteBlock() {
            @Override
            public void excute() {
                markAsDirty();
                onDrawFrame();
            }
        });
        mCurTimestampus += frameInterval;
        curTimeus = System.nanoTime() / 1000;
        // Deadlines advance from the previous deadline, not from now, so late frames don't make
        // the schedule drift; when behind, the value is zero or negative and the next frame runs
        // without sleeping.
        timeEscapeus = (mCurTimestampus - curTimeus) / 1000;
        markAsDirty();
        while (mIsCapturing) {
            if (timeEscapeus>0){
                try {
                    Thread.sleep(timeEscapeus);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Checked again after the sleep, so a stop during the sleep draws no extra frame.
            if (!mIsCapturing)
                break;
            runSyncOnVideoProcessContext(new ProcessQueue.excuteBlock() {
                @Override
                public void excute() {
                    try {
                        // The new image is latched only when the callback flagged one; onDrawFrame
                        // is still called on every tick.
                        if (mNewFrameAvailble) {
                            mNewFrameAvailble = false;
                            markAsDirty();
                            mSurfaceTexture.updateTexImage();
                        }
                        onDrawFrame();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            mCurTimestampus += frameInterval;
            curTimeus = System.nanoTime() / 1000;
            timeEscapeus = (mCurTimestampus - curTimeus) / 1000;
        }
        Log.i(logTag, "exit screen capture thread.");
    }

    @Override
    protected String getFragmentShader() {
        // samplerExternalOES and its required extension are how GLSL samples a SurfaceTexture's
        // OES texture.
        return "#extension GL_OES_EGL_image_external : require\n"
                + "precision mediump float;\n"
                + "uniform samplerExternalOES u_Texture0;\n"
                + "varying vec2 v_TexCoord;\n"
                + "void main() {\n"
                + "   gl_FragColor = texture2D(u_Texture0, v_TexCoord);\n"
                + "}\n";
    }

    @Override
    protected String getVertexShader() {
        // Texture coordinates pass through the SurfaceTexture transform, and only xy is kept.
        return "uniform mat4 "+UNIFORM_MATRIX+";\n"
                + "attribute vec4 a_Position;\n"
                + "attribute vec2 a_TexCoord;\n"
                + "varying vec2 v_TexCoord;\n"
                + "void main() {\n"
                + "   vec4 texPos = "+UNIFORM_MATRIX+" * vec4(a_TexCoord, 1, 1);\n"
                + "   v_TexCoord = texPos.xy;\n"
                + "   gl_Position = a_Position;\n"
                + "}\n";
    }

    /**
     * Needed because startActivityForResult requires an activity: it shows the system permission
     * prompt, forwards the result by broadcast, then finishes.
     */
    public static class FastImageRecordScreenActivity extends Activity{
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            Intent intent = getIntent();
            Intent screenCaptureIntent = intent.getParcelableExtra(SCREEN_CAPTURE_INTENT);
            // The prompt is launched only when a screen capture intent was passed in.
            if (screenCaptureIntent!=null){
                startActivityForResult(screenCaptureIntent, SCREEN_CAPTURE_START_RESULT);
            }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Every result for this request, granted or refused, is forwarded; the receiver
            // decides by the code.
            if (requestCode==SCREEN_CAPTURE_START_RESULT){
                Log.e(logTag,"capture activity result success");
                Intent intent=new Intent(SCREEN_CAPTURE_BOARDCAST_INTENT);
                // keep the projection result inside this app
                intent.setPackage(getPackageName());
                intent.putExtra(SCREEN_CAPTURE_RESULT_CODE,resultCode);
                // The token is copied from the launching intent, so the receiver accepts the
                // reply.
                intent.putExtra(SCREEN_CAPTURE_TOKEN,getIntent().getStringExtra(SCREEN_CAPTURE_TOKEN));
                intent.putExtra(SCREEN_CAPTURE_RESULT_DATA,data);
                sendBroadcast(intent);
            }
            // Finishes for every result.
            this.finish();
        }
    }
}
