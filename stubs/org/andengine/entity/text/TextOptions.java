// Stand-in for AndEngine (GLES2).
package org.andengine.entity.text;

import org.andengine.util.HorizontalAlign;

public class TextOptions {
	private final HorizontalAlign mHorizontalAlign;

	public TextOptions(final HorizontalAlign pHorizontalAlign) {
		mHorizontalAlign = pHorizontalAlign;
	}
}
