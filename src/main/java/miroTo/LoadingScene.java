/*
 * Shows a black loading screen with a flipping sprite while scene resources load on a background
 * thread. setLoadingProcess clears per-load state, restarts the animation through reset and
 * registers a repeating 0.2 s timer. The first tick starts a thread that loads save data once per
 * activity and then the target scene's resources. Later ticks poll that thread, and once it ends
 * without error they call prepare on the target and make it the engine's scene. Any error sets
 * shutdown, which makes the timer unregister itself and leaves this screen up.
 */
package miroTo;

import android.util.Log;
import android.view.KeyEvent;

import isy.remilia.memory.mld.MainScene;
import isy.remilia.memory.mld.TitleScene;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.modifier.ease.EaseSineIn;
import org.andengine.util.modifier.ease.EaseSineOut;

/**
 * ロード画面のシーン
 *
 */
public class LoadingScene extends BaseScene{

	/** シーンを作るクラス *///各自でBaseSceneから継承したものを記述
	BaseScene chosenScene;

	/** スプライト *///ロード中のアニメーションを表すためのもの
	private Sprite sp_load;
	/** スプライト *///load文字を表す
	private Sprite sp_load_text;
	/**アニメーションするか*/
	private boolean doAnimation;
	/**シャットダウンするかしないか*/
	private boolean shutdown;

	/**コンストラクタ*/
	public LoadingScene (MultiSceneActivity pma) {super(pma);
		//背景を作る
		setBackground(new Background(0f, 0f, 0f));
		//スプライトを取得
		sp_load=getSprite(LoadTextureRegion("common/sp_load"));
		// Centers the sprite on (400, 240): a sprite 100 pixels wide gets x = 350. reset moves it
		// again before each load.
		sp_load.setPosition(400f-sp_load.getWidth()/2, 240f-sp_load.getHeight()/2);
		attachChild(sp_load);
		sp_load_text=getSprite(LoadTextureRegion("common/sp_load_text"));
		sp_load_text.setPosition(240f-sp_load_text.getWidth()/2, 400);
		attachChild(sp_load_text);
	}

	@Override
	public void LoadResource() {//最初に全リソースを読み込むならここに記述
	}



	public void prepare(){}

	/**
	 * Clears earlier modifiers first so that repeated loads don't stack a second loop on the
	 * sprite, then centers it on (240, 300).
	 */
	public void reset(){
		sp_load.clearEntityModifiers();
		float px=240f-sp_load.getWidth()/2;
		float py=300f-sp_load.getHeight()/2;
		sp_load.setPosition(px, py);
		// Each step scales only X over 0.2 s, going 1 to 0 to -1 to 0 to 1 while Y stays 1. So one
		// 0.8 s loop mirrors the sprite and back like a turning coin.
		sp_load.registerEntityModifier(new LoopEntityModifier
				(new SequenceEntityModifier(
						new ScaleModifier(0.2f, 1, 0, 1, 1,EaseSineIn.getInstance())
						,new ScaleModifier(0.2f, 0, -1, 1, 1,EaseSineOut.getInstance())
						,new ScaleModifier(0.2f, -1, 0, 1, 1,EaseSineIn.getInstance())
						,new ScaleModifier(0.2f, 0, 1, 1, 1,EaseSineOut.getInstance())
						)));
		// Reads doAnimation, so setLoadingProcess must set it before calling this.
		if(!doAnimation){
			setAnimationNotVisibled();

		}else{
			setAnimationVisibled();

		}

	}

	/**ロードアニメーションを表示せず*/
	public void setAnimationNotVisibled(){
		sp_load.setVisible(false);
		sp_load_text.setVisible(false);

	}

	/**ロードアニメーションを表示*/
	public void setAnimationVisibled(){
		sp_load.setVisible(true);
		sp_load_text.setVisible(true);

	}


	public void plusEndSceneRelease(){}

	@Override
	public void plusLoadContents() {//タッチイベント以外の追加ロードはここに記述


	}

	/**
	 * Touches are left unhandled during loading.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back during loading ends the whole game through GameFinish; false is still returned.
		if (event.getAction() == KeyEvent.ACTION_DOWN) { // キーを押した場合
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) { // Backキーを押した場合
				ma.GameFinish();
			}
		}
		return false;
	}

	/**@param bs ロードしたいシーン　nullなら進行状況からシーンを決める */
	public void setLoadingProcess(final BaseScene bs, boolean isAnimation){
		// Clears the result of any earlier load, since the same instance serves every load.
		shutdown=false;
		chosenScene=null;
		// A pending interstitial request is consumed here: the flag is cleared before the call, so
		// the call is made once per request.
		if(gd.callingIntAD)
		{
			gd.callingIntAD = false;
			ma.intAd_call();
		}
		doAnimation=isAnimation;

		reset();
		// The timer repeats every 0.2 s until the callback unregisters it. The anonymous process
		// does no loading itself, and its onLoadFinish only logs.
		registerUpdateHandler(new TimerHandler(0.2f,true ,setLoadingProcess(new ILoadingProcess() {

			@Override
			public void loadingProcess(MultiSceneActivity pma) {
			}

			@Override
			public void onLoadFinish(MultiSceneActivity pma) {
				Log.d("ae","LoadScene:end");//ロード終了
			}
		}, bs)));
	}



	/** @param pLoadingProcess 作業内容と終了後の挙動 */
	private ITimerCallback setLoadingProcess(final ILoadingProcess pLoadingProcess, final BaseScene bs) {
		return new ITimerCallback() {
			/**ロード処理スレッド*/
			private Thread mLoadingThread;
			/**ロード内容*/
			private ILoadingProcess mLoadingProcess;
			{
				mLoadingProcess = pLoadingProcess;
			}
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				if (ma.getEngine() != null && mLoadingProcess != null) {//エンジン使用中＆ロード内容記入
					if (mLoadingThread == null) {//スレッドがないなら
						mLoadingThread = new Thread() {//つくる
							@Override
							public void run() {
								// Save data loads once per activity. baseDataLoaded is set only
								// after every step below succeeds, so a failure is tried again on
								// the next load.
								if(!ma.baseDataLoaded)//セーブファイルを呼ぶ
								{
									try{
										gd.LoadData();
										gd.extraLoading(ma,LoadingScene.this);
										//SPR値ロード
										SPUtil.getInstance(ma).load_all(ma.pd);
										gd.setVol_se();
										ma.baseDataLoaded = true;

										//初めてなら
									    if(pd.firsttime){
									    	// firsttime defaults to true in load_system, so on the
									    	// first launch it is stored as false right away.
									    	pd.firsttime=false;
									    	SPUtil.getInstance(ma).save_common(pd.firsttime, "firsttime");
									    }

										ma.setDebug();
										Log.d("ae","///LoadScene:gd LoadData success");

									}catch(Exception e){
										e.printStackTrace();
										shutdown=true;
										Log.d("ae","///LoadScene:gd LoadData failed");
									}
								}
								// With no target given, pd.onGame picks the scene: true goes to
								// MainScene, false to TitleScene.
								if(bs==null){//引数のbsがNULLなら
									//ゲーム済みならメインへ
									if(pd.onGame)
									chosenScene = new MainScene(ma);
									//未プレイならタイトルへ
									else chosenScene = new TitleScene(ma);

									try{
										chosenScene.LoadResource();//セットされているシーンのリソースをロード
										Log.d("ae","///LoadScene:success");
									}catch(Exception e){//ロードフェイル
										e.printStackTrace();
										Log.d("ae","///LoadScene:failed");
										shutdown=true;
									}
								}else{//シーンが指定されているなら
									try{
										bs.LoadResource();//セットされているシーンのリソースをロード
										Log.d("ae","///LoadScene:success");
									}catch(Exception e){//ロードフェイル
										e.printStackTrace();
										Log.d("ae","///LoadScene:failed");
										shutdown=true;
									}
								}

								Log.d("ae","LoadScene:start");//ロード開始
							}
						};
						mLoadingThread.start();//すたーと
					} else {//あったら
						// If the thread is still running, this tick waits for the next one; a
						// failure is handled below.
						if (mLoadingThread.isAlive()||shutdown) {//稼働中か失敗したら何もしない
						}else{
							mLoadingProcess.onLoadFinish(ma);//ロード後処理

							mLoadingProcess = null;
							mLoadingThread = null;
							unregisterUpdateHandler(pTimerHandler);
							Log.d("ae","///LoadScene:threadStop");
							// chosenScene is only set when bs was null, so the else branch always has a
							// non-null bs. prepare() runs before the scene is shown.
							if(chosenScene!=null){

								//ここでprepareを行う
								chosenScene.prepare();
								ma.getEngine().setScene(
										chosenScene
										);
							}else{
								bs.prepare();
								ma.getEngine().setScene(
										bs
										);
							}
						}
						// After a failure the timer and thread references are dropped and no scene
						// is switched to, so the loading screen remains.
						if(shutdown){
							mLoadingProcess = null;
							mLoadingThread = null;
							unregisterUpdateHandler(pTimerHandler);
							Log.d("ae","///LoadScene:Dead End");
						}
					}
				}

			}
		};
	}
}
