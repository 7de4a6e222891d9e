/*
 * Holds the game's shared assets and text. The constructor fills the fixed line pools and the word
 * list. LoadData then builds one Font per FONTS value and one Sound per SOUNDS value in enum
 * order, and reads numbered event CSV files into the two talk lists. Later calls depend on that
 * order: pse and setVol_se index se by ordinal, getFont reads the map LoadData creates, and
 * teachEventNums is first assigned there. isNGword and getAnswerCorrect check player-entered words
 * against the same fixed names.
 */
package isy.remilia.memory.mld;

import miroTo.BZMediaPlayer;
import miroTo.BaseScene;
import miroTo.FONTS;
import miroTo.MultiSceneActivity;
import miroTo.Print;
import miroTo.SOUNDS;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class GameData {

	/**
	 * Supplies the sound, texture and font managers, the assets, and the pd volume setting used by
	 * setVol_se.
	 */
	private MultiSceneActivity ma;
	/**
	 * Index i holds the sound for SOUNDS.values()[i], or null when neither its ogg nor its wav
	 * asset loaded.
	 */
	public ArrayList<Sound> se;
	public BZMediaPlayer bzm;

	public boolean callingIntAD;

	public boolean isDemo;//demoの場合true
	public boolean gotReward; //動画広告を見たか

	public boolean LoadedFirst;//初回のみのフラグ。LoadDataでfalse

	public boolean keepBGM;

	private ArrayList<EventData> talks; //イベント会話データ
	private ArrayList<EventData> storyTalks;//ストーリーイベント会話データ
	/**
	 * Gets one entry per row equal to "&neTeach", so an event with two such rows appears twice. It
	 * is shared by both readEventData calls, so numbers from event and storyevent files land in
	 * the same list.
	 */
	private ArrayList<Integer> teachEventNums;//&neTeachが乗った会話のイベント番号
	private boolean onRandomMinigame;//ランダムミニゲーム中ならtrue;

	public ArrayList<EventData> getTalks() {
		return talks;
	}

	public ArrayList<EventData> getStoryTalks() {
		return storyTalks;
	}

	public ArrayList<Integer> getTeachEventNums() {
		return teachEventNums;
	}


	//教える前後の台詞をランダムに返す
	public String getRtalk_preteach(){
		// The shuffle reorders the stored list in place, so get(0) is a random element. Each pool
		// gets two or three lines in the constructor, so it is never empty here.
		Collections.shuffle(rtalk_preteach);
		return rtalk_preteach.get(0);
	}
	private ArrayList<String> rtalk_preteach;

	public String getRtalk_endteach_0(){
		Collections.shuffle(rtalk_endteach_0);
		return rtalk_endteach_0.get(0);
	}
	private ArrayList<String> rtalk_endteach_0;

	public String getRtalk_endteach_1(){
		Collections.shuffle(rtalk_endteach_1);
		return rtalk_endteach_1.get(0);
	}
	private ArrayList<String> rtalk_endteach_1;

	public String getRtalk_cancelteach(){
		Collections.shuffle(rtalk_cancelteach);
		return rtalk_cancelteach.get(0);
	}
	private ArrayList<String> rtalk_cancelteach;

	public String getRtalk_cancelNormalEventTeach(){
		Collections.shuffle(rtalk_cancelNormalEventTeach);
		return rtalk_cancelNormalEventTeach.get(0);
	}
	private ArrayList<String> rtalk_cancelNormalEventTeach;

	public ArrayList<String> getNgword(){
		return ngword;
	}
	/**
	 * The same list is returned to callers, so a change they make also changes what isNGword
	 * checks.
	 */
	private ArrayList<String> ngword;//正規表現未対応

	public boolean isOnRandomMinigame() {
		return onRandomMinigame;
	}
	public void setOnRandomMinigame(boolean onRandomMinigame) {
		this.onRandomMinigame = onRandomMinigame;
	}
	public GameData(MultiSceneActivity ma){
		this.ma=ma;
		se=new ArrayList<Sound>();
		bzm=new BZMediaPlayer(ma);

		callingIntAD=false;
		isDemo=false;
		gotReward=false;

		keepBGM=false;

		talks=new ArrayList<EventData>();
		storyTalks=new ArrayList<EventData>();
		onRandomMinigame=false;

		//教える前後の台詞をセット
		rtalk_preteach=new ArrayList<String>();
		rtalk_preteach.add("どんな言葉を\n思い出させてくれるのかしら…？");
		rtalk_preteach.add("思い出せそうなのはどんな言葉かしら…？");
		rtalk_preteach.add("私の記憶の中にある大事な言葉を\n思い出させてちょうだい…");

		rtalk_endteach_0=new ArrayList<String>();
		rtalk_endteach_0.add("そういえば、そんな言葉を\n覚えていたような気もするわ。");
		rtalk_endteach_0.add("確かに、記憶の中に\nそんな言葉がある気がするわ…");

		rtalk_endteach_1=new ArrayList<String>();
		rtalk_endteach_1.add("うん、思い出してきたわ。\nありがとうね！");
		rtalk_endteach_1.add("よしよし、思い出せたみたい！\n助かるわ！");

		rtalk_cancelteach=new ArrayList<String>();
		rtalk_cancelteach.add("あら…\nじゃあまた何かあれば教えて。");
		rtalk_cancelteach.add("あら、残念ね。\n私に何か思い出せそうなものがあれば\nその時教えて。");

		rtalk_cancelNormalEventTeach=new ArrayList<String>();
		rtalk_cancelNormalEventTeach.add("うーん、あなたも分からないのね…\n仕方ない、自分で頑張って思い出すわ。");
		rtalk_cancelNormalEventTeach.add("そう…それじゃ仕方ないわね。\nまた機を見て質問するわ。");

		//NGワード
		ngword=new ArrayList<String>();
		ngword.add("紅魔館");
		ngword.add("美鈴");
		ngword.add("霊夢");
		ngword.add("夢想封印");
		ngword.add("パチェ");
		ngword.add("上海紅茶館");
		ngword.add("永遠に紅い幼き月");
		ngword.add("フランドール");
		ngword.add("咲夜");

	}

	/**
	 * Must run before getFont, pse, setVol_se or getTeachEventNums have anything to work with.
	 */
	public void LoadData(){
		Log.d("gd","sound loading");

		//フォントデータをＯＰＥＮＧＬに変換して読み込み
		fonts=new HashMap<FONTS,Font>();
		int i;
		// Every FONTS value gets a font before standardLetterpacks asks for FONT_K20.
		for(i=0;i<FONTS.values().length;i++){
			createFont(FONTS.values()[i]);
		}
		//効果音読み込み(oggが無ければwav)
		for(i=0;i<SOUNDS.values().length;i++){
			try{
				se.add(SoundFactory.createSoundFromAsset(ma.getSoundManager(), ma,"se_"+SOUNDS.values()[i].getName()+".ogg"));
			}catch (Exception e){
				e.printStackTrace();
				try{
					se.add(SoundFactory.createSoundFromAsset(ma.getSoundManager(), ma,"se_"+SOUNDS.values()[i].getName()+".wav"));
				}catch (Exception e1){
					e1.printStackTrace();
					Log.d("ae","cant find this file:"+SOUNDS.values()[i].getName());
					se.add(null);
				}
				
			}
		}

		standardLetterpacks(getFont(FONTS.FONT_K20));
		// Created once, before both event reads, so those reads fill the same list.
		teachEventNums=new ArrayList<Integer>();
		readEventData(ma, "event",talks);
		readEventData(ma, "storyevent",storyTalks);

		LoadedFirst=false;//初回のみのフラグ

	}
	//フォント読み込み
	private HashMap<FONTS, Font> fonts;
	public void createFont(FONTS f) {
		// Each font gets its own 1024x1024 texture with bilinear filtering. Glyphs are
		// anti-aliased and drawn in white.
		final ITexture FontTexture= new BitmapTextureAtlas(ma.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
		Font fo=FontFactory.createFromAsset( ma.getFontManager() , FontTexture , ma.getAssets() , "fonts/"+f.getFontName(), f.getFontSize(), true, Color.WHITE);
		fo.load();
		fonts.put(f, fo);

	}
	public Font getFont(FONTS key) {
		return fonts.get(key);
	}

	public void extraLoading(MultiSceneActivity ma,BaseScene scene){

	}
	/**
	 * Prepares glyphs ahead of use on the K20 font: hiragana, katakana, full-width and ASCII
	 * letters, digits and common punctuation.
	 */
	private void standardLetterpacks(Font font) {
		font.prepareLetters("あいうえおかきくけこさしすせそたちつてとなにぬねのはひふへほまみむめもやゆよらりるれろわをんがぎぐげござじずぜぞだぢづでどばびぶべぼぱぴぷぺぽぁぃぅぇぉゃゅょっ".toCharArray());
		font.prepareLetters("アイウエオカキクケコサシスセソタチツテトナニヌネノハヒフヘホマミムメモヤユヨラリルレロワヲンガギグゲゴザジズゼゾダヂヅデドバビブベボパピプペポーァィゥェォャュョッ".toCharArray());
		font.prepareLetters("ＡＢＣＤＥＦＧＨＩＪＫＬＭＮＯＰＱＲＳＴＵＶＷＸＹＺａｂｃｄｅｆｇｈｉｊｋｌｍｎｏｐｑｒｓｔｕｖｗｘｙｚ".toCharArray());
		font.prepareLetters("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789.+-*/×「」[]()（）【】☆!?！？…～,、。\\￥:;：；".toCharArray());

	}

	//音を鳴らす
	public void pse(SOUNDS sd){
		// Any exception is swallowed, so a missing or unloaded sound never interrupts the caller.
		try{
			// This index equals the SOUNDS ordinal: a file found as neither ogg nor wav adds a
			// null entry, which stays silent.
			Sound s=se.get(sd.ordinal());
			if(s!=null)
			s.play();
		}catch(Exception e){

		}
	}

	public void setVol_se(){
		Log.d("ae", "gd:sesize:"+se.size());
		// Every loaded sound gets the same level from ma.pd.vol_se. Null slots from failed loads
		// are skipped.
		for(int i=0;i<se.size();i++){
			if(se.get(i)!=null)
			se.get(i).setVolume(getVolume(ma.pd.vol_se));
		}
	}

	/**
	 * Maps 0 to 0.0, 1 to 0.4 and 2 to 0.8; any other value, including 3 or a negative number,
	 * gives 1.0.
	 */
	public float getVolume(int n){
		//n=0～3
		return n==0?0.0f:(n==1?0.4f:(n==2?0.8f:1.0f));
	}
	//イベント会話データをeventListに読み込む
	private void readEventData(MultiSceneActivity ma,String tname,ArrayList<EventData> eventList){

		AssetManager as = ma.getResources().getAssets();
		int event_num=0;

		try {
			while(true){
				// Files are read as tname_0.csv, tname_1.csv and so on, and each file becomes the
				// EventData at that index. The first missing number ends the loop, so files after
				// a gap are never read.
				InputStream is = as.open("data/Event/"+tname+"_"+event_num+".csv");
				BufferedReader br =new  BufferedReader(new InputStreamReader(is,"UTF-8"));

				boolean topFlag=true;

				EventData event=new EventData();

				String str = "";
				while ( (str = br.readLine()) != null ) {
					StringTokenizer cols = new StringTokenizer(str,",");
					// The first line's comma-separated tokens become the Nword list.
					// StringTokenizer skips empty fields, so "a,,b" gives two entries, not three.
					if(topFlag){
						//1行目はNwordとして読み込む
						while(cols.hasMoreTokens()){
							event.getNword().add(cols.nextToken());
						}
						topFlag=false;
					}else{
						// Only the first column of a data row is used, with "@n" turned into a
						// line break. An empty row has no token and is skipped.
						if(!cols.hasMoreTokens())continue;
						String talk=cols.nextToken().replaceAll("@n", "\n");
						event.getTalk().add(talk);
						// These substring checks only log the event number. The row is stored as
						// usual.
						if(talk.contains("哀れ")){
							//AWARE-event_numを出力
							Print.print("AWARE:"+event_num);
						}
						if(talk.contains("スペル")){
							//SPELL-event_numを出力
							Print.print("SPELL:"+event_num);
						}
						// Uses exact equality, so the marker counts only when the first column
						// holds nothing else. The marker row still stays in the talk list.
						if(talk.equals("&neTeach")){
							teachEventNums.add(event_num);
							Print.print("on &neTeach :"+event_num);
						}
					}
				}   
				br.close();
				eventList.add(event);

				event_num++;
			}

		} catch (Exception e) {
			e.printStackTrace();
			//最後は存在しないファイルの例外で終わる
			Print.print("dont exist event_"+event_num  );
		}
	}

	//NGワードが含まれていればtrue;


	public boolean isNGword(String str){
		for(int i=0;i<ngword.size();i++){
			if(str.contains(ngword.get(i))){
				return true;
			}
		}
		if(str.equals("月")){
			return true;
		}
		return false;
	}

	/**
	 * Compares positions 0 to 9 with fixed expected names; some positions accept two spellings. It
	 * returns how many matched, from 0 to 10, so wc needs at least ten elements. Any positions
	 * past 9 are only printed.
	 */
	public int getAnswerCorrect(WordClass[] wc){

		int co=0;
		if (wc[0].getName().equals("紅魔館")){
			co++;
		}
		if (wc[1].getName().equals("美鈴")||wc[1].getName().equals("紅美鈴")){
			co++;
		}
		if (wc[2].getName().equals("霊夢")||wc[2].getName().equals("博麗霊夢")){
			co++;
		}
		if (wc[3].getName().equals("夢想封印")){
			co++;
		}
		if (wc[4].getName().equals("パチェ")){
			co++;
		}
		if (wc[5].getName().equals("月")){
			co++;
		}
		if (wc[6].getName().equals("上海紅茶館")){
			co++;
		}
		if (wc[7].getName().equals("永遠に紅い幼き月")){
			co++;
		}
		if (wc[8].getName().equals("フランドール")||wc[8].getName().equals("フラン")){
			co++;
		}
		if (wc[9].getName().equals("咲夜")||wc[9].getName().equals("十六夜咲夜")){
			co++;
		}
		for(int i=0;i<wc.length;i++){
			Print.print("WC:"+wc[i].getName());
		}
		Print.print("CO:"+co);
		return co;
	}
}
