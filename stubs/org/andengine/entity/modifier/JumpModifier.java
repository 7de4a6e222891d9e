// Stand-in for AndEngine (GLES2): moves from→to while hopping up by the jump height.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class JumpModifier extends EntityModifier {
	private final float mFromX, mToX, mFromY, mToY, mJumpHeight;

	public JumpModifier(final float pDuration, final float pFromX, final float pToX, final float pFromY, final float pToY, final float pJumpHeight) {
		super(pDuration, null, null);
		mFromX = pFromX;
		mToX = pToX;
		mFromY = pFromY;
		mToY = pToY;
		mJumpHeight = pJumpHeight;
	}

	@Override
	protected void onSetValue(final IEntity pItem, final float pPercentage) {
		final float hop = mJumpHeight * (float) Math.sin(pPercentage * Math.PI);
		pItem.setPosition(mFromX + (mToX - mFromX) * pPercentage, mFromY + (mToY - mFromY) * pPercentage - hop);
	}
}
