// Stand-in for AndEngine (GLES2): a typeface and its size; nothing is rasterised.
package org.andengine.opengl.font;

import android.graphics.Typeface;

import org.andengine.opengl.texture.ITexture;

public class Font implements IFont {
	private final Typeface mTypeface;
	private final float mSize;

	public Font(final FontManager pFontManager, final ITexture pTexture, final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final int pColor) {
		mTypeface = pTypeface;
		mSize = pSize;
	}

	@Override
	public float getSize() {
		return mSize;
	}

	public void load() {
	}

	public void prepareLetters(final char... pCharacters) {
	}
}
