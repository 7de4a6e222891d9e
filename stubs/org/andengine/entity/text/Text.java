// Stand-in for AndEngine (GLES2): measured from the font size (full-width letter = 1 size, half-width = 0.5),
// one line = 1.2 sizes; lines split at '\n'. Alignment is only kept (lines are centred inside the width when drawn).
package org.andengine.entity.text;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends RectangularShape {
	private static final float LINE_HEIGHT = 1.2f;

	private final IFont mFont;
	private final TextOptions mTextOptions;
	private CharSequence mText;
	private int mCharactersToDraw;

	public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final int pCharactersMaximum, final TextOptions pTextOptions, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, 0, 0);
		mFont = pFont;
		mTextOptions = pTextOptions;
		setText(pText);
	}

	public CharSequence getText() {
		return mText;
	}

	/** Measures the text at once and draws all of it again. */
	public void setText(final CharSequence pText) {
		mText = pText;
		mCharactersToDraw = pText.length();
		final float size = mFont.getSize();
		float width = 0, lineWidth = 0;
		int lines = 1;
		for(int i = 0; i < pText.length(); i++) {
			final char c = pText.charAt(i);
			if(c == '\n') {
				lines++;
				lineWidth = 0;
			} else {
				lineWidth += (c < 0x100 || (c >= 0xFF61 && c <= 0xFF9F)) ? size * 0.5f : size;
				width = Math.max(width, lineWidth);
			}
		}
		mWidth = width;
		mHeight = lines * size * LINE_HEIGHT;
		mScaleCenterX = mWidth * 0.5f;
		mScaleCenterY = mHeight * 0.5f;
	}

	public void setCharactersToDraw(final int pCharactersToDraw) {
		mCharactersToDraw = pCharactersToDraw;
	}
}
