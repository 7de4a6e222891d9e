// Stand-in for AndEngine (GLES2): only the asset base path is kept (music plays through the game's own player).
package org.andengine.audio.music;

public class MusicFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}
}
