// Stand-in for AndEngine (GLES2): runs its modifiers one after another; leftover time carries to the next step.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class SequenceEntityModifier implements IEntityModifier {
	private final IEntityModifier[] mModifiers;
	private int mIndex;

	public SequenceEntityModifier(final IEntityModifier... pModifiers) {
		mModifiers = pModifiers;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		float remaining = pSecondsElapsed;
		while(mIndex < mModifiers.length) {
			final IEntityModifier current = mModifiers[mIndex];
			remaining -= current.onUpdate(remaining, pItem);
			if(!current.isFinished()) {
				break;
			}
			mIndex++;
		}
		return pSecondsElapsed - remaining;
	}

	@Override
	public boolean isFinished() {
		return mIndex >= mModifiers.length;
	}

	@Override
	public void reset() {
		mIndex = 0;
		for(final IEntityModifier modifier : mModifiers) {
			modifier.reset();
		}
	}
}
