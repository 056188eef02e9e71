/*
 * Runs one time-limited effect on each incoming frame. newTextureReady records the input texture,
 * timestamp and size, then draws. afterDraw first swaps in a new effect drawer if setEffectType
 * changed the type. It then renders that effect, or, when there is no drawer or it has timed out,
 * hands the input texture straight on by pointing texture_out[0] at it. Because that pass-through
 * overwrites texture_out[0], each new frame first puts back the framebuffer texture saved by
 * initFBO. Type changes may come from any thread and are guarded by the object's lock.
 */
package project.android.imageprocessing.filter.develop;

import android.graphics.Rect;
import android.opengl.GLES20;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

public class FastImageEffectFilter extends BasicFilter {
	public FastImageEffect mDrawer;	
	public int mEffectType;
	private boolean effectTypeUpdated;
	private int inputTexture;
	/**
	 * Framebuffer texture id saved by initFBO; it stays -1 until then, which keeps
	 * restoreTextureOut from writing it back.
	 */
	private int textureOut;

	public FastImageEffectFilter(int type) {
		mEffectType = EFFECT_TYPE_SHAKE;
		effectTypeUpdated = false;
		inputTexture = 0;
		textureOut = -1;

		// Goes through setEffectType so the update flag is raised and the first afterDraw builds
		// the drawer.
		setEffectType(type);

		texture_in = -1;
	}
	
	public void setEffectType(int type) {
		synchronized (this) {
			mEffectType = type;
			effectTypeUpdated = true;
		}
	}

	private void restoreTextureOut() {
		if(texture_out != null && textureOut >= 0)
			texture_out[0] = textureOut;
	}

	private void setTextureOutToTextureIn() {
		if(texture_out != null)
			texture_out[0] = inputTexture;
	}

	@Override
	public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData, long ts){
		if(source != sourceFilter)
			throw new RuntimeException("this is not register source filter");		
		markAsDirty();
		inputTexture = texture;
		this.mCurTimestampus = ts;
		setWidth(source.getWidth());
		setHeight(source.getHeight());

		// Undoes a pass-through from the previous frame so this frame renders into the filter's
		// own texture again.
		restoreTextureOut();

		onDrawFrame();
	}
	
	@Override
	public void afterDraw() {
		synchronized (this) {
			if( effectTypeUpdated ) {
				if(mDrawer != null)
					mDrawer.destroy();

				// An unknown type leaves no drawer, so every later frame passes its input through
				// unchanged. A new drawer starts its own timer, so setting the type again restarts
				// an effect that had timed out.
				switch(mEffectType) {
				case EFFECT_TYPE_SHAKE:
					mDrawer = new FastImageShakeEffect();
					break;
				case EFFECT_TYPE_SOUL_OUT:
					mDrawer = new FastImageSoulOutEffect();
					break;
				case EFFECT_TYPE_LENS:
					mDrawer = new FastImageLensEffect();
					break;
				case EFFECT_TYPE_TIMEELAPS:
					mDrawer = new FastImageTimeElapsEffect();
					break;
				default:
					mDrawer = null;
					break;
				}

				effectTypeUpdated = false;
			}
		}

		if( mDrawer != null && !mDrawer.timeout() ) {
			GLES20.glClearColor(getBackgroundRed(), getBackgroundGreen(), getBackgroundBlue(), getBackgroundAlpha());
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

			mDrawer.setInputTexture(inputTexture);
			mDrawer.setCurTimestamp(mCurTimestampus);
			mDrawer.renderWithRect(new Rect(0, 0, getWidth(), getHeight()));
		} else {	//if no effect applies, directly set textureOut to texture in
			setTextureOutToTextureIn();
		}
	}

	@Override
	protected void initFBO() {
		super.initFBO();
		textureOut = texture_out[0];
	}

	@Override
	public void destroy() {
		super.destroy();
		if(mDrawer != null) {
			mDrawer.destroy();
			mDrawer = null;
		}
	}	
	
	public static final int EFFECT_TYPE_SHAKE = 0;
	public static final int EFFECT_TYPE_SOUL_OUT = 1;
	public static final int EFFECT_TYPE_LENS = 2;
	public static final int EFFECT_TYPE_TIMEELAPS = 3;
}
