// Stand-in for AndEngine (GLES2): a region split into columns x rows equal tiles.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TiledTextureRegion implements ITiledTextureRegion {
	private final ITextureRegion[] mTiles;

	public TiledTextureRegion(final ITexture pTexture, final float pTextureX, final float pTextureY, final float pWidth, final float pHeight, final int pTileColumns, final int pTileRows) {
		final float tileWidth = pWidth / pTileColumns;
		final float tileHeight = pHeight / pTileRows;
		mTiles = new ITextureRegion[pTileColumns * pTileRows];
		for(int i = 0; i < mTiles.length; i++) {
			mTiles[i] = new TextureRegion(pTexture, pTextureX + (i % pTileColumns) * tileWidth, pTextureY + (i / pTileColumns) * tileHeight, tileWidth, tileHeight);
		}
	}

	@Override
	public ITextureRegion getTextureRegion(final int pTileIndex) {
		return mTiles[pTileIndex];
	}

	@Override
	public int getTileCount() {
		return mTiles.length;
	}

	@Override
	public float getWidth() {
		// This stub always reports the size of tile 0, while AndEngine's tiled region reports the
		// size of its current tile, which can be changed.
		return mTiles[0].getWidth();
	}

	@Override
	public float getHeight() {
		return mTiles[0].getHeight();
	}
}
