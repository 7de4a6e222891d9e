/*
 * Plays the room's story through taps and reflection. It covers the opening event that asks for
 * the first story word, the tutorial pages, and talks that cost a piece and type out lines holding
 * the stored words. It also covers questions inside talks, a talk resumed after re-entering the
 * room, and a later story event. The helper next waits for a line containing a fragment and for it
 * to be fully drawn, keeps its text in lastLine and touches to go on. line and find search the
 * visible entity tree of the current scene, while drawn, face and field read private engine and
 * scene fields.
 */
package isy.remilia.memory.mld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.lang.reflect.Field;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.junit.Test;

/** The room's opening, tutorial, talks and story events. */
public class RoomStoryTest extends GameDriver {
	/**
	 * Indexed by eventnum: a fragment of each talk event's first line. LAST holds the closing
	 * fragment for events 0 and 1 only, because event 2 stops at a question.
	 */
	private static final String[] FIRST = {"と一緒に", "を見かけた", "飲み物を知らない"};
	private static final String[] LAST = {"悪くない味", "じっとこっち"};

	@Test
	public void openingPlaysTheFirstStoryEventAndStartsTheTutorial() throws Exception {
		save("piece", 3);
		start();
		tap(130, 630);
		waitFor(MainScene.class);
		idle(1.5f);
		assertFalse(shows("Arousal Lv."));
		// After 1.5 s the opening line is not up yet, and the level display stays hidden until the
		// first story word is answered.
		assertNull(line("館の名前"));
		next("館の名前が出てこないわ");
		assertTrue(shows("これでOK") && shows("レミリアが思い出したがっている"));
		// Cancelling the first question keeps the sheet open, so the opening word cannot be
		// skipped.
		tap(400, 520);
		assertTrue(shows("これでOK"));
		answer("紅魔館");
		next("そう、紅魔館よ！");
		assertEquals("紅魔館", prefs().getString("storyword_0_name", ""));
		assertEquals("建物", prefs().getString("storyword_0_skind", ""));
		assertEquals(1, prefs().getInt("progress", 0));
		// The first story word sets progress to 1 and pieces to 15. The two digit sprites show
		// tiles 1 and 5, and 1*10 + 5 = 15.
		assertEquals(15, prefs().getInt("piece", 0));
		AnimatedSprite[] digits = (AnimatedSprite[]) field("sp_pnum");
		assertEquals(15, digits[1].getCurrentTileIndex() * 10 + digits[2].getCurrentTileIndex());
		assertTrue(shows("Arousal Lv.1") && shows("簡易チュートリアル"));
	}

	@Test
	public void tutorialShowsEightPagesThenTheBanner() throws Exception {
		start();
		tap(130, 630);
		waitFor(MainScene.class);
		next("館の名前");
		answer("紅魔館");
		next("紅魔館よ");
		String[] pages = {"「会話する」", "「言葉の想起」", "「メニュー」", "「つぶやく」", "現在持っているピース", "ゲージが最大", "以上です"};
		for (String p : pages) {
			// A touch right after the previous one does not bring up the next page yet. After a
			// 0.4 s pause the next touch does, so each page takes two touches.
			down(240, 400);
			assertFalse(shows(p));
			idle(0.4f);
			down(240, 400);
			assertTrue(p, shows(p));
		}
		// The banner stays hidden through the tutorial and appears once the last page closes and
		// tutorialEnded is saved.
		assertEquals(View.GONE, ma.findViewById(R.id.adView).getVisibility());
		idle(0.4f);
		down(240, 400);
		idle(0.1f);
		assertFalse(shows("以上です"));
		assertTrue(prefs().getBoolean("tutorialEnded", false));
		assertEquals(View.VISIBLE, ma.findViewById(R.id.adView).getVisibility());
	}

	@Test
	public void talkCostsAPieceAndPlaysAnEventLineByLine() throws Exception {
		save("talkspd", 2);
		// Thirty stored food words give the talk words to insert, and the regex below expects 好物
		// followed by digits.
		for (int i = 0; i < 30; i++) {
			saveWord("word", i, "好物" + i, "食べ物", i);
		}
		enterRoom();
		down(65, 100);
		up(65, 100);
		// Touching the talk button takes one piece at once, 15 to 14, and sets onTalking before
		// any line shows.
		assertEquals(14, prefs().getInt("piece", 0));
		assertTrue(prefs().getBoolean("onTalking", false));
		int e = prefs().getInt("eventnum", -1);
		Text t = null;
		for (int i = 0; i < 50 && (t = line(FIRST[e])) == null; i++) {
			idle(0.02f);
		}
		String s = t.getText().toString();
		// Just after it appears the line is only partly drawn. A touch does not leave it, and
		// after 0.3 s every character is drawn.
		assertTrue(drawn(t) < s.length());
		down(240, 700);
		assertTrue(line(FIRST[e]) != null);
		idle(0.3f);
		assertEquals(s.length(), drawn(t));
		// Face tiles depend on the event: 1 then 4 for event 0, and 6 then 5 for event 1.
		assertEquals(e == 0 ? 1 : 6, face());
		// Event 0 must use a default person name and a stored food word. Event 1 must use a
		// default place and a default animal.
		assertTrue(s, s.matches(e == 0 ? "この前は" + any("人名") + "と一緒に好物\\d+を食べたのよ。" : any("地名") + "で" + any("動物") + "を見かけたことがあるわ。"));
		next(FIRST[e]);
		assertEquals(e == 0 ? 4 : 5, face());
		next(LAST[e]);
		idle(0.5f);
		// A finished talk adds 2 AwakePoint and clears onTalking, and the next talk costs another
		// piece, 14 to 13.
		assertEquals(2, prefs().getInt("AwakePoint", 0));
		assertFalse(prefs().getBoolean("onTalking", true));
		tap(65, 100);
		assertEquals(13, prefs().getInt("piece", 0));
	}

	@Test
	public void talksNeverRepeatAndStopAtZeroPieces() throws Exception {
		save("piece", 6);
		save("talkspd", 2);
		for (int i = 0; i < 30; i++) {
			saveWord("word", i, "w" + i, "虫", i);
		}
		enterRoom();
		int pre = -1;
		for (int n = 0; n < 6; n++) {
			tap(65, 100);
			int e = prefs().getInt("eventnum", -1);
			// With only bug words stored, each talk here is event 0 or 1, never the same one twice
			// in a row.
			assertTrue(e != pre && e < 2);
			pre = e;
			next(FIRST[e]);
			next(LAST[e]);
			idle(0.5f);
		}
		// A seventh touch at zero pieces starts no talk.
		tap(65, 100);
		idle(0.5f);
		assertEquals(0, prefs().getInt("piece", -1));
		assertFalse(prefs().getBoolean("onTalking", true));
		assertNull(line(FIRST[pre]));
	}

	@Test
	public void answeringInsideATalkLearnsANewWord() throws Exception {
		save("piece", 30);
		save("talkspd", 2);
		// One known drink word. talkUntilTheQuestion then repeats talks until event 2, which asks
		// a question.
		saveWord("word", 0, "紅茶", "飲み物", 0);
		enterRoom();
		talkUntilTheQuestion();
		int ap = prefs().getInt("AwakePoint", 0);
		// Refusing the question ends the talk without adding AwakePoint.
		tap(400, 520);
		next("仕方ない");
		idle(0.5f);
		assertFalse(prefs().getBoolean("onTalking", true));
		assertEquals(ap, prefs().getInt("AwakePoint", 0));
		talkUntilTheQuestion();
		ap = prefs().getInt("AwakePoint", 0);
		// The known word gets its genre repeated and the question again. A refused name follows,
		// and then ミルク is stored as word_1 in the drink genre, adding 2 AwakePoint.
		answer("紅茶");
		next("確か飲み物よね");
		assertTrue(line("飲み物を知らない") != null && shows("これでOK"));
		answer("咲夜さん");
		next("霧がかかった");
		answer("ミルク");
		assertEquals("ミルク", prefs().getString("word_1_name", ""));
		assertEquals("飲み物", prefs().getString("word_1_skind", ""));
		next("ミルクね。今度用意");
		idle(0.5f);
		assertEquals(ap + 2, prefs().getInt("AwakePoint", 0));
	}

	@Test
	public void anInterruptedTalkStartsAgainWithTheSameWords() throws Exception {
		save("talkspd", 2);
		for (int i = 0; i < 30; i++) {
			saveWord("word", i, "好物" + i, "食べ物", i);
		}
		enterRoom();
		tap(65, 100);
		int e = prefs().getInt("eventnum", -1);
		next(FIRST[e]);
		// Re-entering mid-talk replays the same first line with the same words, and the resumed
		// talk is not charged again, so pieces stay at 14.
		String first = lastLine;
		enterRoom();
		next(first);
		assertEquals(first, lastLine);
		assertEquals(14, prefs().getInt("piece", 0));
		next(LAST[e]);
		idle(0.5f);
		assertFalse(prefs().getBoolean("onTalking", true));
	}

	@Test
	public void storyEventStoresItsWordAndRaisesProgress() throws Exception {
		// At 40 AwakePoint the touch at 240,470 shows no story line. After one talk adds 2, the
		// same touch opens the next story event.
		save("AwakePoint", 40);
		save("talkspd", 2);
		for (int i = 0; i < 30; i++) {
			// Word 0 is 門番, which is later given as a wrong answer to the story question.
			saveWord("word", i, i == 0 ? "門番" : "w" + i, i == 0 ? "職業" : "虫", i);
		}
		enterRoom();
		down(240, 470);
		idle(1);
		assertNull(line("あの門番の名前"));
		tap(65, 100);
		int e = prefs().getInt("eventnum", -1);
		next(FIRST[e]);
		next(LAST[e]);
		idle(1);
		down(240, 470);
		next("あの門番の名前");
		assertFalse(shows("レミリアが思い出したがっている"));
		answer("門番");
		next("その言葉じゃないわ");
		assertTrue(line("あの門番の名前") != null && shows("これでOK"));
		answer("美鈴");
		next("美鈴…そうね");
		// The right answer is stored as story word 1, progress goes to 2, AwakePoint resets to 0
		// and the level-up sprite shows.
		assertEquals("美鈴", prefs().getString("storyword_1_name", ""));
		assertEquals("人名", prefs().getString("storyword_1_skind", ""));
		assertEquals(2, prefs().getInt("progress", 0));
		assertEquals(0, prefs().getInt("AwakePoint", -1));
		assertTrue(shows("Arousal Lv.2") && ((Sprite) field("sp_levelup")).isVisible());
	}

	/**
	 * Starts talks, playing events 0 and 1 to their end, until event 2 comes up. It returns once
	 * event 2's first line has been passed, with the question open, and each round costs a piece.
	 */
	private void talkUntilTheQuestion() throws Exception {
		while (true) {
			tap(65, 100);
			int e = prefs().getInt("eventnum", -1);
			next(FIRST[e]);
			if (e == 2) {
				return;
			}
			next(LAST[e]);
			idle(0.5f);
		}
	}

	private String any(String genre) {
		// Builds a regex group such as (a|b|c) from the genre's default words.
		return "(" + String.join("|", ENUM_SKIND.get(genre).getDefaultWords()) + ")";
	}

	private void answer(String word) {
		tap(80, 520);
		typeInDialog(word);
		tap(240, 520);
	}

	/**
	 * Full text of the line that the last next call moved past.
	 */
	private String lastLine;

	/** Waits for a talk line, lets it be typed out in full, then touches to go on. */
	private void next(String part) throws Exception {
		Text t = null;
		// Waits up to 100 ticks of 0.1 s for the line, then as long again for all its characters,
		// so the touch advances instead of only completing the text.
		for (int i = 0; i < 100 && (t = line(part)) == null; i++) {
			idle(0.1f);
		}
		assertTrue("no line " + part + " in " + texts(), t != null);
		for (int i = 0; i < 100 && drawn(t) < t.getText().length(); i++) {
			idle(0.1f);
		}
		lastLine = t.getText().toString();
		idle(0.1f);
		down(240, 700);
		up(240, 700);
	}

	/**
	 * First visible Text in the current scene whose content contains part, found depth first.
	 */
	private Text line(String part) {
		return find(scene(), part);
	}

	private Text find(IEntity e, String part) {
		// An invisible entity hides its whole subtree, so lines on hidden layers never match.
		if (!e.isVisible()) {
			return null;
		}
		if (e instanceof Text && ((Text) e).getText().toString().contains(part)) {
			return (Text) e;
		}
		for (int i = 0; i < e.getChildCount(); i++) {
			Text t = find(e.getChildByIndex(i), part);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	private int drawn(Text t) throws Exception {
		// Engine field holding how many characters are drawn so far, compared with the text length
		// to tell whether typing is done.
		Field f = Text.class.getDeclaredField("mCharactersToDraw");
		f.setAccessible(true);
		return f.getInt(t);
	}

	private int face() throws Exception {
		return ((AnimatedSprite) field("sp_remilia")).getCurrentTileIndex();
	}

	/**
	 * Reads a private MainScene field from the current scene, so the current scene must be a
	 * MainScene.
	 */
	private Object field(String name) throws Exception {
		Field f = MainScene.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(scene());
	}
}
