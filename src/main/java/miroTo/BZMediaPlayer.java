package miroTo;

import android.media.MediaPlayer;

/**
 * The looping BGM, from res/raw through android.media.MediaPlayer. getState() is PLAYING while playing.
 * Called from the loading, update and UI threads, hence synchronised.
 */
public class BZMediaPlayer {
	public static final int PLAYING=1;
	private static final int IDLE=0,PAUSED=2,PREPARED=3;

	private final MultiSceneActivity ma;
	private MediaPlayer mp;
	private int state=IDLE;

	/** Runs inside GameData's constructor, before ma.gd and ma.pd exist: it must not read them. */
	public BZMediaPlayer(MultiSceneActivity ma){
		this.ma=ma;
	}

	/** Creates the player for the track, releasing any previous one. */
	public synchronized void prepareBGM(int resId){
		stop();
		mp=MediaPlayer.create(ma,resId);
		if(mp!=null){
			mp.setLooping(true);
			state=PREPARED;
		}
	}

	/** Starts the prepared track at the saved BGM level. */
	public synchronized void playStart(){
		if(mp==null)return;
		setVol(ma.gd.getVolume(ma.pd.vol_bgm));
		mp.start();
		state=PLAYING;
	}

	/** Resumes after pause(); does nothing otherwise. */
	public synchronized void play(){
		if(mp!=null&&state==PAUSED){
			mp.start();
			state=PLAYING;
		}
	}

	public synchronized void pause(){
		if(mp!=null&&state==PLAYING){
			mp.pause();
			state=PAUSED;
		}
	}

	/** Stops and releases the player; safe to call again. */
	public synchronized void stop(){
		if(mp!=null){
			mp.release();
			mp=null;
		}
		state=IDLE;
	}

	public synchronized void setVol(float v){
		if(mp!=null)mp.setVolume(v,v);
	}

	public synchronized int getState(){
		return state;
	}
}
