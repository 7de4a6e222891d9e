// Stand-in for the Adfurikun reward video SDK: a "video" is ready once the activity has started, and play() plays it
// at once (start, finish, close); the next one is ready when the activity starts or resumes again.
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;

public class AdfurikunMovieReward {
	private AdfurikunMovieRewardListener listener;
	private boolean prepared;

	public AdfurikunMovieReward(String appId, Activity activity) {
	}

	public void setAdfurikunMovieRewardListener(AdfurikunMovieRewardListener l) {
		listener = l;
	}

	private void prepare() {
		if (!prepared) {
			prepared = true;
			if (listener != null) {
				listener.onPrepareSuccess();
			}
		}
	}

	public void onStart() {
		prepare();
	}

	public void onResume() {
		prepare();
	}

	public void onStop() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		prepared = false;
	}

	public boolean isPrepared() {
		return prepared;
	}

	public void play() {
		if (!prepared || listener == null) {
			return;
		}
		prepared = false;
		MovieRewardData data = new MovieRewardData();
		listener.onStartPlaying(data);
		listener.onFinishedPlaying(data);
		listener.onAdClose(data);
	}
}
