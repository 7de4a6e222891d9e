/*
 * Builds a dimmed options overlay on the scene's HUD with three setting rows: BGM volume, sound
 * volume and text speed. The constructor registers the textures by name, and prepare later fetches
 * them by those names, so it must run after the constructor. Each row's left and right arrows step
 * a wrapping value straight into the shared player data and apply it to the audio at once. Touches
 * are read only while the phase is MAIN: a press marks buttons and a release acts on them.
 * Releasing OK hides the sheet and writes the three values to storage; releasing the default
 * button restores the starting values.
 */
package isy.remilia.memory.mld;

import miroTo.BTTextSprite;
import miroTo.BTsprite;
import miroTo.BaseScene;
import miroTo.DefineAnimatedSpriteBase;
import miroTo.FONTS;
import miroTo.Intint;
import miroTo.POS;
import miroTo.SOUNDS;
import miroTo.SPUtil;
import miroTo.TextureCode;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;

public class OptionClass {

	/**
	 * WAIT makes myTouchEvent ignore presses and releases; MAIN, set by set(), lets them reach the
	 * buttons.
	 */
	private enum PHASE {
		WAIT,
		MAIN
	}
	private PHASE phase;
	
	private BaseScene bs;

	private Rectangle sheet;
	
	private BTTextSprite bt_ok,bt_default;
	private Text text_main;
	
	/**
	 * Only page 0 shows rows; updatePages shows nothing for page 1.
	 */
	private int page;
	
	private OPS ops_bgm,ops_se,ops_talkspd; 
	
	public OptionClass(BaseScene pbs){
		bs=pbs;
		
		bs.arTR.add(new TextureCode("window_status","common/window_skind"));
		bs.arTR.add(new TextureCode("cur_left","common/cur_left"));
		// bt_default_set has two tiles: prepare uses tile 1 for the OK button and tile 0 for the
		// default button.
		bs.arTTR.add(new DefineAnimatedSpriteBase("bt_default_set","common/bt_default_set",new Intint(1,2)));
	}
	
	public void prepare(){
		phase=PHASE.WAIT;
		
		// A 480x800 black sheet at 80% alpha and z-index 100; every other widget hangs off it, so
		// hiding it hides them all.
		sheet=bs.getRectangle(480,800);
		sheet.setColor(0, 0, 0, 0.8f);
		sheet.setZIndex(100);
		sheet.setVisible(false);
		bs.myhud.attachChild(sheet);
		
		bt_ok=bs.getBTTextSprite_C(bs.getTiledTextureRegion("bt_default_set").getTextureRegion(1),bs.gd.getFont(FONTS.FONT_K20),false);
		bt_ok.setText("確定して戻る");
		// The two buttons are centred at x 120 and x 360, a quarter and three quarters of the
		// 480-wide sheet.
		bt_ok.setPosition(120-(bt_ok.getWidth()/2),540);
		sheet.attachChild(bt_ok);
		
		bt_default=bs.getBTTextSprite_C(bs.getTiledTextureRegion("bt_default_set").getTextureRegion(0),bs.gd.getFont(FONTS.FONT_K20),false);
		bt_default.setText("初期設定に\n戻す");
		bt_default.setPosition(360-(bt_default.getWidth()/2),540);
		sheet.attachChild(bt_default);
		
		text_main=bs.getTEXT_C(bs.gd.getFont(FONTS.FONT_K20),40);
		text_main.setText("オプション設定");
		text_main.setPosition(240-(text_main.getWidth()/2),20);
		sheet.attachChild(text_main);
		
		page=0;
		
		// Each row starts from the stored value. BGM wraps over 0..3: left from 0 gives 3 and
		// right from 3 gives 0. The new level goes to the music player at once through getVolume.
		ops_bgm=new OPS(new String[]{"BGM音量","BGMの音量を変更します",""},new POS(240,60),bs.pd.vol_bgm){
			public void chechRelease(){
				if (curL.checkRelease(mysheet)){
					mynum--;
					if (mynum<0) mynum=3;
					bs.pd.vol_bgm=mynum;
					setText_val(bs.pd.getst_bgm());
					bs.gd.bzm.setVol(bs.gd.getVolume(bs.pd.vol_bgm));
					bs.gd.pse(SOUNDS.CUR);
				} else if (curR.checkRelease(mysheet)){
					mynum++;
					if (mynum>3) mynum=0;
					bs.pd.vol_bgm=mynum;
					setText_val(bs.pd.getst_bgm());
					bs.gd.bzm.setVol(bs.gd.getVolume(bs.pd.vol_bgm));
					bs.gd.pse(SOUNDS.CUR);
				}
			}
			public void preset(){
				setText_val(bs.pd.getst_bgm());
			}
		};
		
		// Same 0..3 wrap as the BGM row; setVol_se is called only after pd.vol_se is written.
		ops_se=new OPS(new String[]{"サウンド音量","サウンドの音量を変更します",""},new POS(240,210),bs.pd.vol_se){
			public void chechRelease(){
				if (curL.checkRelease(mysheet)){
					mynum--;
					if (mynum<0) mynum=3;
					bs.pd.vol_se=mynum;
					setText_val(bs.pd.getst_se());
					bs.gd.setVol_se();
					bs.gd.pse(SOUNDS.CUR);					
				} else if (curR.checkRelease(mysheet)){
					mynum++;
					if (mynum>3) mynum=0;
					bs.pd.vol_se=mynum;
					setText_val(bs.pd.getst_se());
					bs.gd.setVol_se();
					bs.gd.pse(SOUNDS.CUR);					
				}
			}
			public void preset(){
				setText_val(bs.pd.getst_se());
			}
		};
		
		// Text speed wraps over 0..2, so right from 2 gives 0; no audio setting changes, only the
		// cursor sound plays.
		ops_talkspd=new OPS(new String[]{"文字表示基本速度","メッセージの\n基本表示速度を変更します。",""},new POS(240,360),bs.pd.talkspd){
			public void chechRelease(){
				if (curL.checkRelease(mysheet)){
					mynum--;
					if (mynum<0) mynum=2;
					bs.pd.talkspd=mynum;
					setText_val(bs.pd.getst_talkspd());
					bs.gd.pse(SOUNDS.CUR);
				} else if (curR.checkRelease(mysheet)){
					mynum++;
					if (mynum>2) mynum=0;
					bs.pd.talkspd=mynum;
					setText_val(bs.pd.getst_talkspd());
					bs.gd.pse(SOUNDS.CUR);
				}
			}
			public void preset(){
				setText_val(bs.pd.getst_talkspd());
			}
		};
		
	}
	
	public void set(){
		phase=PHASE.MAIN;
		sheet.setVisible(true);
		page=0;
		// Returning to page 0 makes all three rows visible again, even if a page change was left
		// behind.
		updatePages();
	}
	
	/**
	 * One setting row: a child entity of the sheet at the given position, holding the title, the
	 * info text, two arrow buttons and the value text. mynum mirrors the row's player-data field.
	 */
	private class OPS {
		public Entity mysheet;
		public Text text_title,text_info;
		public BTsprite curL,curR;
		public Text text_val;
		public int mynum;
		
		/**
		 * sts[0] is the title and sts[1] the info text. The rows attach to sheet, so they can only
		 * be built after prepare has created it.
		 */
		public OPS(String[] sts,POS p,int def){
			mysheet=new Entity();
			mysheet.setPosition(p.x, p.y);
			sheet.attachChild(mysheet);
			
			text_title=bs.getTEXT_C(bs.gd.getFont(FONTS.FONT_K20),20);
			text_title.setText(sts[0]);
			text_title.setPosition(-text_title.getWidth()/2,0);
			mysheet.attachChild(text_title);
			
			text_info=bs.getTEXT_C(bs.gd.getFont(FONTS.FONT_K16),50);
			text_info.setText(sts[1]);
			text_info.setPosition(-text_info.getWidth()/2,25);
			mysheet.attachChild(text_info);
			
			curL=bs.getBTsprite("cur_left");
			// The arrows sit 10 px below the info text. The right arrow is the same cur_left image
			// mirrored, its right edge at x 120.
			curL.setPosition(-120,text_info.getY()+text_info.getHeight()+10);
			mysheet.attachChild(curL);
			curR=bs.getBTsprite("cur_left");
			curR.setFlippedHorizontal(true);
			curR.setPosition(120-curR.getWidth(),curL.getY());
			mysheet.attachChild(curR);
			
			text_val=bs.getTEXT_C(bs.gd.getFont(FONTS.FONT_K20),20);
			text_val.setText("");
			text_val.setPosition(-text_val.getWidth()/2,curL.getY()+(curL.getHeight()/2)-(text_val.getHeight()/2));
			mysheet.attachChild(text_val);
			
			mynum=def;
			// The anonymous subclass's preset runs here, so the value text is filled from player
			// data as soon as the row exists.
			preset();
		}
		
		public void setText_val(String s){
			text_val.setText(s);
			// The value text is re-centred after each change because its width depends on the
			// label.
			text_val.setPosition(-text_val.getWidth()/2,curL.getY()+(curL.getHeight()/2)-(text_val.getHeight()/2));
		}
		
		public void checkTouch(){
			// Hidden rows ignore presses, so arrows on another page cannot be armed.
			if (mysheet.isVisible()){
				curL.checkTouch(mysheet);
				curR.checkTouch(mysheet);
			}
		}
		public void chechRelease(){}
		
		public void preset(){}
		
		public void setVisible(boolean b){
			mysheet.setVisible(b);
		}
	}
	
	public void close(){
		phase=PHASE.WAIT;
		sheet.setVisible(false);
	}
	
	public void update(){
		
	}
	
	// タッチ判定
	public boolean myTouchEvent(TouchEvent pte) {
		if (pte.getAction() == TouchEvent.ACTION_DOWN) {
			// 押した時の処理
			if (phase==PHASE.MAIN){
				bt_ok.checkTouch();
				bt_default.checkTouch();
				ops_bgm.checkTouch();
				ops_se.checkTouch();
				ops_talkspd.checkTouch();
			}
		} else if (pte.getAction() == TouchEvent.ACTION_MOVE) {
		} else if (pte.getAction() == TouchEvent.ACTION_CANCEL
				|| pte.getAction() == TouchEvent.ACTION_UP) {
			// 離した時やスライドアウトした時の処理
			if (phase==PHASE.MAIN){
				// OK is the only path that returns true. It writes the three values under keys
				// named after the fields.
				if (bt_ok.checkRelease()){
					close();
					bs.gd.pse(SOUNDS.DECIDE);
					SPUtil.getInstance(bs.ma).save_common(bs.pd.vol_bgm,"vol_bgm");
					SPUtil.getInstance(bs.ma).save_common(bs.pd.vol_se,"vol_se");
					SPUtil.getInstance(bs.ma).save_common(bs.pd.talkspd,"talkspd");
					return true;
				} else if (bt_default.checkRelease()){
					// These match the defaults in the PlayerData constructor; each row's mynum
					// follows so the arrows step from the reset value.
					bs.pd.vol_bgm=2;
					// The reset values reach the audio at once, but like arrow changes they are
					// stored only when OK is released.
					bs.gd.bzm.setVol(bs.gd.getVolume(bs.pd.vol_bgm));
					bs.pd.vol_se=3;
					bs.gd.setVol_se();
					bs.pd.talkspd=0;
					ops_bgm.mynum=2;ops_se.mynum=3;ops_talkspd.mynum=0;
					ops_bgm.preset();
					ops_se.preset();
					ops_talkspd.preset();
					bs.gd.pse(SOUNDS.DECIDE);
				}
				// Every release in MAIN also gives each row a chance to act on its own arrows.
				ops_bgm.chechRelease();
				ops_se.chechRelease();
				ops_talkspd.chechRelease();
			}
			// lastbt is cleared on every release or cancel, in either phase.
			bs.lastbt=null;
		}
		return false;
	}	
	
	private void updatePages(){
		// Every row is hidden first, then only the current page's rows are shown again.
		ops_bgm.setVisible(false);
		ops_se.setVisible(false);
		ops_talkspd.setVisible(false);
		
		if (page==0){
			ops_bgm.setVisible(true);
			ops_se.setVisible(true);
			ops_talkspd.setVisible(true);
		} else if (page==1){
			// なし
		}
	}
	
}
