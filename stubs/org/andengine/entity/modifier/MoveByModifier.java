// Stand-in for AndEngine (GLES2): moves relative to wherever the entity is.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class MoveByModifier extends EntityModifier {
	private final float mX, mY;
	private float mLastPercentage;

	public MoveByModifier(final float pDuration, final float pX, final float pY) {
		super(pDuration, null, null);
		mX = pX;
		mY = pY;
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pPercentage) {
		final float delta = pPercentage - mLastPercentage;
		mLastPercentage = pPercentage;
		pItem.setPosition(pItem.getX() + mX * delta, pItem.getY() + mY * delta);
	}

	@Override
	public void reset() {
		super.reset();
		mLastPercentage = 0;
	}
}
