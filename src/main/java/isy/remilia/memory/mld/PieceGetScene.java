/*
 * Shows the menu for getting puzzle pieces: the three ways to get them, a sliding sheet for
 * picking a minigame, and a sliding sheet for the reward-movie feature. The constructor queues
 * this scene's textures, and prepare() builds every entity up front; the two side sheets start 480
 * px to the right and hidden. Touch handling is a state machine on phase: touch down arms the
 * controls of the current phase, and the matching release either slides sheets, fades out to
 * another scene, or plays a movie. onManagedUpdate polls a reward flag so the piece count
 * refreshes after a movie.
 */
package isy.remilia.memory.mld;

import miroTo.BTTextSprite;
import miroTo.BTsprite;
import miroTo.BZMediaPlayer;
import miroTo.BaseScene;
import miroTo.FONTS;
import miroTo.MultiSceneActivity;
import miroTo.SOUNDS;
import miroTo.SPUtil;
import miroTo.TextureCode;

import android.view.KeyEvent;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseSineOut;

//入手シーン
public class PieceGetScene extends BaseScene
{
	public PieceGetScene(MultiSceneActivity baseActivity)
	{
		super(baseActivity);
		setBackground(new Background(0, 0.7f, 0));
		
		// Queues only entries whose isLoad() is true and whose code is non-empty; all four
		// TextureId entries meet both tests, so all four get added.
		int i = 0;
		
		while(i < TextureId.values().length)
		{
			if(TextureId.values()[i].isLoad())
			{
				if(!TextureId.values()[i].getCode().isEmpty())
				{
					arTR.add(new TextureCode(TextureId.values()[i].getName(), TextureId.values()[i].getCode()));
				}
			}
			i++;
		}
	}
	
	@Override
	public void prepare()
	{
		int i;
		
		ma.Ad_stop();
		ma.ADmob_stop();
		
		phase = PHASE.MAIN;
		
		// Layout below is on a 480 px wide screen, so 240 - width / 2 centres an entity
		// horizontally.
		setBackground(new SpriteBackground(getSprite(TextureId.sp_title_back.getName())));
		
		sheet_main = new Entity();
		attachChild(sheet_main);
		
		// Main sheet children move together when sheet_main slides to -480 and back.
		text_Title = getTEXT_C(gd.getFont(FONTS.FONT_K20), 30);
		text_Title.setText("ピースの入手");
		text_Title.setPosition(240.0f - text_Title.getWidth() / 2.0f, 20);
		sheet_main.attachChild(text_Title);
		
		text_info = getTEXT_C(gd.getFont(FONTS.FONT_K20), 80);
		text_info.setText("下記の方法でピースを入手できます。");
		text_info.setPosition(240.0f - text_info.getWidth() / 2.0f, 50);
		sheet_main.attachChild(text_info);
		
		// Buttons sit at y = 200, 380 and 560 (i * 180 + 200); bt_mains[i] and text_mains[i] are
		// paired by index.
		for(i = 0;i<bt_mains.length;i++)
		{
			bt_mains[i] = getBTTextSprite_C(TextureId.BT_SKIND.getName(), gd.getFont(FONTS.FONT_K20), false);
			bt_mains[i].setPosition(240.0f - bt_mains[i].getWidth() / 2.0f, i * 180 + 200);
			sheet_main.attachChild(bt_mains[i]);
			
			text_mains[i] = getTEXT_C(gd.getFont(FONTS.FONT_K20), 100);
			// This Y is provisional, because the text is still empty; the loop after the texts are
			// set places each text 20 px above its button, using its real height.
			text_mains[i].setY(bt_mains[i].getY() - 60);
			sheet_main.attachChild(text_mains[i]);
		}
		bt_mains[0].setText("ミニゲーム選択");
		bt_mains[1].setText("ランダム\nミニゲーム");
		bt_mains[2].setText("動画を見る");
		
		text_mains[0].setText("ミニゲームをプレイして\nピースを入手することができます。");
		text_mains[1].setText("ミニゲームがランダムで選ばれます。\nその代わり、入手できるピースが1増えます。");
		text_mains[2].setText("動画を見ることで\n" + pd.getRewardPiece() + "ピースを入手できます。");
		
		// Runs only after setText, since centring and bottom alignment need each text's final
		// width and height.
		for(i = 0;i<text_mains.length;i++)
		{
			text_mains[i].setPosition(240.0f - text_mains[i].getWidth() / 2.0f, bt_mains[i].getY() - 20 - text_mains[i].getHeight());
		}
		
		bt_back = getBTTextSprite_C(TextureId.BT_SKIND.getName(), gd.getFont(FONTS.FONT_K20), false);
		// Anchored to the bottom-left, 790 minus its height; it is attached to the scene, not to a
		// sheet, so it stays put while sheets slide and is shared by three phases.
		bt_back.setPosition(10, 790.0f - bt_back.getHeight());
		bt_back.setText("もどる");
		attachChild(bt_back);
		
		sp_piece = getSprite(TextureId.sp_minipiece.getName());
		sp_piece.setPosition(340.0f, 740.0f);
		attachChild(sp_piece);
		
		text_piece = getTEXT_L(gd.getFont(FONTS.FONT_K20), 10);
		// Given text before positioning so the first placement has a height to centre against;
		// updatePiece() then writes the real count.
		text_piece.setText("10");
		text_piece.setPosition(sp_piece.getX() + sp_piece.getWidth() + 20, sp_piece.getY() + sp_piece.getHeight() / 2.0f - text_piece.getHeight() / 2.0f + 2);
		attachChild(text_piece);
		
		updatePiece();
		
		// Starts off-screen to the right (x = 480) and hidden; the movie branch of the touch
		// handler makes it visible and slides it to 0.
		sheet_movie = new Entity();
		sheet_movie.setPosition(480.0f, 0);
		sheet_movie.setVisible(false);
		attachChild(sheet_movie);
		
		text_movie_main = getTEXT_C(gd.getFont(FONTS.FONT_K20), 20);
		text_movie_main.setText("動画を見る");
		text_movie_main.setPosition(240.0f - text_movie_main.getWidth() / 2.0f, 20);
		sheet_movie.attachChild(text_movie_main);
		
		// Left empty here because its wording depends on pd.useReward and is filled each time the
		// movie sheet opens.
		text_movie_info = getTEXT_C(gd.getFont(FONTS.FONT_K20), 200);
		sheet_movie.attachChild(text_movie_info);
		
		bt_movie_ok = getBTTextSprite_C(TextureId.BT_SKIND.getName(), gd.getFont(FONTS.FONT_K20), false);
		bt_movie_ok.setPosition(240.0f - bt_movie_ok.getWidth() / 2.0f, 500);
		sheet_movie.attachChild(bt_movie_ok);
		
		sheet_minigame = new Entity();
		sheet_minigame.setPosition(480.0f, 0);
		sheet_minigame.setVisible(false);
		attachChild(sheet_minigame);
		
		text_minigame_main = getTEXT_C(gd.getFont(FONTS.FONT_K20), 20);
		text_minigame_main.setText("ミニゲームを選択");
		text_minigame_main.setPosition(240.0f - text_minigame_main.getWidth() / 2.0f, 20);
		sheet_minigame.attachChild(text_minigame_main);
		
		text_minigame_info = getTEXT_C(gd.getFont(FONTS.FONT_K20), 20);
		text_minigame_info.setText("プレイするミニゲームを選択");
		text_minigame_info.setPosition(240.0f - text_minigame_info.getWidth() / 2.0f, 50);
		sheet_minigame.attachChild(text_minigame_info);
		
		// Boards stack at y = 100, 250, 400 and 550 (i * 150 + 100). Their index is the key used
		// on release to choose which minigame scene to load.
		for(i = 0;i<minigameBoards.length;i++)
		{
			minigameBoards[i] = new MINIGAMEBOARD();
			sheet_minigame.attachChild(minigameBoards[i].sprite);
			
			minigameBoards[i].sprite.setPosition(240.0f - minigameBoards[i].sprite.getWidth() / 2.0f, i * 150 + 100);
		}
		
		minigameBoards[0].setText_name("コウモリバスターズ");
		minigameBoards[0].setText_detail("眷属でないコウモリが館に侵入しました。\n間違ってレミリアを退治しないよう\n気を付けつつコウモリを退治しましょう。");
		
		minigameBoards[1].setText_name("レミリアHIT&BLOW");
		minigameBoards[1].setText_detail("HIT&BLOWゲームです。\nヒントを参考にしながら\nレミリアたちの顔を\n正しい順に並べましょう。");
		
		minigameBoards[2].setText_name("レミリアスライド");
		minigameBoards[2].setText_detail("指をタッチしたままスライドさせ\nレミリアのパネルに\n次々と触れていきます。\n上手く全てに触れていきましょう。");
		
		minigameBoards[3].setText_name("レミリアチキンレース");
		minigameBoards[3].setText_detail("レミリアお手製の車でチキンレースです。\nスタミナに気を付けつつ速度を調整し\nうまいことぎりぎりで止めましょう。");
		
		// Cleared on every entry; only the random-minigame button sets it to true before leaving.
		gd.setOnRandomMinigame(false);
		
		// 1: BGM already playing
		if(gd.bzm.getState() != BZMediaPlayer.PLAYING)
		{
			gd.bzm.playStart();
		}
	}
	
	@Override
	public void plusLoadContents()
	{
		if(gd.bzm.getState() != BZMediaPlayer.PLAYING)
		{
			gd.bzm.prepareBGM(R.raw.bgm_remipiece);
		}
	}
	
	@Override
	public void plusEndSceneRelease()
	{
		print("endscene");
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent pe)
	{
		// Back ends the game from this scene, and the event is never reported as consumed.
		if(pe.getAction() == KeyEvent.ACTION_DOWN && pe.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			ma.GameFinish();
		}
		
		return false;
	}
	
	@Override
	protected void onManagedUpdate(final float pSecondsElapsed)
	{
		super.onManagedUpdate(pSecondsElapsed);
		
		if(gd.gotReward)
		{
			gd.gotReward = false;
			updatePiece();
		}
		
		batchDetLoop();
	}
	
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pte)
	{
		int i, smg;
		
		// Buttons read this shared position in checkTouch/checkRelease, so it must be updated
		// before the switch.
		pos.x = pte.getX();
		pos.y = pte.getY();
		
		switch(pte.getAction())
		{
		// On touch down only the controls of the current phase are armed. WAIT (sheet
		// sliding) and MOVE (fading out) arm nothing, so input is ignored during transitions.
		case TouchEvent.ACTION_DOWN:
			
			if(phase == PHASE.MAIN)
			{
				bt_back.checkTouch();
				
				for(BTTextSprite bts : bt_mains)
				{
					bts.checkTouch();
				}
			}
			else if(phase == PHASE.MINIGAMESELECT)
			{
				bt_back.checkTouch();
				
				for(i = 0;i<minigameBoards.length;i++)
				{
					minigameBoards[i].sprite.checkTouch();
				}
			}
			else if(phase == PHASE.MOVIE)
			{
				bt_movie_ok.checkTouch();
				bt_back.checkTouch();
			}
			else if(phase == PHASE.REBOOTWAIT)
			{
				bt_movie_ok.checkTouch();
			}
			
			break;
			
		// Up and cancel are handled alike. A control fires only if checkRelease() confirms
		// the release for a control armed on touch down.
		case TouchEvent.ACTION_UP:
		case TouchEvent.ACTION_CANCEL:
			
			if(phase == PHASE.MAIN)
			{
				// The checks form an else-if chain, so one release fires at most one main-menu
				// action even if several were armed.
				if(bt_back.checkRelease())
				{
					// MOVE arms nothing on touch down, so no second action can start during the
					// 0.4 s fade.
					phase = PHASE.MOVE;
					setFadeOut(0.4f, new IEntityModifierListener(){

						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
						{
						}

						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
						{	
							// Set before the scene is released and MainScene is requested.
							gd.callingIntAD = true;
							
							EndSceneRelease();
							ma.CallLoadingScene(new MainScene(ma), true);
						}
						
					});
					gd.pse(SOUNDS.CANCEL);
				}
				else if(bt_mains[0].checkRelease())
				{
					// WAIT blocks input while the sheets slide for 0.3 s; the incoming sheet's
					// finish listener sets the next phase.
					phase = PHASE.WAIT;
					
					sheet_main.clearEntityModifiers();
					// Any running slide is cleared first, so a new slide always starts from the
					// stated x rather than fighting a leftover modifier.
					sheet_main.registerEntityModifier(new MoveXModifier(0.3f, 0, -480, getIML_vis_false(), EaseSineOut.getInstance()));
					
					sheet_minigame.clearEntityModifiers();
					// Made visible before sliding in from x = 480 to 0, so it is seen during the
					// motion.
					sheet_minigame.setVisible(true);
					sheet_minigame.registerEntityModifier(new MoveXModifier(0.3f, 480, 0, new IEntityModifierListener(){

						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
						{
						}

						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
						{						
							phase = PHASE.MINIGAMESELECT;
						}
						
					}, EaseSineOut.getInstance()));
					
					gd.pse(SOUNDS.DECIDE);
				}
				else if(bt_mains[1].checkRelease())
				{
					gd.setOnRandomMinigame(true);
					
					phase = PHASE.MOVE;
					setFadeOut(0.4f, new IEntityModifierListener(){

						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
						{
						}

						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
						{	
							EndSceneRelease();
							
							// The value from nextInt(4) picks the scene: 0 gives bat busters, 1
							// hit and blow, 2 slide, and any other value the chicken race;
							// EndSceneRelease() has already run before the new scene is requested.
							int rg = ra.nextInt(4);
							if(rg == 0)
							{
								ma.CallLoadingScene(new MinagameScene_BatBusters(ma), true);
							}
							else if(rg == 1)
							{
								ma.CallLoadingScene(new MinagameScene_HitBlow(ma), true);
							}
							else if(rg == 2)
							{
								ma.CallLoadingScene(new MinagameScene_Slide(ma), true);
							}
							else
							{
								ma.CallLoadingScene(new MinagameScene_chickenRace(ma), true);
							}
						}
						
					});
					gd.pse(SOUNDS.DECIDE);
				}
				else if(bt_mains[2].checkRelease())
				{
					phase = PHASE.WAIT;
					
					sheet_main.clearEntityModifiers();
					sheet_main.registerEntityModifier(new MoveXModifier(0.3f, 0, -480, getIML_vis_false(), EaseSineOut.getInstance()));
					
					sheet_movie.clearEntityModifiers();
					sheet_movie.setVisible(true);
					sheet_movie.registerEntityModifier(new MoveXModifier(0.3f, 480, 0, new IEntityModifierListener(){

						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
						{
						}

						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
						{						
							phase = PHASE.MOVIE;
						}
						
					}, EaseSineOut.getInstance()));
					
					// The sheet text and button label are chosen at open time from pd.useReward,
					// so the same sheet either offers to play a movie or offers to enable the
					// feature.
					if(pd.useReward)
					{
						text_movie_info.setText("動画を視聴することで\nピースを" + pd.getRewardPiece() + "入手できます。\n一部端末や環境によっては\n動画を再生できないこともあります。\n予めご了承ください。");
						text_movie_info.setPosition(240.0f - text_movie_info.getWidth() / 2.0f, 200);
						
						bt_movie_ok.setText("動画を見る");
					}
					else
					{
						text_movie_info.setText("動画機能を有効化することで\n動画を見てピースを入手することができます。\n動画機能を有効化すると\nアプリのサイズが大きく増加しますので\nご注意ください。\nまた、一部端末や環境によって\n動画を再生できないこともあります。\n予めご了承ください。");
						text_movie_info.setPosition(240.0f - text_movie_info.getWidth() / 2.0f, 200);
						
						bt_movie_ok.setText("機能を\n有効化する");
					}
					
					gd.pse(SOUNDS.DECIDE);
				}
			}
			else if(phase == PHASE.MINIGAMESELECT)
			{
				if(bt_back.checkRelease())
				{
					phase = PHASE.WAIT;
					
					sheet_minigame.clearEntityModifiers();
					// Reverse of the opening slide: the side sheet goes 0 to 480 and the main
					// sheet comes back from -480 to 0, returning to MAIN when it lands.
					sheet_minigame.registerEntityModifier(new MoveXModifier(0.3f, 0, 480, getIML_vis_false(), EaseSineOut.getInstance()));
					
					sheet_main.clearEntityModifiers();
					sheet_main.setVisible(true);
					sheet_main.registerEntityModifier(new MoveXModifier(0.3f, -480, 0, new IEntityModifierListener(){

						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
						{
						}

						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
						{						
							phase = PHASE.MAIN;
						}
						
					}, EaseSineOut.getInstance()));
					
					gd.pse(SOUNDS.CANCEL);
				}
				else
				{
					// -1 means no board was released. Every board is checked with no break, so if
					// several report a release, the highest index wins; for example, releases on
					// boards 1 and 3 give smg = 3.
					smg = -1;
					for(i=0;i<minigameBoards.length;i++)
					{
						if(minigameBoards[i].sprite.checkRelease())
						{
							smg = i;
						}
					}
					if(smg != -1)
					{
						phase = PHASE.MOVE;
						gd.pse(SOUNDS.DECIDE);
						
						// Copied to a final local so the anonymous listener can read it when the
						// 0.6 s fade ends.
						final int psmg = smg;
						
						setFadeOut(0.6f, new IEntityModifierListener(){

							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
							{
							}

							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
							{	
								EndSceneRelease();
								
								BaseScene scene;
								
								if(psmg == 0)
								{
									scene = new MinagameScene_BatBusters(ma);
								}
								else if(psmg == 1)
								{
									scene = new MinagameScene_HitBlow(ma);
								}
								else if(psmg == 2)
								{
									scene = new MinagameScene_Slide(ma);
								}
								else
								{
									scene = new MinagameScene_chickenRace(ma);
								}
								
								ma.CallLoadingScene(scene, true);
							}
							
						});
					}
				}
			}
			else if(phase == PHASE.MOVIE)
			{
				if(bt_movie_ok.checkRelease())
				{
					// With the feature on, the button plays a movie if one is prepared and
					// otherwise only shows a toast; the phase stays MOVIE either way, so the
					// player can retry.
					if(pd.useReward)
					{
						gd.pse(SOUNDS.DECIDE);
						
						// The null test comes first, so isPrepared() is only called on an existing
						// object.
						if(ma.amrd == null || !ma.amrd.isPrepared())
						{
							print("動画準備できてません");
							ma.callToast("動画再生に失敗しました\n少し待つか再起動してみてください\n機種や環境により再生できないこともあります");
						}
						else
						{
							print("動画再生開始");
							ma.amrd.play();						
						}
					}
					else
					{
						// Enabling the feature is a one-way step: the flag is set, saved under
						// "useReward", and the scene moves to REBOOTWAIT, where only bt_movie_ok
						// is armed.
						phase = PHASE.REBOOTWAIT;
						
						pd.useReward = true;
						SPUtil.getInstance(ma).save_common(pd.useReward, "useReward");
						
						text_movie_info.setText("動画機能を有効にしました。\n一度ゲームを終了して、\n再起動してください。");
						text_movie_info.setPosition(240.0f - text_movie_info.getWidth() / 2.0f, 200);
						
						bt_movie_ok.setText("終了する");
						// Hidden because REBOOTWAIT never arms bt_back, so showing it would offer
						// a control that cannot respond.
						bt_back.setVisible(false);
						
						gd.pse(SOUNDS.BIGDECIDE);
					}
				}
				else if(bt_back.checkRelease())
				{
					phase = PHASE.WAIT;
					
					sheet_movie.clearEntityModifiers();
					sheet_movie.registerEntityModifier(new MoveXModifier(0.3f, 0, 480, getIML_vis_false(), EaseSineOut.getInstance()));
					
					sheet_main.clearEntityModifiers();
					sheet_main.setVisible(true);
					sheet_main.registerEntityModifier(new MoveXModifier(0.3f, -480, 0, new IEntityModifierListener(){

						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
						{
						}

						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
						{						
							phase = PHASE.MAIN;
						}
						
					}, EaseSineOut.getInstance()));
					
					gd.pse(SOUNDS.CANCEL);
				}
			}
			else if(phase == PHASE.REBOOTWAIT)
			{
				if(bt_movie_ok.checkRelease())
				{
					gd.pse(SOUNDS.DECIDE);
					
					ma.GameFinish();
				}
			}
			
			// Cleared after every up or cancel, whichever phase handled it.
			lastbt = null;
			
			break;
		}
		
		return false;
	}
	
	/**
	 * Rewrites the count and repositions it, because the text width changes with the number of
	 * digits. It is placed 20 px right of the piece icon and centred on the icon's height, plus 2
	 * px.
	 */
	private void updatePiece()
	{
		text_piece.setText("" + pd.getPiece().getVal());
		text_piece.setPosition(sp_piece.getX() + sp_piece.getWidth() + 20, sp_piece.getY() + sp_piece.getHeight() / 2.0f - text_piece.getHeight() / 2.0f + 2);
	}
	
	/**
	 * One selectable board: a touchable sprite that owns a name and a detail text as children, so
	 * both move with it when the minigame sheet slides.
	 */
	private class MINIGAMEBOARD
	{
		public BTsprite sprite;
		private Text text_name, text_detail;
		
		public MINIGAMEBOARD()
		{
			sprite = getBTsprite(TextureId.bt_minigames.getName());
			
			text_name = getTEXT_C(gd.getFont(FONTS.FONT_K20), 20);
			
			sprite.attachChild(text_name);
			
			text_detail = getTEXT_C(gd.getFont(FONTS.FONT_K20), 100);
			
			sprite.attachChild(text_detail);
		}
		
		public void setText_name(String text)
		{
			text_name.setText(text);
			// Centred within the board's own width because the text is a child of the sprite; the
			// name goes at y = 10 and the detail below it at y = 40.
			text_name.setPosition(sprite.getWidth() / 2.0f - text_name.getWidth() / 2.0f, 10);
		}
		
		public void setText_detail(String text)
		{
			text_detail.setText(text);
			text_detail.setPosition(sprite.getWidth() / 2.0f - text_detail.getWidth() / 2.0f, 40);
		}
	}
	
	private Sprite sp_piece;
	private Text text_Title, text_info, text_piece;
	private BTTextSprite[] bt_mains = new BTTextSprite[3];
	private Text[] text_mains = new Text[3];
	private BTTextSprite bt_back, bt_movie_ok;
	private Entity sheet_main, sheet_minigame, sheet_movie;
	private Text text_minigame_main, text_minigame_info, text_movie_main, text_movie_info;
	private MINIGAMEBOARD[] minigameBoards = new MINIGAMEBOARD[4];
	
	/**
	 * Current input mode. It starts as MAIN in prepare(), becomes WAIT during slides and MOVE
	 * during fade-outs, and becomes MINIGAMESELECT, MOVIE or REBOOTWAIT when a sheet lands or the
	 * feature is enabled.
	 */
	private PHASE phase;
	private enum PHASE
	{
		WAIT, MOVE, MAIN, MINIGAMESELECT, MOVIE, REBOOTWAIT
	}

	/**
	 * getName() is the key later passed to getSprite and getBTsprite; getCode() is the path given
	 * to TextureCode in the constructor; isLoad() decides whether the entry is queued at all.
	 */
	private enum TextureId
	{
		BT_SKIND {
			@Override
			public String getName(){
				return "bt_skind";
			}

			@Override
			public String getCode(){
				return "common/bt_skind";
			}
			@Override
			public boolean isLoad(){
				return true;
			}
		},
		sp_minipiece {
			@Override
			public String getName(){
				return "sp_minipiece";
			}

			@Override
			public String getCode(){
				return "common/sp_minipiece";
			}
			@Override
			public boolean isLoad(){
				return true;
			}
		},
		bt_minigames {
			@Override
			public String getName(){
				return "bt_minigames";
			}

			@Override
			public String getCode(){
				return "common/bt_minigames";
			}
			@Override
			public boolean isLoad(){
				return true;
			}
		},
		sp_title_back {
			@Override
			public String getName(){
				return "sp_title_back";
			}

			@Override
			public String getCode(){
				return "common/sp_title_back";
			}
			@Override
			public boolean isLoad(){
				return true;
			}
		};

		public abstract String getName();
		public abstract String getCode();
		public abstract boolean isLoad();
	}
}
