/*
 * Singleton that saves and loads game and player settings in the private SharedPreferences file
 * SPRDATA. load_all copies stored values into a PlayerData and falls back to defaults for missing
 * keys. save_common writes one boxed value under a key. The file handle and its editor are static
 * and shared by every method.
 */
package miroTo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import java.util.Map;

import isy.remilia.memory.mld.ENUM_SKIND;
import isy.remilia.memory.mld.GameData;
import isy.remilia.memory.mld.PlayerData;

public class SPUtil {
	//データ格納
	private static SPUtil instance;

	private static SharedPreferences settings;
	//編集するためのモノ
	private static Editor editor;
	int dummy = 0;

	/**
	 * Synchronized so two threads cannot each build an instance; only the first caller's Context
	 * is used to open the file.
	 */
	synchronized public static SPUtil getInstance(Context context) {
		if (instance == null) {
			instance = new SPUtil(context);
		}
		return instance;
	}

	private SPUtil(Context context) {
        settings = context.getSharedPreferences("SPRDATA", 0);
        editor = settings.edit();
	}

	/**ほぼ汎用記述　保存*/
	public void save_common(Object obj,String kf){
		//もし整数値なら
		if(obj.getClass()==Integer.class){
			//整数値のセーブ
			int io = (Integer)obj;
			// The exact class is matched, so only boxed Integer, Float, Boolean, Long and String
			// are stored. Any other type is only logged, and a null obj throws.
			editor.putInt(kf, io);
		}else
		if(obj.getClass()==Float.class){
			//少数値のセーブ
			float fo = (Float)obj;
			editor.putFloat(kf, fo);
		}else
		if(obj.getClass()==Boolean.class){
			//ブール値のセーブ
			boolean bo = (Boolean)obj;
			editor.putBoolean(kf, bo);
		}else
		if(obj.getClass()==Long.class){
			//ロング値のセーブ
			long lo = (Long)obj;
			editor.putLong(kf, lo);
		}else
		if(obj.getClass()==String.class){
			//文字列のセーブ
			String so = (String)obj;
			editor.putString(kf, so);
		}else{
				Log.d("ae","/////ERROR!!!//////\nCant save this type:"+obj.getClass());
		}
		// apply writes in the background, while save_intadc and reset use commit, which writes
		// before returning.
		editor.apply();
	}

	/**保存*/
	public void save_all(PlayerData pd){
		save_intadc(pd);

	}

	public void load_all(PlayerData pd){
		// Reads the system, ad-counter, base and game values into pd; nothing is written.
		load_system(pd);
		load_intadc(pd);
		load_base(pd);
		load_game(pd);
	}


	public void checkAll(){
		// Logs the entry count, then each key and value.
		Log.d("ae","sps:"+settings.getAll().size());
		//Map$Entryオブジェクトでループを回す
	    for (Map.Entry<String, ?> entry: settings.getAll().entrySet()) {
	      //キーを取得
	      String key = entry.getKey();
	      //値を取得
	      Object val = entry.getValue();
	      //出力
	     Log.d("ae",key + " => " + val);
	    }
	}

	public void load(){

	}

	public void load_base(PlayerData pd)
	{
	      String kf = "isOpeningEnd";
	      pd.isOpeningEnd = settings.getBoolean(kf, false);
	}

	/**ゲームごとの要素の読み込み*/
	private void load_game(PlayerData pd){
		//WORDデータ
        for(int i=0;i<pd.getWords().length;i++){
          // Keys are indexed per slot: slot 2 reads word_2_name, word_2_skind and
          // word_2_myTeachNum. A missing slot gets an empty name and teach number -1.
          String kf = "word_"+i+"_";
          pd.getWords()[i].set(settings.getString(kf+"name", ""), ENUM_SKIND.get(settings.getString(kf+"skind", "")), settings.getInt(kf+"myTeachNum", -1), null);
        }
        for(int i=0;i<pd.getStoryWord().length;i++){
	          String kf = "storyword_"+i+"_";
	          pd.getStoryWord()[i].set(settings.getString(kf+"name", ""), ENUM_SKIND.get(settings.getString(kf+"skind", "")), settings.getInt(kf+"myTeachNum", -1), null);
	        }
        String kf = "piece";
        // Missing keys fall back to the PlayerData defaults.
        pd.getPiece().setVal(settings.getInt(kf, pd.getDefaultPiece()),false);//ピース所持数
        kf = "teachNum";
        pd.getTeachNum().setVal(settings.getInt(kf, 0), false);//覚えさせた数
        kf = "maxWords";
        pd.getMaxWords().setVal(settings.getInt(kf, pd.getDefaultMaxWords()),false);//最大所持数
        kf = "progress";
        pd.setProgress(settings.getInt(kf, 0),false);//現在進行中のストーリーの進捗
        kf = "AwakePoint";
        pd.setAwakePoint(settings.getInt(kf, 0),false);//覚醒度

        kf = "tutorialEnded";
        pd.setTutorialEnded(settings.getBoolean(kf, false),false);
        kf = "gameCleared";
        pd.setGameCleared(settings.getBoolean(kf, false),false);
        kf = "onTalking";
        pd.setOnTalking(settings.getBoolean(kf, false),false);
        kf = "eventnum";
        pd.setEventnum(settings.getInt(kf, -1),false);

        kf = "wseed";
        pd.setWseed(settings.getInt(kf, 0),false);
    }

	public boolean get_load_useHint(){
		  // Reads the same useReward key that load_system copies into pd.useReward.
		  String kf = "useReward";
	      return settings.getBoolean(kf,false);
	}

	/**特殊なゲームに関するもの*/
	public void load_selEX(GameData gd){

	}

	/**システム変数 競合してはまずい根幹*/
	public void load_system(PlayerData pd){
		      //音量関係の読み込み
		      String kf = "vol_se";
		      // Defaults apply when a key is absent: volume 3 for effects, 2 for music, and
		      // firsttime true so that a fresh install counts as the first run.
		      pd.vol_se= settings.getInt(kf, 3);
		      kf = "vol_bgm";
		      pd.vol_bgm = settings.getInt(kf, 2);
		      kf = "onGame";
		      pd.onGame=settings.getBoolean(kf,false);
		      kf = "firsttime";
		      pd.firsttime=settings.getBoolean(kf,true);

		      kf = "useReward";
			  pd.useReward=settings.getBoolean(kf, false);

			  load_systemPlus(pd);

	}

	/**拡張用システム*/
	public void load_systemPlus(PlayerData pd){
	      String kf = "talkspd";
	      pd.talkspd=settings.getInt(kf,0);

	}

	//--------------------------------------------------------------------------------
	/**intADの保存*/
	public void save_intadc(PlayerData pd){
		String kf = "intAD";
		editor.putInt(kf, pd.intAD);
		editor.commit();

	}

	/**intADの読み込み*/
	public void load_intadc(PlayerData pd){
		String kf = "intAD";
		pd.intAD = settings.getInt(kf,0);
	}

	//--------------------------------------------------------------------------------

	/**すべてのデータをリセットします*/
	public void reset(){
		// Clears every key in SPRDATA, so the next load sees only defaults, including firsttime
		// true.
		editor.clear().commit();
	}

}
