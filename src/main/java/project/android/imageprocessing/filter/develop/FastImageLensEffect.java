/*
 * Draws a refracting, lit sphere lens centered on the image whose radius shrinks over 500 ms;
 * outside the sphere the source pixel is shown unchanged. The radius is recomputed each frame in
 * passShaderValues from the elapsed effect time and passed to the fragment shader together with a
 * fixed center of (0.5, 0.5).
 */
package project.android.imageprocessing.filter.develop;

import android.graphics.PointF;
import android.opengl.GLES20;

/**
 * 球状透镜特效，半径随时间缩小
 */

public class FastImageLensEffect extends FastImageEffect {
	private float mRadius = 1.0f;
	private int radiusHandle;	
	private int centerHandle;
	
	public FastImageLensEffect() {
		// Half a second; once exceeded, timeout() in the base class ends the effect unless replays
		// remain.
		mDuration = 500;		//set timeout to 500ms
	}
	
	/**
	 * The value scales how fast the lens shrinks: at 2.0 the radius reaches zero after half the
	 * duration, 250 ms.
	 */
	public FastImageLensEffect(float radius) {
		this();
		mRadius = radius;
	}	

	
	protected boolean initShaderHandles() {
		super.initShaderHandles();
		
		radiusHandle = GLES20.glGetUniformLocation(programHandle, "u_Radius");
		centerHandle = GLES20.glGetUniformLocation(programHandle, "u_Center");
		
		return true;
	}
	
	protected boolean passShaderValues()  {
		super.passShaderValues();
		//radius reduces from 1 to 0 over the duration
		float ratio = mRadius * (curTimestampMs - mStartTimestamp) / mDuration;
		float radius = 1 - ratio;
		GLES20.glUniform1f(radiusHandle, radius);

		PointF center = new PointF(0.5f, 0.5f);
		GLES20.glUniform2f(centerHandle, center.x, center.y);		
		
		return true;
	}
		
	protected String getFragmentShaderSource() {
		// The y coordinate is stretched by 1.5 about 0.5 before the distance test, so the circle
		// is measured in a squashed frame. step() gives 1 inside the radius and 0 outside, and the
		// final mix picks the lit refracted color inside and the untouched texel outside.
		return "precision highp float;\n"+
				"uniform sampler2D u_Texture0;\n"+				
				"varying vec2 v_TexCoord;\n"+
				"uniform vec2 u_Center;\n"+
				"uniform float u_Radius;\n"+

				"const highp vec3 lightPosition = vec3(-0.5, 0.5, 1.0);\n"+
				"const highp vec3 ambientLightPosition = vec3(0.0, 0.0, 1.0);\n"+
				
				"void main(){\n"+ 
				"\tvec2 textureCoordinateToUse = vec2(v_TexCoord.x, (v_TexCoord.y * 1.5 + 0.5 - 0.5 * 1.5));\n"+
				"\tfloat distanceFromCenter = distance(u_Center, textureCoordinateToUse);\n"+
				 " \tfloat checkForPresenceWithinSphere = step(distanceFromCenter, u_Radius);\n"+
				 " \tdistanceFromCenter = distanceFromCenter / u_Radius;\n"+
				 " \tfloat normalizedDepth = u_Radius * sqrt(1.0 - distanceFromCenter * distanceFromCenter);\n"+
				 " \tvec3 sphereNormal = normalize(vec3(textureCoordinateToUse - u_Center, normalizedDepth));\n"+
				 " \tvec3 refractedVector = 2.0 * refract(vec3(0.0, 0.0, -1.0), sphereNormal, 0.0);\n"+
				 "\trefractedVector.xy = -refractedVector.xy;\n"+
				 " \tvec3 finalSphereColor = texture2D(u_Texture0, (refractedVector.xy + 1.0) * 0.5).rgb;\n"+				

				 "\tfloat lightingIntensity = 2.5 * (1.0 - pow(clamp(dot(ambientLightPosition, sphereNormal), 0.0, 1.0), 0.25));\n"+
				 "\tfinalSphereColor += lightingIntensity;\n"+
				 
				 "\tlightingIntensity  = clamp(dot(normalize(lightPosition), sphereNormal), 0.0, 1.0);\n"+
				 "\tlightingIntensity  = pow(lightingIntensity, 15.0);\n"+
				 "\tfinalSphereColor += vec3(0.8, 0.8, 0.8) * lightingIntensity;\n"+
				 "\tgl_FragColor = mix(texture2D(u_Texture0, v_TexCoord), vec4(finalSphereColor, 1.0), checkForPresenceWithinSphere);\n"+
			    "}\n";
	}	
}
