// Stand-in for AndEngine (GLES2): only passed around.
package org.andengine.opengl.font;

public class FontManager {
}
