/*
 * Drives the manual and the ending through GameDriver's touches and idling, and reads the BGM
 * player by reflection to check that leaving the manual releases one player and starts another.
 * playLastStoryEvent rebuilds a save at progress 9 with AwakePoint 98 and a chosen number of right
 * story words, so each ending test begins at the tenth story event. The ending tests then check
 * the lines shown, the saved progress and what the title shows on a fresh start.
 */
package isy.remilia.memory.mld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import java.lang.reflect.Field;

import miroTo.BZMediaPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The manual (from the room's menu) and the ending (after the tenth story event). */
public class HowToEndingTest extends GameDriver {
	/**
	 * Slot i gets WORDS[i] only when i is below the number of right words wanted.
	 */
	private static final String[] WORDS = {"紅魔館", "美鈴", "霊夢", "夢想封印", "パチェ", "月", "上海紅茶館", "永遠に紅い幼き月", "フラン"};

	/** Heard, not seen: the BGM player now playing. */
	private MediaPlayer bgm() throws Exception {
		// The private mp field holds the player created by prepareBGM and becomes null after stop.
		Field f = BZMediaPlayer.class.getDeclaredField("mp");
		f.setAccessible(true);
		return (MediaPlayer) f.get(ma.gd.bzm);
	}

	/** From a save at progress 9 with a full gauge and the first {@code right} story words right,
	 * plays the tenth story event answering {@code answer}, until the ending's first line. */
	private EndingScene playLastStoryEvent(int right, String answer) throws Exception {
		// One test calls this several times, so the previous run's engine is stopped before start
		// builds a new activity.
		if (ma != null) {
			ma.getEngine().stop();
		}
		save("progress", 9);
		save("AwakePoint", 98);
		for (int i = 0; i < 10; i++) {
			// For right=5, slots 0 to 4 get WORDS[0..4], slots 5 to 8 get "ミルク5" to "ミルク8" and
			// slot 9 gets an empty name, all with genre 人名 and teach count 0.
			saveWord("storyword", i, i < right ? WORDS[i] : i < 9 ? "ミルク" + i : "", "人名", 0);
		}
		save("tutorialEnded", true);
		start();
		tap(130, 630);
		waitFor(MainScene.class);
		idle(2);
		down(240, 470);
		idle(2);
		down(240, 700);
		tap(80, 520);
		// The answer goes into the text dialog opened by the tap before it.
		typeInDialog(answer);
		tap(240, 520);
		idle(2);
		down(240, 700);
		EndingScene e = waitFor(EndingScene.class);
		idle(2.5f);
		return e;
	}

	@Test
	public void manualShowsCategoriesTopicsAndGoesBack() throws Exception {
		enterRoom();
		tap(305, 100);
		tap(340, 265);
		waitFor(HowToScene.class);
		// The manual's player is kept so that, after going back, it can be checked as released and
		// replaced.
		MediaPlayer played = bgm();
		for (String c : new String[] {"ゲーム概要", "「ピース」", "会話について", "言葉の想起", "記憶の覚醒"}) {
			assertTrue(c, shows(c));
		}
		tap(340, 260);
		assertFalse(shows("ゲーム概要"));
		for (String t : new String[] {"「言葉の想起」", "言葉のジャンル", "言葉の制限", "言葉最大数", "言葉の確認"}) {
			assertTrue(t, shows(t));
		}
		tap(325, 220);
		assertTrue(shows("カテゴリ：言葉の想起\n【言葉最大数】"));
		assertTrue(shows("レミリアは記憶を失って混乱しており"));
		tap(390, 35);
		assertTrue(shows("カテゴリを選択してください"));
		assertTrue(shows("部屋に戻る"));
		assertFalse(shows("レミリアは記憶を失って混乱しており"));
		tap(390, 35);
		waitFor(MainScene.class);
		// END is the shadow's state after release, which BZMediaPlayer.stop calls.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(played).getState());
		assertNotSame(played, bgm());
		assertTrue(bgm().isPlaying());
	}

	@Test
	public void endingPlaysLineByLineThenReturnsToTheRoom() throws Exception {
		playLastStoryEvent(9, "咲夜");
		assertTrue(shows("「ううん…」"));
		assertFalse(shows("お嬢様が目覚めましたよ"));
		down(240, 400);
		down(240, 400);
		assertTrue(shows("お嬢様が目覚めましたよ"));
		assertFalse(shows("ご無事ですか"));
		// The 0.7 s wait comes before the next touch shows the third line.
		idle(0.7f);
		down(240, 400);
		assertTrue(shows("ご無事ですか"));
		// At most 60 touches, each followed by 0.7 s, so a stuck ending fails the assertion below
		// instead of looping forever.
		for (int i = 0; i < 60 && !shows("Ending No."); i++) {
			down(240, 400);
			idle(0.7f);
		}
		assertTrue(shows("Ending No.1\nトゥルーエンド"));
		idle(1);
		down(240, 400);
		waitFor(MainScene.class);
		assertTrue(prefs().getBoolean("gameCleared", false));
		assertEquals(10, prefs().getInt("progress", -1));
		assertTrue(shows("Arousal Lv.MAX"));
		ma.getEngine().stop();
		start();
		assertTrue(shows("ストーリーを\n最初から"));
	}

	@Test
	public void theNumberOfRightStoryWordsPicksTheEnding() throws Exception {
		// Each case gives the number of right story words, the typed answer and a line expected
		// within three touches of the ending's start.
		String[][] cases = {{"9", "ミルク", "「…ええ、一応ね…」"}, {"5", "ミルク", "「…ここは？」"},
				{"2", "ミルク", "「んっ…よく寝たわ…」"}};
		for (String[] c : cases) {
			playLastStoryEvent(Integer.parseInt(c[0]), c[1]);
			for (int i = 0; i < 3; i++) {
				down(240, 400);
				idle(0.7f);
			}
			assertTrue(c[0], shows(c[2]));
		}
	}
}
