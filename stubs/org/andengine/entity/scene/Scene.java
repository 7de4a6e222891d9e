// Stand-in for AndEngine (GLES2): the root entity of a screen, with its background and touch listener.
package org.andengine.entity.scene;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.Background;

public class Scene extends Entity {
	private Background mBackground;
	private IOnSceneTouchListener mOnSceneTouchListener;

	public Scene() {
	}

	public void setBackground(final Background pBackground) {
		mBackground = pBackground;
	}

	public IOnSceneTouchListener getOnSceneTouchListener() {
		return mOnSceneTouchListener;
	}

	public void setOnSceneTouchListener(final IOnSceneTouchListener pOnSceneTouchListener) {
		mOnSceneTouchListener = pOnSceneTouchListener;
	}
}
