// Stand-in for AndEngine (GLES2): a timed modifier with an optional ease curve and listener.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public abstract class EntityModifier implements IEntityModifier {
	private final float mDuration;
	/**
	 * There is room for one listener, set at construction; AndEngine's modifiers can also take
	 * more through addModifierListener.
	 */
	private final IEntityModifierListener mListener;
	private final IEaseFunction mEaseFunction;
	private float mSecondsElapsed;
	private boolean mStarted;
	private boolean mFinished;

	protected EntityModifier(final float pDuration, final IEntityModifierListener pListener, final IEaseFunction pEaseFunction) {
		mDuration = pDuration;
		mListener = pListener;
		mEaseFunction = pEaseFunction;
	}

	/** @param pPercentage the eased progress, 0 to 1. */
	protected abstract void onSetValue(final IEntity pItem, final float pPercentage);

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		if(mFinished) {
			return 0;
		}
		if(!mStarted) {
			mStarted = true;
			if(mListener != null) {
				mListener.onModifierStarted(this, pItem);
			}
		}
		final float remaining = mDuration - mSecondsElapsed;
		final float used;
		if(pSecondsElapsed >= remaining) {
			used = Math.max(0, remaining);
			mSecondsElapsed = mDuration;
		} else {
			used = pSecondsElapsed;
			mSecondsElapsed += pSecondsElapsed;
		}
		final float percentage;
		if(mDuration <= 0) {
			percentage = 1;
		} else if(mEaseFunction == null) {
			percentage = mSecondsElapsed / mDuration;
		} else {
			percentage = mEaseFunction.getPercentage(mSecondsElapsed, mDuration);
		}
		onSetValue(pItem, percentage);
		if(mSecondsElapsed >= mDuration) {
			mFinished = true;
			if(mListener != null) {
				mListener.onModifierFinished(this, pItem);
			}
		}
		return used;
	}

	@Override
	public boolean isFinished() {
		return mFinished;
	}

	@Override
	public void reset() {
		mSecondsElapsed = 0;
		mStarted = false;
		mFinished = false;
	}
}
