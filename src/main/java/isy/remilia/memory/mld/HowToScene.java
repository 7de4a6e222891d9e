/*
 * Runs a help screen that first shows one button per help category and, once a category is picked,
 * slides in a sheet listing that category's topics, whose text appears in a dark panel when
 * tapped. The touch handler is the single control path: press events arm buttons, release events
 * act on them, and the phase field gates both so that no input is taken while a sheet is sliding
 * or the scene is fading out. Topic data lives in one list per category, indexed by the category's
 * ordinal and filled once in prepare, and updateCategorys maps the scroll offset scr onto the six
 * topic buttons.
 */
package isy.remilia.memory.mld;

import miroTo.BTTextSprite;
import miroTo.BTsprite;
import miroTo.BZMediaPlayer;
import miroTo.BaseScene;
import miroTo.FONTS;
import miroTo.MultiSceneActivity;
import miroTo.SOUNDS;
import miroTo.StringString;
import miroTo.TextureCode;

import android.view.KeyEvent;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseSineOut;

public class HowToScene extends BaseScene{
	/**
	 * Texture table: each constant pairs the name later passed to getSprite, getBTsprite and the
	 * button getters with the asset code that the constructor registers for loading.
	 */
	private enum TXS{
		BT_DEFAULT{
			public String getName(){return "bt_default";}
			public String getCode(){return "common/bt_default";}
			public boolean isLoad(){return true;}},
		bt_skind{
			public String getName(){return "bt_skind";}
			public String getCode(){return "common/bt_skind";}
			public boolean isLoad(){return true;}},
		cur_left{
			public String getName(){return "cur_left";}
			public String getCode(){return "common/cur_left";}
			public boolean isLoad(){return true;}},		
		sp_title_back{
			public String getName(){return "sp_title_back";}
			public String getCode(){return "common/sp_title_back";}
			public boolean isLoad(){return true;}
			}
	;
		public abstract String getName();
		public abstract String getCode();
		public abstract boolean isLoad();
		}
	/**
	 * WAIT covers a running slide between sheets, MAIN accepts input, and MOVE is set once the
	 * scene starts fading out so no further input is handled.
	 */
	private enum PHASE{
		WAIT,
		MAIN,
		MOVE
	}
	/**
	 * Each label is shown on a selection button and in the header text, and the ordinal selects
	 * the matching topic list in details, so constants and setCategory_ methods must stay in step.
	 */
	private enum CATEGORY{
		INFO{public String getName(){return "ゲーム概要";}},
		PIECE{public String getName(){return "「ピース」";}},
		TALK{public String getName(){return "会話について";}},
		WORDS{public String getName(){return "言葉の想起";}},
		MEMORY{public String getName(){return "記憶の覚醒";}},
		;
		
		public abstract String getName();
	}
	private PHASE phase;
	private BTTextSprite bt_back;
	
	/**
	 * Null while the selection sheet is active; non-null while a category's topic sheet is shown.
	 */
	private CATEGORY category;
	private BTTextSprite[] bt_category=new BTTextSprite[CATEGORY.values().length];
	/**
	 * Six topic buttons form one page; scrolling moves the page by one topic at a time.
	 */
	private BTTextSprite[] bt_details=new BTTextSprite[6];
	private Text text_info;
	private Text text_details;
	private Entity sheet_select;
	private Entity sheet_categorys;
	private Rectangle rect_textBack;

	private BTsprite cur_l;
	private BTsprite cur_r;
	/**
	 * Index of the topic shown on bt_details[0]; button i shows topic scr+i.
	 */
	private int scr;
	/**
	 * One inner list per CATEGORY in ordinal order, each holding title and body pairs in display
	 * order.
	 */
	private ArrayList<ArrayList<StringString>>details;
	
	public HowToScene(final MultiSceneActivity baseActivity) {
		super(baseActivity);
		setBackground(new Background(0.0f,0.7f,0.0f));

		// Only textures flagged for loading and with a non-empty code are queued in arTR.
		for(int i=0;i<TXS.values().length;i++){
			if(TXS.values()[i].isLoad()&&!TXS.values()[i].getCode().isEmpty()){
				arTR.add(new TextureCode(TXS.values()[i].getName(),TXS.values()[i].getCode()));
				}
			}
		}
	@Override
	public void prepare() {
		ma.Ad_stop();
		ma.ADmob_stop();
		phase=PHASE.MAIN;
		category=null;
		
		// The green colour set in the constructor is replaced here by the title image as
		// background.
		setBackground(new SpriteBackground(getSprite(TXS.sp_title_back.getName())));

		bt_back=getBTTextSprite_C(TXS.bt_skind.getName(),gd.getFont(FONTS.FONT_K20),false);
		bt_back.setText("部屋に戻る");
		// Right-aligned so the button's right edge sits at x=470, whatever its text width.
		bt_back.setPosition(470-bt_back.getWidth(),5);
		bt_back.setZIndex(50);
		attachChild(bt_back);

		text_info=getTEXT_L(gd.getFont(FONTS.FONT_K20),40);
		text_info.setText("ゲーム説明/解説\nカテゴリを選択してください");
		text_info.setPosition(10,10);
		text_info.setZIndex(50);
		attachChild(text_info);

		sheet_select=new Entity();
		sheet_select.setZIndex(0);
		attachChild(sheet_select);

		// Two-column grid; for i=3, x=(3%2)*205+60=265 and y=(3/2)*80+150=230, and the fifth
		// button wraps to x=60, y=310.
		for(int i=0;i<bt_category.length;i++){
			bt_category[i]=getBTTextSprite_C(TXS.BT_DEFAULT.getName(),gd.getFont(FONTS.FONT_K20),false);
			bt_category[i].setPosition((i%2)*205+60,(i/2)*80+150);
			bt_category[i].setText(CATEGORY.values()[i].getName());
			sheet_select.attachChild(bt_category[i]);
			}

		// Starts hidden 800 pixels off to the left and is slid in when a category is chosen; its
		// z-index of 10 draws it above the selection sheet.
		sheet_categorys=new Entity();
		sheet_categorys.setX(-800);
		sheet_categorys.setZIndex(10);
		sheet_categorys.setVisible(false);
		attachChild(sheet_categorys);

		rect_textBack=getRectangle(460,400);
		rect_textBack.setColor(0.0f,0.0f,0.0f,0.7f);
		// Horizontally centred on x=240: 240-460/2 places the panel at x=10.
		rect_textBack.setPosition(240.0f-rect_textBack.getWidth()/2.0f,380);
		sheet_categorys.attachChild(rect_textBack);

		text_details=getTEXT_L(gd.getFont(FONTS.FONT_K20),500);
		text_details.setText("");
		text_details.setPosition(10,10);
		// Attached to the panel, so its 10,10 offset is relative to the panel's corner.
		rect_textBack.attachChild(text_details);

		for(int i=0;i<bt_details.length;i++){
			bt_details[i]=getBTTextSprite_C(TXS.BT_DEFAULT.getName(),gd.getFont(FONTS.FONT_K20),false);
			// Three rows of two; button 2 starts the middle row at y=190, which the cursors below
			// use for vertical centring.
			bt_details[i].setPosition((i%2)*170+80,(i/2)*80+110);
			sheet_categorys.attachChild(bt_details[i]);
			}
		cur_l=getBTsprite(TXS.cur_left.getName());
		cur_l.setPosition(10,bt_details[2].getY()+bt_details[2].getHeight()/2-cur_l.getHeight()/2);
		sheet_categorys.attachChild(cur_l);

		// The right cursor reuses the left-arrow texture mirrored horizontally.
		cur_r=getBTsprite(TXS.cur_left.getName());
		cur_r.setFlippedHorizontal(true);
		cur_r.setPosition(470-cur_r.getWidth(),bt_details[2].getY()+bt_details[2].getHeight()/2-cur_l.getHeight()/2);
		sheet_categorys.attachChild(cur_r);

		scr=0;
		// The empty per-category lists must exist before the setCategory_ calls below add to them
		// by ordinal.
		details=new ArrayList<ArrayList<StringString>>();
		for(int i=0;i<CATEGORY.values().length;i++){
			details.add(new ArrayList<StringString>());
			}

		setCategory_Info();
		setCategory_Piece();
		setCategory_Talk();
		setCategory_Words();
		setCategory_Memory();

		// Applies the z-indices set above so the back button and header stay above both sheets.
		sortChildren();
		myhud.sortChildren();

		// The BGM is only started, and prepared in plusLoadContents, when gd.bzm's state is not PLAYING.
		if(gd.bzm.getState()!=BZMediaPlayer.PLAYING)gd.bzm.playStart();
		}

	@Override
	public void plusLoadContents(){
		// Skipping preparation while the BGM is already playing lets the music continue across
		// scenes.
		if(gd.bzm.getState()!=BZMediaPlayer.PLAYING)gd.bzm.prepareBGM(R.raw.bgm_remipiece);
		}

	@Override
	public void plusEndSceneRelease() {
		gd.bzm.stop();
		}

	@Override
	public boolean dispatchKeyEvent(final KeyEvent e){	
		// The back key always calls GameFinish and returns false, whatever phase or category is
		// active.
		if(e.getAction()==KeyEvent.ACTION_DOWN&&e.getKeyCode()==KeyEvent.KEYCODE_BACK)ma.GameFinish();
		return false;
		}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed){
		super.onManagedUpdate(pSecondsElapsed);

		// Called every frame after the base update.
		batchDetLoop();
		}

	@Override
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pte){
		pos.x=pte.getX();
		pos.y=pte.getY();

		// Press events only arm buttons; which set is armed depends on whether a category is open,
		// so buttons on the hidden sheet are not touched.
		if(pte.getAction()==TouchEvent.ACTION_DOWN){// 接触時の処理
			if(phase==PHASE.MAIN){
				bt_back.checkTouch();
				if(category!=null){
					for(BTTextSprite bts:bt_details)bts.checkTouch();

					cur_l.checkTouch();
					cur_r.checkTouch();
					}
				else{
					for(BTTextSprite bts:bt_category)bts.checkTouch();
					}
				}

			}else if(pte.getAction()==TouchEvent.ACTION_UP||pte.getAction()==TouchEvent.ACTION_CANCEL){// 離す時の処理
			// Release events act only in MAIN, so taps during a slide (WAIT) or the fade-out
			// (MOVE) are ignored.
			if(phase==PHASE.MAIN){
				if(bt_back.checkRelease()){//部屋に戻る
					// With no category open, the back button leaves the scene: after the 0.6
					// second fade the scene releases itself and loads MainScene.
					if(category==null){
						gd.pse(SOUNDS.CANCEL);
						phase=PHASE.MOVE;
						setFadeOut(0.6f,new IEntityModifier.IEntityModifierListener(){
							public void onModifierStarted(IModifier<IEntity>pModifier,IEntity pItem){}
							public void onModifierFinished(IModifier<IEntity>pModifier,IEntity pItem){
								EndSceneRelease();
								ma.CallLoadingScene(new MainScene(ma),true);
								}
							});
						}else{
						gd.pse(SOUNDS.CANCEL);
						// WAIT blocks input until the selection sheet's slide finishes and its
						// listener restores MAIN; both sheets move in 0.3 seconds in opposite
						// directions.
						phase=PHASE.WAIT;
						category=null;
						
						sheet_select.setVisible(true);
						sheet_select.registerEntityModifier(new MoveXModifier(0.3f,-800,0,new IEntityModifier.IEntityModifierListener(){
							public void onModifierStarted(IModifier<IEntity>pModifier,IEntity pItem){}
							public void onModifierFinished(IModifier<IEntity>pModifier,IEntity pItem){
								phase=PHASE.MAIN;
								}
							},EaseSineOut.getInstance()));
						sheet_categorys.registerEntityModifier(new MoveXModifier(0.3f,0,-800,EaseSineOut.getInstance()));

						text_details.setText("");
						// Resetting scr makes the next category opened start at its first topic.
						scr=0;
	
						bt_back.setText("部屋に戻る");
						text_info.setText("ゲーム説明/解説\nカテゴリを選択してください");
						}
					}
				if(category!=null){
					// Button i shows topic scr+i, so the same index is used here to fetch its
					// title and body; only the first released button is handled.
					for(int i=0;i<bt_details.length;i++){
						if(bt_details[i].checkRelease()){
							gd.pse(SOUNDS.DECIDE);
							text_details.setText(details.get(category.ordinal()).get(scr+i).s[1]);
							// Line breaks in the button title are removed so the name fits on one
							// line inside the header brackets.
							String pname=details.get(category.ordinal()).get(scr+i).s[0].replaceAll("\n","");
							text_info.setText("カテゴリ："+category.getName()+"\n【"+pname+"】");
							break;
							}
						}
					if(cur_l.checkRelease()){
						// Scrolling left is accepted only when the page is not already at the
						// first topic.
						if(scr>0){
							gd.pse(SOUNDS.CUR);
							scr--;
							if(scr<0)scr=0;
							updateCategorys();
							}
						}else if(cur_r.checkRelease()){
						// Scrolling right is accepted only while a topic lies past the last
						// visible button; with WORDS' five topics, 0+6<5 fails, so no scroll
						// happens.
						if(scr+bt_details.length<details.get(category.ordinal()).size()){
							gd.pse(SOUNDS.CUR);
							scr++;
							if(scr>=details.get(category.ordinal()).size())scr=details.get(category.ordinal()).size();
							updateCategorys();
							}
						}
					}
				else{
					for(int i=0;i<bt_category.length;i++){
						if(bt_category[i].checkRelease()){
							gd.pse(SOUNDS.DECIDE);
							// WAIT holds input until the selection sheet has slid out; its
							// listener then restores MAIN and hides that sheet.
							phase=PHASE.WAIT;
							category=CATEGORY.values()[i];
							
							bt_back.setText("カテゴリ\n選択に戻る");
							text_info.setText("カテゴリ："+category.getName());
							
							sheet_select.registerEntityModifier(new MoveXModifier(0.3f,0,-800,new IEntityModifier.IEntityModifierListener(){
								public void onModifierStarted(IModifier<IEntity>pModifier,IEntity pItem){}
								public void onModifierFinished(IModifier<IEntity>pModifier,IEntity pItem){
									phase=PHASE.MAIN;
									pItem.setVisible(false);
									}
								},EaseSineOut.getInstance()));
							sheet_categorys.setVisible(true);
							sheet_categorys.registerEntityModifier(new MoveXModifier(0.3f,-800,0,EaseSineOut.getInstance()));
							
							// Fills the topic buttons for the new category; scr is already 0 from
							// prepare or the last return to selection.
							updateCategorys();
							break;
							}
						}
					}
				}

			// Cleared on every release or cancel, whether or not the phase allowed a button to
			// act.
			lastbt=null;
			}
		return false;
		}

	/**
	 * Shows topic scr+i on button i and hides buttons past the end of the list, then dims each
	 * cursor that cannot scroll further; for INFO's two topics at scr=0, buttons 0 and 1 show, 2
	 * to 5 hide, and both cursors are greyed because 0+6>=2.
	 */
	private void updateCategorys(){
		for(int i=0;i<bt_details.length;i++){
			int p=scr+i;
			if(p<details.get(category.ordinal()).size()){
				bt_details[i].setVisible(true);
				bt_details[i].setText(details.get(category.ordinal()).get(p).s[0]);
				}else{
				bt_details[i].setVisible(false);
				}
			}
		// Grey 0.3 marks a cursor as unusable; the touch handler applies the same bounds
		// separately.
		if(scr==0){
			cur_l.setColor(0.3f,0.3f,0.3f);
			}else{
			cur_l.setColor(1.0f,1.0f,1.0f);
			}
		if(scr+bt_details.length>=details.get(category.ordinal()).size()){
			cur_r.setColor(0.3f,0.3f,0.3f);
			}else{
			cur_r.setColor(1.0f,1.0f,1.0f);
			}
		}
	/**
	 * Adds INFO's topics as title and body pairs; s[0] becomes the button label and s[1] the panel
	 * text, and adding order sets button order.
	 */
	private void setCategory_Info(){
		details.get(CATEGORY.INFO.ordinal()).add(new StringString("どんなゲーム？",
																															"記憶を失ったまま目覚めず\n"+
																															"精神世界を彷徨うレミリアを\n"+
																															"プレイヤーは記憶を司る存在となり\n"+
																															"様々な出来事を思い出させてあげます。\n"+
																															"\n"+
																															"色々な言葉や出来事を思い出させ\n"+
																															"少しずつレミリアの記憶を覚醒させていきましょう。\n"+
																															"\n"+
																															"もちろんウソの記憶を吹き込むのも自由です。"));
		details.get(CATEGORY.INFO.ordinal()).add(new StringString("ストーリーは？",
																															"屋敷の階段ですっ転び頭を打ち付け\n"+
																															"気絶すると同時に記憶の大部分を\n"+
																															"失ってしまったレミリア。\n"+
																															"\n"+
																															"目覚めるとそこは見慣れぬ部屋。\n"+
																															"レミリアの精神世界のようです。\n"+
																															"\n"+
																															"自身の記憶を司る存在と出会ったレミリアは\n"+
																															"自身の記憶の欠片であるピースを集めながら\n"+
																															"少しずつ記憶を取り戻していきます。"));
		}
	/**
	 * PIECE has two topics, so only the first two topic buttons show for it.
	 */
	private void setCategory_Piece(){
		details.get(CATEGORY.PIECE.ordinal()).add(new StringString("ピースについて",
																															"失われてしまったレミリアの記憶の欠片です。\n"+
																															"これ自体に記憶が残っているわけではありませんが\n"+
																															"これを利用して記憶を想起させることができます。\n"+
																															"\n"+
																															"「会話する」\n"+
																															"「言葉の想起」\n"+
																															"「記憶容量を増やす」\n"+
																															"に必要になります。"));

		details.get(CATEGORY.PIECE.ordinal()).add(new StringString("ピースの入手",
																															"ミニゲームをプレイすることで\n"+
																															"ピースを入手することができます。\n"+
																															"入手できるピース数はミニゲームによって異なり\n"+
																															"難しいものほどたくさんもらえます。\n"+
																															"失敗しても、少しもらえます。\n"+
																															"\n"+
																															"動画機能を利用することでもピースが手に入ります。\n"+
																															"ミニゲームが難しい、時間がない\n"+
																															"めんどくさいなどの場合は\n"+
																															"こちらをご利用ください。"));
		}
	/**
	 * A single topic, so both cursors stay dimmed for this category.
	 */
	private void setCategory_Talk(){
		details.get(CATEGORY.TALK.ordinal()).add(new StringString("「会話する」",
																															"レミリアに過去にあった出来事を思い出させ\n"+
																															"それについて話します。\n"+
																															"とは言うもののレミリアの記憶は不完全であり\n"+
																															"かなり錯乱している部分もあるため\n"+
																															"何か大きな勘違いをしている可能性もあります。\n"+
																															"温かい目で見守ってあげましょう。\n"+
																															"\n"+
																															"会話を行うにはピースが1つ必要です。\n"+
																															"会話が終了すると記憶覚醒率が少し増加します。"));
		}
	/**
	 * WORDS holds five topics, the most of any category, yet still fewer than the six buttons on a
	 * page.
	 */
	private void setCategory_Words(){
		details.get(CATEGORY.WORDS.ordinal()).add(new StringString("「言葉の想起」",
																															"レミリアが忘れてしまった言葉、\n"+
																															"例えば人名や道具の名前などを\n"+
																															"思い出させてあげることがあります。\n"+
																															"とは言っても実際にレミリアがそれを\n"+
																															"覚えていたかどうかは定かではないので\n"+
																															"図らずもあることないことを\n"+
																															"吹き込むことになるかもしれません。\n"+
																															"レミリアは少々記憶が錯乱しているため\n"+
																															"適当なことでも「思い出した」ことになるでしょう。\n"+
																															"思い出した言葉は会話の中に\n"+
																															"登場するようになります。\n"+
																															"\n"+
																															"言葉の想起を行うにはピースが2つ必要です。\n"+
																															"言葉の想起が終了すると\n"+
																															"記憶覚醒率が少し増加します。\n"+
																															"会話を行うよりちょっぴり多く増加します。"));
		details.get(CATEGORY.WORDS.ordinal()).add(new StringString("言葉のジャンル",
																															"言葉を思い出させる場合に\n"+
																															"その言葉が一体何なのかを教えてあげる\n"+
																															"必要があります。\n"+
																															"正しいジャンルを選んであげましょう。"));
		details.get(CATEGORY.WORDS.ordinal()).add(new StringString("言葉の制限",
																															"思い出させることができるのは\n"+
																															"1単語につき最大8文字です。\n"+
																															"\n"+
																															"NGワード等は特にありませんが、\n"+
																															"一部の言葉は使用することができません。\n"+
																															"特殊文字、絵文字、環境依存文字なども\n"+
																															"使用できません\n"+
																															"（エラーになる可能性があります）。\n"+
																															"プレイヤーの良心次第ですが\n"+
																															"あんまり変な言葉は教えないように\n"+
																															"してあげましょう。お嬢様なので。"));
		details.get(CATEGORY.WORDS.ordinal()).add(new StringString("言葉最大数",
																															"レミリアは記憶を失って混乱しており\n"+
																															"一気にたくさんの言葉を思い出させると\n"+
																															"頭がパンクしてしまいます。\n"+
																															"ある程度まで言葉を思い出させると\n"+
																															"それ以上思い出せなくなります。\n"+
																															"\n"+
																															"メニューの「レミリアの記憶容量を増やす」\n"+
																															"を実行するとピースを消費して\n"+
																															"思い出せる言葉の最大数を増やせます。"));
		details.get(CATEGORY.WORDS.ordinal()).add(new StringString("言葉の確認",
																															"メニューの「思い出した言葉一覧」から\n"+
																															"これまでに思い出させた言葉の一覧を\n"+
																															"確認することができます。\n"+
																															"\n"+
																															"間違って思い出させた言葉や\n"+
																															"不要な言葉は消去することができます。"));
		}
	/**
	 * A single topic whose long body is shown in the text panel when its button is released.
	 */
	private void setCategory_Memory(){
		details.get(CATEGORY.MEMORY.ordinal()).add(new StringString("「記憶の覚醒」",
																															"会話することで出来事を思い出したり\n"+
																															"言葉を思い出したりすることで\n"+
																															"レミリアの記憶が少しずつ覚醒していきます。\n"+
																															"記憶の覚醒率は画面上部のゲージで表示されます。\n"+
																															"\n"+
																															"ゲージが最大になると\n"+
																															"特殊な会話イベントを行えます。\n"+
																															"レミリアが記憶を取り戻すための\n"+
																															"大事な事柄を思い出さなくてはなりません。\n"+
																															"正しい記憶を教えてあげましょう。\n"+
																															"\n"+
																															"一度イベントをこなすとゲージは0に戻り\n"+
																															"再び覚醒率を高めていくことになります。\n"+
																															"\n"+
																															"何度も記憶を覚醒させると\n"+
																															"最後は記憶を取り戻した状態で\n"+
																															"レミリアを目覚めさせることができるでしょう。"));
		}
	}
