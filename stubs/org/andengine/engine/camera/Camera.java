// Stand-in for AndEngine (GLES2): the visible rectangle, its HUD and the chase entity.
package org.andengine.engine.camera;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.IEntity;

public class Camera {
	private float mXMin, mXMax, mYMin, mYMax;
	private HUD mHUD;
	private IEntity mChaseEntity;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		mXMin = pX;
		mXMax = pX + pWidth;
		mYMin = pY;
		mYMax = pY + pHeight;
	}

	public float getXMin() {
		return mXMin;
	}

	public float getYMin() {
		return mYMin;
	}

	public float getWidth() {
		return mXMax - mXMin;
	}

	public float getHeight() {
		return mYMax - mYMin;
	}

	public float getCenterX() {
		return (mXMin + mXMax) * 0.5f;
	}

	public float getCenterY() {
		return (mYMin + mYMax) * 0.5f;
	}

	public void setCenter(final float pCenterX, final float pCenterY) {
		final float halfWidth = getWidth() * 0.5f;
		final float halfHeight = getHeight() * 0.5f;
		mXMin = pCenterX - halfWidth;
		mXMax = pCenterX + halfWidth;
		mYMin = pCenterY - halfHeight;
		mYMax = pCenterY + halfHeight;
	}

	public HUD getHUD() {
		return mHUD;
	}

	public void setHUD(final HUD pHUD) {
		mHUD = pHUD;
	}

	public void setChaseEntity(final IEntity pChaseEntity) {
		mChaseEntity = pChaseEntity;
	}

	public void updateChaseEntity() {
		if(mChaseEntity != null) {
			final float[] center = mChaseEntity.getSceneCenterCoordinates();
			setCenter(center[0], center[1]);
		}
	}

	public void onUpdate(final float pSecondsElapsed) {
		updateChaseEntity();
		if(mHUD != null) {
			mHUD.onUpdate(pSecondsElapsed);
		}
	}
}
