/*
 * Draws a talk window whose text appears one character at a time, driven by a repeating timer on
 * the text entity. prepare must run first because it creates the window, text and touch cursor.
 * Each regist call resets the reveal and replaces any earlier timer. When the text is fully shown
 * and waiting for a touch was requested, a bobbing cursor appears and isEnded turns true. clear
 * and detTouch let callers wipe the text or hide the cursor.
 */
package isy.remilia.memory.mld;

import miroTo.BaseScene;
import miroTo.FONTS;
import miroTo.TextureCode;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;

public class TalkWindowClass {
	private Sprite window_talk;
	private Text text_talk;
	private int tcount;
	private Sprite cur_touch;
	private boolean needTouch;
	
	/**
	 * Becomes true only after a reveal finishes with waitTouch set. A reveal without waitTouch
	 * leaves it false.
	 */
	private boolean Ended;
	public boolean isEnded() {
		return Ended;
	}

	private BaseScene bs;
	
	public TalkWindowClass(final BaseScene inputBS){
		bs = inputBS;
		bs.arTR.add(new TextureCode("window_talk", "common/window_talk"));
		bs.arTR.add(new TextureCode("cur_touch", "common/cur_touch"));
	}
	
	public void prepare(Entity sheet){
		window_talk = bs.getSprite("window_talk");
		window_talk.setPosition(0, 550);
		window_talk.setZIndex(50);
		sheet.attachChild(window_talk);
		
		text_talk = bs.getTEXT_L(bs.gd.getFont(FONTS.FONT_K20), 200);
		text_talk.setPosition(20, 30);
			text_talk.setColor(1, 1, 1);
			text_talk.setText("");
		window_talk.attachChild(text_talk);
		
		cur_touch = bs.getSprite("cur_touch");
		// Centres the cursor on x=240 and places it across the window's bottom edge, half inside
		// and half outside.
		cur_touch.setPosition(240-cur_touch.getWidth()/2, window_talk.getHeight()-cur_touch.getHeight()/2);
		cur_touch.setVisible(false);
		window_talk.attachChild(cur_touch);		

		tcount = 0;
		needTouch = false;
		Ended = false;
	}
	
	
	public void regist(String text, boolean waitTouch, float charinterval){
		needTouch = waitTouch;
		registBase(text, charinterval);
	}
	
	/**
	 * Same as the three-argument form, but the per-character interval comes from
	 * bs.pd.getTalkSpeedF().
	 */
	public void regist(String text, boolean waitTouch){
		needTouch = waitTouch;
		registBase(text, bs.pd.getTalkSpeedF());
	}
	
	private void registBase(final String text, float charinterval){
		cur_touch.setVisible(false);
		Ended = false;
		tcount = 0;
		text_talk.setText(text);
		// shrink text wider than the window
		if(text_talk.getWidth() > 460){
			float s = 460/text_talk.getWidth();
			text_talk.setScale(s);
		}else{
			text_talk.setScale(1);
		}
		// Hides every character so that the timer can reveal them from zero.
		text_talk.setCharactersToDraw(0);
		text_talk.setPosition(window_talk.getWidth()/2-text_talk.getWidth()/2, window_talk.getHeight()/2-text_talk.getHeight()/2);
		// Removes any earlier reveal timer, so two timers never advance tcount together.
		text_talk.clearUpdateHandlers();
		// Fires every charinterval seconds and reveals one more character per tick.
		text_talk.registerUpdateHandler(new TimerHandler(charinterval, true, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				tcount++;
				if(tcount <= text_talk.getText().length()){
					text_talk.setCharactersToDraw(tcount);
					// Puts the full text back once the reveal reaches the last character. When the
					// text has a line break, this happens one character earlier.
					if(text.contains("\n")){
						if(tcount >= text_talk.getText().length()-1){
							text_talk.setText(text);
						}
					}else{
						if(tcount >= text_talk.getText().length()){
							text_talk.setText(text);
						}
					}
				}else{
					// After the last character, tcount passes the length, and turning off
					// auto-reset stops the timer from firing again.
					pTimerHandler.setAutoReset(false);
					if(needTouch){
						cur_touch.setVisible(true);
						cur_touch.clearEntityModifiers();
						float y = window_talk.getHeight()-cur_touch.getHeight()/2;
						// The cursor bobs 4 pixels down and back in a loop every 0.8 seconds until
						// it is hidden.
						cur_touch.registerEntityModifier(new LoopEntityModifier(new MoveYModifier(0.8f, y , y+4)));
						Ended = true;
					}
				}
			}
		}));
	}
	
	/**
	 * Stops any reveal in progress and empties the text.
	 */
	public void clear(){
		Ended = false;
		text_talk.clearUpdateHandlers();
		text_talk.setText("");
		cur_touch.setVisible(false);
	}
	
	public void detTouch(){
		cur_touch.setVisible(false);
	}
}
