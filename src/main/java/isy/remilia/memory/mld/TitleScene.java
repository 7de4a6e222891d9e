/*
 * Runs the title screen: a scrolling parallax backdrop, a pulsing character image, falling white
 * pieces, and buttons to start the story, open options, restart the story or open outside pages.
 * plusLoadContents runs during loading and is the only place opc and chc are created and BGM is
 * prepared, so prepare, which calls opc.prepare and chc.prepare, depends on it running first. The
 * phase field routes touches. MAIN tests the buttons, OPTION and EXTRA pass touches to the helper
 * dialogs until they close, and MOVE ignores buttons while a fade-out leads into MainScene.
 * onManagedUpdate scrolls the backdrop every frame and randomly adds more falling pieces.
 */
package isy.remilia.memory.mld;

import miroTo.BTTextSprite;
import miroTo.BTsprite;
import miroTo.BZMediaPlayer;
import miroTo.BaseScene;
import miroTo.DefineAnimatedSpriteBase;
import miroTo.FONTS;
import miroTo.GetVersionClass;
import miroTo.Intint;
import miroTo.MultiSceneActivity;
import miroTo.POS;
import miroTo.SOUNDS;
import miroTo.TextureCode;

import android.view.KeyEvent;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.scene.background.ParallaxBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseSineIn;
import org.andengine.util.modifier.ease.EaseSineInOut;
import org.andengine.util.modifier.ease.EaseSineOut;

public class TitleScene extends BaseScene {

	/**
	 * Texture table where each constant gives the sprite name used by getSprite and the asset path
	 * it is loaded from. For example, sp_title_remilia is fetched by that name but loaded from
	 * "common/sp_title_remilia_dark".
	 */
	private
		static enum TXS{
			bt_mono{
				@Override
				public String getName() {
					return "bt_mono";
				}

				@Override
				public String getCode() {
					return "minigame/"+this.getName();
				}

				@Override
				public boolean isLoad() {
					return true;
				}
			},

			sp_title_remilia{
				@Override
				public String getName() {
					return "sp_title_remilia";
				}

				@Override
				public String getCode() {
					return "common/"+this.getName()+"_dark";
				}

				@Override
				public boolean isLoad() {
					return true;
				}
			},

			sp_title_back{
				@Override
				public String getName() {
					return "sp_title_back";
				}

				@Override
				public String getCode() {
					return "common/"+this.getName();
				}

				@Override
				public boolean isLoad() {
					return true;
				}
			},

			sp_titlerogo{
				@Override
				public String getName() {
					return "sp_titlerogo";
				}

				@Override
				public String getCode() {
					return "common/"+this.getName();
				}

				@Override
				public boolean isLoad() {
					return true;
				}
			},

			sp_piece_white{
				@Override
				public String getName() {
					return "sp_piece_white";
				}

				@Override
				public String getCode() {
					return "common/"+this.getName();
				}

				@Override
				public boolean isLoad() {
					return true;
				}
			},

			sp_frame_alpha{
				@Override
				public String getName() {
					return "sp_frame_alpha";
				}

				@Override
				public String getCode() {
					return "common/"+this.getName();
				}

				@Override
				public boolean isLoad() {
					return true;
				}
			},

			bt_remidinner{
				@Override
				public String getName() {
					return "bt_remidinner";
				}

				@Override
				public String getCode() {
					return "common/"+this.getName();
				}

				@Override
				public boolean isLoad() {
					return true;
				}
			},

			bt_remidun{
				@Override
				public String getName() {
					return "bt_remidun";
				}

				@Override
				public String getCode() {
					return "common/"+this.getName();
				}

				@Override
				public boolean isLoad() {
					return true;
				}
			},

			bt_isy{
				@Override
				public String getName() {
					return "bt_isy";
				}

				@Override
				public String getCode() {
					return "common/"+this.getName();
				}

				@Override
				public boolean isLoad() {
					return true;
				}
			};

			public abstract String getCode();

			public abstract String getName();

			public abstract boolean isLoad();
		}


		/**
		 * The asset path appends the digit 3 to the constant's name, so bt_default_set maps to
		 * "common/bt_default_set3".
		 */
		private
			static enum TLTXS{
				bt_default_set{
					@Override
					public DefineAnimatedSpriteBase getDas(){
						return new DefineAnimatedSpriteBase(this.toString(),"common/"+this.toString()+3,new Intint(1,3));
					}
				};

				public abstract DefineAnimatedSpriteBase getDas();
			}

	/**
	 * Only MAIN lets the title buttons react, because the touch handler tests for MAIN before any
	 * checkTouch or checkRelease.
	 */
	private static
		enum PHASE{
			WAIT,MAIN,MOVE,OPTION,EXTRA
		}

		{//テクスチャの登録
			// Runs after BaseScene's constructor and before this constructor's body, adding every
			// TXS entry whose isLoad is true and whose path is not empty to arTR.
			for(int i=0;i<TXS.values().length;i++){
				if(TXS.values()[i].isLoad() && !TXS.values()[i].getCode().isEmpty()){
					arTR.add(new TextureCode(TXS.values()[i].getName(),TXS.values()[i].getCode()));
				}
			}
		}

		private PHASE phase;
		private ParallaxBackground plb;
		private OptionClass opc;
		private ChooseClass chc;
		/**
		 * Frame counter fed to the parallax. It goes up by one per update rather than by elapsed
		 * time, so scroll speed follows the frame rate.
		 */
		private float bcount;

		private Text text_ver;
		private Sprite sp_title_remilia;
		private Sprite sp_frame_alpha;
		private Sprite sp_titlerogo;
		private BTTextSprite bt_start;
		private BTTextSprite bt_option;
		private BTTextSprite bt_extra;
		private BTsprite bt_rm_dinner;
		private BTsprite bt_rm_dun;
		private BTsprite bt_isy;

	public TitleScene(MultiSceneActivity ma) {
		super(ma);
		// A flat grey background is shown until prepare replaces it with the parallax one.
		setBackground(new Background(0.3f,0.3f,0.3f));
	}

	@Override
	public void prepare(){
		//広告の一時停止
		ma.Ad_stop();
		ma.ADmob_stop();

		phase=PHASE.MAIN;

		plb=new ParallaxBackground(0.f, 0.f, 0.f);
		// The back texture gets parallax factor -1, and its offset is driven by bcount in
		// onManagedUpdate.
		plb.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(-1,this.getSprite("sp_title_back")));
		setBackground(plb);
		bcount=0;

		bt_start=getBTTextSprite_C(TXS.bt_mono.getName(),gd.getFont(FONTS.FONT_K20),false);
		bt_start.setText("ゲームスタート");
		bt_start.text.setColor(0,0,0);
		// Subtracting half the width centres a button on x=130. For example, a 200-wide button
		// starts at x=30. The other buttons centre on 350 and 240 the same way.
		bt_start.setPosition(130-(bt_start.getWidth()/2),600);
		bt_start.setZIndex(20);
		attachChild(bt_start);

		bt_option=getBTTextSprite_C(TXS.bt_mono.getName(),gd.getFont(FONTS.FONT_K20),false);
		bt_option.setText("オプション");
		bt_option.text.setColor(0,0,0);
		bt_option.setPosition(350-(bt_option.getWidth()/2),600);
		bt_option.setZIndex(20);
		attachChild(bt_option);

		bt_extra=getBTTextSprite_C(TXS.bt_mono.getName(),gd.getFont(FONTS.FONT_K20),false);
		bt_extra.setText("ストーリーを\n最初から");
		bt_extra.setPosition(240-(bt_extra.getWidth()/2),510);
		bt_extra.text.setColor(0,0,0);
		bt_extra.setZIndex(20);
		bt_extra.setVisible(false);
		attachChild(bt_extra);
		// The restart button stays hidden unless progress is at least 10 and the game is cleared.
		if(pd.getProgress()>=10 && pd.isGameCleared()){
			bt_extra.setVisible(true);
		}

		sp_title_remilia=getSprite("sp_title_remilia");
		sp_title_remilia.setPosition(240-(sp_title_remilia.getWidth()/2),200);
		sp_title_remilia.setZIndex(10);
		sp_title_remilia.setAlpha(0.4f);
		// The alpha loops 0.4 to 0.2 to 0.4, taking 4 seconds per cycle with sine easing.
		sp_title_remilia.registerEntityModifier(
				new LoopEntityModifier(
						new SequenceEntityModifier(
								new AlphaModifier(2, 0.4f, 0.2f,EaseSineInOut.getInstance()),
								new AlphaModifier(2, 0.2f, 0.4f,EaseSineInOut.getInstance())
								)
						)
				);
		attachChild(sp_title_remilia);

		sp_frame_alpha=getSprite("sp_frame_alpha");
		sp_frame_alpha.setZIndex(30);
		attachChild(sp_frame_alpha);

		sp_titlerogo=getSprite("sp_titlerogo");
		sp_titlerogo.setPosition(240-(sp_titlerogo.getWidth()/2), 60);
		sp_titlerogo.setZIndex(10);
		attachChild(sp_titlerogo);

		// opc is assigned only in plusLoadContents, so this call needs the loading step to have
		// run.
		opc.prepare();

			text_ver=getTEXT_L(gd.getFont(FONTS.FONT_K20),20);
			text_ver.setText("ver:"+GetVersionClass.getVersionName(ma));
			// Right-aligns the version text so that its right edge sits at x=470.
			text_ver.setPosition(470-text_ver.getWidth(),10);
			text_ver.setZIndex(40);
			attachChild(text_ver);

		bt_rm_dinner=getBTsprite("bt_remidinner");
		// Bottom-aligns the two left buttons at y=790, using each button's own height.
		bt_rm_dinner.setPosition(10,790-bt_rm_dinner.getHeight());
		bt_rm_dinner.setZIndex(50);
		attachChild(bt_rm_dinner);

		bt_rm_dun=getBTsprite("bt_remidun");
		bt_rm_dun.setPosition(110,790-bt_rm_dun.getHeight());
		bt_rm_dun.setZIndex(50);
		attachChild(bt_rm_dun);

		bt_isy=getBTsprite("bt_isy");
		bt_isy.setPosition(470-bt_isy.getWidth(),795-bt_isy.getHeight());
		bt_isy.setZIndex(50);
		attachChild(bt_isy);

		// Re-sorts the children so the z-indices set above decide the draw order.
		sortChildren();

		// Four initial pieces start at y 100 to 299 and x 0 to 479. al is 0.2, 0.3 or 0.4 and
		// serves as both alpha and scale, and the duration is 3.5 to 4.4 seconds.
		for(int i=0; i<4; i++){
			Sprite sp=getSprite("sp_piece_white");
			sp.setZIndex(5);
			sp.setRotation(ra.nextInt(360));
			float sy=100+ra.nextInt(200);
			sp.setPosition(ra.nextInt(480),sy);
			float al=0.1f*(2+ra.nextInt(3));
			sp.setAlpha(al);
			sp.setScale(al);

			float time=3.5f+(ra.nextInt(10)*0.1f);

			// The end Y is always 600. The four quarter-time X scales go al, 0, -al,
			// 0, al, a mirror flip that ends at the start scale within the same time.
			sp.registerEntityModifier(
					new ParallelEntityModifier(
							new MoveYModifier(time,sy,600),
							new AlphaModifier(time, al, 0),
							new SequenceEntityModifier(
									new ScaleModifier(time/4, al, 0, 1, 1, EaseSineIn.getInstance()),
									new ScaleModifier(time/4, 0, -al, 1, 1, EaseSineOut.getInstance()),
									new ScaleModifier(time/4, -al, 0, 1, 1, EaseSineIn.getInstance()),
									new ScaleModifier(time/4, 0, al, 1, 1, EaseSineOut.getInstance())
									)
							)
							);
			attachChild(sp);
			sortChildren();
		}
		chc.prepare();



		// Must match the check in plusLoadContents, so BGM is prepared and started only when the
		// state is not PLAYING.
		if(gd.bzm.getState()!=BZMediaPlayer.PLAYING){
			gd.bzm.playStart();
		}
	}

	@Override
	public void plusLoadContents() {
		//ロードシーン中に処理する
		opc=new OptionClass(this);
		chc=new ChooseClass(this);




		//music
		if(gd.bzm.getState()!=BZMediaPlayer.PLAYING){
			// BGM is prepared here only when nothing is already playing, so music that is playing
			// carries on into the title.
			gd.bzm.prepareBGM(R.raw.bgm_remipiece);
		}
	}

	@Override
	public void plusEndSceneRelease() {
		print("endscene");
	}



	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		// Back on key-down ends the game through the activity. The method returns false in every
		// case.
		if(e.getAction()==KeyEvent.ACTION_DOWN){
			switch(e.getKeyCode()){
				case KeyEvent.KEYCODE_BACK:
					ma.GameFinish();
					break;
			}
		}
		return false;
	}



	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		bcount++;
		plb.setParallaxValue(bcount);

		// Each frame has a 1 in 40 chance to spawn a piece. For example, at 60 updates per second
		// that is about 1.5 pieces a second.
		if(ra.nextInt(40)==0){
			Sprite sp=getSprite("sp_piece_white");
			sp.setZIndex(5);
			sp.setRotation(ra.nextInt(360));
			// Spawned pieces start above the screen at y=-50 and fall to 600+sy, which is y=550.
			// al is 0.5 to 0.7, so they are larger and more opaque than the initial four.
			float sy=-50;
			sp.setPosition(ra.nextInt(480),sy);
			float al=0.1f*(5+ra.nextInt(3));
			sp.setAlpha(al);
			sp.setScale(al);

			float time=3.5f+(ra.nextInt(10)*0.1f);

			sp.registerEntityModifier(
					new ParallelEntityModifier(
							new MoveYModifier(time,sy,600+sy),
							new AlphaModifier(time, al, 0),
							new SequenceEntityModifier(
									new ScaleModifier(time/4, al, 0, 1, 1, EaseSineIn.getInstance()),
									new ScaleModifier(time/4, 0, -al, 1, 1, EaseSineOut.getInstance()),
									new ScaleModifier(time/4, -al, 0, 1, 1, EaseSineIn.getInstance()),
									new ScaleModifier(time/4, 0, al, 1, 1, EaseSineOut.getInstance())
									)
							)
							);
			attachChild(sp);
			sortChildren();

		}

		batchDetLoop();
	}

	@Override
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pte) {

		// Keeps the latest touch coordinates in pos for use elsewhere in the scene.
		pos.x=pte.getX();
		pos.y=pte.getY();

		if(phase==PHASE.OPTION){

			// opc.myTouchEvent returns true when the options dialog should close, and only then
			// does control return to MAIN.
			if(opc.myTouchEvent(pte)){
				opc.close();
				phase=PHASE.MAIN;
			}

		}else if(phase==PHASE.EXTRA){

			// YES clears progress, the awake point and the story words, then fades into a fresh
			// MainScene. NO closes the dialog with a cancel sound. Any other result keeps the
			// dialog open.
			ChooseClass.CHCRET chr=chc.myTouchEvent(pte);
			if(chr==ChooseClass.CHCRET.YES){
				gd.pse(SOUNDS.BIGDECIDE);
				pd.setProgress(0,true);
				pd.setAwakePoint(0,true);
				pd.deleteStoryWords();
				// Switching to MOVE before the 1-second fade stops the title buttons from reacting
				// during the fade.
				phase=PHASE.MOVE;
				setFadeOut(1f, new IEntityModifier.IEntityModifierListener() {
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier,IEntity pItem){}
							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier,IEntity pItem){
								// The scene is released first, and then the loading scene is asked
								// to bring in MainScene.
								EndSceneRelease();
								ma.CallLoadingScene(new MainScene(ma),true);
							}
						}
					);
			}else if(chr==ChooseClass.CHCRET.NO){
				//いいえ
				chc.close();
				phase=PHASE.MAIN;
				gd.pse(SOUNDS.CANCEL);
			}

		}else{
			// Buttons are pressed on DOWN and resolved on UP or CANCEL. The else-if chain lets at
			// most one button act per release, checked in the order start, option, extra and the
			// three link buttons.
			if(pte.getAction()==TouchEvent.ACTION_DOWN){
				if(phase==PHASE.MAIN){
					bt_start.checkTouch();
					bt_option.checkTouch();
					bt_extra.checkTouch();
					bt_rm_dinner.checkTouch();
					bt_rm_dun.checkTouch();
					bt_isy.checkTouch();
				}
			}else if(pte.getAction()==TouchEvent.ACTION_UP||pte.getAction()==TouchEvent.ACTION_CANCEL){
				if(phase==PHASE.MAIN){
					if(bt_start.checkRelease()){
						gd.pse(SOUNDS.BIGDECIDE);
						// MOVE is set before the fade for the same reason as in the restart path,
						// so a second release cannot start another transition.
						phase=PHASE.MOVE;
						setFadeOut(1f, new IEntityModifier.IEntityModifierListener() {
									@Override
									public void onModifierStarted(IModifier<IEntity> pModifier,IEntity pItem){}
									@Override
									public void onModifierFinished(IModifier<IEntity> pModifier,IEntity pItem){
										EndSceneRelease();
										ma.CallLoadingScene(new MainScene(ma),true);
									}
								}
							);
					}else if(bt_option.checkRelease()){
						// Options open by switching the phase, after which all touches go to opc
						// until it reports closing.
						phase=PHASE.OPTION;
						opc.set();
						gd.pse(SOUNDS.DECIDE);
					}else if(bt_extra.checkRelease()){
						phase=PHASE.EXTRA;
						// The dialog text and its two answers are passed together. The outcome is
						// read in the EXTRA branch above.
						chc.set(new String[]{
								"思い出した言葉はそのままで\n" +
								"ストーリーを最初からやり直します。\n" +
								"記憶覚醒率の上昇は3倍になります。\n" +
								"ストーリーで思い出させた言葉\n" +
								"（館の名前等）はリセットされます。\n" +
								"よろしいですか？",
								"はい","いいえ"},new POS(-1,-1));
					}else if(bt_rm_dinner.checkRelease()){
						gd.pse(SOUNDS.DECIDE);
						// Each of the three small buttons plays the decide sound and opens an
						// outside page through callURL.
						this.callURL("https://play.google.com/store/apps/details?id=com.example.dinner.app");
					}else if(bt_rm_dun.checkRelease()){
						gd.pse(SOUNDS.DECIDE);
						this.callURL("https://play.google.com/store/apps/details?id=com.example.dressup.app");
					}else if(bt_isy.checkRelease()){
						gd.pse(SOUNDS.DECIDE);
						this.callURL("https://play.google.com/store/apps/developer?id=ExampleDeveloper");
					}
				}
				// lastbt is cleared after every UP or CANCEL outside OPTION and EXTRA, including
				// during MOVE, so no press carries over to the next touch.
				lastbt=null;
			}
		}
		// Always returns false, whatever the touch did.
		return false;
	}

}
