// Stand-in for AndEngine (GLES2): Text measures itself from the font size.
package org.andengine.opengl.font;

public interface IFont {
	public float getSize();
}
