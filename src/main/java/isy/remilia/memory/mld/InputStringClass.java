/*
 * Shows a full-screen overlay where the player types a word, sanitizes it, and hands it back to
 * the scene. The constructor queues the textures, `prepare` builds the hidden overlay once, `set`
 * opens it and `close` hides it. The scene forwards touches to `myTouchEvent`, which opens the
 * text dialog or returns the result. A `PHASE` value gates touches. `WAIT` and `INPUT` ignore
 * them, while `MAIN` handles the buttons and the name tag.
 */
package isy.remilia.memory.mld;

import miroTo.BTTextSprite;
import miroTo.BaseScene;
import miroTo.Col;
import miroTo.DefineAnimatedSpriteBase;
import miroTo.FONTS;
import miroTo.Intint;
import miroTo.SOUNDS;
import miroTo.TextureCode;

import android.content.DialogInterface;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.ui.dialog.StringInputDialogBuilder;
import org.andengine.util.call.Callback;

public class InputStringClass {

	private BaseScene scene;
	
	private boolean isNameInput;
	
	//ui
	private BTTextSprite bt_input,bt_cancel,bt_ok;
	private Rectangle rect_back,rect_info;
	private Text text_info;
		private Sprite sp_nametag;
		private Text text_name;
	
	//local
	private String word;
	
	private enum PHASE{WAIT,MAIN,INPUT,CHECK}
	private PHASE phase;
	
	/**
	 * Registers texture keys on the scene's lists, and `prepare` later fetches sprites by these
	 * keys, so the constructor must run before `prepare`.
	 */
	public InputStringClass(final BaseScene scene){
		this.scene = scene;
		
		scene.arTR.add(new TextureCode("bt_default","common/bt_default"));
		scene.arTR.add(new TextureCode("sp_nametag","common/sp_nametag"));
		scene.arTTR.add(new DefineAnimatedSpriteBase("bt_default_set","common/bt_default_set",new Intint(1,2)));
	}
	
	public void prepare(){
		phase=PHASE.WAIT;
		
		// The backdrop is fully transparent and sits at z 200 on the HUD, and every button and the
		// name tag is its child, so hiding it hides them all at once.
		rect_back=scene.getRectangle(800,480);
		rect_back.setAlpha(0f);
		rect_back.setVisible(false);
		rect_back.setZIndex(200);
		scene.myhud.attachChild(rect_back);
		///
		sp_nametag=scene.getSprite("sp_nametag");
		sp_nametag.setPosition(240-sp_nametag.getWidth()/2,410);
		rect_back.attachChild(sp_nametag);
		
		text_name=scene.getTEXT_C(scene.gd.getFont(FONTS.FONT_K20),30);
		sp_nametag.attachChild(text_name);
		
		
		bt_input=scene.getBTTextSprite_C("bt_default",scene.gd.getFont(FONTS.FONT_K20),false);
		bt_input.setPosition(80-bt_input.getWidth()/2,490);
		bt_input.setText("入力する");
		rect_back.attachChild(bt_input);
		
		bt_ok=scene.getBTTextSprite_C("bt_default",scene.gd.getFont(FONTS.FONT_K20),false);
		bt_ok.setPosition(240-bt_ok.getWidth()/2,490);
		bt_ok.setText("これでOK");
		rect_back.attachChild(bt_ok);
		
		bt_cancel=scene.getBTTextSprite_C("bt_default",scene.gd.getFont(FONTS.FONT_K20),false);
		bt_cancel.setPosition(400-bt_cancel.getWidth()/2,490);
		bt_cancel.setText("キャンセル");
		rect_back.attachChild(bt_cancel);
		
		// The info panel is a separate HUD child at z 210, so it draws above the backdrop and must
		// be hidden on its own in `close`.
		rect_info=scene.getRectangle(380,130);
		rect_info.setColor(0f,0f,0f,0.6f);
		rect_info.setZIndex(210);
		scene.myhud.attachChild(rect_info);
		rect_info.setVisible(false);
		rect_info.setPosition(240-rect_info.getWidth()/2,220);
		
		text_info=scene.getTEXT_C(scene.gd.getFont(FONTS.FONT_K20),200);
		text_info.setText("レミリアが思い出したがっている\n物事や単語を教えてあげましょう。\n分からない、知らないという場合でも\n何か適当に教えてあげましょう。");
		text_info.setColor(1f,1f,1f);
		text_info.setPosition(rect_info.getWidth()/2-text_info.getWidth()/2,rect_info.getHeight()/2-text_info.getHeight()/2);
		rect_info.attachChild(text_info);
	}
	
	private void setName(final String name){
		text_name.setText(name);
		// Centers the text in the tag: a 200-wide tag and 60-wide text give x = 100 - 30 = 70, so
		// it must run after each `setText` because the width changes.
		text_name.setPosition(sp_nametag.getWidth()/2-text_name.getWidth()/2,sp_nametag.getHeight()/2-text_name.getHeight()/2);
	}
	
	//set
	public void set(final boolean cancellable){
		// OK starts darkened because the word is reset to empty below, and it is re-enabled in the
		// dialog callback once a non-empty word arrives; cancel only changes colour here.
		phase=PHASE.MAIN;
		rect_back.setVisible(true);
		
		bt_ok.setBindColor_Dark();
		if(!cancellable){
			bt_cancel.setBindColor_Dark();
		}else{
			bt_cancel.setBindColor_Reset();
		}
		
		word="";
		setName("");
		// The explanatory panel appears only while the player's progress is zero or below.
		if(scene.pd.getProgress()<=0){
			rect_info.setVisible(true);
		}else{
			rect_info.setVisible(false);
		}
	}
	
	public void close(){
		phase=PHASE.WAIT;
		rect_back.setVisible(false);
		rect_info.setVisible(false);
	}
	
	/**
	 * Returns `""` while nothing is decided, the entered word when OK is released, and `null` when
	 * cancel is released. Each decisive release also closes the overlay.
	 */
	public String myTouchEvent(final TouchEvent e){
		if(e.getAction()==TouchEvent.ACTION_DOWN){
			if(phase==PHASE.MAIN){
				
				bt_input.checkTouch();
				bt_ok.checkTouch();
				bt_cancel.checkTouch();
				
				// Touching the name tag opens the dialog on touch-down, without waiting for
				// release like the input button does.
				if(Col.hitcheck_parent(scene,sp_nametag,rect_back)){
					// Switching to `INPUT` makes later touches fall through until the dialog's
					// callback or cancel listener sets `MAIN` again.
					phase=PHASE.INPUT;
					scene.gd.pse(SOUNDS.DECIDE);
					input_word();
				}
				
				return "";
			}
			
		}else if(e.getAction()==TouchEvent.ACTION_UP || e.getAction()==TouchEvent.ACTION_CANCEL){
			if(phase==PHASE.MAIN){
				if(bt_input.checkRelease()){
					phase=PHASE.INPUT;
					scene.gd.pse(SOUNDS.DECIDE);
					input_word();
				}else if(bt_ok.checkRelease()){
					scene.gd.pse(SOUNDS.DECIDE);
					close();
					return word;
				}else if(bt_cancel.checkRelease()){
					scene.gd.pse(SOUNDS.CANCEL);
					close();
					return null;
				}
			}
			
			// Runs on every up or cancel whatever the phase, so a button pressed before the
			// overlay closed does not stay recorded in the scene.
			scene.lastbt=null;
		}
		return "";
	}
	
	//input
	public void input_word(){
		// The Android dialog has to be built on the UI thread, so `word` and `phase` are updated
		// from that thread when the player answers.
		scene.ma.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				StringInputDialogBuilder builder=new StringInputDialogBuilder(scene.ma,R.string.input_title,R.string.input_detail,R.string.input_error,R.mipmap.ic_launcher,new Callback<String>() {
					public void onCallback(String pValue) {
						if(pValue.length()!=0){
							word=pValue;
						}else{
							word="";
						}
						
						
						// Newlines and the `&`, `%` and `@` characters are stripped before the
						// length cap, so they never count toward it.
						word = word.replaceAll("\n", "");
						if(word.contains("&")){
							word = word.replaceAll("&", "");
						}
						if(word.contains("%")){
							word = word.replaceAll("%", "");
						}
						
						if(word.contains("@")){
							word = word.replaceAll("@", "");
						}
						// Caps the result at nine characters, so `"abcdefghijk"` becomes
						// `"abcdefghi"`.
						if(word.length()>=9){
							word=word.substring(0,9);
						}
						
						if(word.length()>0){
							setName(word);
							bt_ok.setBindColor_Reset();
						}else{
							setName(word);
							bt_ok.setBindColor_Dark();
						}
						phase=PHASE.MAIN;
					}

				},new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface pDialog) {
						phase=PHASE.MAIN;
					}
                });
				builder.create().show();
			}
		});
	}
}
