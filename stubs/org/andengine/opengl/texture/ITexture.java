// Stand-in for AndEngine (GLES2).
package org.andengine.opengl.texture;

public interface ITexture {
}
