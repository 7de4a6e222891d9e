package miroTo;

import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

/** A button with a label centred on it. */
public class BTTextSprite extends BTsprite {
	public Text text;

	public BTTextSprite(float pX,float pY,ITextureRegion region,Font font,VertexBufferObjectManager vbom,BaseScene bs){
		super(pX,pY,region,vbom,bs);
		text=new Text(0,0,font,"",50,new TextOptions(HorizontalAlign.CENTER),vbom);
		attachChild(text);
	}

	/** Sets the label and centres it in the button; the label's colour is kept. */
	public void setText(String s){
		text.setText(s);
		text.setPosition(getWidth()/2-text.getWidth()/2,getHeight()/2-text.getHeight()/2);
	}
}
