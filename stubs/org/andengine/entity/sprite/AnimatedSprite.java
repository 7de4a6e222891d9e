// Stand-in for AndEngine (GLES2): steps its tile index by the frame durations.
package org.andengine.entity.sprite;

import java.util.Arrays;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnimatedSprite extends TiledSprite {
	private long[] mFrameDurations;
	private int mFirstTileIndex;
	private boolean mLoop;
	private IAnimationListener mListener;
	private boolean mAnimationRunning;
	private int mFrame;
	private float mFrameSecondsElapsed;

	public AnimatedSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public void animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex, final boolean pLoop) {
		// Durations are cut or padded with zeros to the tile count here, and a zero-length frame
		// holds the animation on that frame without finishing. AndEngine instead throws
		// IllegalArgumentException when the array length does not match the number of tiles.
		start(Arrays.copyOf(pFrameDurations, pLastTileIndex - pFirstTileIndex + 1), pFirstTileIndex, pLoop, null);
	}

	public void animate(final long pFrameDurationEach, final boolean pLoop, final IAnimationListener pAnimationListener) {
		final long[] durations = new long[getTiledTextureRegion().getTileCount()];
		Arrays.fill(durations, pFrameDurationEach);
		start(durations, 0, pLoop, pAnimationListener);
	}

	private void start(final long[] pFrameDurations, final int pFirstTileIndex, final boolean pLoop, final IAnimationListener pListener) {
		mFrameDurations = pFrameDurations;
		mFirstTileIndex = pFirstTileIndex;
		mLoop = pLoop;
		mListener = pListener;
		mFrame = 0;
		mFrameSecondsElapsed = 0;
		mAnimationRunning = true;
		setCurrentTileIndex(pFirstTileIndex);
		if(mListener != null) {
			mListener.onAnimationStarted(this, pLoop ? -1 : 0);
		}
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		if(mAnimationRunning) {
			mFrameSecondsElapsed += pSecondsElapsed;
			while(mAnimationRunning) {
				final float frameSeconds = mFrameDurations[mFrame] / 1000f;
				if(frameSeconds <= 0 || mFrameSecondsElapsed < frameSeconds) {
					break;
				}
				mFrameSecondsElapsed -= frameSeconds;
				final int oldFrame = mFrame;
				if(mFrame + 1 < mFrameDurations.length) {
					mFrame++;
				} else if(mLoop) {
					mFrame = 0;
					if(mListener != null) {
						mListener.onAnimationLoopFinished(this, -1, -1);
					}
				} else {
					mAnimationRunning = false;
					if(mListener != null) {
						mListener.onAnimationFinished(this);
					}
					break;
				}
				setCurrentTileIndex(mFirstTileIndex + mFrame);
				if(mListener != null) {
					mListener.onAnimationFrameChanged(this, oldFrame, mFrame);
				}
			}
		}
		super.onManagedUpdate(pSecondsElapsed);
	}

	public interface IAnimationListener {
		public void onAnimationStarted(final AnimatedSprite pAnimatedSprite, final int pInitialLoopCount);
		public void onAnimationFrameChanged(final AnimatedSprite pAnimatedSprite, final int pOldFrameIndex, final int pNewFrameIndex);
		public void onAnimationLoopFinished(final AnimatedSprite pAnimatedSprite, final int pRemainingLoopCount, final int pInitialLoopCount);
		public void onAnimationFinished(final AnimatedSprite pAnimatedSprite);
	}
}
