// Stand-in for AndEngine (GLES2): the entity members the game and the stand-in call.
package org.andengine.entity;

import org.andengine.entity.modifier.IEntityModifier;

public interface IEntity {
	public IEntity getParent();
	public void setParent(final IEntity pEntity);
	public boolean detachSelf();
	public boolean detachChild(final IEntity pEntity);
	public void detachChildren();
	public int getChildCount();
	public IEntity getChildByIndex(final int pIndex);

	public float getX();
	public float getY();
	public void setX(final float pX);
	public void setY(final float pY);
	public void setPosition(final float pX, final float pY);
	public float[] getSceneCenterCoordinates();

	public boolean isVisible();
	public void setVisible(final boolean pVisible);
	public void setAlpha(final float pAlpha);
	public void setColor(final float pRed, final float pGreen, final float pBlue);
	public void setScale(final float pScale);
	public void setScaleX(final float pScaleX);
	public void setScaleY(final float pScaleY);
	public void setRotation(final float pRotation);
	public int getZIndex();
	public int getTag();

	public void registerEntityModifier(final IEntityModifier pEntityModifier);
	public void onUpdate(final float pSecondsElapsed);
}
