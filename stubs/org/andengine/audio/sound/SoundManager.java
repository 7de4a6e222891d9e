// Stand-in for AndEngine (GLES2): owns the android.media.SoundPool the sounds play through.
package org.andengine.audio.sound;

import android.media.SoundPool;

public class SoundManager {
	private SoundPool mSoundPool;

	public synchronized SoundPool getSoundPool() {
		if(mSoundPool == null) {
			mSoundPool = new SoundPool.Builder().setMaxStreams(5).build();
		}
		return mSoundPool;
	}
}
