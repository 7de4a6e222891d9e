/*
 * A timed bat-tapping minigame scene runs as a state machine driven by the phase field. In prepare
 * the white backdrop opens, the title slides in, and the rules and the start button appear.
 * Releasing start slides the rules away and calls gamereset, which shows the ready telop. A tap
 * then switches to MAIN, where six WINDOW instances open at random each frame and taps are checked
 * against them. Play ends at 50 hits or zero lives, and setFinish then awards pieces and shows the
 * result buttons. WINDOW reads the outer nowscore, so a higher score makes the windows open sooner
 * and close faster.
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
import android.view.MotionEvent;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveByModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseSineIn;
import org.andengine.util.modifier.ease.EaseSineInOut;
import org.andengine.util.modifier.ease.EaseSineOut;

public class MinagameScene_BatBusters extends BaseScene{
	/**
	 * Starts with a Y scale of 0 and opens vertically to the full 480x800 before the title
	 * appears.
	 */
	private Rectangle back_white;
	private Entity sheet_info;
	private Sprite sp_minigametitle;
	private Sprite sp_frame;
	private Sprite sp_ready;
	private Sprite sp_result;
	private Sprite sp_start;
	private Sprite sp_finish;
	private BTTextSprite bt_start;
	private Text text_detail;
	
	private Entity sheet_result;
	private BTTextSprite bt_result_again;//再コンテニュー
	private BTTextSprite bt_result_back;//戻る
	private BTTextSprite bt_result_home;//ホームに戻る
	private Text text_result;

	/**
	 * Gates both input and updates: touches are handled only in INFO, READY, MAIN and RESULT, and
	 * windows tick only in MAIN, so WAIT, MOVE and FINISH act as input locks during animations and
	 * scene changes.
	 */
	private PHASE phase;
	
	/**
	 * Lives left, also used as the index of the next heart to hide; setMiss decrements first, so
	 * hearts vanish from right to left (3 → sp_life[2] hidden).
	 */
	private int nowLife;
	private Sprite[] sp_life = new Sprite[3];
	
	/**
	 * Hit count, shared with WINDOW, which uses it to shorten both the open time and the delay
	 * before reopening.
	 */
	private int nowscore;
	private Text text_score;
	
	/**
	 * Laid out in two columns and three rows by the loop in prepare.
	 */
	private WINDOW[] window = new WINDOW[6];
	
	/**
	 * Collects texture definitions into arTR and arTTR for the base scene to load; TXS entries are
	 * added only when isLoad is true and the code string is non-empty, and null TLTXS definitions
	 * are skipped.
	 */
	public MinagameScene_BatBusters(MultiSceneActivity multiSceneActivity){
		super(multiSceneActivity);
		setBackground(new Background(0, 0, 0));
		
		//テクスチャロード判定
		for (int i = 0; i < TXS.values().length; i++) {
			if (TXS.values()[i].isLoad()) {
				if(!TXS.values()[i].getCode().isEmpty()){
					arTR.add(new TextureCode(TXS.values()[i].getName(), TXS.values()[i].getCode()));
				}
			}
		}
		//テクスチャーライブラリ加算
		for (int i = 0; i < TLTXS.values().length; i++) {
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
		// WAIT keeps touches ignored until the title animation finishes and sets INFO.
		phase = PHASE.WAIT;

		back_white = getRectangle(480, 800);
		back_white.setColor(1,1,1);
		back_white.setScaleY(0);
		attachChild(back_white);

		sheet_info = new Entity();
		sheet_info.setZIndex(10);
		attachChild(sheet_info);
		{
			sp_minigametitle = getSprite(TXS.title.getName());
			// Placed off-screen at x=480 so the MoveXModifier below can slide it in from the
			// right.
			sp_minigametitle.setPosition(480, 10);
			sp_minigametitle.setVisible(false);
			sheet_info.attachChild(sp_minigametitle);
			
			// Chain: the white rectangle opens over 0.4s, then a sound plays, the title slides to
			// x = 240 - width/2 over 0.3s, and after a further 0.3s the rules and start button are
			// shown.
			back_white.registerEntityModifier(new ScaleModifier(0.4f,1f,1f, 0,1, new IEntityModifierListener() {
				
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				}
				
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					gd.pse(SOUNDS.minititle);
					sp_minigametitle.setVisible(true);
					sp_minigametitle.registerEntityModifier(new SequenceEntityModifier(
							new MoveXModifier(0.3f, 480, 240 - sp_minigametitle.getWidth()/2, EaseSineOut.getInstance()),
							new DelayModifier(0.3f,new IEntityModifierListener() {
								
								@Override
								public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
								}
								
								@Override
								public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
									// INFO begins only here, so the start button cannot be pressed
									// before it is visible.
									phase = PHASE.INFO;
									text_detail.setVisible(true);
									bt_start.setVisible(true);
								}
							})));
				}
			}));
			
			// text_detail and bt_start are assigned after the listener above is registered; this
			// still works because the listener runs only after the 0.4s scale finishes.
			text_detail = getTEXT_C(gd.getFont(FONTS.FONT_K20), 300);
			text_detail.setText("お屋敷に眷属ではない\nコウモリが紛れ込んだようです。\n野生のコウモリの巣窟に\nするわけにはいかないので\n頑張って退治しましょう。\n\n窓が開いたときにコウモリがいれば\nタッチして退治します。\nコウモリを放置していると噛みつかれ\nライフ（ハート）が1減少します。\n窓が開いたときレミリアがいた場合は\nタッチしてはいけません。\nタッチしてしまうとライフが1減少します。\nコウモリを10匹倒すごとに\n1ピースがもらえます。\n\nライフが0になるか\nコウモリを50匹退治すると終了です。");
			text_detail.setColor(0,0,0);
			text_detail.setPosition(240 - text_detail.getWidth()/2, 200);
			text_detail.setVisible(false);
			sheet_info.attachChild(text_detail);
			
			bt_start = getBTTextSprite_C(TXS.bt_mono.getName(), gd.getFont(FONTS.FONT_K20) ,false);
			bt_start.setText("スタート");
			bt_start.text.setColor(0,0,0);
			bt_start.setPosition(240 - bt_start.getWidth()/2, 600);
			bt_start.setVisible(false);
			sheet_info.attachChild(bt_start);
		}
		
		sp_frame = getSprite(TXS.sp_frame.getName());
		sp_frame.setVisible(false);
		// Attached to the HUD rather than the scene, so it is not moved when setDamageAnimation
		// shakes the scene.
		myhud.attachChild(sp_frame);
		
		// The sp_telops tiles 0 to 3 supply the ready, start, finish and result sprites.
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
		
		nowLife = 3;
		for(int i=0; i<sp_life.length; i++){
			sp_life[i] = getSprite(TXS.sp_life.getName());
			// Hearts sit at x = 80, 200 and 320.
			sp_life[i].setPosition(i*120 + 80, 700);
			sp_life[i].setVisible(false);
			attachChild(sp_life[i]);
		}
		text_score = getTEXT_L(gd.getFont(FONTS.FONT_K20), 50);
		text_score.setColor(0,0,0);
		text_score.setText("HIT：0");
		text_score.setPosition(210, 650);
		text_score.setVisible(false);
		attachChild(text_score);
		
		for(int i=0; i<window.length; i++){
			window[i] = new WINDOW();
			// Column is i%2 and row is i/2; for example, i=3 gives column 1, row 1, which puts the
			// sheet at (310, 280).
			window[i].sheet.setPosition(((i%2)*240)+70, ((i/2)*190) + 90);
		}

		// Stays hidden until the last stage of setFinish shows it and moves it back to (0,0).
		sheet_result = new Entity();
		sheet_result.setVisible(false);
		attachChild(sheet_result);
		{
			sp_result = getSprite(getTiledTextureRegion("sp_telops").getTextureRegion(3));
			sp_result.setPosition(240 - sp_result.getWidth()/2, 40);
			sp_result.setZIndex(20);
			sheet_result.attachChild(sp_result);
			
			
			text_result = getTEXT_L(gd.getFont(FONTS.FONT_K20), 200);
			text_result.setColor(0,0,0);
			sheet_result.attachChild(text_result);
	
			bt_result_again = getBTTextSprite_C(TXS.bt_mono.getName(), gd.getFont(FONTS.FONT_K20) ,false);
			bt_result_again.setPosition(240 - bt_result_again.getWidth()/2, 450);
			bt_result_again.setText("もう一回プレイ");
			bt_result_again.text.setColor(0,0,0);
			// In random-minigame mode this button moves on to another minigame instead of
			// replaying, matching its release handler.
			if(gd.isOnRandomMinigame()){
				bt_result_again.setText("次のゲームへ");
			}
			sheet_result.attachChild(bt_result_again);
	
			bt_result_back = getBTTextSprite_C(TXS.bt_mono.getName(), gd.getFont(FONTS.FONT_K20) ,false);
			bt_result_back.setPosition(240 - bt_result_back.getWidth()/2, 520);
			bt_result_back.setText("ピース入手\nトップに戻る");
			bt_result_back.text.setColor(0,0,0);
			sheet_result.attachChild(bt_result_back);
	
			bt_result_home = getBTTextSprite_C(TXS.bt_mono.getName(), gd.getFont(FONTS.FONT_K20) ,false);
			bt_result_home.setPosition(240 - bt_result_home.getWidth()/2, 590);
			bt_result_home.setText("レミリアの\nところに戻る");
			bt_result_home.text.setColor(0,0,0);
			sheet_result.attachChild(bt_result_home);
		}
		
		// Sorting applies the z-indexes: the info sheet and windows at 10, the hit effects at 11
		// and the telops at 20.
		sortChildren();
		
		// The BGM is started only if it is not already playing, so music that is already running
		// continues.
		if (gd.bzm.getState() != BZMediaPlayer.PLAYING ){
			gd.bzm.playStart();
		}
	}
	@Override
	public void plusLoadContents() {
		if (gd.bzm.getState() != BZMediaPlayer.PLAYING ){
			// Prepares the BGM only when nothing is playing, which pairs with the playStart check
			// in prepare.
			gd.bzm.prepareBGM(R.raw.bgm_remipiece);
		}
	}
	@Override
	public void plusEndSceneRelease() {
		print("endscene");
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		if (e.getAction() == KeyEvent.ACTION_DOWN) {
			switch (e.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// The back key ends the game in any phase; returning false leaves the event
				// unconsumed.
				ma.GameFinish();
				break;
			}
		}
		return false;
	}
	@Override
	protected void onManagedUpdate(float pSecondsElapsed){
		super.onManagedUpdate(pSecondsElapsed);
		// Windows update once per frame, so their counters count frames, not seconds.
		if(phase == PHASE.MAIN){
			for(int i=0; i<window.length; i++){
				window[i].update();
			}
		}
		batchDetLoop(); 
	}
	@Override
	public boolean onSceneTouchEvent(final Scene pScene_n,final TouchEvent pte) {
		// The touch point is stored before branching; the hit sprite below is centred on it.
		pos.x = pte.getX();
		pos.y = pte.getY();
		
		if (pte.getAction() == MotionEvent.ACTION_DOWN) {
			// Buttons are armed on down and confirmed on up or cancel in the branch below.
			if(phase == PHASE.INFO){
				bt_start.checkTouch();
			}
			else if(phase == PHASE.READY){
				// The first tap anywhere in READY starts play, and the phase switches at once so
				// windows begin updating on the next frame.
				phase = PHASE.MAIN;
				sp_ready.setVisible(false);
				gd.pse(SOUNDS.ministart);
				sp_start.setVisible(true);
				sp_start.setAlpha(1);
				sp_start.setScale(1.5f);
				// The start telop shrinks from 1.5 to 1 over 0.3s, holds for 0.3s, then fades over
				// 0.2s before it is hidden.
				sp_start.registerEntityModifier(new SequenceEntityModifier(
						new ScaleModifier(0.3f, 1.5f,1),
						new DelayModifier(0.3f),
						new AlphaModifier(0.2f, 1,0,getIML_vis_false())));
			}
			else if(phase == PHASE.MAIN){
				for(int i=0; i<window.length; i++){
					// Only a fully open window accepts taps; while its shutters close, opened is
					// false, so a second tap on it does nothing.
					if(window[i].canTouch()){
						if(Col.hitcheck_parent(this,window[i].sp_window_under,window[i].sheet)){

							// Closing first makes canTouch false right away, so the same opening
							// cannot score twice.
							window[i].closewindow();
							Sprite sp = getSprite("sp_hit");
							sp.setPosition(pos.x - sp.getWidth()/2,pos.y - sp.getHeight()/2);
							sp.setZIndex(11);
							attachChild(sp);
							// The hit effect fades over 0.3s, and getIML_delete handles it when
							// the fade ends.
							sp.registerEntityModifier(new AlphaModifier(0.3f, 1, 0,getIML_delete()));
							
							// Tile 0 is the bat; any other tile counts as the wrong target.
							if(window[i].sp_bats.getCurrentTileIndex() == 0){
								nowscore++;
								text_score.setText("HIT:" + nowscore);
								text_score.clearEntityModifiers();
								text_score.registerEntityModifier(new ScaleModifier(0.3f, 1.5f,1));
								// Only the bat disappears on a hit; a wrongly tapped tile stays
								// visible while the shutters close.
								window[i].sp_bats.setVisible(false);
								if(nowscore >= 50){
									setFinish();
								}
								gd.pse(SOUNDS.hit);
							}
							else {
								// Tapping the non-bat tile costs a life and shakes the scene, just
								// as a bat left alone does.
								setMiss();
								setDamageAnimation();
								gd.pse(SOUNDS.hit);
							}
						}
					}
				}
			}
			else if(phase == PHASE.RESULT){
				// All three result buttons are armed here, and the release chain below acts on at
				// most one of them.
				bt_result_again.checkTouch();
				bt_result_back.checkTouch();
				bt_result_home.checkTouch();
			}
		}
		else if(pte.getAction() == MotionEvent.ACTION_UP || pte.getAction() == MotionEvent.ACTION_CANCEL){
			if(phase == PHASE.INFO){
				// WAIT locks input while the info sheet slides 480 to the left over 0.3s;
				// gamereset then runs from the listener.
				if(bt_start.checkRelease()){
					gd.pse(SOUNDS.DECIDE);
					phase = PHASE.WAIT;
					sheet_info.clearEntityModifiers();
					sheet_info.registerEntityModifier(new MoveXModifier(0.3f, 0, -480,new IEntityModifierListener() {
						
						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
						}
						
						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
							gamereset();
						}
					}, EaseSineOut.getInstance()));
				}				
			}
			else if(phase == PHASE.RESULT){
				if(bt_result_again.checkRelease()){
					// nextInt(3) gives 0, 1 or 2, so each of the three other minigames is equally
					// likely.
					if(gd.isOnRandomMinigame()){
						gd.pse(SOUNDS.DECIDE);
						phase = PHASE.MOVE;
						// MOVE blocks every touch during the 0.4s fade, before the scene is
						// released and replaced.
						setFadeOut(0.4f, new IEntityModifierListener(){
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
							}
							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								EndSceneRelease();
								int rg = ra.nextInt(3);
								if(rg == 0){
									ma.CallLoadingScene(new MinagameScene_HitBlow(ma), true);
								}
								else if(rg == 1){
									ma.CallLoadingScene(new MinagameScene_Slide(ma), true);
								}
								else {
									ma.CallLoadingScene(new MinagameScene_chickenRace(ma), true);
								}
							}
						});
					}
					else {
						// A replay in place slides the result sheet 480 to the right out of view;
						// it stays there until setFinish resets its position.
						phase = PHASE.WAIT;
						gd.pse(SOUNDS.DECIDE);
						sheet_result.clearEntityModifiers();
						sheet_result.registerEntityModifier(new MoveXModifier(0.3f, 0, 480,new IEntityModifierListener() {
							
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
							}
							
							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								gamereset();
							}
						}, EaseSineOut.getInstance()));
					}
				}				
				else if(bt_result_back.checkRelease()){
					phase = PHASE.MOVE;
					setFadeOut(0.4f, new IEntityModifierListener(){
						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
						}
						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
							EndSceneRelease();
							ma.CallLoadingScene(new PieceGetScene(ma), true);
						}
					});
					gd.pse(SOUNDS.CANCEL);
				}			
				else if(bt_result_home.checkRelease()){
					phase = PHASE.MOVE;
					setFadeOut(0.4f, new IEntityModifierListener(){
						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
						}
						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
							// The flag is set before the scene is released and MainScene is
							// loaded, so it is in place when MainScene is created.
							gd.callingIntAD = true;
							EndSceneRelease();
							ma.CallLoadingScene(new MainScene(ma), true);
						}
					});
					gd.pse(SOUNDS.CANCEL);
				}				
			}
			// Cleared on every up or cancel, so an armed button never carries over to the next
			// touch.
			lastbt = null;
		}
		return false;
	}
	
	private void setMiss(){
		// several windows can expire in the same frame after the last life is gone
		if(nowLife <= 0){
			return;
		}
		nowLife--;
		// The lost heart doubles in scale while fading over 0.2s, then is hidden.
		sp_life[nowLife].registerEntityModifier(new ParallelEntityModifier(new ScaleModifier(0.2f, 1,2),new AlphaModifier(0.2f,1,0,getIML_vis_false())));
		if(nowLife <= 0){
			setFinish();
		}
	}
	/**
	 * FINISH stops window updates and touches. The telop shrinks from 2 to 1 over 0.3s, an ad is
	 * requested after 1s, and 0.5s later the results are computed and shown, about 1.8s after the
	 * finish.
	 */
	private void setFinish(){
		phase = PHASE.FINISH;
		gd.pse(SOUNDS.minifinish);
		sp_finish.setVisible(true);
		sp_finish.setAlpha(1);
		sp_finish.setScale(2f);
		sp_finish.registerEntityModifier(new SequenceEntityModifier(
				new ScaleModifier(0.3f, 2f,1),
				
				//広告表示
				new DelayModifier(1,new IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						ma.Ad_call();
					}
				}),
				
				new DelayModifier(0.5f,new IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					}
					
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						phase = PHASE.RESULT;
						// Hides the play field; pItem is sp_finish, because this sequence is
						// registered on it.
						for(WINDOW w : window){
							w.sheet.setVisible(false);
						}
						text_score.setVisible(false);
						for(Sprite s : sp_life){
							s.setVisible(false);
						}

						pItem.setVisible(false);
						sp_frame.registerEntityModifier(new AlphaModifier(0.3f, 1,0,EaseSineOut.getInstance()));

						// Example: in random mode with 50 hits and no lives lost, the award is 2 +
						// 5 + 2 + 2 = 11; in normal mode with 23 hits and one life lost, it is 1 +
						// 2 + 0 + 0 = 3.
						int playbonus = 1;
						if(gd.isOnRandomMinigame()){
							playbonus++;
						}
						int rew_score = nowscore / 10;
						int fiftybonus = 0;
						if(nowscore >= 50){
							fiftybonus = 2;
						}
						int nodamagebonus = 0;
						// Lives never exceed 3, so this bonus applies only when no life was lost.
						if(nowLife >= 3){
							nodamagebonus = 2;
						}
						int getPiece = playbonus + rew_score + fiftybonus + nodamagebonus;
						pd.getPiece().plusVal(getPiece,true);
						
						text_result.setText("プレイ報酬：" + playbonus + "ピース\n"
								+ "スコア報酬：" + rew_score + "\n"
								+ "50体撃破ボーナス：" + fiftybonus + "\n"
								+ "ノーミスボーナス：" + nodamagebonus + "\n\n"
								+ getPiece + "ピース獲得！\n"
								+ "所持ピース数：" + pd.getPiece().getVal());
						// Positioned after setText, so the centring uses the width of the new
						// text.
						text_result.setPosition(240 - text_result.getWidth()/2, 250);

						sheet_result.setVisible(true);
						// Needed because a replay slides the sheet to x=480; without this, the
						// second result screen would be off-screen.
						sheet_result.setPosition(0,0);
					}
				})));
	}
	
	/**
	 * Shakes the whole scene with 14 moves of 0.02s each; each group of three sums to zero
	 * (-10+20-10 and so on), so the offsets add up to 0. The setPosition calls at the start and at
	 * the end return the scene to the origin even when two shakes overlap.
	 */
	public void setDamageAnimation() {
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
				new DelayModifier(0.1f, new IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(final IModifier<IEntity> pModifier,final IEntity pItem_n) {
					}
					
					@Override
					public void onModifierFinished(final IModifier<IEntity> pModifier,final IEntity pItem_n) {
						setPosition(0,0);
					}
				})));
		gd.pse(SOUNDS.damage);
	}
	
	/**
	 * Fades the frame in over 0.5s; lives, score and windows are reset only in the listener, after
	 * the fade, at the same moment the phase becomes READY.
	 */
	public void gamereset() {
		ma.Ad_stop();
		sp_frame.setVisible(true);
		sp_frame.setAlpha(0);
		sp_frame.registerEntityModifier(new AlphaModifier(0.5f, 0, 1, new IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				sp_ready.setVisible(true);
				sp_ready.setAlpha(1);
				sp_ready.clearEntityModifiers();
				// The ready telop pulses between alpha 1 and 0.3 until the READY tap hides it.
				sp_ready.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
						new AlphaModifier(0.5f, 1,0.3f,EaseSineInOut.getInstance()),
						new AlphaModifier(0.3f, 0.3f,1,EaseSineInOut.getInstance()))));
				
				phase = PHASE.READY;
				nowLife = 3;
				nowscore = 0;

				for(int j=0; j<window.length; j++){
					// Windows are hidden at construction and again by setFinish, so they are made
					// visible again here after their counters are reset.
					window[j].reset();
	 				window[j].sheet.setVisible(true);
				}
				
				for(int j=0; j<sp_life.length; j++){
					sp_life[j].clearEntityModifiers();
					sp_life[j].setAlpha(1);
					sp_life[j].setScale(1);
					sp_life[j].setVisible(true);
				}
				
				text_score.clearEntityModifiers();
				text_score.setScale(1);
				text_score.setText("HIT:" + nowscore);
				text_score.setVisible(true);
			}
		}, EaseSineOut.getInstance()));
	}

	/**
	 * One window with two shutters and a bat sprite, counted in frames. With waiting true and
	 * opened false it counts down toward opening; with opened true and waiting false it counts
	 * down to closing. Both flags are false during the close animation, so neither branch runs
	 * then.
	 */
	private class WINDOW{
		
		/**
		 * The reopen countdown's starting value; after a close it becomes 240 - 2*score.
		 */
		private final int maxcount = 240;
		/**
		 * Frames a window stays open before it closes on its own, reduced by the current score in
		 * openwindow.
		 */
		private final int def_count_close = 110;
		
		private Entity sheet;
		
		private Sprite sp_window_under;
		private Sprite sp_window_l;
		private Sprite sp_window_r;
		private AnimatedSprite sp_bats;
		
		private int mycount;
		private boolean waiting;
		private boolean opened;
		private int count_close;
		
		public WINDOW(){
			sheet = new Entity();
			sheet.setZIndex(10);
			sheet.setVisible(false);
			// Attached straight to the outer scene; the scene constructor's loop sets its
			// position.
			MinagameScene_BatBusters.this.attachChild(sheet);
			
			sp_window_under = MinagameScene_BatBusters.this.getSprite("sp_window_under");
			sp_window_under.setZIndex(0);
			sheet.attachChild(sp_window_under);
			
			sp_window_l = MinagameScene_BatBusters.this.getSprite("sp_window_l");
			sp_window_l.setPosition(sp_window_under.getX(), sp_window_under.getY());
			sp_window_l.setZIndex(2);
			// With scale centre 0, a X scale from 1 to -1 folds the left shutter about its left
			// edge; the right shutter uses its own right edge, so the two swing outward.
			sp_window_l.setScaleCenterX(0);
			sheet.attachChild(sp_window_l);
			
			// The right shutter reuses the left texture, flipped horizontally.
			sp_window_r = MinagameScene_BatBusters.this.getSprite("sp_window_l");
			sp_window_r.setFlippedHorizontal(true);
			sp_window_r.setPosition(sp_window_under.getX()+sp_window_under.getWidth()-sp_window_r.getWidth(), sp_window_under.getY());
			sp_window_r.setZIndex(2);
			sp_window_r.setScaleCenterX(sp_window_r.getWidth());
			sheet.attachChild(sp_window_r);
			
			sp_bats = MinagameScene_BatBusters.this.getAnimatedSprite("sp_bats");
			// The bat is centred horizontally, with its bottom 3 pixels above the bottom of the
			// window.
			sp_bats.setPosition(sp_window_under.getWidth()/2 - sp_bats.getWidth()/2, sp_window_under.getY()+sp_window_under.getHeight() - 3 - sp_bats.getHeight());
			sp_bats.setZIndex(1);
			sp_bats.setVisible(false);
			sheet.attachChild(sp_bats);

			// Draw order: the window back at 0, the bat at 1, and the shutters at 2 over it.
			sheet.sortChildren();
			
			mycount = maxcount;
			waiting = true;
			opened = false;
			count_close = def_count_close;
		}
		
		public void openwindow(){
			sp_bats.setVisible(true);
			gd.pse(SOUNDS.open);
			int tile = ra.nextInt(10);//0～9
			{
				tile = tile/6;	//0～1; 0＝ｺｳﾓﾘ、それ以外=ﾚﾐﾘｱ
				if(tile >= 2){
					tile = 0;
				}
			}
			// tile/6 maps 0..5 to 0 and 6..9 to 1, so a bat (tile 0) shows 6 times in 10 and
			// tile 1 shows 4 times in 10.
			sp_bats.setCurrentTileIndex(tile);

			waiting = false;
			opened = true;
			// The open time shrinks as the score grows: 110 frames at 0 hits and 70 frames at 40
			// hits.
			count_close = def_count_close - nowscore;
			
			sp_window_l.clearEntityModifiers();
			sp_window_r.clearEntityModifiers();
			// Over 0.6s the X scale goes from 1 to -1 while Y stays 1, which swings the shutters
			// open.
			sp_window_l.registerEntityModifier(new ScaleModifier(0.6f,1,-1,1,1,EaseSineIn.getInstance()));
			sp_window_r.registerEntityModifier(new ScaleModifier(0.6f,1,-1,1,1,EaseSineIn.getInstance()));
		}
		
		/**
		 * Both flags are false for the 0.3s close, which blocks taps and updates; the listener
		 * then restarts the countdown, for example 240 - 60 = 180 frames at score 30.
		 */
		public void closewindow(){
			opened = false;
			waiting = false;
			
			sp_window_l.clearEntityModifiers();
			sp_window_r.clearEntityModifiers();
			sp_window_l.registerEntityModifier(new ScaleModifier(0.3f,-1,1,1,1,EaseSineIn.getInstance()));
			sp_window_r.registerEntityModifier(new ScaleModifier(0.3f,-1,1,1,1,new IEntityModifierListener() {
				
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				}
				
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					waiting = true;
					mycount = maxcount - nowscore*2;
				}
			}, EaseSineIn.getInstance()));
			sheet.clearEntityModifiers();
		}
		
		public void update(){
			
			// Each frame the opening chance is 1/mycount. From 240 the first frame checks
			// nextInt(239); the clamp to 1 avoids nextInt(0), which throws, and makes opening
			// certain once the countdown runs out.
			if(waiting && !opened){
				mycount--;
				if(mycount <= 0){
					mycount = 1;
				}
				if(ra.nextInt(mycount) == 0){
					openwindow();
				}
			}
			else if(opened && !waiting){
				count_close--;
				if(count_close <= 0){
					// Letting a bat sit until the window closes costs a life; the non-bat tile
					// closes with no penalty.
					if(sp_bats.getCurrentTileIndex() == 0){
						setMiss();
						setDamageAnimation();
					}
					closewindow();
				}
			}
			
		}
		
		/**
		 * True only while the window is fully open and not yet closing.
		 */
		public boolean canTouch(){
			return (!waiting && opened);
		}
		
		/**
		 * Restores the counters from the constructor and snaps both shutters back to scale 1,
		 * cancelling any open or close animation still running.
		 */
		public void reset(){
			mycount = maxcount;
			waiting = true;
			opened = false;
			count_close = def_count_close;
			sp_window_l.clearEntityModifiers();
			sp_window_r.clearEntityModifiers();
			sp_window_l.setScale(1);
			sp_window_r.setScale(1);
		}

	}

	/**
	 * WAIT, MOVE and FINISH have no touch branch, so they act as input locks.
	 */
	private enum PHASE{
		WAIT, MOVE, INFO, MAIN, RESULT,READY,FINISH;
	}

	/**
	 * getName is the key passed to getSprite, and getCode is the asset path registered in the
	 * constructor; every entry returns true from isLoad.
	 */
	private enum TXS {
		bt_mono{
			@Override
			public String getName() {return "bt_mono";}
			@Override
			public String getCode() {return ("minigame/bt_mono");}
			@Override
			public boolean isLoad() {return true;}
		},
		title{
			@Override
			public String getName() {return "sp_minigametitle_bat";}
			@Override
			public String getCode() {return ("minigame/sp_minigametitle_bat");}
			@Override
			public boolean isLoad() {return true;}
		},
		sp_frame{
			@Override
			public String getName() {return "sp_frame";}
			@Override
			public String getCode() {return ("minigame/sp_frame");}
			@Override
			public boolean isLoad() {return true;}
		},
		sp_life{
			@Override
			public String getName() {return "sp_life";}
			@Override
			public String getCode() {return ("minigame/sp_life");}
			@Override
			public boolean isLoad() {return true;}
		},
		sp_window_under{
			@Override
			public String getName() {return "sp_window_under";}
			@Override
			public String getCode() {return ("minigame/sp_window_under");}
			@Override
			public boolean isLoad() {return true;}
		},
		sp_window_l{
			@Override
			public String getName() {return "sp_window_l";}
			@Override
			public String getCode() {return ("minigame/sp_window_l");}
			@Override
			public boolean isLoad() {return true;}
		},
		sp_hit{
			@Override
			public String getName() {return "sp_hit";}
			@Override
			public String getCode() {return ("minigame/sp_hit");}
			@Override
			public boolean isLoad() {return true;}
		};
		
		public abstract String getName();
		public abstract String getCode();
		public abstract boolean isLoad();
	}
	private enum TLTXS {
		sp_bats{
			@Override
			public DefineAnimatedSpriteBase getDas() {
				// Supplies tile indices 0 and 1, which openwindow picks between; sp_telops
				// supplies tiles 0 to 3 for the four telop sprites.
				return new DefineAnimatedSpriteBase("sp_bats","minigame/sp_bats",new Intint(2, 1));
			}
		},
		sp_telops{
			@Override
			public DefineAnimatedSpriteBase getDas() {
				return new DefineAnimatedSpriteBase("sp_telops","minigame/sp_telops",new Intint(1, 4));
			}
		};
		public abstract DefineAnimatedSpriteBase getDas();
	}
}
