/*
 * A touch minigame in which the player holds a finger down and slides it onto panels that appear
 * and vanish at random spots, scoring one point per panel caught, then earns pieces from the
 * score. The constructor only registers texture definitions, and prepare builds every entity and
 * plays an intro that ends in the INFO phase. The start button leads to gamereset (READY), a tap
 * leads to MAIN, and a second press arms the per-frame spawn and hit logic in onManagedUpdate.
 * Lifting the finger, or running out of panels, calls setFinish, which computes the reward and
 * shows the RESULT sheet. The phase field gates every touch branch and the update loop.
 */
package isy.remilia.memory.mld;

import miroTo.BTTextSprite;
import miroTo.BZMediaPlayer;
import miroTo.BaseScene;
import miroTo.Col;
import miroTo.DefineAnimatedSpriteBase;
import miroTo.FONTS;
import miroTo.Intint;
import miroTo.MultiSceneActivity;
import miroTo.SOUNDS;
import miroTo.TextureCode;

import android.view.KeyEvent;

import javax.microedition.khronos.opengles.GL10;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveByModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.AnimatedSprite.IAnimationListener;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseSineInOut;
import org.andengine.util.modifier.ease.EaseSineOut;

/**
 * Fields and helpers used here but not declared, such as gd, ma, pd, ra, pos, myhud, arTR, delent
 * and getSprite, come from BaseScene.
 */
public class MinagameScene_Slide extends BaseScene {


	//テクスチャ
	private Rectangle back_white;

	private Sprite sp_minigametitle;
	private Text text_detail;
	private BTTextSprite bt_start;
	private Rectangle sheet_info;
	private Entity sheet_minigame;

	private Sprite sp_touch;
	private Sprite sp_result;
	private Sprite sp_frame;

	//レディゴー
	private Sprite sp_ready;
	private Sprite sp_start;
	private Sprite sp_finish;

	private Rectangle sheet_result;
	private Text text_result;

	private BTTextSprite bt_result_again;
	private BTTextSprite bt_result_back;
	private BTTextSprite bt_result_home;

	private AnimatedSprite sp_effect;

	/**
	 * The touch handler has no branch for WAIT, MOVE or FINISH, so taps made during transitions,
	 * scene exits or the finish telop are ignored.
	 */
	private PHASE phase;

	/**
	 * Frames counted while the finger is held in MAIN. A panel spawns each time this reaches 55,
	 * and the count then resets to 0.
	 */
	private int tcount;
	/**
	 * Panels spawned so far in this round. Once it reaches 30, the next time tcount reaches 55 the
	 * round ends instead of spawning another panel.
	 */
	private int panelCount;
	/**
	 * Number of panels caught. setFinish clamps it to 30 before computing the reward.
	 */
	private int score;

	/**
	 * Cycles from 0 to 50 during play, and the touching sound is played only when it is 0, so the
	 * sound repeats once every 51 frames.
	 */
	private int soundcount;
	/**
	 * Set only by a press in MAIN. Both panel spawning and the release-ends-game rule require it,
	 * so a release before the first press does nothing.
	 */
	private boolean touched;

	/**
	 * Panels that can still be caught carry TAG_PANEL. A caught panel is retagged TAG_BREAK so it
	 * is not scored again while its break animation plays.
	 */
	private final int TAG_PANEL = 100;
	private final int TAG_BREAK = 200;

	/**
	 * Static textures: getName is the key later passed to getSprite, and getCode is the asset
	 * path. The constructor registers only entries whose isLoad is true and whose code is
	 * non-empty.
	 */
	private enum TXS {
		bt_mono(){@Override public String getName(){return "bt_mono";}
		@Override public String getCode(){return "minigame/bt_mono";}
		@Override public boolean isLoad(){return true;}},

		bt_mono_mini(){@Override public String getName(){return "bt_mono_mini";}
		@Override public String getCode(){return "minigame/bt_mono_mini";}
		@Override public boolean isLoad(){return true;}},

		title(){@Override public String getName(){return "sp_minigametitle_slide";}
		@Override public String getCode(){return "minigame/sp_minigametitle_slide";}
		@Override public boolean isLoad(){return true;}},

		sp_frame(){@Override public String getName(){return "sp_frame";}
		@Override public String getCode(){return "minigame/sp_frame_white";}
		@Override public boolean isLoad(){return true;}},

		sp_touch(){@Override public String getName(){return "sp_touch";}
		@Override public String getCode(){return "minigame/sp_touch";}
		@Override public boolean isLoad(){return true;}},

		sp_remipanel(){@Override public String getName(){return "sp_remipanel";}
		@Override public String getCode(){return "minigame/sp_remipanel";}
		@Override public boolean isLoad(){return true;}},
		;
		public abstract String getName();
		public abstract String getCode();
		public abstract boolean isLoad();
	}

	/**
	 * Tiled textures. sp_telops is later cut into regions 0 to 3, which serve as the ready, start,
	 * finish and result banners.
	 */
	private enum TLTXS {
		sp_telops(){@Override public DefineAnimatedSpriteBase getDas(){
			return new DefineAnimatedSpriteBase("sp_telops","minigame/sp_telops",new Intint(1,4));}},

		sp_toucheffect(){@Override public DefineAnimatedSpriteBase getDas(){
			return new DefineAnimatedSpriteBase("sp_toucheffect","minigame/sp_toucheffect",new Intint(4,2));}},

		sp_hiteffect(){@Override public DefineAnimatedSpriteBase getDas(){
			return new DefineAnimatedSpriteBase("sp_hiteffect","minigame/sp_hiteffect",new Intint(3,4));}},
		;
		public abstract DefineAnimatedSpriteBase getDas();
	}


	private enum PHASE{
		WAIT, MOVE, INFO, MAIN, RESULT, READY, FINISH
	}

	/**
	 * Only texture definitions are queued here. No entity exists until prepare runs, and prepare
	 * looks the textures up by the names registered here.
	 */
	public MinagameScene_Slide(MultiSceneActivity baseActivity) {
		super(baseActivity);

		//真っ黒い背景
		setBackground(new Background(0,0,0));


		//舞台袖なので絵の立ち上げ
		for(int i=0; i<TXS.values().length; i++){
			if(TXS.values()[i].isLoad()){
				if(!TXS.values()[i].getCode().isEmpty()){
					arTR.add(new TextureCode(TXS.values()[i].getName(), TXS.values()[i].getCode()));

				}
			}
		}
		for(int i=0; i<TLTXS.values().length; i++){
			DefineAnimatedSpriteBase tdas = TLTXS.values()[i].getDas();
			if(tdas != null){
				arTTR.add(tdas);

			}
		}
	}

	@Override
	public void prepare() {
		ma.Ad_stop();
		ma.ADmob_stop();
		phase = PHASE.WAIT;

		// Y scale starts at 0 so the white rectangle is not drawn full size before the unfold
		// modifier below first updates it.
		back_white = getRectangle(480, 800);
		back_white.setColor(1, 1, 1);
		back_white.setScaleY(0);
		attachChild(back_white);


		// A z index of 10 keeps the info sheet above sheet_minigame (0) until it slides away.
		sheet_info = getRectangle(480, 800);
		sheet_info.setColor(1, 1, 1);
		sheet_info.setZIndex(10);
		sheet_info.setVisible(false);
		attachChild(sheet_info);

		sp_minigametitle = getSprite(TXS.title.getName());
		// Starts at x = 480, just past the right edge of the 480-wide screen, so it can slide in.
		sp_minigametitle.setPosition(480, 10);
		sheet_info.attachChild(sp_minigametitle);

		// Intro chain: X stays at 1 while Y grows from 0 to 1 over 0.4 s. Then the title slides
		// for 0.3 s and waits 0.3 s, and only then do INFO, the text and the start button appear,
		// about 1 s after prepare.
		back_white.registerEntityModifier(new ScaleModifier(0.4f, 1f, 1, 0, 1, new IEntityModifierListener(){
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				pItem.setVisible(false);
				gd.pse(SOUNDS.minititle);

				sheet_info.setVisible(true);
				sp_minigametitle.registerEntityModifier(new SequenceEntityModifier(
						new MoveXModifier(0.3f, 480, 240f - sp_minigametitle.getWidth()/2, EaseSineOut.getInstance()),
						new DelayModifier(0.3f, new IEntityModifierListener(){
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

							}

							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								phase = PHASE.INFO;
								text_detail.setVisible(true);
								bt_start.setVisible(true);
							}
						})
						));
			}

		}));

		// text_detail and bt_start are assigned after the intro modifier is registered. This works
		// because the listener that touches them runs only when the modifier finishes, in a later
		// frame.
		text_detail = getTEXT_C(gd.getFont(FONTS.FONT_K20), 300);
		// The instructions say 30 panels and one piece per 5 panels, which matches the 30 limit in
		// onManagedUpdate and the score / 5 in setFinish.
		text_detail.setText("画面をタッチしている間\nその部分が光り続けます。\n画面に「TOUCH」と出てきたら\n画面をタッチし、そのまま押し続け\nタッチしたまま指をスライドさせて\n次々出てくるレミリアのパネルに\n光を当てましょう。\n通過するのではなく、しっかりと\nパネルの位置で指を止めましょう。\n\n指を離してしまうとその場で終了です。\n\nパネル5枚につき1ピース入手できます。\nパネルは全部で30枚出てきます。");
		text_detail.setColor(0, 0, 0);
		text_detail.setPosition(240 - text_detail.getWidth()/2, 200);
		text_detail.setVisible(false);
		sheet_info.attachChild(text_detail);

		bt_start = getBTTextSprite_C(TXS.bt_mono.getName(), gd.getFont(FONTS.FONT_K20), false);
		bt_start.setText("スタート");
		bt_start.text.setColor(0, 0, 0);
		bt_start.setPosition(240 - bt_start.getWidth()/2, 600);
		bt_start.setVisible(false);
		sheet_info.attachChild(bt_start);


		// Holds the touch glow, the TOUCH prompt, the panels and the hit effects. It stays hidden
		// until gamereset and is hidden again when the result appears.
		sheet_minigame = new Entity();
		sheet_minigame.setZIndex(0);
		sheet_minigame.setVisible(false);
		attachChild(sheet_minigame);

		//タッチエフェクト
		sp_effect = getAnimatedSprite(TLTXS.sp_toucheffect.getDas().mytc.name);
		// Loops frames 0 to 6 at 60 ms each, while a separate endless modifier spins the sprite
		// one full turn every 10 s.
		sp_effect.animate(new long[]{60,60,60,60,60,60,60}, 0, 6, true);
		sp_effect.registerEntityModifier(new LoopEntityModifier(new RotationModifier(10f, 0, 360)));
		sp_effect.setVisible(false);
		// Additive blending (GL_ONE, GL_ONE) makes the glow brighten whatever is under it instead
		// of covering it.
		sp_effect.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
		sp_effect.setZIndex(1);
		sheet_minigame.attachChild(sp_effect);

		sp_touch = getSprite("sp_touch");
		sp_touch.setPosition(240 - sp_touch.getWidth()/2, 200);
		sp_touch.setVisible(false);
		sp_touch.setZIndex(10);
		sheet_minigame.attachChild(sp_touch);

		touched = false;


		//グラフィックの設定
		sp_frame = getSprite(TXS.sp_frame.getName());
		sp_frame.setVisible(false);
		// Attached to myhud rather than to the scene. It is hidden here, faded in by gamereset and
		// faded out when the result appears.
		myhud.attachChild(sp_frame);

		// The READY, START and FINISH banners all use z index 20 and are centred on the point
		// (240, 400).
		sp_ready = getSprite(getTiledTextureRegion("sp_telops").getTextureRegion(0));
		sp_ready.setPosition(240 - sp_ready.getWidth()/2, 400 - sp_ready.getHeight()/2);
		sp_ready.setZIndex(20);
		sp_ready.setVisible(false);
		attachChild(sp_ready);

		sp_start = getSprite(getTiledTextureRegion("sp_telops").getTextureRegion(1));
		sp_start.setPosition(240 - sp_start.getWidth()/2, 400 - sp_start.getHeight()/2);
		sp_start.setZIndex(20);
		sp_start.setVisible(false);
		attachChild(sp_start);

		sp_finish = getSprite(getTiledTextureRegion("sp_telops").getTextureRegion(2));
		sp_finish.setPosition(240 - sp_finish.getWidth()/2, 400 - sp_finish.getHeight()/2);
		sp_finish.setZIndex(20);
		sp_finish.setVisible(false);
		attachChild(sp_finish);

		// The result sheet is shown at (0, 0) by setFinish and is moved off screen, not hidden,
		// when the same game is replayed.
		sheet_result = getRectangle(480, 800);
		sheet_result.setColor(1, 1, 1);
		sheet_result.setVisible(false);
		attachChild(sheet_result);

		sp_result = getSprite(getTiledTextureRegion("sp_telops").getTextureRegion(3));
		sp_result.setPosition(240 - sp_result.getWidth()/2, 40);
		sp_result.setZIndex(20);
		sheet_result.attachChild(sp_result);

		text_result = getTEXT_L(gd.getFont(FONTS.FONT_K20), 200);
		text_result.setColor(0, 0, 0);
		sheet_result.attachChild(text_result);

		bt_result_again = getBTTextSprite_C(TXS.bt_mono.getName(), gd.getFont(FONTS.FONT_K20), false);
		bt_result_again.setPosition(240 - bt_result_again.getWidth()/2, 450);
		bt_result_again.setText("もう一回プレイ");
		bt_result_again.text.setColor(0, 0, 0);
		// In random-minigame mode this button's release loads a random different minigame instead
		// of replaying this one.
		if(gd.isOnRandomMinigame()){
			bt_result_again.setText("次のゲームへ");
		}
		sheet_result.attachChild(bt_result_again);


		bt_result_back = getBTTextSprite_C(TXS.bt_mono.getName(), gd.getFont(FONTS.FONT_K20), false);
		bt_result_back.setPosition(240 - bt_result_back.getWidth()/2, 520);
		bt_result_back.setText("ピース入手\nトップに戻る");
		bt_result_back.text.setColor(0, 0, 0);
		sheet_result.attachChild(bt_result_back);

		bt_result_home = getBTTextSprite_C(TXS.bt_mono.getName(), gd.getFont(FONTS.FONT_K20), false);
		bt_result_home.setPosition(240 - bt_result_home.getWidth()/2, 590);
		bt_result_home.setText("レミリアの\nところに戻る");
		bt_result_home.text.setColor(0, 0, 0);
		sheet_result.attachChild(bt_result_home);



		soundcount = 0;

		// Needed so the z indices set above decide the draw order.
		sortChildren();

		// 1 = BGM再生中
		if(gd.bzm.getState() != BZMediaPlayer.PLAYING){
			gd.bzm.playStart();
		}

	}

	@Override
	public void plusLoadContents() {
		if(gd.bzm.getState() != BZMediaPlayer.PLAYING){
			gd.bzm.prepareBGM(R.raw.bgm_remipiece);
		}

	}

	@Override
	public void plusEndSceneRelease() {
		print("endscene");
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent pKeyEvent) {
		// Any back-key press ends the game through ma.GameFinish, whatever the phase. Returning
		// false leaves the event unconsumed.
		if(pKeyEvent.getAction() == KeyEvent.ACTION_DOWN&&pKeyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK){
			ma.GameFinish();
		}
		return false;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);


		// Nothing here runs until the player has pressed once in MAIN. Clearing touched is left to
		// gamereset.
		if(phase == PHASE.MAIN&&touched){
			//下のパネルをランダムに
			tcount++;

			// At 60 frames per second, 55 frames is about 0.92 s between panels, so the whole
			// round lasts roughly 31 panel intervals.
			if(tcount >=55){
				if(panelCount < 30){
					Sprite sp = getSprite("sp_remipanel");
					// A panel lives 0.37 s, then fades over 0.1 s and is deleted by getIML_delete.
					// That leaves about 0.47 s to catch it, which is shorter than the spawn
					// interval, so at most one uncaught panel is usually on screen.
					sp.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(0.37f),
							new AlphaModifier(0.1f, 1, 0f, getIML_delete())));

					sp.setZIndex(0);
					// ra.nextInt(400) gives 0 to 399, so the panel centre lands at x from 40 to
					// 439 and y from 40 to 759. For example, draws of 0 and 719 centre it at (40,
					// 759).
					sp.setPosition(40 + ra.nextInt(400) - sp.getWidth()/2, 40 + ra.nextInt(720) - sp.getHeight()/2);
					sp.setTag(TAG_PANEL);
					sheet_minigame.attachChild(sp);
					sheet_minigame.sortChildren();
					tcount = 0;
					panelCount++;
				}else{
					// Finishing happens one interval after the 30th spawn, so the last panel has
					// its whole lifetime before the round ends.
					setFinish();
				}
			}

			//パネルとの当たり判定

			for(int i=0; i<sheet_minigame.getChildCount(); i++){
				if(sheet_minigame.getChildByIndex(i).getTag() == TAG_PANEL){
					Sprite sp = (Sprite)sheet_minigame.getChildByIndex(i);
					if(Col.hitcheck(this, sp)){
						//当たっていた場合
						sp.clearEntityModifiers();
						sp.setAlpha(1);
						sp.registerEntityModifier(new ParallelEntityModifier(new ScaleModifier(0.2f, 1f, 1.5f),
								new AlphaModifier(0.2f, 1, 0f, getIML_delete())));
						sp.setTag(TAG_BREAK);

						gd.pse(SOUNDS.DELETE);
						//アニメエフェクト表示

						final AnimatedSprite hit = getAnimatedSprite("sp_hiteffect");
						// Plays once at 30 ms per frame. When finished, the sprite goes into
						// delent so batchDetLoop detaches it during the update rather than inside
						// the animation callback.
						hit.animate(30, false, new IAnimationListener(){

							@Override
							public void onAnimationStarted(
									AnimatedSprite pAnimatedSprite,
									int pInitialLoopCount) {

							}

							@Override
							public void onAnimationFrameChanged(
									AnimatedSprite pAnimatedSprite,
									int pOldFrameIndex, int pNewFrameIndex) {

							}

							@Override
							public void onAnimationLoopFinished(
									AnimatedSprite pAnimatedSprite,
									int pRemainingLoopCount, int pInitialLoopCount) {

							}

							@Override
							public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
								delent.add(pAnimatedSprite);
							}

						});
						hit.setScale(1.8f);
						hit.setZIndex(2);
						// The hit burst is centred on the finger position pos, not on the panel.
						hit.setPosition(pos.x - hit.getWidth()/2, pos.y - hit.getHeight()/2);
						hit.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
						sheet_minigame.attachChild(hit);
						sheet_minigame.sortChildren();

						score++;

						break;
					}
				}
			}

			// The sound plays on the first held frame and then every 51 frames. A release in MAIN
			// resets the counter so the next round starts with the sound.
			if(soundcount == 0){
				gd.pse(SOUNDS.touching);
			}
			soundcount++;
			if(soundcount > 50){
				soundcount = 0;
			}





		}

		//そしてこの最後に次フレームで削除してもいいやつらを処理
		batchDetLoop();
	}


	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// pos is updated for every event in every phase, and the hit effect reads it in
		// onManagedUpdate.
		pos.x = pSceneTouchEvent.getX();
		pos.y = pSceneTouchEvent.getY();

		if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
			if(phase == PHASE.INFO){
				bt_start.checkTouch();

			}else if(phase == PHASE.READY){
				// This press only starts MAIN and shows the TOUCH prompt without setting touched.
				// Panels begin only after the player presses again.
				phase = PHASE.MAIN;
				sp_ready.setVisible(false);
				gd.pse(SOUNDS.ministart);

				sp_start.setVisible(true);
				sp_start.setAlpha(1);
				sp_start.setScale(1.5f);
				// START shrinks from 1.5 to 1 over 0.3 s, holds for 0.3 s and fades over 0.2 s,
				// after which getIML_vis_false hides it.
				sp_start.registerEntityModifier(new SequenceEntityModifier(new ScaleModifier(0.3f, 1.5f, 1),
						new DelayModifier(0.3f),
						new AlphaModifier(0.2f, 1, 0, getIML_vis_false())));
				sp_touch.setVisible(true);

			}else if(phase == PHASE.MAIN){
				// The first press in MAIN replaces the prompt with the glow under the finger and
				// arms the spawn and hit loop.
				sp_touch.setVisible(false);
				sp_effect.setVisible(true);
				sp_effect.setPosition(pos.x - sp_effect.getWidth()/2, pos.y - sp_effect.getHeight()/2);
				touched = true;

			}else if(phase == PHASE.RESULT){
				bt_result_again.checkTouch();
				bt_result_back.checkTouch();
				bt_result_home.checkTouch();

			}
		}else if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_MOVE){
			if(phase == PHASE.MAIN){
				sp_effect.setPosition(pos.x - sp_effect.getWidth()/2, pos.y - sp_effect.getHeight()/2);
			}
		}else if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP || pSceneTouchEvent.getAction() == TouchEvent.ACTION_CANCEL){
			// Release and cancel are treated alike, so a cancelled touch in MAIN also ends the
			// round.
			if(phase == PHASE.INFO){
				if(bt_start.checkRelease()){
					gd.pse(SOUNDS.DECIDE);
					// WAIT blocks further taps during the 0.3 s slide. The slide ends by calling
					// gamereset.
					phase = PHASE.WAIT;
					sheet_info.clearEntityModifiers();
					sheet_info.registerEntityModifier(new MoveXModifier(0.3f, 0, -480, new IEntityModifierListener(){
						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier,	IEntity pItem) {

						}

						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
							gamereset();
						}

					}, EaseSineOut.getInstance()));
				}

			}else if(phase == PHASE.RESULT){
				// An else-if chain, so at most one result button acts per release, checked in the
				// order again, back, home.
				if(bt_result_again.checkRelease()){
					if(gd.isOnRandomMinigame()){
						gd.pse(SOUNDS.DECIDE);
						// MOVE blocks all input while the scene fades out.
						phase = PHASE.MOVE;

						setFadeOut(0.4f, new IEntityModifierListener(){

							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier,
									IEntity pItem) {

							}

							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier,
									IEntity pItem) {
								EndSceneRelease();

								// Picks one of the three other minigames with equal odds: 0, 1 or
								// 2.
								int rg = ra.nextInt(3);
								if(rg == 0){
									ma.CallLoadingScene(new MinagameScene_BatBusters(ma),true);
								}else if(rg == 1){
									ma.CallLoadingScene(new MinagameScene_HitBlow(ma),true);
								}else{
									ma.CallLoadingScene(new MinagameScene_chickenRace(ma),true);
								}
							}

						});




					}else{
						phase = PHASE.WAIT;
						gd.pse(SOUNDS.DECIDE);
						sheet_result.clearEntityModifiers();
						// Slides the sheet 480 to the right, off screen, then resets the game.
						// setFinish later moves it back to (0, 0).
						sheet_result.registerEntityModifier(new MoveXModifier(0.3f, 0, 480, new IEntityModifierListener(){
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier,	IEntity pItem) {

							}

							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								gamereset();
							}

						}, EaseSineOut.getInstance()));
					}

				}else if(bt_result_back.checkRelease()){
					phase = PHASE.MOVE;
					gd.pse(SOUNDS.CANCEL);

					//フェードアウトしてからピース入手画面に戻ります
					setFadeOut(0.4f, new IEntityModifierListener(){

						@Override
						public void onModifierStarted(
								IModifier<IEntity> pModifier,
								IEntity pItem) {

						}

						@Override
						public void onModifierFinished(
								IModifier<IEntity> pModifier,
								IEntity pItem) {
							EndSceneRelease();
							ma.CallLoadingScene(new PieceGetScene(ma),true);
						}

					});


				}else if(bt_result_home.checkRelease()){
					phase = PHASE.MOVE;
					gd.pse(SOUNDS.CANCEL);

					//フェードアウトしてからホームに戻ります
					setFadeOut(0.4f, new IEntityModifierListener(){

						@Override
						public void onModifierStarted(
								IModifier<IEntity> pModifier,
								IEntity pItem) {

						}

						@Override
						public void onModifierFinished(
								IModifier<IEntity> pModifier,
								IEntity pItem) {
							// The flag is set before releasing the scene and loading the main
							// scene.
							gd.callingIntAD = true;
							EndSceneRelease();
							//mainSceneに戻ります
							ma.CallLoadingScene(new MainScene(ma),true);
						}

					});


				}

			}else if(phase == PHASE.MAIN&&touched){
				// Lifting the finger after it has been pressed in MAIN ends the round at once with
				// the current score.
				soundcount = 0;
				setFinish();
			}

			// lastbt is cleared on every release or cancel in any phase.
			lastbt = null;
		}



		return false;
	}

	/**
	 * Reached either when panels run out or when the finger is lifted. FINISH stops the update
	 * loop and all touch handling until the result is shown.
	 */
	private void setFinish(){
		phase = PHASE.FINISH;

		gd.pse(SOUNDS.minifinish);
		sp_effect.setVisible(false);
		sp_finish.setVisible(true);
		sp_finish.setAlpha(1);
		sp_finish.setScale(2);
		// Timeline: FINISH shrinks from 2 to 1 over 0.3 s. After a further 1 s, ma.Ad_call runs,
		// and 0.5 s after that the result sheet appears, about 1.8 s in total.
		sp_finish.registerEntityModifier(new SequenceEntityModifier(new ScaleModifier(0.3f, 2, 1),
				new DelayModifier(1f, new IEntityModifierListener(){

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier,
							IEntity pItem) {

					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier,
							IEntity pItem) {
						//広告呼び出し
						ma.Ad_call();
					}

				}),
				new DelayModifier(0.5f, new IEntityModifierListener(){
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier,	IEntity pItem) {

					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						phase = PHASE.RESULT;
						pItem.setVisible(false);
						sheet_minigame.setVisible(false);
						sp_frame.registerEntityModifier(new AlphaModifier(0.3f, 1, 0, EaseSineOut.getInstance()));

						//ここで結果を入手する
						int playbonus = 2;
						if(score < 5){
							playbonus = 0;
						}
						if(gd.isOnRandomMinigame()){
							playbonus++;
						}

						if(score >= 30){
							score = 30;
						}
						int scorebonus = score / 5;
						int perfectbonus = 0;
						if(score >= 30){
							perfectbonus = 3;
						}

						int getPiece = playbonus + scorebonus + perfectbonus;

						// The reward is added to the stored piece total before the text reads the
						// total back with getVal.
						pd.getPiece().plusVal(getPiece, true);

						text_result.setText("プレイ報酬：" + playbonus + "ピース" + "\n" +
								"スコア報酬：" + scorebonus + "ピース" + "\n" +
								"パーフェクト報酬：" + perfectbonus + "ピース" + "\n" + "\n" +
								getPiece + "ピース獲得！" + "\n" +
								"所持ピース数：" + pd.getPiece().getVal());
						text_result.setPosition(240 - text_result.getWidth()/2, 250);

						sheet_result.setVisible(true);
						// The position is reset because the replay slide leaves the sheet at x =
						// 480.
						sheet_result.setPosition(0, 0);


					}
				})));
	}

	/**
	 * Shakes the whole scene horizontally. Each group of three moves nets zero (-10 + 20 - 10, and
	 * so on), the 14 steps take 0.28 s, and after 0.1 s the scene is snapped back to (0, 0) in
	 * case any drift remains.
	 */
	public void setDamageAnimation(){
		setPosition(0, 0);
		registerEntityModifier(new SequenceEntityModifier(

				new MoveByModifier(0.02f, -10, 0),
				new MoveByModifier(0.02f, 20, 0),
				new MoveByModifier(0.02f, -10, 0),
				new MoveByModifier(0.02f, -8, 0),
				new MoveByModifier(0.02f, 16, 0),
				new MoveByModifier(0.02f, -8, 0),
				new MoveByModifier(0.02f, -6, 0),
				new MoveByModifier(0.02f, 12, 0),
				new MoveByModifier(0.02f, -6, 0),
				new MoveByModifier(0.02f, -4, 0),
				new MoveByModifier(0.02f, 8, 0),
				new MoveByModifier(0.02f, -4, 0),
				new MoveByModifier(0.02f, -2, 0),
				new MoveByModifier(0.02f, 2, 0),

				new DelayModifier(0.1f, new IEntityModifierListener(){
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier,	IEntity pItem) {

					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						setPosition(0, 0);

					}
				})
				));
	}


	/*
	 * ゲームリセット
	 */

	public void gamereset(){
		// Shared by the start button and the same-game replay, and both set WAIT first. The
		// counters and touched are cleared only after the 0.5 s frame fade-in, when READY is
		// entered.
		ma.Ad_stop();

		sp_frame.setVisible(true);
		sp_frame.setAlpha(0);
		sp_frame.registerEntityModifier(new AlphaModifier(0.5f, 0, 1, new IEntityModifierListener(){

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier,
					IEntity pItem) {

			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					IEntity pItem) {
				sp_ready.setVisible(true);
				sp_ready.setAlpha(1);
				// Clearing first stops a second endless pulse from stacking on top of the previous
				// round's, which keeps running even after the banner is hidden.
				sp_ready.clearEntityModifiers();
				sp_ready.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new AlphaModifier(0.5f, 1, 0.3f, EaseSineInOut.getInstance()),
						new AlphaModifier(0.3f, 0.3f, 1, EaseSineInOut.getInstance()))));

				phase = PHASE.READY;
				sheet_minigame.setVisible(true);

				touched = false;
				soundcount = 0;

				tcount = 0;
				panelCount = 0;
				score = 0;

			}

		}, EaseSineOut.getInstance()));
	}

}
