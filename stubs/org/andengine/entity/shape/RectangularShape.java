// Stand-in for AndEngine (GLES2): an entity with a size; its scale centre defaults to its centre.
package org.andengine.entity.shape;

import org.andengine.entity.Entity;

public abstract class RectangularShape extends Entity {
	protected float mWidth, mHeight;

	public RectangularShape(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY);
		mWidth = pWidth;
		mHeight = pHeight;
		mScaleCenterX = pWidth * 0.5f;
		mScaleCenterY = pHeight * 0.5f;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	public void setWidth(final float pWidth) {
		mWidth = pWidth;
	}

	public void setHeight(final float pHeight) {
		mHeight = pHeight;
	}

	@Override
	protected float getCenterOffsetX() {
		return mWidth * 0.5f;
	}

	@Override
	protected float getCenterOffsetY() {
		return mHeight * 0.5f;
	}
}
