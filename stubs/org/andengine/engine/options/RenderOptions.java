// Stand-in for AndEngine (GLES2): nothing is rendered, so the option is only kept.
package org.andengine.engine.options;

public class RenderOptions {
	private boolean mDithering;

	public RenderOptions setDithering(final boolean pDithering) {
		mDithering = pDithering;
		return this;
	}
}
