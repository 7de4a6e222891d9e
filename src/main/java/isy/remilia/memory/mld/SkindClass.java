/*
 * Shows a paged menu of ENUM_SKIND entries as ten buttons per page, with looping left and right
 * arrows that cycle pages, a cancel button, and a confirmation window with OK and 決め直す buttons.
 * The constructor only queues textures on the scene, so prepare must run before set, close or
 * myTouchEvent. A touch-down only calls checkTouch on the controls; the matching up or cancel
 * event checks which control was released and acts on it. The phase field decides which controls
 * react. myTouchEvent returns -1 on cancel, the chosen entry index on confirmation, and -100 in
 * every other case.
 */
package isy.remilia.memory.mld;

import miroTo.BTTextSprite;
import miroTo.BTsprite;
import miroTo.BaseScene;
import miroTo.DefineAnimatedSpriteBase;
import miroTo.FONTS;
import miroTo.Intint;
import miroTo.SOUNDS;
import miroTo.TextureCode;

import org.andengine.entity.Entity;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;

public class SkindClass {
	private BaseScene bs;
	
	/**
	 * Page size is taken from this array's length, so it sets how many entries each page shows and
	 * how selection indices are computed.
	 */
	private BTTextSprite[] bt_skind = new BTTextSprite[10];
	private BTTextSprite bt_cancel;
	private int page;
	private int selnum;
	
	private Entity sheet_skind;
	private Entity sheet_cur_l;
	private Entity sheet_cur_r;	
	private Entity sheet_check;
	
	private BTsprite cur_l;
	private BTsprite cur_r;
	
	private Sprite window_check;
	private Text text_check;
	private BTTextSprite bt_yes;
	private BTTextSprite bt_no;
	
	/**
	 * WAIT ignores touches, MAIN handles the list, the arrows and cancel, and CHECK handles only
	 * the confirmation buttons.
	 */
	private enum PHASE{
		WAIT,
		MAIN,
		CHECK
	}
	private PHASE phase;
	private TalkWindowClass mytwc;
	
	/**
	 * Only registers texture codes with the scene. No sprite exists until prepare runs.
	 */
	public SkindClass(final BaseScene inputBS){
		bs = inputBS;
		bs.arTR.add(new TextureCode("bt_skind", "common/bt_skind"));
		bs.arTR.add(new TextureCode("window_skind", "common/window_skind"));
		bs.arTR.add(new TextureCode("cur_left", "common/cur_left"));
		bs.arTTR.add(new DefineAnimatedSpriteBase("bt_default_set", "common/bt_default_set",new Intint(1, 2)));

		
	}
	
	/**
	 * Builds every entity once. Both sheets start hidden, and nothing responds until set switches
	 * the phase to MAIN.
	 */
	public void prepare(TalkWindowClass inputTwc){
		phase = PHASE.WAIT;
		mytwc = inputTwc;		
		sheet_skind = new Entity();
		sheet_skind.setZIndex(10);
		sheet_skind.setVisible(false);
		bs.attachChild(sheet_skind);
		for(int i=0; i<bt_skind.length; i++){
			bt_skind[i] = bs.getBTTextSprite_C("bt_skind", bs.gd.getFont(FONTS.FONT_K20), false);
			// Lays the buttons out in two columns and five rows. For example, i=3 gives
			// x=70+1*180=250 and y=110+1*70=180.
			bt_skind[i].setPosition(70+(i%2)*180, 110+(i/2)*70);
			sheet_skind.attachChild(bt_skind[i]);
		}
		// Called here so the first page's labels are filled in before the menu is first shown.
		drawUpdate();
		cur_l = bs.getBTsprite("cur_left");
		sheet_cur_l = new Entity();
		// Vertically centres the left arrow on button 5, which is at the start of the middle row.
		sheet_cur_l.setPosition(15f, bt_skind[5].getY()+bt_skind[5].getHeight()/2-cur_l.getHeight()/2);
		sheet_skind.attachChild(sheet_cur_l);
		sheet_cur_l.attachChild(cur_l);
		// The arrow keeps sliding from x=15 to x=0 over 1.1 seconds. The loop moves the holder
		// entity, so the sheet is passed to checkTouch and checkRelease.
		sheet_cur_l.registerEntityModifier(new LoopEntityModifier(new MoveXModifier(1.1f, 15, 0)));

		cur_r = bs.getBTsprite("cur_left");
		cur_r.setFlippedHorizontal(true);
		sheet_cur_r = new Entity();
		// Mirrors the left arrow. Its x positions use cur_l's width, which equals cur_r's because
		// both come from the same texture.
		sheet_cur_r.setPosition(465-cur_l.getWidth(), sheet_cur_l.getY());
		sheet_skind.attachChild(sheet_cur_r);
		sheet_cur_r.attachChild(cur_r);
		sheet_cur_r.registerEntityModifier(new LoopEntityModifier(new MoveXModifier(1.1f, 465-cur_l.getWidth(), 480-cur_l.getWidth())));
		
		bt_cancel = bs.getBTTextSprite_C("bt_skind", bs.gd.getFont(FONTS.FONT_K20), false);
		bt_cancel.setText("キャンセル");
		bt_cancel.setPosition(320, 470);
		sheet_skind.attachChild(bt_cancel);
		
		page = 0;
		selnum = 0;
		
		sheet_check = new Entity();
		sheet_check.setZIndex(10);
		sheet_check.setVisible(false);
		bs.attachChild(sheet_check);
		window_check = bs.getSprite("window_skind");
		window_check.setPosition(240-window_check.getWidth()/2, 280-window_check.getHeight()/2);
		sheet_check.attachChild(window_check);
		text_check = bs.getTEXT_C(bs.gd.getFont(FONTS.FONT_K20), 60);
		window_check.attachChild(text_check);
		bt_yes = bs.getBTTextSprite_C("bt_skind", bs.gd.getFont(FONTS.FONT_K20), false);
		bt_yes.setText("OK");
		bt_yes.setPosition(120-bt_yes.getWidth()/2, 450);
		sheet_check.attachChild(bt_yes);
		bt_no = bs.getBTTextSprite_C("bt_skind", bs.gd.getFont(FONTS.FONT_K20), false);
		bt_no.setText("決め直す");
		bt_no.setPosition(360-bt_no.getWidth()/2, 450);
		sheet_check.attachChild(bt_no);
	}
	
	/**
	 * Always reopens on page 0. The last selnum is kept but is not shown.
	 */
	public void set(){
		page = 0;
		drawUpdate();
		phase = PHASE.MAIN;
		sheet_skind.setVisible(true);
		sheet_check.setVisible(false);
	}
	
	public void close(){
		phase = PHASE.WAIT;
		sheet_skind.setVisible(false);
		sheet_check.setVisible(false);

	}
	
	/**
	 * Only one action runs per release. The arrows are checked first, then cancel, then the list
	 * buttons.
	 */
	public int myTouchEvent(TouchEvent pSceneTouchEvent){
		if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
			if(phase == PHASE.MAIN){
				cur_l.checkTouch(sheet_cur_l);
				cur_r.checkTouch(sheet_cur_r);
				for(int i=0; i<bt_skind.length; i++){
					bt_skind[i].checkTouch();
				}
				bt_cancel.checkTouch();
			}else if(phase == PHASE.CHECK){
				bt_yes.checkTouch();
				bt_no.checkTouch();
			}
		}else if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_CANCEL || pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP){
			if(phase == PHASE.MAIN){
				if(cur_l.checkRelease(sheet_cur_l)){
					page--;
					// Wraps around, so going back from page 0 jumps to the last page.
					if(page < 0)page = getPageMax();
					drawUpdate();
					bs.gd.pse(SOUNDS.CUR);
				}else if(cur_r.checkRelease(sheet_cur_r)){
					page++;
					if(page > getPageMax())page = 0;
					drawUpdate();
					bs.gd.pse(SOUNDS.CUR);
				}else{
					if(bt_cancel.checkRelease()){
						close();
						bs.gd.pse(SOUNDS.CANCEL);
						// Returns here, before lastbt is cleared below.
						return -1;
					}
					for(int i=0; i<bt_skind.length; i++){
						if(bt_skind[i].checkRelease()){
							phase = PHASE.CHECK;
							// Turns the page-local button into a global entry index. For example,
							// page 1 and button 3 give 1*10+3=13.
							selnum = page * bt_skind.length + i;
							sheet_skind.setVisible(false);
							sheet_check.setVisible(true);
							String text = ENUM_SKIND.values()[selnum].getName();
							text += "\n\n"+ENUM_SKIND.values()[selnum].getInfo();
							text += "\n\nこれでよろしいですか？";
							text_check.setText(text);
							// Centres the message inside the confirmation window after setText, so
							// that its size is up to date.
							text_check.setPosition(window_check.getWidth()/2-text_check.getWidth()/2, window_check.getHeight()/2-text_check.getHeight()/2);
							bs.gd.pse(SOUNDS.DECIDE);
							break;
						}
					}
				}
			}else if(phase == PHASE.CHECK){
				if(bt_yes.checkRelease()){
					close();
					bs.gd.pse(SOUNDS.BIGDECIDE);
					// This is the only path that returns a selection. close() has already hidden
					// both sheets and set the phase to WAIT.
					return selnum;
				}else if(bt_no.checkRelease()){
					bs.gd.pse(SOUNDS.CANCEL);
					// Goes back to the list on the same page without touching selnum.
					phase = PHASE.MAIN;
					sheet_check.setVisible(false);
					sheet_skind.setVisible(true);
				}
			}
			bs.lastbt = null;
		}
		return -100;
	}
	
	/**
	 * Labels each button with its entry on the current page and hides any button past the end.
	 * With 23 entries, page 2 shows buttons 0 to 2 for entries 20 to 22 and hides buttons 3 to 9.
	 */
	private void drawUpdate(){
		int n;
		for(int i=0; i<bt_skind.length; i++){
			n = page*bt_skind.length+i;
			if(n>=ENUM_SKIND.values().length){
				bt_skind[i].setVisible(false);
			}else{
				bt_skind[i].setVisible(true);
				bt_skind[i].setText(ENUM_SKIND.values()[n].getName());
			}
		}
	}
	
	/**
	 * This is the last page index, not the page count. With 23 entries, (23-1)/10 gives 2 (pages 0
	 * to 2), and with exactly 10 entries it gives 0.
	 */
	private int getPageMax(){
		return (ENUM_SKIND.values().length-1)/bt_skind.length;
	}
}
