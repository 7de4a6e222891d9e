/*
 * Runs a braking-distance minigame. A car starts a random distance to the right of a flag and
 * rolls toward it. The player taps an accelerate button to add speed and holds a brake button to
 * lose it, and both draw on a stamina gauge; pieces are awarded by how close to zero the remaining
 * distance ends. The constructor queues the textures from the two enums, prepare builds every
 * entity and plays a title intro leading to INFO, releasing the start button calls gamereset which
 * places the car and enters READY, and a tap then enters MAIN. onManagedUpdate moves the car each
 * frame until an end condition calls setFinish, which later shows the result sheet; the frame loop
 * and touch handler share the phase, speed, gauge, distance and braking fields.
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

import java.math.BigDecimal;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveByModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.scene.background.ParallaxBackground;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseSineOut;

public class MinagameScene_chickenRace extends BaseScene {

	/**
	 * Per-frame physics, active only in MAIN: speed loses 0.01 per frame, and distance falls by
	 * the speed, so distance doubles as the car's x position. From a speed of 2 with no input,
	 * coasting reaches zero after 200 frames. Other phases only reach batchDetLoop.
	 */
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (phase == PHASE.MAIN) {
			// Natural slowdown is applied before braking, so a braking frame removes 0.035 speed
			// in total.
			if (spd > 0) {
				spd -= 0.01f;
				if (spd <= 0) {
					spd = 0;
				}
			}
			if (braking) {
				// Braking works only while the car moves and stamina remains; at 0.45 per frame a
				// full gauge of 100 lasts about 223 frames of braking.
				if (spd > 0 && actgage > 0) {
					spd -= 0.025f;
					actgage -= 0.45f;
					if (actgage <= 0) {
						actgage = 0;
					}
					updateGage();
					sp_remiliacar.setCurrentTileIndex(2);
				} else {
					rect_white_brake.setAlpha(0f);
					brakecount = 0;
					braking = false;
				}
				// brakecount cycles 1 to 8 and then 0, so the brake sound plays on the first
				// counted frame and then every nine frames.
				brakecount++;
				if (brakecount >= 9) {
					brakecount = 0;
				}
				if (brakecount == 1) {
					gd.pse(SOUNDS.brake);
				}
			} else {
				brakecount = 0;
			}
			// Tile 4 is shown whenever the gauge is empty, replacing the braking tile set above.
			if (actgage <= 0) {
				sp_remiliacar.setCurrentTileIndex(4);
			}
			distance -= spd;
			updateDistance();
			for (int i = 0; i < tire.length; i++) {
				// Spin per frame is five degrees per unit of speed, capped at 20: speed 2 turns
				// the wheels 10 degrees, speed 5 is held to 20.
				float kaiten = spd * 5f;
				if (kaiten > 20f) {
					kaiten = 20f;
				}
				tire[i].setRotation(tire[i].getRotation() - kaiten);
			}
			// Three end conditions, checked in order: reaching 50 units (half a metre) past the
			// target blows the car up; stopping with an empty gauge; or stopping after the brake
			// was pressed at least once. setFinish switches to FINISH, so this block does not run
			// on later frames.
			if (distance <= -50f) {
				effect_bomb.setVisible(true);
				// The explosion plays once at 50 ms per frame and hides itself when it ends; the 4
				// by 2 sheet in TLTXS gives eight frames.
				effect_bomb.animate(50, false, new AnimatedSprite.IAnimationListener() {
					
					@Override
					public void onAnimationStarted(
							AnimatedSprite pAnimatedSprite,
							int pInitialLoopCount) {
					}
					
					@Override
					public void onAnimationFrameChanged(
							AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
							int pNewFrameIndex) {
					}
					
					@Override
					public void onAnimationLoopFinished(
							AnimatedSprite pAnimatedSprite,
							int pRemainingLoopCount, int pInitialLoopCount) {
					}
					
					@Override
					public void onAnimationFinished(
							AnimatedSprite pAnimatedSprite) {
						pAnimatedSprite.setVisible(false);
					}
				});
				sp_car_body.setVisible(false);
				gd.pse(SOUNDS.BOMB);//聴覚意識
				setFinish();
			} else if (spd <= 0 && actgage <= 0) {
				setFinish();
			} else if (braked && spd <= 0) {
				setFinish();
			}
			// The car's x is the distance itself; once the car is within 240 minus half its width,
			// the parallax value is pinned there so the background stops scrolling.
			plb.setParallaxValue(distance);
			sp_car_body.setX(distance);
			if (distance <= 240f - sp_car_body.getWidth() / 2f) {
				plb.setParallaxValue(240f
						- sp_car_body.getWidth() / 2f);
			}
			// Recentres the camera on the car after its x changed this frame.
			mycam.updateChaseEntity();
		}
		batchDetLoop();

	}

	/**
	 * Builds the texture lists inherited from BaseScene: each TXS constant marked for loading with
	 * a non-empty path becomes a TextureCode in arTR, and each non-null TLTXS definition goes into
	 * arTTR. Only a black background is set here; entities are created in prepare.
	 */
	public MinagameScene_chickenRace(MultiSceneActivity baseActivity) {
		super(baseActivity);
		setBackground(new Background(0, 0, 0));
		for (int i = 0; i < TXS.values().length; i++) {
			if (TXS.values()[i].isLoad()
					&& !TXS.values()[i].getCode().isEmpty()) {
				arTR.add(new TextureCode(TXS.values()[i].getName(),
						TXS.values()[i].getCode()));
			}
		}
		for (int i = 0; i < TLTXS.values().length; i++) {
			DefineAnimatedSpriteBase tdas = TLTXS.values()[i].getDas();
			if (tdas != null) {
				arTTR.add(tdas);
			}
		}
	}

	/**
	 * The two wheels, created in prepare as children of sp_car_body and rotated by
	 * onManagedUpdate.
	 */
	private Sprite[] tire = new Sprite[2];

	/**
	 * Creates every entity hidden or in its start state and starts the intro chain. The white
	 * rectangle grows vertically over 0.4 s. The info sheet then appears and the title slides in
	 * over 0.3 s. After a further 0.3 s the phase becomes INFO, and only then does the start
	 * button take touches; until that point the phase stays WAIT.
	 */
	@Override
	public void prepare() {
		ma.Ad_stop();
		ma.ADmob_stop();
		phase = PHASE.WAIT;
		plb = new ParallaxBackground(0, 0, 0);
		back_road = getSprite("sp_ground");
		back_road.setY(400);
		back_road.setVisible(false);
		back_trees = getSprite("sp_tree");
		// Places the trees so their bottom edge sits 75 px above the bottom of the road sprite.
		back_trees.setY(back_road.getY() + back_road.getHeight() - 75
				- back_trees.getHeight());
		back_trees.setVisible(false);
		// Trees scroll at a quarter of the road's rate (-0.5 against -2.0), which gives depth;
		// gamereset shows both.
		plb.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(-0.5f, back_trees));
		plb.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(-2.0f, back_road));

		setBackground(plb);
		// Bounds cover one screen during the intro; gamereset widens them to the track length.
		mycam.setBounds(0, 0, ma.CAMERA_WIDTH, ma.CAMERA_HEIGHT);

		back_white = getRectangle(480, 800);
		back_white.setColor(1, 1, 1);
		// Starts at zero height so the ScaleModifier below can grow it from 0 to 1 in Y while X
		// stays at 1.
		back_white.setScaleY(0);
		attachChild(back_white);

		sheet_info = getRectangle(480, 800);
		sheet_info.setColor(1, 1, 1);
		sheet_info.setZIndex(10);
		sheet_info.setVisible(false);
		myhud.attachChild(sheet_info);

		sp_minigametitle = getSprite(TXS.title.getName());
		sp_minigametitle.setPosition(480, 10);
		sheet_info.attachChild(sp_minigametitle);

		back_white.registerEntityModifier(new ScaleModifier(0.4f, 1, 1, 0, 1,
				new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						pItem.setVisible(false);
						// The parallax background, created black, is tinted white once the intro
						// ends.
						plb.setColor(1, 1, 1);
						sheet_info.setVisible(true);
						gd.pse(SOUNDS.minititle);
						sp_minigametitle
								.registerEntityModifier(new SequenceEntityModifier(
										new MoveXModifier(
												0.3f,
												480f,
												240f
														- sp_minigametitle
																.getWidth()
														/ 2f,
												EaseSineOut.getInstance()),
										new DelayModifier(
												0.3f,
												new IEntityModifier.IEntityModifierListener() {

													@Override
													public void onModifierStarted(
															IModifier<IEntity> pModifier,
															IEntity pItem) {
													}

													@Override
													public void onModifierFinished(
															IModifier<IEntity> pModifier,
															IEntity pItem) {
														// INFO is the only phase whose touches reach
														// bt_start, so the button does nothing until this
														// delay ends.
														phase = PHASE.INFO;
														text_detail
																.setVisible(true);
														bt_start.setVisible(true);
														back_white
																.setVisible(false);
													}
												})));

					}
				}));

		text_detail = getTEXT_C(gd.getFont(FONTS.FONT_K20), 300);
		text_detail
				.setText("お手製の車でチキンレースです。\n「カソク」ボタンを連打すると\n車が加速します。\n「ブレーキ」ボタンを押しっぱなしにすると\n車が減速します。\nボタンの下にあるゲージは\nレミリアのスタミナです。\n加速と減速を行うと減少し、\n0になると加速も減速もできなくなります。\nペース配分を考えましょう。\n一度ブレーキを発動すると\n加速は出来なくなります。\n\n0～0.5mで止めると7ピースもらえます。\n軽くオーバーするか、少し遠いと\n3ピースもらえます。\n早く止まりすぎたり完全にオーバーランすると\nピースはもらえません。");
		text_detail.setColor(0, 0, 0);
		text_detail.setPosition(
				240f - text_detail.getWidth() / 2f, 200);
		text_detail.setVisible(false);
		sheet_info.attachChild(text_detail);

		bt_start = getBTTextSprite_C(TXS.bt_mono.getName(),
				gd.getFont(FONTS.FONT_K20), false);
		bt_start.setText("スタート");
		bt_start.text.setColor(0, 0, 0);
		bt_start.setPosition(240f - bt_start.getWidth() / 2f,
				600);
		bt_start.setVisible(false);
		sheet_info.attachChild(bt_start);

		sp_car_body = getSprite("sp_car_body");
		sp_car_body.setZIndex(10);
		// The x set here is replaced in gamereset by the random start distance.
		sp_car_body.setPosition(250, 350);
		sp_car_body.setVisible(false);
		attachChild(sp_car_body);
		for (int i = 0; i < tire.length; i++) {
			tire[i] = getSprite("sp_car_tire");
			// Wheels are centred at x 30 and 110 of the body (i * 80 + 30) and hang half their
			// height below its bottom edge.
			tire[i].setPosition(i * 80 + 30 - tire[i].getWidth() / 2f,
					sp_car_body.getHeight() - tire[i].getHeight() / 2f);
			sp_car_body.attachChild(tire[i]);
		}
		sp_remiliacar = getAnimatedSprite("sp_remiliacar");
		sp_remiliacar
				.setPosition(sp_car_body.getWidth()/2f-sp_remiliacar.getWidth()/2f,-sp_remiliacar.getHeight());
		sp_car_body.attachChild(sp_remiliacar);

		sp_flag = getSprite("sp_flag");
		sp_flag.setVisible(false);
		sp_flag.setPosition(50, 200);
		sp_flag.setZIndex(8);
		attachChild(sp_flag);

		effect_bomb = getAnimatedSprite("effect_bomb");
		// Centres the explosion on (40, 380), near the flag at x 50.
		effect_bomb.setPosition(40 - effect_bomb.getWidth() / 2f, 380
				- effect_bomb.getHeight() / 2f);
		effect_bomb.setVisible(false);
		effect_bomb.setScale(1.4f);
		effect_bomb.setZIndex(15);
		attachChild(effect_bomb);

		// Acceleration only registers while braked is false; gamereset clears it again for each
		// run.
		braked = false;

		sheet_HUD = new Entity();
		sheet_HUD.setZIndex(50);
		sheet_HUD.setVisible(false);
		myhud.attachChild(sheet_HUD);

		distance = 0;
		text_distance = getTEXT_L(gd.getFont(FONTS.FONT_K20), 40);
		text_distance.setText("あと3000m");
		// The label is centred with the width of this placeholder; updateDistance later changes
		// only the text.
		text_distance.setPosition(
				240f - text_distance.getWidth() / 2f, 60);
		text_distance.setColor(0, 0, 0);
		sheet_HUD.attachChild(text_distance);

		bt_brake = getSprite("bt_brake");
		// Brake is centred at x 120 and accelerate at x 360; each gets a white child rectangle of
		// its own size whose alpha shows a press.
		bt_brake.setPosition(120f - bt_brake.getWidth() / 2f,
				500);
		sheet_HUD.attachChild(bt_brake);
		rect_white_brake = getRectangle((int) bt_brake.getWidth(),
				(int) bt_brake.getHeight());
		rect_white_brake.setColor(1, 1, 1);
		rect_white_brake.setAlpha(0f);
		bt_brake.attachChild(rect_white_brake);

		bt_accel = getSprite("bt_accel");
		bt_accel.setPosition(360f - bt_accel.getWidth() / 2f,
				500);
		sheet_HUD.attachChild(bt_accel);
		rect_white_accel = getRectangle((int) bt_accel.getWidth(),
				(int) bt_accel.getHeight());
		rect_white_accel.setColor(1, 1, 1);
		rect_white_accel.setAlpha(0f);
		bt_accel.attachChild(rect_white_accel);

		// Gauge bar at full 400 px width; updateGage shrinks it in proportion to actgage.
		rect_act = getRectangle(400, 40);
		rect_act.setColor(0, 0, 0);
		rect_act.setPosition(40, 660);
		sheet_HUD.attachChild(rect_act);

		sp_frame = getSprite(TXS.sp_frame.getName());
		sp_frame.setVisible(false);
		myhud.attachChild(sp_frame);

		// The four tiles of sp_telops become separate sprites: tile 0 is sp_ready, 1 sp_start, 2
		// sp_finish and 3 sp_result.
		sp_ready = getSprite(this.getTiledTextureRegion(
				"sp_telops").getTextureRegion(0));
		sp_ready.setPosition(240f - sp_ready.getWidth() / 2f,
				400f - sp_ready.getHeight() / 2f);
		sp_ready.setZIndex(20);
		sp_ready.setVisible(false);
		myhud.attachChild(sp_ready);

		sp_start = getSprite(this.getTiledTextureRegion(
				"sp_telops").getTextureRegion(1));
		sp_start.setPosition(240f - sp_start.getWidth() / 2f,
				400f - sp_start.getHeight() / 2f);
		sp_start.setZIndex(20);
		sp_start.setVisible(false);
		myhud.attachChild(sp_start);

		sp_finish = getSprite(this.getTiledTextureRegion(
				"sp_telops").getTextureRegion(2));
		sp_finish.setPosition(240f - sp_finish.getWidth() / 2f,
				380f - sp_finish.getHeight() / 2f);
		sp_finish.setZIndex(20);
		sp_finish.setVisible(false);
		myhud.attachChild(sp_finish);

		sheet_result = getRectangle(480, 800);
		sheet_result.setColor(1, 1, 1);
		sheet_result.setVisible(false);
		myhud.attachChild(sheet_result);

		sp_result = getSprite(this.getTiledTextureRegion(
				"sp_telops").getTextureRegion(3));
		sp_result.setPosition(240f - sp_result.getWidth() / 2f,
				40);
		sp_result.setZIndex(20);
		sheet_result.attachChild(sp_result);

		text_result = getTEXT_L(gd.getFont(FONTS.FONT_K20), 200);
		text_result.setColor(0, 0, 0);
		sheet_result.attachChild(text_result);

		bt_result_again = getBTTextSprite_C(
				TXS.bt_mono.getName(), gd.getFont(FONTS.FONT_K20), false);
		bt_result_again.setPosition(240f
				- bt_result_again.getWidth() / 2f, 450);
		bt_result_again.setText("もう一回プレイ");
		bt_result_again.text.setColor(0, 0, 0);
		// In random-minigame mode the replay button is relabelled, and its release handler loads
		// another minigame instead of replaying.
		if(gd.isOnRandomMinigame())
			bt_result_again.setText("次のゲームへ");
		sheet_result.attachChild(bt_result_again);

		bt_result_back = getBTTextSprite_C(
				TXS.bt_mono.getName(), gd.getFont(FONTS.FONT_K20), false);
		bt_result_back
				.setPosition(240f - bt_result_back.getWidth()
						/ 2f, 520);
		bt_result_back.setText("ピース入手\nトップに戻る");
		bt_result_back.text.setColor(0, 0, 0);
		sheet_result.attachChild(bt_result_back);

		bt_result_home = getBTTextSprite_C(
				TXS.bt_mono.getName(), gd.getFont(FONTS.FONT_K20), false);
		bt_result_home
				.setPosition(240f - bt_result_home.getWidth()
						/ 2f, 590);
		bt_result_home.setText("レミリアの\nところに戻る");
		bt_result_home.text.setColor(0, 0, 0);
		sheet_result.attachChild(bt_result_home);

		// The camera follows the car from the start; its bounds are set per run in gamereset.
		mycam.setChaseEntity(sp_car_body);
		brakecount = 0;
		sortChildren();

		// PLAYING: BGM already playing
		if(gd.bzm.getState()!=BZMediaPlayer.PLAYING){
			gd.bzm.playStart();
		}
	}

	@Override
	public void plusLoadContents() {
		// The BGM is prepared only when the state is not PLAYING, so a track that is already playing is
		// not replaced.
		if(gd.bzm.getState()!=BZMediaPlayer.PLAYING){
			gd.bzm.prepareBGM(R.raw.bgm_remipiece);
		}
	}

	@Override
	public void plusEndSceneRelease() {
		print("endscene");
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		// A back-key press ends the game through ma.GameFinish in any phase; the event is always
		// reported unconsumed.
		if (e.getAction() == KeyEvent.ACTION_DOWN) {
			if (e.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				ma.GameFinish();
			}
		}
		return false;
	}

	/**
	 * Routes touches by phase. Down events press buttons or start the run. Move events release the
	 * brake if the finger slides off it. Up or cancel events complete button presses through
	 * checkRelease. WAIT, MOVE and FINISH have no branch, so touches then do nothing.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pte) {
		// pos is refreshed on every event before any of the hit tests below.
		pos.x = pte.getX();
		pos.y = pte.getY();
		if (pte.getAction() == TouchEvent.ACTION_DOWN) {
			if (phase == PHASE.INFO) {
				bt_start.checkTouch();//触覚意識
			} else if (phase == PHASE.READY) {
				phase = PHASE.MAIN;
				sp_ready.setVisible(false);
				gd.pse(SOUNDS.ministart);//聴覚意識
				sp_start.setVisible(true);
				sp_start.setAlpha(1f);
				sp_start.setScale(1.5f);
				sp_start.registerEntityModifier(new SequenceEntityModifier(
						new ScaleModifier(0.3f, 1.5f, 1),
						new DelayModifier(0.3f), new AlphaModifier(0.2f, 1f,
								0f, getIML_vis_false())));
			} else if (phase == PHASE.MAIN) {
				// A brake press sets braked for the rest of the run, which hides and disables
				// accelerate; braked with zero speed is one of the end conditions in
				// onManagedUpdate.
				if (Col.hitcheck(this, bt_brake)) {
					braking = true;
					braked = true;
					bt_accel.setVisible(false);
					rect_white_brake.setAlpha(0.5f);//視覚意識
				} else if (Col.hitcheck(this, bt_accel) && !braked
						&& actgage > 0) {
					spd += 0.20f;
					actgage -= 1.1f;
					if (actgage <= 0) {
						actgage = 0;
					}
					updateGage();
					// Clearing the old fade first makes rapid taps restart the flash at 0.5 alpha
					// rather than stacking modifiers.
					rect_white_accel.clearEntityModifiers();
					rect_white_accel.setAlpha(0.5f);//視覚意識
					rect_white_accel
							.registerEntityModifier(new AlphaModifier(0.3f,
									0.5f, 0f));
					// Alternating tiles 0 and 1 animates the driver once per tap.
					if (sp_remiliacar.getCurrentTileIndex() == 0) {
						sp_remiliacar.setCurrentTileIndex(1);
					} else {
						sp_remiliacar.setCurrentTileIndex(0);
					}
					if (ra.nextBoolean()) {
						gd.pse(SOUNDS.car);//聴覚意識
					} else {
						gd.pse(SOUNDS.car2);//聴覚意識
					}
				}
			} else if (phase == PHASE.RESULT) {
				bt_result_again.checkTouch();//触覚意識
				bt_result_back.checkTouch();//触覚意識
				bt_result_home.checkTouch();//触覚意識
			}
		} else if (pte.getAction() == TouchEvent.ACTION_MOVE) {
			if (phase == PHASE.MAIN) {
				// Sliding off the brake releases it as lifting would; tile 3 is shown after any
				// release.
				if (braking && !Col.hitcheck(this, bt_brake)) {
					braking = false;
					rect_white_brake.setAlpha(0f);
					sp_remiliacar.setCurrentTileIndex(3);
				}
			}
		} else if (pte.getAction() == TouchEvent.ACTION_UP
				|| pte.getAction() == TouchEvent.ACTION_CANCEL) {
			if (phase == PHASE.INFO) {
				// WAIT is set first so further taps are ignored while the info sheet slides off to
				// the left; the run resets only when the slide ends.
				if (bt_start.checkRelease()) {//触覚意識
					gd.pse(SOUNDS.DECIDE);//聴覚意識
					phase = PHASE.WAIT;
					sheet_info.clearEntityModifiers();
					sheet_info.registerEntityModifier(new MoveXModifier(0.3f,
							0, -480f,
							new IEntityModifier.IEntityModifierListener() {

								@Override
								public void onModifierStarted(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
								}

								@Override
								public void onModifierFinished(
										IModifier<IEntity> pModifier,
										IEntity pItem) {
									gamereset();
								}
							}, EaseSineOut.getInstance()));
				}
			} else if (phase == PHASE.RESULT) {
				if (bt_result_again.checkRelease()) {//触覚意識
					// In random mode, after a 0.4 s fade, nextInt(3) picks one of three other
					// minigames with equal odds, and EndSceneRelease runs before the new scene is
					// requested.
					if(gd.isOnRandomMinigame()){
						gd.pse(SOUNDS.DECIDE);//聴覚意識
						phase=PHASE.MOVE;
						setFadeOut(0.4f, new IEntityModifier.IEntityModifierListener() {
							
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
								int rg=ra.nextInt(3);
								if(rg==0){
									ma.CallLoadingScene(new MinagameScene_BatBusters(ma), true);
								}else if(rg==1){
									ma.CallLoadingScene(new MinagameScene_HitBlow(ma), true);
								}else{
									ma.CallLoadingScene(new MinagameScene_Slide(ma), true);
								}
							}
						});
					}else{
						// Otherwise the result sheet slides off to the right and gamereset starts
						// a new run in this scene, with WAIT blocking touches meanwhile.
						phase = PHASE.WAIT;
						gd.pse(SOUNDS.DECIDE);//聴覚意識
						sheet_result.clearEntityModifiers();
						sheet_result.registerEntityModifier(new MoveXModifier(0.3f,
								0, 480f,
								new IEntityModifier.IEntityModifierListener() {
							
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier,
									IEntity pItem) {
							}
							
							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier,
									IEntity pItem) {
								gamereset();
							}
						}, EaseSineOut.getInstance()));

					}
				} else if (bt_result_back.checkRelease()) {//触覚意識
					gd.pse(SOUNDS.CANCEL);//聴覚意識
					// MOVE blocks further input while the fade-out runs.
					phase = PHASE.MOVE;
					setFadeOut(0.4f, new IEntityModifier.IEntityModifierListener() {

						@Override
						public void onModifierStarted(
								IModifier<IEntity> pModifier, IEntity pItem) {
						}

						@Override
						public void onModifierFinished(
								IModifier<IEntity> pModifier, IEntity pItem) {
							EndSceneRelease();
							ma.CallLoadingScene(new PieceGetScene(ma), true);
						}
					});
				} else if (bt_result_home.checkRelease()) {//触覚意識
					gd.pse(SOUNDS.CANCEL);//聴覚意識
					phase = PHASE.MOVE;
					setFadeOut(0.4f, new IEntityModifier.IEntityModifierListener() {

						@Override
						public void onModifierStarted(
								IModifier<IEntity> pModifier, IEntity pItem) {
						}

						@Override
						public void onModifierFinished(
								IModifier<IEntity> pModifier, IEntity pItem) {
							// This flag is set only on the exit to MainScene.
							gd.callingIntAD = true;//意識AD
							EndSceneRelease();
							ma.CallLoadingScene(new MainScene(ma), true);
						}
					});
				}
			} else if (phase == PHASE.MAIN) {
				// A release over the brake ends braking; if the finger had already left the
				// button, the move branch cleared it.
				if (Col.hitcheck(this, bt_brake)) {
					braking = false;
					rect_white_brake.setAlpha(0f);
					sp_remiliacar.setCurrentTileIndex(3);
				}
			}
			// lastbt is cleared on every up or cancel event, whatever the phase.
			lastbt=null;
		}
		return false;
	}

	private Sprite back_road, back_trees;
	private PHASE phase;
	private ParallaxBackground plb;
	private Sprite sp_minigametitle;
	private Rectangle back_white, sheet_info;
	private Text text_detail;
	private BTTextSprite bt_start;
	private Sprite sp_car_body;
	private AnimatedSprite sp_remiliacar;
	private Sprite sp_flag;
	private AnimatedSprite effect_bomb;
	private Entity sheet_HUD;

	private Sprite bt_brake, bt_accel;

	private Rectangle rect_white_brake, rect_white_accel;

	private Rectangle rect_act;// ゲージ

	private Sprite sp_frame;
	private Sprite sp_ready;
	private Sprite sp_start;
	private Sprite sp_finish;
	private Rectangle sheet_result;
	private Sprite sp_result;
	private Text text_result;
	private BTTextSprite bt_result_again, bt_result_back, bt_result_home;

	private Text text_distance;

	private float spd, actgage;// 車の速度、(余力ゲージ)
	/**
	 * Remaining distance in hundredths of a metre, also the car's x; it reaches 0 at the target
	 * and goes negative on an overrun.
	 */
	private float distance;
	/**
	 * braking is true only while the brake is held; braked stays true from the first press until
	 * gamereset.
	 */
	private boolean braking, braked;
	/**
	 * Frame counter that paces the repeating brake sound.
	 */
	private int brakecount;

	private enum PHASE {
		WAIT, MOVE, INFO, MAIN, RESULT, READY, FINISH
	}

	/**
	 * Ends a run. FINISH stops the MAIN updates, and the finish cue shrinks from 2x over 0.3 s. An
	 * ad call follows 1 s later, and 0.5 s after that the play field is hidden and the reward is
	 * computed from the distance left. Example: stopping 5 units short gives 8 score, 2 play and 3
	 * near-pin, 13 pieces; 120 short gives 4 + 2 = 6; an explosion gives only the play reward.
	 */
	private void setFinish() {
		phase = PHASE.FINISH;
		gd.pse(SOUNDS.minifinish);//聴覚意識
		sp_finish.setVisible(true);
		sp_finish.setAlpha(1f);
		sp_finish.setScale(2f);//視覚意識
		sp_finish.registerEntityModifier(new SequenceEntityModifier(
				new ScaleModifier(0.3f, 2, 1), new DelayModifier(1.0f,
						new IEntityModifier.IEntityModifierListener() {

							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier, IEntity pItem) {
							}

							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier, IEntity pItem) {
								ma.Ad_call();
							}
						}), new DelayModifier(0.5f, new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						phase = PHASE.RESULT;
						pItem.setVisible(false);
						sp_car_body.setVisible(false);
						sheet_HUD.setVisible(false);
						sp_flag.setVisible(false);
						back_road.setVisible(false);
						back_trees.setVisible(false);
						sp_frame.registerEntityModifier(new AlphaModifier(0.3f,
								1f, 0f, EaseSineOut.getInstance()));
						//視覚意識

						int playbonus=2;
						if (distance > 1000f) {
							playbonus = 0;
						}
						
						if(gd.isOnRandomMinigame() && playbonus>0){
							playbonus++;
						}
						
						int scorebonus = 0;
						// Values up to 0.01 below zero count as an exact stop, so float error does
						// not push them out of the top band.
						if (distance >= -0.01 && distance <= 0) {
							distance = 0;
						}
						if (distance <= -50f) {
							scorebonus = 0;
						}

						if (distance >= 150f) {
							scorebonus = 0;
						}

						// Bands on distance d: 0 to 50 gives 8, other d between -50 and 150
						// (exclusive) gives 4, anything else keeps 0, so a slight overrun earns
						// the middle reward.
						if (distance >= 0 && distance <= 50f) {
							scorebonus = 8;
						} else if (distance > -50f && distance < 150f) {
							scorebonus = 4;
						}

						int justbonus = 0;
						// Near-pin bonus of 3 for stopping less than 10 units (0.1 m) short; an
						// overrun never earns it.
						if (distance >= 0 && distance < 10f) {
							justbonus = 3;
						}
						int getPiece = scorebonus + playbonus + justbonus;
						// The total is added to the stored piece count before the result text
						// reads that count back.
						pd.getPiece().plusVal(getPiece, true);
						text_result.setText("プレイ報酬："+playbonus+"ピース\nスコア報酬："+scorebonus+"\n"+"ニアピンボーナス："+justbonus+"\n\n"+getPiece+"ピース獲得！\n所持ピース数："+pd.getPiece().getVal());
						text_result.setPosition(240f
								- text_result.getWidth() / 2f, 250);
						//意識文字

						sheet_result.setVisible(true);
						// A replay slides the sheet to x 480, so its position is reset before it
						// is shown again.
						sheet_result.setPosition(0f, 0f);//視覚意識
					}
				})));
	}

	/**
	 * Shakes the whole scene sideways with swings shrinking from 10 to 2 px, fourteen steps of
	 * 0.02 s (0.28 s), then after 0.1 s puts it back at (0, 0). Each group of moves sums to zero,
	 * so the shake starts and ends at the origin.
	 */
	public void setDamageAnimation() {
		setPosition(0, 0);
		registerEntityModifier(new SequenceEntityModifier(new MoveByModifier(
				0.02f, -10, 0), new MoveByModifier(0.02f, 20, 0),
				new MoveByModifier(0.02f, -10, 0), new MoveByModifier(0.02f,
						-8, 0), new MoveByModifier(0.02f, 16, 0),
				new MoveByModifier(0.02f, -8, 0), new MoveByModifier(0.02f,
						-6, 0), new MoveByModifier(0.02f, 12, 0),
				new MoveByModifier(0.02f, -6, 0), new MoveByModifier(0.02f,
						-4, 0), new MoveByModifier(0.02f, 8, 0),
				new MoveByModifier(0.02f, -4, 0), new MoveByModifier(0.02f,
						-2, 0), new MoveByModifier(0.02f, 2, 0),
				new DelayModifier(0.1f, new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						setPosition(0, 0);
					}
				})));
	}

	/**
	 * Starts a new run: the frame fades in over 0.5 s, and when it is opaque the ready prompt
	 * pulses, the phase becomes READY and every run variable is reset. The car, camera and
	 * background are placed from the new distance in the same callback, so all are set before a
	 * tap can enter MAIN.
	 */
	public void gamereset() {
		ma.Ad_stop();
		sp_frame.setVisible(true);
		sp_frame.setAlpha(0f);//視覚意識
		sp_frame.registerEntityModifier(new AlphaModifier(0.5f, 0f, 1f,
				new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						sp_ready.setVisible(true);
						sp_ready.setAlpha(1f);//視覚意識
						sp_ready.clearEntityModifiers();
						// Alpha falls from 1 to 0.3 in 0.5 s and rises back in 0.3 s, looping;
						// clearing first stops a loop left from a previous run from stacking.
						sp_ready.registerEntityModifier(new LoopEntityModifier(
								new SequenceEntityModifier(
										new AlphaModifier(
												0.5f,
												1f,
												0.3f,
												org.andengine.util.modifier.ease.EaseSineInOut
														.getInstance()),
										new AlphaModifier(
												0.3f,
												0.3f,
												1f,
												org.andengine.util.modifier.ease.EaseSineInOut
														.getInstance()))));

						phase = PHASE.READY;
						sp_car_body.setVisible(true);
						sheet_HUD.setVisible(true);
						sp_flag.setVisible(true);
						sp_remiliacar.setCurrentTileIndex(0);
						back_road.setVisible(true);
						back_trees.setVisible(true);
						// nextInt(1001) returns 0 to 1000, so the start distance is 2500 to 3500
						// units, shown as 25.00 to 35.00 m.
						distance = ra.nextInt(1001) + 2500;
						updateDistance();
						sp_car_body.setX(distance);
						// Bounds span from 0 to the start position, the car's whole path.
						mycam.setBounds(0, 0, distance, ma.CAMERA_HEIGHT);
						mycam.setChaseEntity(sp_car_body);
						mycam.updateChaseEntity();
						plb.setParallaxValue(distance);
						bt_accel.setVisible(true);
						bt_brake.setVisible(true);
						rect_white_accel.setAlpha(0f);//視覚意識
						rect_white_brake.setAlpha(0f);//視覚意識
						spd = 0;
						braking = false;
						braked = false;
						actgage = 100;
						updateGage();
					}
				}, EaseSineOut.getInstance()));
	}

	/**
	 * Width is 400 px scaled by actgage out of 100: a gauge of 45 draws 180 px.
	 */
	private void updateGage() {
		rect_act.setWidth(400 * (actgage / 100f));
	}

	/**
	 * Converts units to metres and rounds to two decimals, half-down: a distance of 2734 shows
	 * 27.34 after the prefix. An overrun shows a negative figure.
	 */
	private void updateDistance() {
		float metres = distance * 0.01f;
		BigDecimal rounded = new BigDecimal(metres).setScale(2,
				BigDecimal.ROUND_HALF_DOWN);
		text_distance.setText("あと" + rounded + "m");
	}

	/**
	 * Single-image textures: getName is the key passed to getSprite and getCode the asset path.
	 * Every constant returns true from isLoad with a non-empty path, so the constructor registers
	 * each one. The keys must match the literal names used in prepare; title's key differs from
	 * its constant name.
	 */
	private enum TXS {
		bt_mono {
			@Override
			public String getName() {
				return "bt_mono";
			}

			@Override
			public String getCode() {
				return "minigame/bt_mono";
			}

			@Override
			public boolean isLoad() {
				return true;
			}
		},
				bt_mono_mini {
					@Override
					public String getName() {
						return "bt_mono_mini";
					}

					@Override
					public String getCode() {
						return "minigame/bt_mono_mini";
					}

					@Override
					public boolean isLoad() {
						return true;
					}
				},
		title {
			@Override
			public String getName() {
				return "sp_minigametitle_chicken";
			}

			@Override
			public String getCode() {
				return "minigame/sp_minigametitle_chicken";
			}

			@Override
			public boolean isLoad() {
				return true;
			}
		},
		sp_frame {
			@Override
			public String getName() {
				return "sp_frame";
			}

			@Override
			public String getCode() {
				return "minigame/sp_frame";
			}

			@Override
			public boolean isLoad() {
				return true;
			}
		},
		sp_car_body {
			@Override
			public String getName() {
				return "sp_car_body";
			}

			@Override
			public String getCode() {
				return "minigame/sp_car_body";
			}

			@Override
			public boolean isLoad() {
				return true;
			}
		},
		sp_car_tire {
			@Override
			public String getName() {
				return "sp_car_tire";
			}

			@Override
			public String getCode() {
				return "minigame/sp_car_tire";
			}

			@Override
			public boolean isLoad() {
				return true;
			}
		},
		bt_accel {
			@Override
			public String getName() {
				return "bt_accel";
			}

			@Override
			public String getCode() {
				return "minigame/bt_accel";
			}

			@Override
			public boolean isLoad() {
				return true;
			}
		},
		bt_brake {
			@Override
			public String getName() {
				return "bt_brake";
			}

			@Override
			public String getCode() {
				return "minigame/bt_brake";
			}

			@Override
			public boolean isLoad() {
				return true;
			}
		},
		sp_ground {
			@Override
			public String getName() {
				return "sp_ground";
			}

			@Override
			public String getCode() {
				return "minigame/sp_ground";
			}

			@Override
			public boolean isLoad() {
				return true;
			}
		},
		sp_tree {
			@Override
			public String getName() {
				return "sp_tree";
			}

			@Override
			public String getCode() {
				return "minigame/sp_tree";
			}

			@Override
			public boolean isLoad() {
				return true;
			}
		},
		sp_flag {
			@Override
			public String getName() {
				return "sp_flag";
			}

			@Override
			public String getCode() {
				return "minigame/sp_flag";
			}

			@Override
			public boolean isLoad() {
				return true;
			}
		};

		public abstract String getName();

		public abstract String getCode();

		public abstract boolean isLoad();
	}

	/**
	 * Tiled textures, each with a name, asset path and tile grid given as an Intint. The code uses
	 * tiles 0 to 3 of sp_telops, the eight frames of effect_bomb and tiles 0 to 4 of
	 * sp_remiliacar. getDas builds a new definition on each call, and the constructor calls it
	 * once per constant.
	 */
	private enum TLTXS {
		sp_telops {
			@Override
			public DefineAnimatedSpriteBase getDas() {
				return new DefineAnimatedSpriteBase("sp_telops",
						"minigame/sp_telops", new Intint(1, 4));
			}
		},
		effect_bomb {
			@Override
			public DefineAnimatedSpriteBase getDas() {
				return new DefineAnimatedSpriteBase("effect_bomb",
						"minigame/effect_bomb", new Intint(4, 2));
			}
		},
		sp_remiliacar {
			@Override
			public DefineAnimatedSpriteBase getDas() {
				return new DefineAnimatedSpriteBase("sp_remiliacar",
						"minigame/sp_remiliacar", new Intint(2, 3));
			}
		};

		public abstract DefineAnimatedSpriteBase getDas();
	}

}
