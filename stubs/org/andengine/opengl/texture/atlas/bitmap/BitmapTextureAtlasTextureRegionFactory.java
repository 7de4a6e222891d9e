// Stand-in for AndEngine (GLES2): regions sized from the PNG's IHDR header (a missing asset throws IllegalArgumentException).
package org.andengine.opengl.texture.atlas.bitmap;

import java.io.DataInputStream;
import java.io.IOException;

import android.content.Context;

import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

public class BitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	/**
	 * Reads only the image size, whereas AndEngine also copies the pixels into the atlas at that
	 * position.
	 */
	public static TextureRegion createFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext, final String pAssetPath, final int pTextureX, final int pTextureY) {
		final int[] size = readPngSize(pContext, pAssetPath);
		return new TextureRegion(pBitmapTextureAtlas, pTextureX, pTextureY, size[0], size[1]);
	}

	public static TiledTextureRegion createTiledFromAsset(final BitmapTextureAtlas pBitmapTextureAtlas, final Context pContext, final String pAssetPath, final int pTextureX, final int pTextureY, final int pTileColumns, final int pTileRows) {
		final int[] size = readPngSize(pContext, pAssetPath);
		return new TiledTextureRegion(pBitmapTextureAtlas, pTextureX, pTextureY, size[0], size[1], pTileColumns, pTileRows);
	}

	/** PNG: 8-byte signature, then the IHDR chunk (length, type, width, height). */
	private static int[] readPngSize(final Context pContext, final String pAssetPath) {
		final String path = sAssetBasePath + pAssetPath;
		try(DataInputStream in = new DataInputStream(pContext.getAssets().open(path))) {
			final byte[] header = new byte[16];
			in.readFully(header);
			// Accepts only PNG, whereas AndEngine takes any format the Android bitmap decoder
			// reads, such as JPEG.
			if(header[1] != 'P' || header[2] != 'N' || header[3] != 'G') {
				throw new IOException("Not a PNG: " + path);
			}
			return new int[] { in.readInt(), in.readInt() };
		} catch(final IOException e) {
			throw new IllegalArgumentException("Failed loading texture: " + path, e);
		}
	}
}
