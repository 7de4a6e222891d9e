// Stand-in for AndEngine (GLES2): calls back after its interval; repeats while auto-reset.
package org.andengine.engine.handler.timer;

import org.andengine.engine.handler.IUpdateHandler;

public class TimerHandler implements IUpdateHandler {
	private final float mTimerSeconds;
	private final ITimerCallback mTimerCallback;
	private boolean mAutoReset;
	private boolean mTriggered;
	private float mSecondsElapsed;

	public TimerHandler(final float pTimerSeconds, final boolean pAutoReset, final ITimerCallback pTimerCallback) {
		mTimerSeconds = pTimerSeconds;
		mAutoReset = pAutoReset;
		mTimerCallback = pTimerCallback;
	}

	public void setAutoReset(final boolean pAutoReset) {
		mAutoReset = pAutoReset;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		if(mTriggered && !mAutoReset) {
			return;
		}
		mSecondsElapsed += pSecondsElapsed;
		while(mSecondsElapsed >= mTimerSeconds) {
			mSecondsElapsed = mTimerSeconds > 0 ? mSecondsElapsed - mTimerSeconds : 0;
			mTriggered = true;
			mTimerCallback.onTimePassed(this);
			if(!mAutoReset || mTimerSeconds <= 0) {
				break;
			}
		}
	}
}
