package project.android.imageprocessing.filter.blend;

import android.opengl.GLES20;

import project.android.imageprocessing.filter.MultiInputFilter;

/** Lays slot 1 over slot 0 by slot 1's alpha, scaled by mix (0..1). */
public class AlphaBlendFilter extends MultiInputFilter {
	/**
	 * Fixed at construction; scales slot 1's alpha before the mix.
	 */
	private final float mMix;
	private int mixHandle;

	/**
	 * Blends slot 1 over slot 0 using a strength set once; a value outside 0..1 is passed to the
	 * shader unchanged.
	 */
	public AlphaBlendFilter(float mix) {
		mMix = mix;
	}

	@Override
	protected void initShaderHandles() {
		super.initShaderHandles();
		mixHandle = GLES20.glGetUniformLocation(programHandle, "u_Mix");
	}

	@Override
	protected void passShaderValues() {
		super.passShaderValues();
		GLES20.glUniform1f(mixHandle, mMix);
	}

	@Override
	protected String getFragmentShader() {
		return header()
				+ "uniform float u_Mix;\n"
				+ "void main() {\n"
				+ "  vec4 base = texture2D(u_Texture0, v_TexCoord);\n"
				+ "  vec4 over = texture2D(u_Texture1, v_TexCoord);\n"
				+ "  gl_FragColor = vec4(mix(base.rgb, over.rgb, over.a * u_Mix), base.a);\n"
				+ "}\n";
	}
}
