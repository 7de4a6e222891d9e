// Stand-in for AndEngine (GLES2): getWidth/getHeight are one tile's size.
package org.andengine.opengl.texture.region;

public interface ITiledTextureRegion extends ITextureRegion {
	public ITextureRegion getTextureRegion(final int pTileIndex);
	public int getTileCount();
}
