// Stand-in for AndEngine (GLES2).
package org.andengine.util.modifier.ease;

public class EaseQuartOut implements IEaseFunction {
	private static final EaseQuartOut INSTANCE = new EaseQuartOut();

	private EaseQuartOut() {
	}

	public static EaseQuartOut getInstance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		final float p = pSecondsElapsed / pDuration;
		final float t = p - 1;
		return 1 - t * t * t * t;
	}
}
