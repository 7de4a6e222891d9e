/*
 * Serves as the game's Android activity. It sets a fixed 480x800 portrait engine, creates the
 * shared `GameData` and `PlayerData`, and starts on a loading scene. It also owns the ad views: a
 * reward-video client, three icon cells, an AdMob banner and an interstitial. Activity lifecycle
 * calls are forwarded to those ads and to `gd.bzm`. Show and hide requests from the scenes go
 * through runnables posted to the UI thread.
 */
package isy.remilia.memory.mld;

import miroTo.BaseScene;
import miroTo.LoadingScene;
import miroTo.MultiSceneActivity;
import miroTo.Print;
import miroTo.SPUtil;
import miroTo.getMemoryInfo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import jp.maru.mrd.IconCell;
import jp.maru.mrd.IconLoader;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieReward;
import jp.tjkapp.adfurikunsdk.moviereward.AdfurikunMovieRewardListener;
import jp.tjkapp.adfurikunsdk.moviereward.MovieRewardData;

import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.scene.Scene;

public class MainActivity extends MultiSceneActivity{
	
	private InterstitialAd interstitialAd;
	private AdRequest adRequest;
	private AdView adView;

	@Override
	public EngineOptions onCreateEngineOptions(){
		Log.d("ae","///pmess:onCreateEngineOptions!!RD");
		
		CAMERA_WIDTH=480;
		CAMERA_HEIGHT=800;
		camera=new BoundCamera(0,0,CAMERA_WIDTH,CAMERA_HEIGHT);
		// `RatioResolutionPolicy` keeps the 480:800 aspect ratio on any screen size, so scene
		// coordinates stay in this 480x800 space.
		final EngineOptions eo=new EngineOptions(true,ScreenOrientation.PORTRAIT_FIXED,new RatioResolutionPolicy(CAMERA_WIDTH,CAMERA_HEIGHT),camera);
		eo.getRenderOptions().setDithering(true);
		eo.getAudioOptions().setNeedsMusic(true);
		eo.getAudioOptions().setNeedsSound(true);
		return eo;
	}
	
	
	  private IconLoader<Integer> myIconLoader;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("ae","///pmess:onCreate!!");
		/////AD/////
        boolean useHint = SPUtil.getInstance(this).get_load_useHint();
        if(useHint){
        	Log.d("ae", "useReward!Loading start");
	        try {
	 	       amrd = new AdfurikunMovieReward("YOUR_ADFURIKUN_APP_ID",this); //動画広告が実装されたゲームの場合は動画広告の設定
	 	       AdfurikunMovieRewardListener mlistener = new AdfurikunMovieRewardListener() {
	 	    	   /**
	 	    	    * 動画の準備完了
	 	    	    */
	 	    	   @Override
	 	    	   public void onPrepareSuccess(){
	 		       Log.d("aeADFR", "動画準備完了！");
	 	    	   }
	 	    	   /**
	 	    	    * 動画再生開始
	 	    	    *
	 	    	    * @param _data       動画広告のタグ情報を格納したクラス
	 	    	    */
	 	    	   @Override
	 	    	   public void onStartPlaying(MovieRewardData _data){
	 		       Log.d("aeADFR", "動画再生開始");
	 	    	   }
	 	    	   /**
	 	    	    * 動画再生完了
	 	    	    *
	 	    	    * @param _data         動画広告のタグ情報を格納したクラス
	 	    	    */
	 	    	   @Override
	 	    	   public void onFinishedPlaying(MovieRewardData _data){
		 	    	  //　報酬処理を記述
	 	    		   Log.d("aeADFR", "動画再生無事終了");
	 	    		   // `pd` and `gd` are created in `onCreateScene`, which can come after
	 	    		   // `onCreate`, so a reward finishing before then grants nothing.
	 	    		   if(pd!=null && gd!=null){
		 	    		   pd.getPiece().plusVal(pd.getRewardPiece(), true);
		 	    		   gd.gotReward=true;
	 	    		   }
	 	    	   }
	 	    	   /**
	 	    	    * 動画再生失敗
	 	    	    *
	 	    	    * @param _data        動画広告のタグ情報を格納したクラス
	 	    	    */
	 	    	   @Override
	 	    	   public void onFailedPlaying(MovieRewardData _data){
	 		       Log.d("aeADFR", "動画再生に失敗");
	 	    	   }
	 	    	   /**
	 	    	    * 広告を閉じた時に呼ばれる
	 	    	    *
	 	    	    * @param _data       動画広告のタグ情報を格納したクラス
	 	    	    */
	 	    	   @Override
	 	    	   public void onAdClose(MovieRewardData _data){
	 	    	   }
		    	};
		    	amrd.setAdfurikunMovieRewardListener(mlistener);
				}catch(Exception e){
					e.printStackTrace();
				}
	        }else{
	        	Log.d("ae", "not useReward!");
	        }
		
			try{
			final Window window=getWindow();
			// Keeps the display awake for as long as this window is showing.
			window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
        }catch(Exception e){
        	e.printStackTrace();
        }
	}
	
	
	
	
	
	@Override
	protected Scene onCreateScene(){
		Log.d("ae","/////onCreateScene!!/////");

		// The asset base paths are set before any music or sound is loaded, so later loads can
		// name files relative to `mfx/` and `sfx/`.
		MusicFactory.setAssetBasePath("mfx/");
		SoundFactory.setAssetBasePath("sfx/");
		gd=new GameData(this);
		pd=new PlayerData(this);
		baseDataLoaded=false;
		loadscene=new LoadingScene(this);
		Log.d("as","run");
		Log.d("as",getMemoryInfo.getMemoryInfo());
		
		final Activity activity=this;
		runOnUiThread(new Runnable(){
			@Override
			public void run(){
				// The null check builds the icon loader and its three cells only once, even if the
				// scene is created again. They are hidden right after setup until `Ad_call` shows
				// them.
				if(myIconLoader==null){
				final String MY_IMOBILE_SID = "YOUR_IMOBILE_SID";
				// アイコンローダーを定義
				myIconLoader = new IconLoader<Integer>(MY_IMOBILE_SID, activity);
				IconCell myCell1 = (IconCell) findViewById(R.id.myCell1);
				myCell1.setTitleColor(Color.TRANSPARENT);
				myCell1.addToIconLoader(myIconLoader);
				
				IconCell myCell2 = (IconCell) findViewById(R.id.myCell2);
				myCell2.setTitleColor(Color.TRANSPARENT);
				myCell2.addToIconLoader(myIconLoader);
				
				IconCell myCell3 = (IconCell) findViewById(R.id.myCell3);
				myCell3.setTitleColor(Color.TRANSPARENT);
				myCell3.addToIconLoader(myIconLoader);
				
				myIconLoader.setRefreshInterval(60);
				Ad_stop();
				}
				
				// admob
				adRequest = new AdRequest.Builder().build();
				adView = (AdView) findViewById(R.id.adView);
				adView.loadAd(adRequest);
			    ADmob_stop();
			    interstitialAd = new InterstitialAd(MainActivity.this);
				interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
				interstitialAd.loadAd(adRequest);
				
				
			}
		});
		ADmob_stop();
		loadscene.setLoadingProcess(null,true);
		return loadscene;
	}
	
	@Override
	public void setDebug(){
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent e){
		if(e.getAction()==KeyEvent.ACTION_DOWN){
			switch (e.getKeyCode()){
			// A back key-down goes to the current scene and is always consumed, so the activity
			// does not close itself. Every other key returns false without calling `super`.
			case KeyEvent.KEYCODE_BACK:
				BaseScene s=(BaseScene)getEngine().getScene();
				if(s!=null){
					s.dispatchKeyEvent(e);
				}
				return true;
			default:
			}
		}
		return false;
	}

	@Override
	public void onStart() {
		Log.d("ae","///pmess:onStart!!");
		super.onStart();
		if(amrd!=null){amrd.onStart();}
	}
	@Override
	public void onStop() {
		Log.d("ae","///pmess:onStop!!");
		super.onStop();
		if(amrd!=null){amrd.onStop();}
	}

	@Override
	public void onPause(){
		super.onPause();
		Log.d("ae","///pmess:onPause!");
		// Each ad and `gd.bzm` is paused here and resumed in `onResume`, and every call is
		// null-guarded because these objects may not exist yet.
		if(adView!=null){adView.pause();}
		if(amrd!=null){amrd.onPause();}
		try{
			
		if(gd!=null&&gd.bzm!=null){
				gd.bzm.pause();
		}
		}catch(Exception e){e.printStackTrace();Print.print("gd:onpause gd null");}
	}
	
	@Override
	protected void onDestroy(){
		Log.d("ae","///pmess:onDestroy");
		super.onDestroy();
		try{
		if(gd!=null && gd.bzm!=null){
				gd.bzm.stop();
		}
		}catch(Exception e){e.printStackTrace();Print.print("gd:onDestroy gd null");}
		if(adView!=null){adView.destroy();}
		if(amrd!=null){amrd.onDestroy();amrd=null;}
		// Once the game has loaded, destruction ends the whole process rather than leaving it
		// cached.
		if(isGameLoaded()){
			System.exit(0);
		}
	}
	
	@Override
	protected void onResume(){
		Log.d("ae","///pmess:onResume");
		super.onResume();
		if(adView!=null){adView.resume();}	
		if(amrd!=null){amrd.onResume();}
		try{
		if(gd!=null&&gd.bzm!=null){
				gd.bzm.play();
		}
		}catch(Exception e){e.printStackTrace();Print.print("gd:onResume gd null");}
}
	
	
	public synchronized void onResumeGame() {
		Log.d("ae","///pmess:onResumeGame");
		// Resuming the game is skipped while the engine does not exist yet.
		if(mEngine!=null){
			super.onResumeGame();
		}
	}
	
	@Override
	public void backToInitial(){
	}
	
	//厄介なAD
	@Override
	public void Ad_call(){
		runOnUiThread(new Runnable(){
			@Override
			public void run(){
				if(myIconLoader!=null){
				myIconLoader.startLoading();
				findViewById(R.id.myCell1).setVisibility(View.VISIBLE);
				findViewById(R.id.myCell2).setVisibility(View.VISIBLE);
				findViewById(R.id.myCell3).setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void Ad_stop(){
		runOnUiThread(new Runnable(){
			@Override
			public void run(){
				if(myIconLoader!=null){
				myIconLoader.stopLoading();
				findViewById(R.id.myCell1).setVisibility(View.GONE);
				findViewById(R.id.myCell2).setVisibility(View.GONE);
				findViewById(R.id.myCell3).setVisibility(View.GONE);
				}
			}
		});
	}
	//adMob AD
	@Override
	public void intAd_call(){
		runOnUiThread(new Runnable(){
			@Override
			public void run(){
				if(interstitialAd!=null){
					// Counts every request. The ad is shown only when it is loaded and the count
					// has reached nine, and then the count resets. If it is not loaded on the
					// ninth call, the count keeps growing until a call finds it loaded. The count
					// is saved on every call, so it carries over between sessions.
					pd.intAD++;
					
					if(!interstitialAd.isLoaded()){
						interstitialAd.loadAd(adRequest);
					}
					
					if(interstitialAd.isLoaded() && pd.intAD>=9){
						interstitialAd.show();
						pd.intAD=0;
					}else{
						Log.d("ar",pd.intAD+" isl:"+interstitialAd.isLoaded());
					}
					SPUtil.getInstance(MainActivity.this).save_intadc(pd);
				}
			}
		});
	}
	@Override
	public void Wall_call(){
	}
	//AdMob AD
	@Override
	public void ADmob_call(){
		// Visibility is checked on the caller's thread so a post is made only when a change is
		// needed, and the runnable checks `adView` for null again when it runs.
		if(adView!=null  && adView.getVisibility()!=AdView.VISIBLE){
			runOnUiThread(new Runnable(){
				@Override
				public void run(){
					if(adView!=null){
						adView.setVisibility(View.VISIBLE);
					}
				}
			});
		}
	}
	@Override
	public void ADmob_stop(){
		if(adView!=null  && adView.getVisibility()!=AdView.GONE){
			runOnUiThread(new Runnable(){
				@Override
				public void run(){
					adView.setVisibility(View.GONE);
					Log.d("ae","//mobstop//");
				}
			});
		}
	}

	@Override
	protected int getLayoutID(){
		Log.d("ae","getLayoutID");
		return R.layout.activity_main;
	}
	
	@Override
	protected int getRenderSurfaceViewID(){
		Log.d("ae","getRenderSurfaceViewID");
		 return R.id.renderview;
	}
}
