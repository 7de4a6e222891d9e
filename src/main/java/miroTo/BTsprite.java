package miroTo;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A button. checkTouch (on DOWN) arms it as the scene's lastbt when the touch hits it and it is
 * visible and not dark; checkRelease (on UP/CANCEL) is true for the armed button still under the
 * touch.
 */
public class BTsprite extends Sprite {
	protected BaseScene bs;
	private boolean dark;

	public BTsprite(float pX,float pY,ITextureRegion region,VertexBufferObjectManager vbom,BaseScene bs){
		super(pX,pY,region,vbom);
		this.bs=bs;
	}

	public boolean checkTouch(){
		return arm(Col.hitcheck(bs,this));
	}

	/** For a button inside a positioned parent (its position is added). */
	public boolean checkTouch(Entity parent){
		return arm(Col.hitcheck_parent(bs,this,parent));
	}

	private boolean arm(boolean hit){
		if(hit&&isVisible()&&!dark){
			bs.lastbt=this;
			return true;
		}
		return false;
	}

	public boolean checkRelease(){
		return bs.lastbt==this&&isVisible()&&!dark&&Col.hitcheck(bs,this);
	}

	public boolean checkRelease(Entity parent){
		return bs.lastbt==this&&isVisible()&&!dark&&Col.hitcheck_parent(bs,this,parent);
	}

	/** Dims and disables the button. */
	public void setBindColor_Dark(){
		setColor(0.4f,0.4f,0.4f);
		dark=true;
	}

	/** Normal colour, enabled. */
	public void setBindColor_Reset(){
		setColor(1,1,1);
		dark=false;
	}
}
