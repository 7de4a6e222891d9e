package miroTo;

import org.andengine.entity.Entity;

/**
 * An Entity whose children are clipped to its own rectangle (x, y, w, h). Clipping happens when
 * drawing (a scissor box); only the size is kept here.
 */
public class ClipEntity extends Entity {
	private final float clipWidth;
	private final float clipHeight;

	public ClipEntity(float x,float y,float w,float h){
		super();
		setPosition(x,y);
		clipWidth=w;
		clipHeight=h;
	}
}
