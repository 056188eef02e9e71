/*
 * Smooths and whitens each frame in a single pass, with the strengths set from any thread and sent
 * to the shader on every draw. The smoothing averages the 3x3 neighbourhood, weighting each sample
 * by how close its colour is to the centre, so sharp edges keep their contrast while flat areas
 * blur.
 */
package project.android.imageprocessing.filter.processing;

import android.opengl.GLES20;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * Skin smoothing and whitening. Smoothing (0..1) blends in a 9-tap average weighted by colour
 * closeness, so edges stay; whitening (0..1) lifts the tones along a log curve.
 */
public class FastImageGuidenceBeautyFilter extends BasicFilter {
	private float mSmooth, mWhite;
	private int smoothHandle, whiteHandle, stepHandle;

	public void setSmooth(float smooth) { mSmooth = smooth; }

	public void setWhite(float white) { mWhite = white; }

	@Override
	protected void initShaderHandles() {
		super.initShaderHandles();
		smoothHandle = GLES20.glGetUniformLocation(programHandle, "u_Smooth");
		whiteHandle = GLES20.glGetUniformLocation(programHandle, "u_White");
		stepHandle = GLES20.glGetUniformLocation(programHandle, "u_Step");
	}

	@Override
	protected void passShaderValues() {
		super.passShaderValues();
		GLES20.glUniform1f(smoothHandle, mSmooth);
		GLES20.glUniform1f(whiteHandle, mWhite);
		// Samples two pixels apart: 2 / 720 is about 0.0028 in texture units; max(1, …) avoids
		// dividing by zero before a size arrives.
		GLES20.glUniform2f(stepHandle, 2f / Math.max(1, getWidth()), 2f / Math.max(1, getHeight()));
	}

	@Override
	protected String getFragmentShader() {
		return "precision mediump float;\n"
				+ "uniform sampler2D u_Texture0;\n"
				+ "varying vec2 v_TexCoord;\n"
				+ "uniform float u_Smooth;\n"
				+ "uniform float u_White;\n"
				+ "uniform vec2 u_Step;\n"
				+ "void main() {\n"
				+ "  vec4 c = texture2D(u_Texture0, v_TexCoord);\n"
				+ "  vec3 sum = c.rgb;\n"
				+ "  float wsum = 1.0;\n"
				+ "  for (int x = -1; x <= 1; x++) {\n"
				+ "    for (int y = -1; y <= 1; y++) {\n"
				+ "      vec3 s = texture2D(u_Texture0, v_TexCoord + vec2(float(x), float(y)) * u_Step).rgb;\n"
				+ "      float w = 1.0 - clamp(distance(s, c.rgb) * 4.0, 0.0, 1.0);\n"
				+ "      sum += s * w;\n"
				+ "      wsum += w;\n"
				+ "    }\n"
				+ "  }\n"
				+ "  vec3 col = mix(c.rgb, sum / wsum, u_Smooth);\n"
				+ "  float beta = 1.0 + max(u_White, 0.01) * 4.0;\n"
				+ "  col = mix(col, log(col * (beta - 1.0) + 1.0) / log(beta), step(0.01, u_White));\n"
				+ "  gl_FragColor = vec4(col, c.a);\n"
				+ "}\n";
	}
}
