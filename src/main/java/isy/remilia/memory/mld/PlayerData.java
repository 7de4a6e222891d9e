/*
 * Holds the player's settings, word store and story state. The option fields are public and
 * written directly by the options screen. The other state is private, and each setter takes a save
 * flag: when it is true, the value is written through SPUtil under a key named after the field.
 * Learned words fill a fixed 300-slot array, and story words a separate 10-slot one. The awakening
 * gauge grows only before progress 10 and is capped by a limit that rises with progress.
 */
package isy.remilia.memory.mld;

import miroTo.IntCase;
import miroTo.MultiSceneActivity;
import miroTo.SPUtil;

import java.util.ArrayList;

public class PlayerData {
	
	// 取り決めとかルールとか

	private final int defaultPiece=15;		// 初期保有形態素数
	private final int rewardPiece=12;			// 削除してくれるご褒美の形態素数
	private final int MAXLEARNWORDS=300;	// 覚えられる単語数の最大
	private WordClass[] words=new WordClass[MAXLEARNWORDS];	// 全単語
	private final int defaultMaxWords=30;	// 最初の覚え可能単語数
	/**
	 * 30*2/3 in integer arithmetic is 60/3 = 20.
	 */
	private final int needPieceForExtend=defaultMaxWords*2/3;	// 覚え可能単語数を増やす時の消費形態素数
	private WordClass[] storyWord=new WordClass[10];	// ストーリー進行上必要な単語
	
	private MultiSceneActivity malink;
	/**
	 * Both volumes range over 0..3, as stepped by the option rows; the constructor starts them at
	 * 3 and 2.
	 */
	public int vol_se,vol_bgm;		
	public boolean isOpeningEnd;	// オープニングを最後まで観たかどうか
	public int intAD;				// アイアドの色
	public boolean onGame;			// かりメインとかのシーンでゲーム中かどうか
	public boolean firsttime;		// 初回起動時か
	public boolean isData;			// データが存在していたか
	public boolean useReward;		// リワード広告を使うか
	public int talkspd;				// 文字表示速度
	
	private IntCase piece;			// 形態素ポイント
	
	private IntCase teachNum;		// 単語を教えた回数
	private IntCase maxWords;		// 覚えられる単語数 (ポイントで増える)
	private int eventnum;			// 自動生成される単語のイベントからの経過
	private int wseed;				// 単語自動生成時の変化乱数
	
	private int AwakePoint;			// 覚醒ゲージの値
	
	private int progress;			// どのあたりのストーリーイベントを過ぎたか

	private boolean tutorialEnded;	// チュートリアル済みか
	private boolean gameCleared;	// ゲームクリアしたことがあるか
	private boolean onTalking;		// 会話モード
	
	public IntCase getPiece() {
		return piece;
	}
	
	public PlayerData(MultiSceneActivity ma){
		malink=ma;
		vol_se=3;
		vol_bgm=2;
		isOpeningEnd=false;
		intAD=0;
		onGame=false;
		firsttime=true;
		isData=false;
		useReward=false;
		talkspd=0;

		piece=new IntCase(malink,"piece",0,999);
		// The constructor starts piece at 15 with false passed, the same way maxWords starts at 30
		// below.
		piece.setVal(defaultPiece, false);
		
		// Every slot holds an object from the start, so loops can call isEmpty and getName without
		// null checks.
		for (int i=0;i<words.length;i++){
			words[i]=new WordClass(i,false);
		}

		teachNum=new IntCase(malink,"teachNum",0,-1);
		
		maxWords=new IntCase(malink,"maxWords",defaultMaxWords,MAXLEARNWORDS);
		maxWords.setVal(defaultMaxWords, false);
		
		eventnum=-1;
		
		wseed=1;
		
		for (int i=0;i<storyWord.length;i++){
			storyWord[i]=new WordClass(i,true);
		}
		
		AwakePoint=0;
		
		progress=0;
		
		tutorialEnded=false;
		gameCleared=false;
		onTalking=false;
	}

	public int getDefaultPiece() {
		return defaultPiece;
	}

	public int getRewardPiece() {
		return rewardPiece;
	}

	public int getMAXLEARNWORDS() {
		return MAXLEARNWORDS;
	}

	public WordClass[] getWords() {
		return words;
	}

	public IntCase getTeachNum() {
		return teachNum;
	}

	public IntCase getMaxWords() {
		return maxWords;
	}

	public int getDefaultMaxWords() {
		return defaultMaxWords;
	}

	public int getNeedPieceForExtend() {
		return needPieceForExtend;
	}

	public int getEventnum() {
		return eventnum;
	}

	public void setEventnum(int n,boolean save) {
		eventnum = n;
		if (save) SPUtil.getInstance(malink).save_common(eventnum,"eventnum");
	}

	public int getWseed() {
		return wseed;
	}

	public void setWseed(int n,boolean save) {
		wseed = n;
		if (save) SPUtil.getInstance(malink).save_common(wseed,"wseed");
	}

	public WordClass[] getStoryWord() {
		return storyWord;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int n,boolean save) {
		progress = n;
		if (save) SPUtil.getInstance(malink).save_common(progress,"progress");
	}
	
	public void plusProgress(boolean save) {
		progress++;
		if (save) SPUtil.getInstance(malink).save_common(progress,"progress");
	}

	public int getAwakePoint() {
		return AwakePoint;
	}

	public void plusAwakePoint(int n,boolean save) {
		// Points are added only while progress is below 10, and tripled once the game has been
		// cleared. Example: progress 2 gives a max of 49; cleared with n=5 adds 15, so 40 becomes
		// 55 and is cut to 49.
		if (progress<10){		// 覚醒点はストーリーの区切りまで
			int pp=n;
			if (gameCleared) pp=pp*3;		// 周回後は覚醒点が3倍
			AwakePoint += pp;
			if (AwakePoint>=getMaxAwakePoint()) AwakePoint=getMaxAwakePoint();
			if (save) SPUtil.getInstance(malink).save_common(AwakePoint,"AwakePoint");
		}
	}

	public void setAwakePoint(int n,boolean save) {
		AwakePoint = n;
		if (AwakePoint>=getMaxAwakePoint()) AwakePoint=getMaxAwakePoint();
		if (save) SPUtil.getInstance(malink).save_common(AwakePoint,"AwakePoint");
	}
	
	public int getMaxAwakePoint() {
		// The cap rises 7 per progress step: 35 at progress 0, 105 at progress 10.
		return progress*7+35;
	}
	
	

	public boolean isTutorialEnded() {
		return tutorialEnded;
	}

	public void setTutorialEnded(boolean b,boolean save) {
		tutorialEnded = b;
		if (save) SPUtil.getInstance(malink).save_common(tutorialEnded,"tutorialEnded");
	}

	public boolean isGameCleared() {
		return gameCleared;
	}

	public void setGameCleared(boolean b,boolean save) {
		gameCleared = b;
		if (save) SPUtil.getInstance(malink).save_common(gameCleared,"gameCleared");
	}

	public boolean isOnTalking() {
		return onTalking;
	}

	public void setOnTalking(boolean b,boolean save) {
		onTalking = b;
		if (save) SPUtil.getInstance(malink).save_common(onTalking,"onTalking");
	}

	/**
	 * Higher settings give a smaller value: 0 gives 0.03, 1 gives 0.02, 2 gives 0.01, and any
	 * other value keeps 0.03.
	 */
	public float getTalkSpeedF(){
		float f=0.03f;
		if (talkspd!=0){
			if (talkspd==1) f=0.02f;
			else if (talkspd==2) f=0.01f;
		}
		return f;
	}
	
	public String getst_bgm(){
		// 0 is silent, 1 small, 2 loud; any other value shows the maximum label. getst_se follows
		// the same mapping.
		return (vol_bgm==0?"無音":(vol_bgm==1?"小さめ":(vol_bgm==2?"大きめ":"最大")));
	}
	
	public String getst_se(){
		return (vol_se==0?"無音":(vol_se==1?"小さめ":(vol_se==2?"大きめ":"最大")));
	}
	
	public String getst_talkspd(){
		// Any value other than 0 or 1 shows the fastest label.
		return (talkspd==0?"通常":(talkspd==1?"速め":"最速"));
	}
	
	
	/**
	 * Fills the first empty slot, stamping it with the current teach count, then raises and saves
	 * that count. When no slot is empty, nothing changes.
	 */
	public void setWords(String pname,ENUM_SKIND pskind) {	// 新規単語
		for (int i=0;i<words.length;i++){
			if (words[i].isEmpty()){
				words[i].set(pname,pskind,teachNum.getVal(),malink);
				teachNum.plusVal(1,true);
				break;
			}
		}
	}

	/**
	 * Only the first slot whose name matches is reset.
	 */
	public void detWords(String pname,boolean save) {
		for (int i=0;i<words.length;i++){
			if (words[i].getName().equals(pname)){
				words[i].reset(malink);
				break;
			}
		}
	}
	
	public void setStoryWord(String pname,ENUM_SKIND pskind,int n) {
		// n indexes the 10-slot story array directly, so it must be 0..9.
		storyWord[n].set(pname,pskind,0,malink);
	}
	
	/**
	 * Learned words are searched before story words, and the first name match is returned; null
	 * means neither array has it.
	 */
	public WordClass isAlreadyLearnedWord(String s){
		for (int i=0;i<words.length;i++){
			if (s.equals(words[i].getName())) return words[i];
		}
		for (int i=0;i<storyWord.length;i++){
			if (s.equals(storyWord[i].getName())) return storyWord[i];
		}
		return null;
	}
	
	/**
	 * Each story slot is replaced by a fresh empty one and saved at once.
	 */
	public void deleteStoryWords(){
		for (int i=0;i<storyWord.length;i++){
			storyWord[i]=new WordClass(i,true);
			storyWord[i].forcesave(malink);
		}
	}
	
	/**
	 * Names are collected in slot order from filled slots of the requested kind.
	 */
	public ArrayList<String> getWordsSkind(ENUM_SKIND pskind){
		ArrayList<String> names=new ArrayList<String>();
		for (int i=0;i<words.length;i++){
			if (!words[i].isEmpty()){
				if (words[i].getSkind().equals(pskind)){
					names.add(words[i].getName());
				}
			}
		}
		return names;
	}
	
	public int getLearnedWordNum(){
		int c=0;
		for (int i=0;i<words.length;i++){
			if (!words[i].isEmpty()){
				c++;
			}
		}
		return c;
	}
	
	/**
	 * A word can be learned only while the count is below both the purchased limit and the
	 * 300-slot array size.
	 */
	public boolean isCanLearnWord(){
		int ln=getLearnedWordNum();
		return (ln<getMaxWords().getVal() && ln<getMAXLEARNWORDS());
	}
	
}
