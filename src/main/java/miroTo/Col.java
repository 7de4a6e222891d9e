package miroTo;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;

/** Hit tests of the scene's last touch (scene.pos) against an entity's rectangle. */
public class Col {

	/** Whether pos lies inside sp (x..x+w, y..y+h). */
	public static boolean hitcheck(BaseScene scene,Sprite sp){
		return hit(scene,sp,0,0);
	}

	/** As hitcheck, with the rectangle offset by the parent's position. */
	public static boolean hitcheck_parent(BaseScene scene,Sprite sp,Entity parent){
		return hit(scene,sp,parent.getX(),parent.getY());
	}

	private static boolean hit(BaseScene scene,Sprite sp,float ox,float oy){
		float px=scene.pos.x;
		float py=scene.pos.y;
		// HUD content is fixed to the screen: compare in screen coordinates.
		if(isOnHud(sp)){
			px-=scene.mycam.getXMin();
			py-=scene.mycam.getYMin();
		}
		float x=sp.getX()+ox;
		float y=sp.getY()+oy;
		return px>=x&&px<=x+sp.getWidth()&&py>=y&&py<=y+sp.getHeight();
	}

	private static boolean isOnHud(IEntity e){
		while(e.getParent()!=null){
			e=e.getParent();
		}
		return e instanceof HUD;
	}
}
