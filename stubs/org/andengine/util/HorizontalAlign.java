// Stand-in for AndEngine (GLES2).
package org.andengine.util;

public enum HorizontalAlign {
	LEFT, CENTER, RIGHT
}
