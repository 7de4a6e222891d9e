package isy.remilia.memory.mld;

import miroTo.BTTextSprite;
import miroTo.BaseScene;
import miroTo.FONTS;
import miroTo.POS;
import miroTo.TextureCode;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;

/**
 * A yes/no confirmation dialog on the HUD, above everything. Callers play the sounds and close it.
 */
public class ChooseClass {

	public enum CHCRET {
		NONE,
		YES,
		NO
	}

	private BaseScene bs;

	private Rectangle sheet;
	private Sprite window;
	private Text text_main;
	private BTTextSprite bt_yes,bt_no;
	private boolean open;

	/** Runs in plusLoadContents, before the scene's textures load. */
	public ChooseClass(BaseScene pbs){
		bs=pbs;
		bs.arTR.add(new TextureCode("chc_window","common/window_skind"));
		bs.arTR.add(new TextureCode("chc_bt","common/bt_skind"));
	}

	/** Builds the dialog, hidden. */
	public void prepare(){
		open=false;
		// A dimmed full-screen sheet at (0,0) holds everything, so the buttons' positions are
		// screen positions.
		sheet=bs.getRectangle(480,800);
		sheet.setColor(0,0,0,0.5f);
		sheet.setZIndex(300);
		sheet.setVisible(false);
		bs.myhud.attachChild(sheet);
		bs.myhud.sortChildren();

		window=bs.getSprite("chc_window");
		sheet.attachChild(window);

		text_main=bs.getTEXT_C(bs.gd.getFont(FONTS.FONT_K20),300);
		sheet.attachChild(text_main);

		bt_yes=bs.getBTTextSprite_C("chc_bt",bs.gd.getFont(FONTS.FONT_K20),false);
		sheet.attachChild(bt_yes);
		bt_no=bs.getBTTextSprite_C("chc_bt",bs.gd.getFont(FONTS.FONT_K20),false);
		sheet.attachChild(bt_no);
	}

	/**
	 * Shows the dialog with both buttons enabled. texts: message, yes label, no label. p is the
	 * window's top-left; POS(-1,-1) centres it.
	 */
	public void set(String[] texts,POS p){
		float wx=p.x,wy=p.y;
		if(p.x==-1&&p.y==-1){
			wx=240-window.getWidth()/2;
			wy=400-window.getHeight()/2;
		}
		window.setPosition(wx,wy);

		bt_yes.setText(texts[1]);
		bt_no.setText(texts[2]);
		float by=wy+window.getHeight()-bt_yes.getHeight()-20;
		bt_yes.setPosition(wx+window.getWidth()/4-bt_yes.getWidth()/2,by);
		bt_no.setPosition(wx+window.getWidth()*3/4-bt_no.getWidth()/2,by);

		// The message is centred in the window area above the buttons.
		text_main.setText(texts[0]);
		text_main.setPosition(wx+window.getWidth()/2-text_main.getWidth()/2,
				wy+(by-wy)/2-text_main.getHeight()/2);

		setLightBts();
		sheet.setVisible(true);
		open=true;
	}

	/** YES or NO when that button is released (armed on down), NONE otherwise. */
	public CHCRET myTouchEvent(TouchEvent pte){
		CHCRET ret=CHCRET.NONE;
		if(pte.getAction()==TouchEvent.ACTION_DOWN){
			if(open){
				bt_yes.checkTouch();
				bt_no.checkTouch();
			}
		}else if(pte.getAction()==TouchEvent.ACTION_UP||pte.getAction()==TouchEvent.ACTION_CANCEL){
			if(open){
				if(bt_yes.checkRelease()){
					ret=CHCRET.YES;
				}else if(bt_no.checkRelease()){
					ret=CHCRET.NO;
				}
			}
			// Callers' dialog branches do not reach their own lastbt=null.
			bs.lastbt=null;
		}
		return ret;
	}

	public void close(){
		open=false;
		sheet.setVisible(false);
	}

	/** Dims and disables YES. */
	public void setDarkYes(){
		bt_yes.setBindColor_Dark();
	}

	/** Both buttons normal and enabled. */
	public void setLightBts(){
		bt_yes.setBindColor_Reset();
		bt_no.setBindColor_Reset();
	}
}
