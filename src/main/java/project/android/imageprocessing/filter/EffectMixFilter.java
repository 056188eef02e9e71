package project.android.imageprocessing.filter;

/** Mixes an effect movie (slot 1) onto the video (slot 0) in screen mode: dark parts of the movie leave the video. */
public class EffectMixFilter extends MultiInputFilter {
	@Override
	protected String getFragmentShader() {
		return header()
				+ "void main() {\n"
				+ "  vec4 base = texture2D(u_Texture0, v_TexCoord);\n"
				+ "  vec4 over = texture2D(u_Texture1, v_TexCoord);\n"
				+ "  gl_FragColor = vec4(1.0 - (1.0 - base.rgb) * (1.0 - over.rgb), base.a);\n"
				+ "}\n";
	}
}
