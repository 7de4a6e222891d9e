/*
 * Runs the Hit & Blow minigame, in which the player arranges four faces picked from ten and checks
 * them against a hidden arrangement, with up to ten checks. The constructor queues textures, and
 * prepare builds every entity and plays an intro that ends in the INFO phase. Releasing the start
 * button slides the info sheet away and calls gamereset, which draws the answer and enters READY.
 * A tap then enters MAIN, where cursor, check and give-up releases drive checkUpdate and
 * checkCompelete. A win, the tenth check or a give-up leads through setFinish to RESULT, which
 * pays pieces and offers a replay or a way out. The phase field decides which buttons react to
 * touches, and nowNumber, answerNumber, pastNum, playcount and watchcount carry a round's state
 * between these methods.
 */
package isy.remilia.memory.mld;

import miroTo.BTTextSprite;
import miroTo.BTsprite;
import miroTo.BZMediaPlayer;
import miroTo.BaseScene;
import miroTo.DefineAnimatedSpriteBase;
import miroTo.FONTS;
import miroTo.Intint;
import miroTo.MultiSceneActivity;
import miroTo.ReturnShuffleNumber;
import miroTo.SOUNDS;
import miroTo.TextureCode;

import android.view.KeyEvent;

import java.util.ArrayList;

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
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseSineInOut;
import org.andengine.util.modifier.ease.EaseSineOut;

public class MinagameScene_HitBlow extends BaseScene {

	//要素
	private Entity sheet_minigame;
	/**
	 * The four editable slots; each slot's tile index is kept equal to the matching nowNumber
	 * entry.
	 */
	private AnimatedSprite[] faces =new AnimatedSprite[4];
	private BTsprite[] cur_u = new BTsprite[4];
	private BTsprite[] cur_d = new BTsprite[4];

	private Entity sheet_result;
	private Entity sheet_info;
	private Text text_detail;
	private BTTextSprite bt_start;
	private Rectangle back_white;
	private Sprite sp_minigametitle;
	private Text text_hit;
	private Text text_blow;
	private Text text_result;
	private Sprite sp_result;
	private BTTextSprite bt_result_again;
	private BTTextSprite bt_result_home;
	private BTTextSprite bt_result_back;
	/**
	 * Smaller copies of the four slots that show the most recently checked arrangement below the
	 * main row.
	 */
	private AnimatedSprite[]faces_past=new AnimatedSprite[4];
	private Text text_past;
	private Text text_notice;
	private Text text_answer;
	private Sprite sp_ready;
	private Sprite sp_start;
	private Sprite sp_finish;
	private BTTextSprite bt_check;
	private Sprite sp_frame;
	private Text text_count;
	private BTTextSprite bt_giveup;
	private Sprite sp_gear;
	private Sprite sp_gear2;

	//制御
	private PHASE phase;
	/**
	 * The current guess, one value from 0 to 9 per slot; it starts as 0,1,2,3 to match the tiles
	 * first shown.
	 */
	private int[]nowNumber=new int[4];
	/**
	 * The hidden arrangement; only indexes 0 to 3 are read when scoring.
	 */
	private int[]answerNumber=new int[4];
	/**
	 * Every accepted guess of the round, in order, stored as copies so later cursor moves do not
	 * change them.
	 */
	private ArrayList<Integer[]>pastNum;
	/**
	 * Accepted checks so far; it moves in step with pastNum.size() until a give-up forces it to
	 * 10.
	 */
	private int playcount;
	/**
	 * Counts update frames spent in MAIN, not seconds; setFinish turns it into the play bonus.
	 */
	private int watchcount;
	private boolean correct;//正解したかどうか
	/**
	 * Set only by the give-up button; it skips scoring in checkCompelete and zeroes both bonuses
	 * in setFinish.
	 */
	public boolean giveup;
	
	/**
	 * Queues the scene's textures before prepare builds anything from them.
	 */
	public MinagameScene_HitBlow(MultiSceneActivity baseActivity) {
		super(baseActivity);
		setBackground(new Background(0.0f, 0.0f, 0.0f));
		
		// Adds a TextureCode to arTR for each TXS entry that is marked to load and has a non-empty
		// asset path.
		for (int i=0;i<TXS.values().length;i++){
			if (TXS.values()[i].isLoad() && !TXS.values()[i].getCode().isEmpty()){
				arTR.add(new TextureCode(TXS.values()[i].getName(),TXS.values()[i].getCode()));
			}
		}

		// Every TLTXS entry returns a definition, so all three animated sheets are added to arTTR.
		for (int i=0;i<TLTXS.values().length;i++){
			DefineAnimatedSpriteBase tdas = TLTXS.values()[i].getDas();
			if (tdas!=null)arTTR.add(tdas);
		}		
	}

	/**
	 * Builds the info, game, telop and result layers, then starts an intro animation that hands
	 * control to the INFO phase.
	 */
	@Override
	public void prepare() {
		//広告の停止

		ma.Ad_stop();
		ma.ADmob_stop();
		
		phase = PHASE.WAIT;
		back_white = getRectangle(480,800);
		back_white.setColor(1, 1, 1);
		// A zero Y scale makes the white backdrop grow open vertically in the ScaleModifier below.
		back_white.setScaleY(0);
		attachChild(back_white);

		sheet_info=new Entity();
		sheet_info.setZIndex(10);
		attachChild(sheet_info);
		sp_minigametitle = getSprite(TXS.title.getName());
		sp_minigametitle.setPosition(480, 10);
		sp_minigametitle.setVisible(false);
		sheet_info.attachChild(sp_minigametitle);
		// The listener runs only when the 0.4 s animation ends, after the rest of prepare has
		// assigned text_detail and bt_start.
		back_white.registerEntityModifier(
				new ScaleModifier(0.4f,1,1,0,1,new IEntityModifierListener(){
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier,IEntity pItem) {}
					@Override
					public void onModifierFinished(	IModifier<IEntity> pModifier, IEntity pItem) {
						gd.pse(SOUNDS.minititle);
						sp_minigametitle.setVisible(true);
						// The title slides from off-screen right (x=480) to the centre, then waits
						// 0.3 s before the rules and start button appear.
						sp_minigametitle.registerEntityModifier(
								new SequenceEntityModifier(
										new MoveXModifier(0.3f,480,240-(sp_minigametitle.getWidth()/2),EaseSineOut.getInstance())
										,new DelayModifier(0.3f,new IEntityModifierListener(){
											@Override
											public void onModifierStarted(IModifier<IEntity> pModifier,IEntity pItem) {}
											@Override
											public void onModifierFinished(	IModifier<IEntity> pModifier,IEntity pItem) {
												// INFO is entered only here, so taps made during the
												// intro reach no button.
												phase=PHASE.INFO;
												text_detail.setVisible(true);
												bt_start.setVisible(true);
											}
										} )
								)

								);
					}}));

		text_detail=getTEXT_C(gd.getFont(FONTS.FONT_K20),300);
		text_detail.setText("HIT&BLOWゲームです。\nレミリアたちの顔を並べて\n正しい組み合わせにしましょう。\n\n・チャンスは10回です。\n\n・一度に同じキャラを2つ以上\n並べることはできません。\n\n・HITは「位置もキャラも合っている」数です。\n\n・BLOWは「位置は違っているが\nキャラは合っている」数です。\n\n6回までにクリアすると12ピース、\nそれ以降は12から1ずつ減った数の\nピースが入手できます。");
		text_detail.setColor(0,0,0);
		text_detail.setPosition((240)-(text_detail.getWidth()/2),200);
		text_detail.setVisible(false);
		sheet_info.attachChild(text_detail);

		bt_start = getBTTextSprite_C(TXS.bt_mono.getName(),gd.getFont(FONTS.FONT_K20),false);
		bt_start.setText("スタート");
		bt_start.text.setColor(0,0,0);
		bt_start.setPosition((240)-(bt_start.getWidth()/2),600);
		bt_start.setVisible(false);
		sheet_info.attachChild(bt_start);

		sheet_minigame=new Entity();
		sheet_minigame.setZIndex(0);
		sheet_minigame.setVisible(false);
		attachChild(sheet_minigame);

		text_hit=getTEXT_L(gd.getFont(FONTS.FONT_K20),30);
		text_hit.setText("HIT:0");
		text_hit.setPosition(150,520);
		text_hit.setColor(0,0,0);
		sheet_minigame.attachChild(text_hit);
		text_blow=getTEXT_L(gd.getFont(FONTS.FONT_K20),30);
		text_blow.setText("BLOW:0");
		text_blow.setPosition(260,520);
		text_blow.setColor(0,0,0);
		sheet_minigame.attachChild(text_blow);
		// gamereset sets this back to 0 before play begins; this value only matches the label
		// created next.
		playcount=10;
		text_count=getTEXT_L(gd.getFont(FONTS.FONT_K20),30);
		text_count.setText("あと10回");
		text_count.setPosition((240)-(text_count.getWidth()/2),560);
		text_count.setColor(0,0,0);
		sheet_minigame.attachChild(text_count);

		text_notice=getTEXT_C(gd.getFont(FONTS.FONT_K20),30);
		text_notice.setPosition((240)-(text_notice.getWidth()/2),610);
		text_notice.setVisible(false);
		text_notice.setText("同じ顔は2回以上使えません");
		text_notice.setColor(0,0,0);
		sheet_minigame.attachChild(text_notice);

		bt_check = getBTTextSprite_C(TXS.bt_mono.getName(),gd.getFont(FONTS.FONT_K20),false);
		bt_check.setText("チェック");
		bt_check.setPosition((240)-(bt_check.getWidth()/2),645);
		bt_check.text.setColor(0,0,0);
		sheet_minigame.attachChild(bt_check);

		bt_giveup = getBTTextSprite_C(TXS.bt_mono_mini.getName(),gd.getFont(FONTS.FONT_K20),false);
		bt_giveup.setText("ギブアップ");
		bt_giveup.setPosition((240)-(bt_giveup.getWidth()/2),740);
		bt_giveup.setVisible(false);
		bt_giveup.text.setColor(0,0,0);
		sheet_minigame.attachChild(bt_giveup);
		giveup=false;

		// Places the four slots 100 px apart starting at x=40, with an up cursor above and a down
		// cursor below each one.
		for (int i=0;i<faces.length;i++){
			faces[i]=getAnimatedSprite(
					TLTXS.sp_hitblow_face.getDas().mytc.name
					);
			faces[i].setPosition((i*100)+40,150);
			faces[i].setCurrentTileIndex(i);
			sheet_minigame.attachChild(faces[i]);

			cur_u[i] = getBTsprite(TXS.cur_up.getName());
			cur_u[i].setPosition(faces[i].getX()+
					(faces[i].getWidth()/2)-(cur_u[i].getWidth()/2),
					faces[i].getY()-cur_u[i].getHeight()-20);
			sheet_minigame.attachChild(cur_u[i]);
			// The down cursor reuses the up texture flipped vertically, so centring it with
			// cur_u's width gives the same result.
			cur_d[i] = getBTsprite(TXS.cur_up.getName());
			cur_d[i].setPosition(faces[i].getX()+(faces[i].getWidth()/2)-(cur_u[i].getWidth()/2),
					faces[i].getY()+20+faces[i].getHeight());

			cur_d[i].setFlippedVertical(true);
			sheet_minigame.attachChild(cur_d[i]);
		}
		for (int i=0;i<nowNumber.length;i++){
			nowNumber[i]=i;
		}
		pastNum=new ArrayList<Integer[]>();
		text_past=getTEXT_C(gd.getFont(FONTS.FONT_K20),20);
		text_past.setText("前回の並び");
		text_past.setColor(0,0,0);
		text_past.setPosition((240)-(text_past.getWidth()/2),360);
		text_past.setVisible(false);
		sheet_minigame.attachChild(text_past);

		// The past row uses 80 px spacing starting at x=80, and stays hidden until the first
		// accepted check.
		for (int i=0;i<faces.length;i++){
			faces_past[i]=getAnimatedSprite(
					TLTXS.sp_hitblow_face_mini.getDas().mytc.name
					);
			faces_past[i].setPosition((i*80)+80,410);
			faces_past[i].setVisible(false);
			sheet_minigame.attachChild(faces_past[i]);
		}

		sp_frame=getSprite(TXS.sp_frame.getName());
		sp_frame.setVisible(false);
		// The frame goes on myhud rather than on the scene, so the slide of the scene or the
		// sheets does not move it.
		myhud.attachChild(sp_frame);

		// Tiles 0, 1 and 2 of the sp_telops sheet serve as the ready, start and finish captions;
		// tile 3 heads the result sheet.
		sp_ready=getSprite(getTiledTextureRegion("sp_telops").getTextureRegion(0));
		sp_ready.setPosition((240)-(sp_ready.getWidth()/2),
				(400)-(sp_ready.getHeight()/2));
		sp_ready.setZIndex(20);
		sp_ready.setVisible(false);
		attachChild(sp_ready);
		sp_start=getSprite(getTiledTextureRegion("sp_telops").getTextureRegion(1));
		sp_start.setPosition((240)-(sp_start.getWidth()/2),
				(400)-(sp_start.getHeight()/2));
		sp_start.setZIndex(20);
		sp_start.setVisible(false);
		attachChild(sp_start);
		sp_finish=getSprite(getTiledTextureRegion("sp_telops").getTextureRegion(2));
		sp_finish.setPosition((240)-(sp_finish.getWidth()/2),
				(400)-(sp_finish.getHeight()/2));
		sp_finish.setZIndex(20);
		sp_finish.setVisible(false);
		attachChild(sp_finish);

		sheet_result=new Entity();
		sheet_result.setVisible(false);
		attachChild(sheet_result);
		sp_result=getSprite(getTiledTextureRegion("sp_telops").getTextureRegion(3));
		sp_result.setPosition((240)-(sp_result.getWidth()/2),40);
		sp_result.setZIndex(20);
		sheet_result.attachChild(sp_result);

		text_result=getTEXT_L(gd.getFont(FONTS.FONT_K20),200);
		text_result.setColor(0,0,0);	
		sheet_result.attachChild(text_result);
		bt_result_again = getBTTextSprite_C(TXS.bt_mono.getName(),gd.getFont(FONTS.FONT_K20),false);
		bt_result_again.setPosition((240)-(bt_result_again.getWidth()/2),450);
		bt_result_again.setText("もう一回プレイ");
		bt_result_again.text.setColor(0,0,0);
		// In random-minigame mode the replay button leads to another minigame instead, as handled
		// on its release.
		if (gd.isOnRandomMinigame()){
			bt_result_again.setText("次のゲームへ");
		}
		sheet_result.attachChild(bt_result_again);
		bt_result_back = getBTTextSprite_C(TXS.bt_mono.getName(),gd.getFont(FONTS.FONT_K20),false);
		bt_result_back.setPosition((240)-(bt_result_back.getWidth()/2),520);
		bt_result_back.setText("ピース入手\nトップに戻る");
		bt_result_back.text.setColor(0,0,0);
		sheet_result.attachChild(bt_result_back);
		bt_result_home = getBTTextSprite_C(TXS.bt_mono.getName(),gd.getFont(FONTS.FONT_K20),false);
		bt_result_home.setPosition((240)-(bt_result_home.getWidth()/2),590);
		bt_result_home.setText("レミリアの\nところに戻る");
		bt_result_home.text.setColor(0,0,0);
		sheet_result.attachChild(bt_result_home);

		text_answer=getTEXT_C(gd.getFont(FONTS.FONT_K20),20);
		text_answer.setText("ANSWER");
		text_answer.setPosition((240)-(text_answer.getWidth()/2),120);
		text_answer.setVisible(false);
		text_answer.setColor(0,0,0);
		sheet_minigame.attachChild(text_answer);
		
		sp_gear=getSprite("sp_gear");
		sp_gear.setPosition(50-(sp_gear.getWidth()/2),750-(sp_gear.getHeight()/2));
		// The two gears turn forever in opposite directions, one turn per 16 s and per 30 s.
		sp_gear.registerEntityModifier(new LoopEntityModifier(
				new RotationModifier(16,0,-360)));
		sheet_minigame.attachChild(sp_gear);
		sp_gear2=getSprite("sp_gear");
		sp_gear2.setPosition(450-(sp_gear2.getWidth()/2),690-(sp_gear2.getHeight()/2));
		sp_gear2.registerEntityModifier(new LoopEntityModifier(
				new RotationModifier(30,0,360)));
		sheet_minigame.attachChild(sp_gear2);

		correct=false;
		// Z indexes set above only take effect once children are sorted, which lifts the info
		// sheet (10) and the telops (20) over the game sheet.
		sortChildren();
		// Background music continues if it is already playing and starts only otherwise.
		if (gd.bzm.getState()!=BZMediaPlayer.PLAYING)gd.bzm.playStart();
		
	}	
	@Override
	public void plusLoadContents(){
		// The track is prepared only when nothing is playing, so music carried over from another
		// scene is not reloaded.
		if (gd.bzm.getState()!=BZMediaPlayer.PLAYING){
			gd.bzm.prepareBGM(R.raw.bgm_remipiece);
		}
	}
	@Override
	public void plusEndSceneRelease(){
		print("endscene");
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {

		// Only the back key's press ends the game; the method returns false for every key.
		if (e.getAction()==KeyEvent.ACTION_DOWN &&
				e.getKeyCode()==KeyEvent.KEYCODE_BACK){
			ma.GameFinish();
		}
		return false;
	}
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		// Frames are counted only while the player can act, so intro, end animations and results
		// do not add to the play time.
		if (phase==PHASE.MAIN)watchcount++;
		batchDetLoop();
	}
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pte) {
		pos.x=pte.getX();
		pos.y=pte.getY();

		// Presses only mark a button as touched with checkTouch; the action happens on release
		// through checkRelease.
		if (pte.getAction()==TouchEvent.ACTION_DOWN){
			if (phase==PHASE.INFO){
				bt_start.checkTouch();
			}else if (phase==PHASE.READY){

				phase=PHASE.MAIN;
				sp_ready.setVisible(false);
				sp_start.setVisible(true);
				sp_start.setAlpha(1);
				sp_start.setScale(1.5f);
				sp_start.registerEntityModifier(
						new SequenceEntityModifier(
						new ScaleModifier(0.3f,1.5f,1),
						new DelayModifier(0.3f),
						new AlphaModifier(0.2f,1,0,getIML_vis_false())
				));
				gd.pse(SOUNDS.ministart);

			}else if (phase==PHASE.MAIN){
				// All eight cursors and both buttons are offered the press; the release handler
				// below decides which one fires.
				for (int i=0;i<faces.length;i++){
					cur_d[i].checkTouch();
					cur_u[i].checkTouch();
				}
				bt_check.checkTouch();
				bt_giveup.checkTouch();
			}else if (phase==PHASE.RESULT){
				bt_result_again.checkTouch();
				bt_result_back.checkTouch();
				bt_result_home.checkTouch();
			}

		}else if (pte.getAction()==TouchEvent.ACTION_UP||pte.getAction()==TouchEvent.ACTION_CANCEL){
			if (phase==PHASE.INFO){

				// Leaving INFO through WAIT stops a second release from starting the round twice
				// while the sheet slides away.
				if (bt_start.checkRelease()){

					phase=PHASE.WAIT;
					gd.pse(SOUNDS.DECIDE);
					// Clearing first keeps an unfinished intro modifier from fighting the 480 px
					// slide to the left; the sheet stays off-screen afterwards.
					sheet_info.clearEntityModifiers();
					sheet_info.registerEntityModifier(
							new MoveXModifier(0.3f,0,-480,new IEntityModifierListener() {

						@Override
						public void onModifierStarted(
								IModifier<IEntity> pModifier,
								IEntity pItem) {

						}

						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier,
								IEntity pItem) {
							gamereset();
						}
					},EaseSineOut.getInstance()));
				}
			}else if (phase==PHASE.RESULT){


				// Replay either moves to a random other minigame or slides the result sheet off to
				// the right and starts a new round here.
				if (bt_result_again.checkRelease()){
					if (gd.isOnRandomMinigame()){

						gd.pse(SOUNDS.DECIDE);
						// MOVE has no touch branch, so nothing reacts during the 0.4 s fade.
						phase=PHASE.MOVE;
						super.setFadeOut(0.4f, new IEntityModifierListener() {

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
								// nextInt(3) gives 0, 1 or 2, each picking one of the three other
								// minigame scenes.
								int rg = ra.nextInt(3);
								if (rg==0){ma.CallLoadingScene(new MinagameScene_BatBusters(ma),true);}
								else if(rg==1){ma.CallLoadingScene(new MinagameScene_Slide(ma),true);}
								else{ma.CallLoadingScene(new MinagameScene_chickenRace(ma),true);}
							}
						});
					}else{
						phase=PHASE.WAIT;
						gd.pse(SOUNDS.DECIDE);
						sheet_result.clearEntityModifiers();
						// setFinish puts the sheet back at x=0, so this 480 px slide can run again
						// in a later round.
						sheet_result.registerEntityModifier(
								new MoveXModifier(0.3f,0,480,new IEntityModifierListener() {

							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier,
									IEntity pItem) {

							}

							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier,
									IEntity pItem) {
								gamereset();
							}
						},EaseSineOut.getInstance()));
					}	
				}else if (bt_result_back.checkRelease()){
					gd.pse(SOUNDS.CANCEL);
					phase=PHASE.MOVE;
					super.setFadeOut(0.4f, new IEntityModifierListener() {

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

				}else if (bt_result_home.checkRelease()){
					gd.pse(SOUNDS.CANCEL);
					phase=PHASE.MOVE;
					super.setFadeOut(0.4f, new IEntityModifierListener() {

						@Override
						public void onModifierStarted(
								IModifier<IEntity> pModifier, 
								IEntity pItem) {

						}

						@Override
						public void onModifierFinished(
								IModifier<IEntity> pModifier, 
								IEntity pItem) {
							gd.callingIntAD=true;
							EndSceneRelease();
							ma.CallLoadingScene(new MainScene(ma),true);		
						}
					});		

				}
			}else if (phase==PHASE.MAIN){

				// The loop stops at the first cursor released, so one release changes at most one
				// slot.
				for (int i=0;i<cur_u.length;i++){
					if (cur_u[i].checkRelease()){
						gd.pse(SOUNDS.CUR);
						nowNumber[i]++;
						// Up wraps 9 to 0, keeping the value a valid tile index and the same range
						// as the answer.
						if (nowNumber[i]>9)nowNumber[i]=0;
						faces[i].setCurrentTileIndex(nowNumber[i]);
						break;
					}else if (cur_d[i].checkRelease()){		
						gd.pse(SOUNDS.CUR);
						nowNumber[i]--;
						// Down wraps 0 to 9, the mirror of the up cursor.
						if (nowNumber[i]<0)nowNumber[i]=9;
						faces[i].setCurrentTileIndex(nowNumber[i]);
						break;
					}
				}
				if (bt_check.checkRelease()){
					gd.pse(SOUNDS.TALK);
					// A rejected arrangement (duplicate faces or an already-tried order) uses no
					// chance, because only checkCompelete increments playcount.
					if (checkUpdate()){
						checkCompelete();
					}
				}else if (bt_giveup.checkRelease()){
					// Forcing playcount to 10 sends checkCompelete into its reveal branch even
					// though no hit was counted.
					giveup=true;
					playcount=10;
					checkCompelete();
					// checkCompelete has just shown this button because playcount is 10, so it
					// must be hidden after that call, not before.
					bt_giveup.setVisible(false);
					gd.pse(SOUNDS.CANCEL);
				}
			}
			lastbt=null;
		}
		return false;
	}

	/**
	 * Plays the finish caption, then about 1.5 s later computes and pays the reward and shows the
	 * result sheet.
	 */
	private void setFinish(){
		gd.pse(SOUNDS.minifinish);
		phase=PHASE.FINISH;
		sp_finish.setVisible(true);
		sp_finish.setAlpha(1);
		sp_finish.setScale(2.0f);
		// The caption shrinks from 2 to 1 in 0.3 s; the two delays that follow trigger the ad call
		// and then the result screen.
		sp_finish.registerEntityModifier(
				new SequenceEntityModifier(
						new ScaleModifier(0.3f,2.0f,1)
						,new DelayModifier(1.0f,new IEntityModifierListener() {

							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier, 
									IEntity pItem) {

							}

							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier, 
									IEntity pItem) {
								ma.Ad_call();
															
							}
						})
						,new DelayModifier(0.5f,new IEntityModifierListener() {

							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier, 
									IEntity pItem) {

							}

							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier, 
									IEntity pItem) {
								// pItem is sp_finish here, since the sequence was registered on
								// it, so the caption hides as the results appear.
								phase=PHASE.RESULT;
								pItem.setVisible(false);
								sheet_minigame.setVisible(false);
								
								sp_frame.registerEntityModifier(
										new AlphaModifier(0.3f,1.0f,0.0f,EaseSineOut.getInstance()));

								// プレイ時間による報酬
								int playbonus=3;
								// At 60 updates per second these limits are 15 s and 25 s: up to
								// 900 frames pays 0, up to 1500 pays 1, longer play pays 3.
								if (watchcount<=60*15)playbonus=0;
								else if (watchcount<=60*25)playbonus=1;
								if (giveup)playbonus=0;
								// The random-mode point is added after the give-up reset, so a
								// give-up in random mode still pays 1.
								if (gd.isOnRandomMinigame())playbonus++;
								int scorebonus=0;
								if (correct){
									// playcount has already been incremented for the winning
									// check. Examples: a win on check 6 pays 12, on 7 pays 11, and
									// on 10 pays 8.
									if (playcount<=6)scorebonus=12;
									else scorebonus=12-(playcount-6);
								}
								if (giveup)scorebonus=0;

								// Example: a win on check 8 after 1200 frames in normal mode pays
								// play 1 plus score 12-(8-6)=10, so 11 pieces.
								int getPiece=scorebonus+playbonus;
								pd.getPiece().plusVal(getPiece, true);
								text_result.setText("プレイ報酬："+playbonus+"ピース\nスコア報酬："+
								scorebonus+"ピース\n\n"+getPiece+"ピース獲得！"+
										"\n所持ピース数："+pd.getPiece().getVal());
								// The result text is re-centred after setText because its width
								// changes with the numbers shown.
								text_result.setPosition((240)-(text_result.getWidth()/2),250);
								sheet_result.setVisible(true);
								sheet_result.setPosition(0,0);

							}
						})
				));
	}
	/**
	 * Shakes the whole scene sideways in shrinking swings; each group of moves sums to zero
	 * (-10+20-10, then 8, 6, 4, 2).
	 */
	public void setDamageAnimation(){
		setPosition(0,0);
		registerEntityModifier(new SequenceEntityModifier(
				new MoveByModifier(0.02f,-10,0)
				,new MoveByModifier(0.02f,+20,0)
				,new MoveByModifier(0.02f,-10,0)
				,new MoveByModifier(0.02f,-8,0)
				,new MoveByModifier(0.02f,+16,0)
				,new MoveByModifier(0.02f,-8,0)
				,new MoveByModifier(0.02f,-6,0)
				,new MoveByModifier(0.02f,+12,0)
				,new MoveByModifier(0.02f,-6,0)
				,new MoveByModifier(0.02f,-4,0)
				,new MoveByModifier(0.02f,+8,0)
				,new MoveByModifier(0.02f,-4,0)
				,new MoveByModifier(0.02f,-2,0)
				,new MoveByModifier(0.02f,2,0)
				,new DelayModifier(0.1f,new IEntityModifierListener() {

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, 
							IEntity pItem) {

					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, 
							IEntity pItem) {
						// Forces the scene back to the origin, so any drift left by the relative
						// moves is removed.
						setPosition(0,0);
					}
				})
				));
	}
	/**
	 * Fades the frame in and, when that ends, resets every per-round value and visual so a new
	 * round can begin from READY.
	 */
	public void gamereset(){
		// プレイ広告の削除
		ma.Ad_stop();

		sp_frame.setVisible(true);
		sp_frame.setAlpha(0);
		sp_frame.registerEntityModifier(
				new AlphaModifier(0.5f,0,1,new IEntityModifierListener(){

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, 
							IEntity pItem) {
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier,
							IEntity pItem) {

						// The ready caption pulses between full and 0.3 alpha until the tap in
						// READY hides it.
						sp_ready.setVisible(true);
						sp_ready.setAlpha(1);
						sp_ready.clearEntityModifiers();
						sp_ready.registerEntityModifier(
								new LoopEntityModifier(new SequenceEntityModifier(
										new AlphaModifier(0.5f,1,0.3f,EaseSineInOut.getInstance()),
										new AlphaModifier(0.3f,0.3f,1,EaseSineInOut.getInstance())))
								);
						phase=PHASE.READY;
						sheet_minigame.setVisible(true);
						// A new answer is drawn for every round, including replays, before the
						// phase allows any check.
						answerNumber=ReturnShuffleNumber.get(10);
						print(answerNumber[0]+" "+
								answerNumber[1]+" "+
								answerNumber[2]+" "+
								answerNumber[3]);
						// Resetting playcount together with pastNum keeps pastNum.get(playcount-1)
						// in checkCompelete pointing at the latest guess.
						playcount=0;
						text_count.setText("あと"+(10-playcount)+"回");
						pastNum.clear();
						// Undoes both end animations: the win pop leaves scale and alpha changed,
						// and the loss reveal moves faces and changes tiles; nowNumber is matched
						// to tiles 0 to 3 again.
						for (int i=0;i<4;i++){
							faces[i].setCurrentTileIndex(i);
							faces[i].setAlpha(1);
							faces[i].setScale(1.0f);
							faces[i].setY(150);
							nowNumber[i]=i;
							cur_u[i].setVisible(true);
							cur_d[i].setVisible(true);
						}
						text_answer.setVisible(false);
						
						// Gears are put back because the loss branch moved them down 30 px, faded
						// them and cleared their rotation.
						sp_gear.setPosition(50-(sp_gear.getWidth()/2),750-(sp_gear.getHeight()/2));
						sp_gear.clearEntityModifiers();
						sp_gear.setAlpha(1);
						sp_gear.registerEntityModifier(new LoopEntityModifier(
								new RotationModifier(16,0,-360)));
						sp_gear2.setPosition(450-(sp_gear2.getWidth()/2),690-(sp_gear2.getHeight()/2));
						sp_gear2.clearEntityModifiers();
						sp_gear2.setAlpha(1);
						sp_gear2.registerEntityModifier(new LoopEntityModifier(
								new RotationModifier(30,0,360)));
						
						
						
						text_hit.setVisible(true);
						text_hit.setText("HIT:0");
						text_blow.setVisible(true);
						text_blow.setText("BLOW:0");
						
						bt_check.setVisible(true);
						// The past row and its caption need no reset, since both end branches of
						// checkCompelete already hide them.
						watchcount=0;
						correct=false;
						bt_giveup.setVisible(false);
						giveup=false;
					}},EaseSineOut.getInstance()));
	}
	//ナンバーのアップデート,順番がかぶってないかチェック！
	private boolean checkUpdate(){
		// Returns true only when the four slots hold four different values and that order has not
		// been checked before; otherwise it shows a notice and returns false.
		text_notice.setVisible(false);
		for (int i=0;i<4;i++){
			// Compares each pair once (i<k), so six comparisons cover all four slots.
			for (int k=i+1;k<4;k++){
				if (nowNumber[i]==nowNumber[k]){
					text_notice.setVisible(true);
					text_notice.setAlpha(0);
					text_notice.registerEntityModifier(new AlphaModifier(0.3f,0,1));
					text_notice.setText("同じキャラが2つ以上使われています");
					// The notice text changes length, so it is re-centred after each setText.
					text_notice.setX((240)-(text_notice.getWidth()/2));
					return false;
				}
			}
		}
		//前に試した順番かどうか
		for (int i=0;i<pastNum.size();i++){
			// Counts slots that equal guess i; only all four equal means the same order was
			// already tried.
			int matches=0;
			for (int k=0;k<4;k++){
				if(nowNumber[k]==pastNum.get(i)[k])matches++;
			}
			if (matches==4){
				text_notice.setVisible(true);
				text_notice.setAlpha(0);
				text_notice.registerEntityModifier(new AlphaModifier(0.3f,0,1));
				text_notice.setText("既に試した並び順です");
				text_notice.setX((240)-(text_notice.getWidth()/2));
				return false;
			}
		}
		return true;
	}
	// 判定
	private void checkCompelete(){
		// Scores the current guess, records it, and ends the round on four hits or once playcount
		// reaches 10.
		int hit=0;
		int blow=0;
		if (!giveup){
			// For each guess value, a match at the same index is a hit and a match elsewhere is a
			// blow. Example: answer 3,7,0,5 and guess 3,0,1,7 give hit 1 (the 3) and blow 2 (the 0
			// and the 7).
			for (int i=0;i<4;i++){
				for (int k=0;k<4;k++){
					if (nowNumber[i]==answerNumber[k]){
						if (i==k){
							hit++;
						}
						else blow++;
					}
				}
			}
			text_hit.setText("HIT:"+hit);
			text_hit.registerEntityModifier(new ScaleModifier(0.3f,1.3f,1));
			text_blow.setText("BLOW:"+blow);
			text_blow.registerEntityModifier(new ScaleModifier(0.3f,1.3f,1));
			// Counted only for scored checks, so the remaining-chances label goes from 10 down to
			// 0.
			playcount++;
			text_count.setText("あと"+(10-playcount)+"回");
			// Stores a boxed copy of the guess, which checkUpdate later compares against to refuse
			// repeats.
			pastNum.add(new Integer[]{
					nowNumber[0]
							,nowNumber[1]
									,nowNumber[2]
											,nowNumber[3]
			});
			text_past.setVisible(true);
			for (int i=0;i<4;i++){			
				faces_past[i].setVisible(true);
				// playcount-1 is the index of the guess just added, so the past row shows the
				// latest check.
				faces_past[i].setCurrentTileIndex( pastNum.get(playcount-1)[i]);
			}
		}
		// After a give-up hit stays 0, so this branch is reached only by a scored four-hit guess.
		if (hit==4){
			gd.pse(SOUNDS.correct);
			// WAIT has no touch branch, so cursors and buttons stop reacting during the ending
			// animation.
			phase=PHASE.WAIT;
			correct=true;
			text_notice.setVisible(false);
			bt_check.setVisible(false);
			for (int i=0;i<4;i++){
				cur_u[i].setVisible(false);
				cur_d[i].setVisible(false);
				faces_past[i].setVisible(false);

				faces[i].setAlpha(0);
				faces[i].setScale(2.0f);
				// Faces pop in one after another, 0.3 s apart, each shrinking from 2 to 1 while
				// fading in; the last ends at 1.2 s, before the 1.5 s delay below calls setFinish.
				faces[i].registerEntityModifier(
						new SequenceEntityModifier(
								new DelayModifier(0.3f*i)
								, new ParallelEntityModifier(
										new ScaleModifier(0.3f,2.0f,1)
										,new AlphaModifier(0.3f,0,1
												,new IEntityModifierListener(){

													@Override
													public void onModifierStarted(
															IModifier<IEntity> pModifier,
															IEntity pItem) {

													}

													@Override
													public void onModifierFinished(
															IModifier<IEntity> pModifier, 
															IEntity pItem) {
														gd.pse(SOUNDS.hit);
													}
												})
								)));
			}
			sheet_minigame.registerEntityModifier(
					new DelayModifier(1.5f,new IEntityModifierListener() {

						@Override
						public void onModifierStarted(
								IModifier<IEntity> pModifier, 
								IEntity pItem) {

						}

						@Override
						public void onModifierFinished(
								IModifier<IEntity> pModifier, 
								IEntity pItem) {

							setFinish();
						}
					}));
			text_past.setVisible(false);
		}
		else if (playcount>=10){
			// Reached on the tenth scored check without four hits, or through a give-up; the
			// answer is revealed in place of the guess.
			phase=PHASE.WAIT;
			text_notice.setVisible(false);
			bt_check.setVisible(false);
			text_hit.setVisible(false);
			text_blow.setVisible(false);
			gd.pse(SOUNDS.hit);			
			for (int i=0;i<4;i++){
				cur_u[i].setVisible(false);
				cur_d[i].setVisible(false);
				faces_past[i].setVisible(false);
				text_answer.setVisible(true);
				final int ii=i;
				// ii is a final copy of i so the listener can read the slot's answer after the
				// loop has moved on.
				faces[i].registerEntityModifier(
						new ParallelEntityModifier(
								new MoveByModifier(0.5f, 0, 30), 
								new AlphaModifier(0.5f,1,0
										,new IEntityModifierListener(){
											@Override
											public void onModifierStarted(
													IModifier<IEntity> pModifier,IEntity pItem){}
											@Override
											public void onModifierFinished(
													IModifier<IEntity> pModifier, IEntity pItem) {

												// pItem is the face this modifier runs on, so after
												// it drops 30 px and fades it is restored to y=150
												// showing the answer tile.
												pItem.setAlpha(1);
												pItem.setScale(1.5f);
												pItem.setY(150);
												((AnimatedSprite)pItem).setCurrentTileIndex(answerNumber[ii]);
												pItem.registerEntityModifier(new ScaleModifier(0.4f,1.5f,1));
											}
										})));
			}
			// The 1.5 s delay lets the 0.5 s reveal and its 0.4 s zoom finish before setFinish
			// starts.
			sheet_minigame.registerEntityModifier(
					new DelayModifier(1.5f,new IEntityModifierListener() {

						@Override
						public void onModifierStarted(
								IModifier<IEntity> pModifier, 
								IEntity pItem) {

						}

						@Override
						public void onModifierFinished(
								IModifier<IEntity> pModifier, 
								IEntity pItem) {
							setFinish();
						}
					}));
			text_past.setVisible(false);

			
			// Rotation is cleared so the gears just drop and fade; gamereset restores their place
			// and rotation.
			sp_gear.clearEntityModifiers();
			sp_gear.registerEntityModifier(
					new ParallelEntityModifier(
							new MoveByModifier(0.4f,0,30)
							,new AlphaModifier(0.4f,1,0)
							));
			sp_gear2.clearEntityModifiers();
			sp_gear2.registerEntityModifier(
					new ParallelEntityModifier(
							new MoveByModifier(0.4f,0,30)
							,new AlphaModifier(0.4f,1,0)
							));
		}
		// The give-up button appears from the fifth scored check on; gamereset hides it again for
		// the next round.
		if (playcount>=5){
			bt_giveup.setVisible(true);
		}
	}
	/**
	 * Round states; only INFO, READY, MAIN and RESULT have touch branches, so WAIT, MOVE and
	 * FINISH ignore input.
	 */
	private enum PHASE{
		WAIT,MOVE,INFO,MAIN,RESULT,READY,FINISH
	}
	/**
	 * Animated sheets queued by the constructor; prepare reads each sheet's name back through
	 * getDas().mytc.name to build sprites.
	 */
	private enum TLTXS{
		/**
		 * The face sheet is indexed by the guess values 0 to 9, so its tiles must cover at least
		 * ten faces.
		 */
		sp_hitblow_face {@Override public DefineAnimatedSpriteBase getDas() {
			return new DefineAnimatedSpriteBase(
					"sp_hitblow_face"
					,"minigame/sp_hitblow_face",new Intint(5,2));
		}},

		sp_hitblow_face_mini {@Override public DefineAnimatedSpriteBase getDas() {
			return new DefineAnimatedSpriteBase(
					"sp_hitblow_face_mini"
					,"minigame/sp_hitblow_face_mini",new Intint(5,2));
		}},


		/**
		 * Read by name through getTiledTextureRegion("sp_telops"), so this name and that string
		 * must stay the same.
		 */
		sp_telops {@Override public DefineAnimatedSpriteBase getDas() {
			return new DefineAnimatedSpriteBase("sp_telops"
					,"minigame/sp_telops",new Intint(1,4));
		}};
		/**
		 * Each call builds a new definition object rather than returning a shared one.
		 */
		public abstract DefineAnimatedSpriteBase getDas();
	}
	/**
	 * Single-texture assets; getName is the key passed to getSprite and the other getters, getCode
	 * is the asset path.
	 */
	private enum TXS{
		bt_mono {@Override public String getName() {return "bt_mono";}
		@Override public String getCode() {return "minigame/bt_mono";}
		@Override public boolean isLoad() {return true;}},

		bt_mono_mini {@Override public String getName() {return "bt_mono_mini";}
		@Override public String getCode() {return "minigame/bt_mono_mini";}
		@Override public boolean isLoad() {return true;}},

		title {@Override public String getName() {return "sp_minigametitle_hitblow";}
		@Override public String getCode() {return "minigame/sp_minigametitle_hitblow";}
		@Override public boolean isLoad() {return true;}}, 

		sp_frame {@Override public String getName() {return "sp_frame";}
		@Override public String getCode() {return "minigame/sp_frame";}
		@Override public boolean isLoad() {return true;}}, 

		cur_up {@Override public String getName() {return "cur_up";}
		@Override public String getCode() {return "minigame/cur_minigame_up";}
		@Override public boolean isLoad() {return true;}},

		sp_gear {@Override public String getName() {return "sp_gear";}
		@Override public String getCode() {return "minigame/sp_gear";}
		@Override public boolean isLoad() {return true;}}, 
		
		;
		/**
		 * The constructor loads an entry only when isLoad is true and getCode is non-empty.
		 */
		public abstract String getName();public abstract String getCode();public abstract boolean isLoad();
	}

}
