// Stand-in for AndEngine (GLES2): the camera's heads-up scene, updated by the camera each frame.
package org.andengine.engine.camera.hud;

import org.andengine.entity.scene.Scene;

public class HUD extends Scene {
	public HUD() {
	}
}
