// Stand-in for AndEngine (GLES2): opens sound assets (a missing one throws IOException) and loads them into SoundPool.
package org.andengine.audio.sound;

import java.io.IOException;

import android.content.Context;

public class SoundFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static Sound createSoundFromAsset(final SoundManager pSoundManager, final Context pContext, final String pAssetPath) throws IOException {
		// Opening the asset throws for a missing file; SoundPool then loads it by its asset path, so each file gets its own sound.
		pContext.getAssets().openFd(sAssetBasePath + pAssetPath);
		return new Sound(pSoundManager, pSoundManager.getSoundPool().load(sAssetBasePath + pAssetPath, 1));
	}
}
