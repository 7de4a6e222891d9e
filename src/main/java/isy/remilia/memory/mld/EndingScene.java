/*
 * Plays the game's ending. When the scene is prepared it records the clear, picks one of four
 * endings from the count of correct answers, builds that ending's script and fades in from black.
 * Each tap shows the next script line after the current line's fade-in has finished; "*line"
 * markers clear the page. Once the script is done, a result text fades in, and the next tap fades
 * the scene out and loads MainScene. Every frame the background scrolls and dark pieces are
 * spawned that fall and fade. `phase` and `waitTouch` together decide which taps count.
 */
package isy.remilia.memory.mld;

import miroTo.BTsprite;
import miroTo.BZMediaPlayer;
import miroTo.BaseScene;
import miroTo.DefineAnimatedSpriteBase;
import miroTo.FONTS;
import miroTo.Intint;
import miroTo.MultiSceneActivity;
import miroTo.SOUNDS;
import miroTo.TextureCode;

import android.view.KeyEvent;

import java.util.ArrayList;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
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

public class EndingScene extends BaseScene{

	/**
	 * Line slots for one page of script. `artextnum` indexes this array, so a page holds at most
	 * eight lines between "*line" markers.
	 */
	private Text[] texts = new Text[8];
	/**
	 * WAIT while fading in from black and in the pause after the script ends. MAIN while the
	 * script runs, RESULT while waiting for the final tap, and MOVE once the scene is fading out.
	 */
	private PHASE phase;

	private ParallaxBackground plb;

	private BTsprite bt_isy,bt_rm_dun,bt_rm_dinner;
	private Rectangle rect_black;
	private Sprite sp_remilia_end,sp_frame_alpha;

	private Text text_result;

	private ArrayList<String> st_texts;

	/**
	 * True only after the newest fade-in has finished. `updateTexts` and the result tap reset it,
	 * so a tap during a fade is ignored.
	 */
	private boolean waitTouch;
	/**
	 * `textProgress` is the next index into `st_texts`. `artextnum` is the next free slot in
	 * `texts` and goes back to 0 at each "*line" marker.
	 */
	private int textProgress,artextnum;
	/**
	 * Goes up by one per frame, not by elapsed seconds, so the background scroll speed follows the
	 * frame rate.
	 */
	private float bcount;

	/**
	 * Set in `prepare` to a value from 0 to 3, where 0 is the best ending. `setEventTexts` reads
	 * it to pick the script.
	 */
	private int endingNumber;

	private enum PHASE{
		WAIT,MAIN,MOVE,OPTION,RESULT
	}

	/**
	 * Each entry pairs a lookup name with a texture path. The constructor queues the entries whose
	 * `isLoad` is true and whose path is non-empty.
	 */
	private enum TXS{
		//画像読込テクスチャ
		bt_mono {
			@Override
			public String getName() { return "bt_mono"; }
			@Override
			public String getCode() { return "minigame/bt_mono"; }
			@Override
			public boolean isLoad() { return true; }
		},sp_remilia_end{
			@Override
			public String getName() { return "sp_remilia_end"; }
			@Override
			public String getCode() { return "common/sp_remilia_end"; }
			@Override
			public boolean isLoad() { return true; }
		},sp_title_back{
			@Override
			public String getName() { return "sp_title_back"; }
			@Override
			public String getCode() { return "common/sp_title_back"; }
			@Override
			public boolean isLoad() { return true; }
		},sp_piece_black{
			@Override
			public String getName() { return "sp_piece_black"; }
			@Override
			public String getCode() { return "common/sp_piece_black"; }
			@Override
			public boolean isLoad() { return true; }
		},sp_frame_alpha{
			@Override
			public String getName() { return "sp_frame_alpha"; }
			@Override
			public String getCode() { return "common/sp_frame_alpha"; }
			@Override
			public boolean isLoad() { return true; }
		};
		public abstract String getName();
		public abstract String getCode();
		public abstract boolean isLoad();
	}

	private enum TLTXS{
		//アニメ用テクスチャ
		bt_default_set {
			@Override
			public DefineAnimatedSpriteBase getDas() {
				return new DefineAnimatedSpriteBase("bt_default_set","common/bt_default_set3",new Intint(1,3));
			}
		};
		public abstract DefineAnimatedSpriteBase getDas();
	}

	/**
	 * Uses a flat grey background until `prepare` replaces it with the scrolling one, and
	 * registers every TXS texture in `arTR`.
	 */
	public EndingScene(MultiSceneActivity pa) {
		super(pa);

		setBackground(new Background(0.3f,0.3f,0.3f));

		for(int i=0;i<TXS.values().length;i++){
			if(TXS.values()[i].isLoad()){
				if(!TXS.values()[i].getCode().isEmpty()){
					arTR.add(new TextureCode(TXS.values()[i].getName(),TXS.values()[i].getCode()));
				}
			}
		}

	}

	@Override
	public void prepare() {

		// Records the clear as soon as the scene is prepared, before any animation starts.
		pd.setGameCleared(true,true);

		ma.Ad_stop();
		ma.ADmob_stop();



		// WAIT keeps taps from doing anything while the black cover fades away.
		phase = PHASE.WAIT;

		plb = new ParallaxBackground(0f, 0f, 0f);
		// The parallax value is `bcount` times the factor 0.3, so after 100 frames the background
		// has moved 30 units.
		plb.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(0.3f, getSprite("sp_title_back")));

		setBackground(plb);

		bcount = 0f;

		sp_remilia_end = getSprite("sp_remilia_end");
		// Centres the sprite on x = 260: a 200-wide sprite is placed at x = 160.
		sp_remilia_end.setPosition(260f-sp_remilia_end.getWidth()/2f, 200);
		sp_remilia_end.setZIndex(10);
		sp_remilia_end.setAlpha(1f);
		// Pulses the alpha from 1 to 0.7 and back, 4 seconds per cycle, without end.
		sp_remilia_end.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
				new AlphaModifier(2f,1f,0.7f,EaseSineInOut.getInstance()),new AlphaModifier(2f,0.7f,1f,EaseSineInOut.getInstance())
		)));

		attachChild(sp_remilia_end);

		sp_frame_alpha = getSprite("sp_frame_alpha");
		// Z 30 draws the frame above the text (10 and 20) and the falling pieces (5).
		sp_frame_alpha.setZIndex(30);
		attachChild(sp_frame_alpha);


		//エンディング読み込み

		int cp = gd.getAnswerCorrect(pd.getStoryWord());
		// Maps the correct count to an ending: 0–2 gives 3, 3–5 gives 2, 6–9 gives 1, and 10 or
		// more gives 0. For example, cp = 7 gives endingNumber 1.
		if(cp<=2){
			endingNumber = 3;
		}else if(cp<=5){
			endingNumber = 2;
		}else if(cp<=9){
			endingNumber = 1;
		}else{
			endingNumber = 0;
		}

		// Has to exist before `setEventTexts`, which sets its text and centres it by its size.
		text_result = getTEXT_C(gd.getFont(FONTS.FONT_K20),300);
		text_result.setZIndex(20);
		text_result.setVisible(false);
		attachChild(text_result);

		// Runs after `endingNumber` is set, because the script depends on it.
		setEventTexts();

		// The eight slots start hidden and fully transparent. `updateTexts` fills them and fades
		// them in one at a time.
		for(int i=0;i<texts.length;i++){
			texts[i] = getTEXT_L(gd.getFont(FONTS.FONT_K20), 100);
			texts[i].setColor(1f, 1f, 1f);
			texts[i].setAlpha(0.0f);
			texts[i].setZIndex(10);
			texts[i].setVisible(false);
			attachChild(texts[i]);
		}
		textProgress = 0;
		artextnum = 0;

		waitTouch = false;

		// Applies the Z indexes set above to the drawing order.
		sortChildren();

		{
			// Four pieces start part-way down, at y 100 to 299, so the screen is not empty before
			// the per-frame spawns arrive.
			for(int i=0;i<4;i++){
				Sprite sp = getSprite("sp_piece_black");
				sp.setZIndex(5);
				sp.setRotation(ra.nextInt(360));
				float sy = 100 + ra.nextInt(200);
				sp.setPosition(ra.nextInt(480), sy);
				// Alpha and scale share one value, from 0.2 to 0.4.
				float al = (2 + ra.nextInt(3)) * 0.1f;
				sp.setAlpha(al);
				sp.setScale(al);

				// Fall time is 3.5 to 4.4 s. The x scale swings al→0→−al→0→al in four equal
				// quarters while the y scale stays at 1, so each piece seems to turn over as it
				// falls. With time 4.0 each quarter is 1.0 s.
				float time = 3.5f + ra.nextInt(10)*0.1f;
				sp.registerEntityModifier(new ParallelEntityModifier(
						new MoveYModifier(time, sy, 600f),
						new AlphaModifier(time, al, 0f),
						new SequenceEntityModifier(
								new ScaleModifier(time / 4f, al, 0f, 1, 1, EaseSineIn.getInstance()),
								new ScaleModifier(time / 4f, 0f, -al, 1, 1, EaseSineOut.getInstance()),
								new ScaleModifier(time / 4f, -al, 0f, 1, 1, EaseSineIn.getInstance()),
								new ScaleModifier(time / 4f, 0f, al, 1, 1, EaseSineOut.getInstance())
						)
				));

				attachChild(sp);

				sortChildren();
			}

		}

		// A black 480×800 cover on the HUD at Z 100 hides everything, then fades out over 1.5 s.
		// When it finishes, the script starts with its first line.
		rect_black = getRectangle(480, 800);
		rect_black.setColor(0f,0f,0f);
		rect_black.setZIndex(100);
		myhud.attachChild(rect_black);
		rect_black.registerEntityModifier(new AlphaModifier(1.5f, 1.0f, 0f,new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier,IEntity pItem) {}
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,IEntity pItem) {
				phase = PHASE.MAIN;

				updateTexts();
			}
		}));

		// Starts the music only if it is not already playing, matching the guard in
		// `plusLoadContents`.
		if(gd.bzm.getState()!=BZMediaPlayer.PLAYING){
			gd.bzm.playStart();
		}
	}

	@Override
	public void plusLoadContents() {

		if(gd.bzm.getState()!=BZMediaPlayer.PLAYING){
			// Prepares the track only when nothing is playing, so music that is already running
			// goes on without a restart.
			gd.bzm.prepareBGM(R.raw.bgm_remipiece);
		}
	}

	@Override
	public void plusEndSceneRelease() {
		print("endscene");
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent pKey) {

		// On the back key's press, in any phase, the game finishes. Returning false leaves the
		// event unconsumed.
		if(pKey.getAction() == KeyEvent.ACTION_DOWN) {
			if (pKey.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				ma.GameFinish();
			}
		}

		return false;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);

		bcount++;
		plb.setParallaxValue(bcount);

		// There is a 1-in-40 chance per frame, about 1.5 new pieces a second at 60 frames per
		// second.
		if(ra.nextInt(40)==0){
			Sprite sp = getSprite("sp_piece_black");
			sp.setZIndex(5);
			sp.setRotation(ra.nextInt(360));
			// New pieces start above the top edge at y = −50 and fall 600 units to y = 550. At
			// alpha 0.5 to 0.7 they are brighter than the four opening pieces.
			float sy = -50;
			sp.setPosition(ra.nextInt(480), sy);
			float al = (5+ra.nextInt(3))*0.1f;
			sp.setAlpha(al);
			sp.setScale(al);

			float time = 3.5f + ra.nextInt(10)*0.1f;
			sp.registerEntityModifier(new ParallelEntityModifier(
					new MoveYModifier(time,sy,600f+sy),
					new AlphaModifier(time,al,0f),
					new SequenceEntityModifier(
						new ScaleModifier(time/4f,al,0f,1,1,EaseSineIn.getInstance()),
					new ScaleModifier(time/4f,0f,-al,1,1,EaseSineOut.getInstance()),
					new ScaleModifier(time/4f,-al,0f,1,1,EaseSineIn.getInstance()),
					new ScaleModifier(time/4f,0f,al,1,1,EaseSineOut.getInstance())
					)
			));

			attachChild(sp);

			sortChildren();
		}

		batchDetLoop();
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene,TouchEvent pte) {
		pos.x=pte.getX();
		pos.y=pte.getY();

		if(pte.getAction() == TouchEvent.ACTION_DOWN) {
			// In MAIN, a tap moves to the next script entry only after the current line has fully
			// faded in.
			if(phase==PHASE.MAIN){
				if(waitTouch){
					textProgress++;
					gd.pse(SOUNDS.TALK);
					updateTexts();
				}
			}else if(phase==PHASE.RESULT){
				// In RESULT, setting MOVE and clearing `waitTouch` stops further taps from
				// starting a second fade-out. After the 3 s fade the scene is released and
				// MainScene is loaded.
				if(waitTouch) {
					{
						gd.pse(SOUNDS.BIGDECIDE);
						phase = PHASE.MOVE;
						waitTouch = false;
						setFadeOut(3f,new IEntityModifier.IEntityModifierListener() {
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier,IEntity pItem) {
							}
							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier,IEntity pItem) {
								EndSceneRelease();
								ma.CallLoadingScene(new MainScene(ma), true);
							}});
					}
				}
			}
		} else if (pte.getAction() == TouchEvent.ACTION_UP || pte.getAction() == TouchEvent.ACTION_CANCEL) {
			// Forgets the last pressed button when the finger lifts or the touch is cancelled.
			lastbt = null;
		}
		return false;
	}

	/**
	 * Shows the next script entry, clears the page, or ends the script. `waitTouch` is cleared
	 * first, so the next tap must wait for this step's fade to finish.
	 */
	private void updateTexts(){
		waitTouch = false;
		// At the end of the script, visible lines fade out over 0.6 s. After 1 s the result text
		// fades in, and only then does `waitTouch` allow the final tap.
		if(textProgress>=st_texts.size()){
			phase = PHASE.WAIT;
			for(int i=0;i<texts.length;i++){
				if(texts[i].isVisible()){
					texts[i].clearEntityModifiers();
					texts[i].registerEntityModifier(new AlphaModifier(0.6f, 1f, 0f, getIML_vis_false()));
				}
			}
			registerUpdateHandler(new TimerHandler(1.0f, false, new ITimerCallback() {
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					phase = PHASE.RESULT;

					text_result.setVisible(true);
					text_result.setAlpha(0f);
					text_result.registerEntityModifier(new AlphaModifier(0.6f, 0f, 1f, new IEntityModifier.IEntityModifierListener() {
						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier,IEntity pItem) {}
						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier,IEntity pItem) {
							waitTouch = true;
						}
					}));

				}
			}));
		}else{
			String st = st_texts.get(textProgress);
			// A "*line" marker clears the page. It fades out every shown line, skips the marker
			// and shows the next line after 1 second. waitTouch stays false during the pause, so
			// taps are ignored.
			if(st.equals("*line")){
				// The next line goes into slot 0, so the new page starts at the top again.
				artextnum=0;
				textProgress++;
				for(int i=0;i<texts.length;i++){
					if(texts[i].isVisible()){
						texts[i].clearEntityModifiers();
						texts[i].registerEntityModifier(new AlphaModifier(0.6f, 1f, 0f, getIML_vis_false()));
					}
				}
				registerUpdateHandler(new TimerHandler(1.0f, false, new ITimerCallback() {
					@Override
					public void onTimePassed(TimerHandler pTimerHandler) {
						updateTexts();
					}
				}));
			}else{
				// The line fades in over 0.6 s, and `waitTouch` is set only when that fade
				// finishes.
				texts[artextnum].setText(st);
				texts[artextnum].setAlpha(0f);
				texts[artextnum].setVisible(true);
				texts[artextnum].registerEntityModifier(new AlphaModifier(0.6f, 0f, 1f, new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier,IEntity pItem) {}
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier,IEntity pItem) {
						waitTouch = true;
					}
				}));

				// The first line sits at (60, 100). Each later line goes 50 units below the bottom
				// of the previous one: a line at y = 100 with height 40 puts the next at y = 190.
				if(artextnum==0){
					texts[artextnum].setPosition(60,100);
				}else{
					texts[artextnum].setPosition(60,texts[artextnum-1].getY()+texts[artextnum-1].getHeight()+50f);
				}
				artextnum++;
			}


		}
	}

	/**
	 * Builds the script for `endingNumber` into `st_texts` and sets the result text. Except in
	 * ending 0, some lines insert names from `pd.getStoryWord()` entries at indexes 0, 1, 2, 3, 4,
	 * 8 and 9, so that array must have at least ten entries.
	 */
	private void setEventTexts(){
		st_texts = new ArrayList<String>();

		String res;
		if(endingNumber==0){
			st_texts.add("「ううん…」");
			st_texts.add("『あっ！お、お嬢様が！\nお嬢様が目覚めましたよ！』");
			st_texts.add("『お嬢様！ご無事ですか！？』");
			st_texts.add("「ん…その声…その顔は…咲夜…？」");
			st_texts.add("「そっちは…美鈴…」");
			st_texts.add("「あら、パチェも来てくれてたのね…」");
			st_texts.add("*line");
			st_texts.add("『ふぅ、心配して損したわね。\nレミィ、全然平気みたいよ』");
			st_texts.add("『またまた！咲夜さんの次に\n慌ててたじゃないですか！』");
			st_texts.add("『お嬢様、頭は痛みませんか？\n記憶ははっきりしてらっしゃいますか？』");
			st_texts.add("「ええ、もう大丈夫みたい…\n心配かけたわね。」");
			st_texts.add("*line");
			st_texts.add("「…フランは来てないのかしら…？」");
			st_texts.add("『今、よそに遊びに行っています。』");
			st_texts.add("『いつまでも目を覚まさないお嬢様を\nずっと見ているのが辛かったようで…』");
			st_texts.add("『私、迎えに行ってきますね！』");
			st_texts.add("『ま、無事で何よりね。\n快気祝いのパーティでもしましょうか？』");
			st_texts.add("「…」");
			st_texts.add("*line");
			st_texts.add("そこそこの時間眠っていたようだ。");
			st_texts.add("階段から落ちて頭を強打し…");
			st_texts.add("今こうして目覚めるまでの間のことは\nよく覚えていない。");
			st_texts.add("でも、どこかで誰かに助けられたおかげで…");
			st_texts.add("大切なみんなのことを思い出せた…\nそんな気がする。");
			// The heading number is `endingNumber` plus one: `endingNumber` 0 shows "Ending No.1".
			res = "Ending No.1\nトゥルーエンド";
		}else if(endingNumber==1){
			st_texts.add("「ううん…」");
			st_texts.add("『あっ！お、お嬢様が！\nお嬢様が目覚めましたよ！』");
			st_texts.add("『お嬢様！ご無事ですか！？』");
			st_texts.add("「…ええ、一応ね…」");
			st_texts.add("*line");
			st_texts.add("『大丈夫かしら？\n強く頭を打ってたみたいだし…』");
			st_texts.add("『お嬢様…私が誰だかわかりますか？\n私の名前が分かりますか？』");
			st_texts.add("「あなたは…うちのメイド。\n私の大事な従者…"+pd.getStoryWord()[9].getName()+"。」");
			st_texts.add("『わ、私のことは分かりますか？』");
			st_texts.add("「あなたはうちの門番…\n"+pd.getStoryWord()[1].getName()+"ね。」");
			st_texts.add("*line");
			st_texts.add("『…私のことは分かる？』");
			st_texts.add("「あなたは私の大切な友人…\nパチュリー・ノーレッジ。\n"+pd.getStoryWord()[4].getName()+"ね。」");
			st_texts.add("『ここがどこだかは\n分かりますか…？』");
			st_texts.add("「ここ？ここは私の館…\n"+pd.getStoryWord()[0].getName()+"よ。」");
			st_texts.add("*line");
			st_texts.add("『ど、どうなんでしょうか…』");
			st_texts.add("『…まぁ、ひとまずは大丈夫だと思うわ。\n精査してみないことには\nなんとも言えないけれど…』");
			st_texts.add("「…みんな、世話をかけたわね。\nとりあえずは私は大丈夫よ。」");
			st_texts.add("「それより、何か\n着替えるものはあるかしら？」");
			st_texts.add("『は、はい！すぐお持ちします！』");
			st_texts.add("「…」");
			st_texts.add("*line");
			st_texts.add("それなりの時間眠っていたようだ。");
			st_texts.add("自身の記憶に問題はないと思うが…\n少し混乱している部分もあるかもしれない。");
			st_texts.add("それにしても、\n何か不思議な夢を見ていた気がする。");
			st_texts.add("よくは覚えていないが…");
			st_texts.add("誰かが私を助けてくれたのだろうか。");
			res = "Ending No.2\nグッドエンド";
		}else if(endingNumber==2){
			st_texts.add("「ううん…」");
			st_texts.add("『あっ！お、お嬢様が！\nお嬢様が目覚めましたよ！』");
			st_texts.add("『お嬢様！ご無事ですか！？』");
			st_texts.add("「…ここは？」");
			st_texts.add("『お嬢様のベッドです、あれから\n長いこと眠っていらっしゃいました…』");
			st_texts.add("「あれから…そうだわ、\n私、階段から落ちて…」");
			st_texts.add("*line");
			st_texts.add("『大丈夫かしら？妖怪とはいえ\n頭を強く打っていたし…\n体調に問題はなくても記憶が\nあいまいになっているかもしれないわ。』");
			st_texts.add("『お嬢様…私が誰だかわかりますか？\n私の名前が分かりますか？』");
			st_texts.add("「ええと、あなたは…"+pd.getStoryWord()[9].getName()+"。」");
			st_texts.add("『私が誰だかわかりますか？』");
			st_texts.add("「あなたは…"+pd.getStoryWord()[1].getName()+"ね。」");
			st_texts.add("*line");
			st_texts.add("『…私は？』");
			st_texts.add("「あなたは…"+pd.getStoryWord()[4].getName()+"。」");
			st_texts.add("『…』");
			st_texts.add("『ここの館の名前は覚えているかしら？』");
			st_texts.add("「ここは"+pd.getStoryWord()[0].getName()+"よ。\n私の大事な館。」");
			st_texts.add("『あなたの妹の名前は？』");
			st_texts.add("「妹…？"+pd.getStoryWord()[8].getName()+"よ。」");
			st_texts.add("*line");
			st_texts.add("『ど、どうなんでしょう…』");
			st_texts.add("『詳しく精査してみないと\n何とも言えないけど…\nまだかなり錯乱してるみたいね…\nとりあえずは事後経過を見ましょ。』");
			st_texts.add("『そうですね…』");
			st_texts.add("「あ、あら…？\n何か間違ってたかしら…？」");
			st_texts.add("*line");
			st_texts.add("階段を転げ落ちてから\nだいぶ時間が経っているようだが…");
			st_texts.add("だいぶ自分の記憶は錯乱しているらしい。");
			st_texts.add("この記憶状況では確証もないが…\n気絶している間誰かと会っていた気がする。");
			st_texts.add("その人物は誰だったのだろう？");
			st_texts.add("私と何をしゃべっていたのだろう？");
			st_texts.add("私の頭の中を整理するのに、\n少しばかり時間がかかりそうだ。");
			res = "Ending No.3\nちょっと錯乱エンド";
		}else{
			st_texts.add("「ううん…」");
			st_texts.add("『あっ！お、お嬢様が！\nお嬢様が目覚めましたよ！』");
			st_texts.add("『お嬢様！ご無事ですか！？』");
			st_texts.add("「んっ…よく寝たわ…」");
			st_texts.add("『おお、元気そうですね！』");
			st_texts.add("『油断はできないわ。\n妖怪は丈夫とはいえ頭部を強く打ったら\n一時的に記憶があいまいに\nなることだってあるのよ。』");
			st_texts.add("*line");
			st_texts.add("『お嬢様、私が誰だかわかりますか？』");
			st_texts.add("「え？"+pd.getStoryWord()[9].getName()+"でしょ？」");
			st_texts.add("『わ、私は誰だかわかりますか？』");
			st_texts.add("「ええと…"+pd.getStoryWord()[1].getName()+"。\nよね…？」");
			st_texts.add("『…私は？』");
			st_texts.add("「あなたは、"+pd.getStoryWord()[4].getName()+"…」");
			st_texts.add("*line");
			st_texts.add("『お、お嬢様。\nここがどこだかは分かりますか？』");
			st_texts.add("「ここは"+pd.getStoryWord()[0].getName()+"よ！\n私の大事な館。」");
			st_texts.add("『あなたの妹の名前、憶えてる？』");
			st_texts.add("「ええ、もちろん。\n"+pd.getStoryWord()[8].getName()+"ね。」");
			st_texts.add("『…』");
			st_texts.add("*line");
			st_texts.add("『あら？\nお見舞いに来たつもりだったんだけど\n目が覚めたのね。気分はどう？』");
			st_texts.add("「あっ、その紅白の巫女服は…\n"+pd.getStoryWord()[2].getName()+"！来てくれたのね！」");
			st_texts.add("「いやぁ、あなたの必殺スペカ\n"+pd.getStoryWord()[3].getName()+"を食らった時より\n階段からの落下は結構な衝撃だったわ…」");
			st_texts.add("『…』");
			st_texts.add("『…』");
			st_texts.add("「…え？」");
			st_texts.add("*line");
			st_texts.add("『ど、どうしましょう…？』");
			st_texts.add("『お嬢様…』");
			st_texts.add("『一時的なものだと思うから\nしばらく放っておけば\n治ると思うけど…』");
			st_texts.add("「え？え？」");
			st_texts.add("『あんた、大丈夫なの？』");
			st_texts.add("「だ、大丈夫よ！何の問題もないわ！\n私の記憶を司る存在も\n協力してくれたのよ！」");
			st_texts.add("*line");
			st_texts.add("『き、記憶を…なんですか？』");
			st_texts.add("『…だいぶ疲れてるみたいね。\nレミィはもう少し寝かせておいて\nあげた方がいいわ…』");
			st_texts.add("『ええ、そうします…\nお嬢様、ご自愛ください…』");
			st_texts.add("「え？な、なんでよ！\n私の記憶ははっきりしてるはずなのに！」");
			st_texts.add("「おーい！あんた！聞いてんでしょ！\nもしかしてなんかデタラメ\n吹き込んだんじゃないの！？\n答えなさいよー！オイ！」");
			res = "Ending No.4\n大混乱エンド";
		}
		// Appends the same closing message to whichever ending heading was chosen.
		res += "\n\nゲームクリアおめでとうございます。\nストーリーはこれでおしまいですが、\n思い出させた言葉などはそのまま\nこのままプレイを続けていただけます。\n\n違うエンディングを見るために\nタイトル画面のボタンから\n思い出した言葉を引き継いで\nストーリーを最初から\nやり直すことも可能です。\n\nそれでは、引き続きお楽しみください。\n\nThank you for playing!";
		text_result.setText(res);
		// Centres the result text on (240, 400), the middle of the 480×800 area the black cover
		// spans. A 300×500 text lands at (90, 150).
		text_result.setPosition(240f-text_result.getWidth()/2f,400f-text_result.getHeight()/2f);
	}
}
