/*
 * Exercises the room's controls by tapping screen coordinates and checking the texts shown and the
 * saved preferences. It covers teaching words and the cases that refuse them, the genre picker,
 * the word limit and its paid extension, and the menu with its page link, options and quit. It
 * also covers sharing the status and the back key. Tests seed preferences with save and saveWord
 * before entering the room, then read the outcome back through prefs().
 */
package isy.remilia.memory.mld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;

/** The room's own controls (teaching words, capacity, menu, sharing, quitting). */
public class RoomControlsTest extends GameDriver {

	/** 言葉の想起, then 入力する with the text, then これでOK. */
	private void offer(String s) {
		// Opens the teaching sheet only when it is not already up, so offer can follow an earlier
		// reply that left the sheet open.
		if (!shows("入力する")) {
			tap(185, 100);
		}
		tap(80, 520);
		typeInDialog(s);
		tap(240, 520);
		// Gives the reply time to appear before the caller asserts on it.
		idle(2);
	}

	/** Waits for Remilia's line to be typed out and taps to go on. */
	private void next() {
		// Waits until the line is fully typed, so the tap moves on instead of only completing the
		// text, as a touch does mid-line in RoomStoryTest.
		idle(2.5f);
		tap(240, 300);
	}

	/**
	 * Seeds n words named w0, w1, … in one genre and sets teachNum to n, so the room counts them
	 * as taught.
	 */
	private void saveWords(int n) {
		for (int i = 0; i < n; i++) {
			saveWord("word", i, "w" + i, "食べ物", i);
		}
		save("teachNum", n);
	}

	/**
	 * The assertion makes sure the menu really opened before any later tap on a menu item.
	 */
	private void openMenu() {
		tap(305, 100);
		idle(0.5f);
		assertTrue(shows("メニュー閉じる"));
	}

	@Test
	public void teachesAWord() throws Exception {
		enterRoom();
		tap(185, 100);
		assertTrue(shows("入力する") && shows("これでOK"));
		// OK with an empty entry keeps the input sheet and does not reach the genre picker.
		tap(240, 520);
		assertTrue(shows("入力する") && !shows("人名"));
		tap(80, 520);
		// The text loses &, %, the newline and @, leaving abcdefghijk. It is then cut to nine
		// characters, abcdefghi.
		typeInDialog("ab&c%d\n@efghijk");
		assertTrue(shows("abcdefghi") && !shows("abcdefghij"));
		tap(240, 520);
		assertTrue(shows("人名") && shows("「abcdefghi」って言うのは"));
		tap(150, 280);
		assertTrue(shows("食べ物") && shows("これでよろしいですか？"));
		tap(120, 480);
		// The first word is stored at index 0 with its genre and teach number 0, and teachNum
		// counts it.
		assertEquals("abcdefghi", prefs().getString("word_0_name", ""));
		assertEquals("食べ物", prefs().getString("word_0_skind", ""));
		assertEquals(0, prefs().getInt("word_0_myTeachNum", -1));
		assertEquals(1, prefs().getInt("teachNum", 0));
		assertEquals(13, prefs().getInt("piece", 0));
		next();
		// AwakePoint stays 0 through the first reply line and becomes 3 only after the second.
		assertEquals(0, prefs().getInt("AwakePoint", 0));
		next();
		assertEquals(3, prefs().getInt("AwakePoint", 0));
	}

	@Test
	public void knownNgAndCancelledWordsAreNotTaught() throws Exception {
		// One known word, so offering the same name gets its stored genre as the answer instead of
		// being taught again.
		save("word_0_name", "りんご");
		save("word_0_skind", "飲み物");
		save("word_0_myTeachNum", 0);
		save("teachNum", 1);
		enterRoom();
		tap(185, 100);
		down(240, 440);
		up(240, 440);
		typeInDialog("りんご");
		tap(240, 520);
		idle(2);
		assertTrue(shows("もう思い出してるわ。\n確か、飲み物よね。"));
		next();
		assertTrue(shows("入力する"));
		// This name is refused with a reply, and the input sheet comes back for another try.
		offer("霊夢さん");
		assertTrue(shows("頭の中に霧が"));
		next();
		assertTrue(shows("入力する"));
		// The right button cancels. After the reply, the teach button must be tapped again to
		// bring the sheet back.
		tap(400, 520);
		idle(2);
		assertTrue(shows("教えて"));
		next();
		idle(1);
		tap(185, 100);
		assertTrue(shows("入力する"));
		// None of the three attempts stored anything: teachNum stays 1, there is no word_1 entry,
		// and pieces still read 15.
		assertEquals(1, prefs().getInt("teachNum", 0));
		assertEquals(15, prefs().getInt("piece", 15));
		assertEquals("", prefs().getString("word_1_name", ""));
	}

	@Test
	public void genrePickerPagesAndGoesBack() throws Exception {
		enterRoom();
		offer("ねこ");
		// One left-arrow tap leaves the first genre page, and two right-arrow taps reach the page
		// with スポーツ/ゲーム, where a genre is picked.
		tap(32, 280);
		assertTrue(shows("行動") && !shows("人名"));
		tap(447, 280);
		tap(447, 280);
		assertTrue(shows("スポーツ/ゲーム") && !shows("人名"));
		tap(330, 140);
		assertTrue(shows("動物") && shows("これでよろしいですか？"));
		// Refusing the confirmation returns to the same genre page. The lower-right button then
		// leaves the picker for the input sheet without storing the word.
		tap(360, 480);
		assertTrue(shows("スポーツ/ゲーム") && !shows("これでよろしいですか？"));
		tap(400, 500);
		assertTrue(shows("入力する") && !shows("スポーツ/ゲーム"));
		assertEquals("", prefs().getString("word_0_name", ""));
		assertEquals(15, prefs().getInt("piece", 15));
	}

	@Test
	public void refusesToTeachAtCapacity() throws Exception {
		// Thirty words fill the default limit, which reads as maxWords 30 in the few-pieces test
		// and becomes 40 after one extension.
		saveWords(30);
		enterRoom();
		tap(185, 100);
		idle(2);
		assertTrue(shows("もう頭の中がいっぱい"));
		assertFalse(shows("入力する"));
		next();
		assertEquals(15, prefs().getInt("piece", 15));
		assertEquals(30, prefs().getInt("teachNum", 0));
		// Nothing is written past index 29.
		assertEquals("", prefs().getString("word_30_name", ""));
	}

	@Test
	public void extendsCapacity() throws Exception {
		// 25 pieces pay the 20-piece extension and leave 5, raising the limit from 30 to 40.
		save("piece", 25);
		enterRoom();
		openMenu();
		tap(140, 265);
		assertTrue(shows("20ピースを消費して"));
		tap(130, 500);
		assertEquals(5, prefs().getInt("piece", 0));
		assertEquals(40, prefs().getInt("maxWords", 0));
		idle(1);
		// After buying, both the confirmation and the menu close, and the menu can be opened
		// again.
		assertFalse(shows("20ピースを消費して") || shows("メニュー閉じる"));
		openMenu();
	}

	@Test
	public void fewPiecesLeaveTeachingAndExtendingInert() throws Exception {
		// With one piece, the teach button brings up no input sheet and confirming the extension
		// changes nothing. Only the cancel button closes that dialog, and it leaves the menu open.
		save("piece", 1);
		enterRoom();
		tap(185, 100);
		idle(1);
		assertFalse(shows("入力する"));
		openMenu();
		tap(140, 265);
		tap(130, 500);
		assertTrue(shows("20ピースを消費して"));
		assertEquals(30, prefs().getInt("maxWords", 30));
		tap(350, 500);
		assertFalse(shows("20ピースを消費して"));
		assertTrue(shows("メニュー閉じる"));
		assertEquals(1, prefs().getInt("piece", 0));
	}

	@Test
	public void menuSlidesInAndOut() throws Exception {
		enterRoom();
		assertFalse(shows("メニュー閉じる"));
		openMenu();
		assertTrue(shows("思い出した\n言葉一覧") && shows("ゲーム終了"));
		tap(340, 425);
		idle(1);
		assertFalse(shows("メニュー閉じる"));
		openMenu();
	}

	@Test
	public void menuOpensTheAppSeriesPage() throws Exception {
		enterRoom();
		openMenu();
		tap(340, 345);
		// The menu item starts an ACTION_VIEW intent for a fixed page, which the shadow activity
		// records instead of opening it.
		Intent i = shadowOf(ma).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://blog.example/series.html", i.getDataString());
	}

	@Test
	public void menuOpensTheOptions() throws Exception {
		enterRoom();
		openMenu();
		tap(140, 345);
		assertTrue(shows("BGM音量") && shows("確定して戻る"));
	}

	@Test
	public void sharesTheStatus() throws Exception {
		saveWords(2);
		enterRoom();
		// The share button wraps an ACTION_SEND in a chooser, and the text begins with the stored
		// word count, 2 here.
		tap(430, 190);
		Intent i = shadowOf(ma).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, i.getAction());
		Intent send = i.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
				.startsWith("レミリアは2の言葉を思い出しました。\nまだ記憶ははっきりとしていないようです。"));
	}

	@Test
	public void quitsFromTheMenu() throws Exception {
		enterRoom();
		openMenu();
		tap(140, 425);
		assertTrue(shows("ゲームを終了します。"));
		// Cancelling the quit dialog keeps the activity running. Confirming finishes it and saves
		// onGame as false.
		tap(350, 500);
		assertFalse(shows("ゲームを終了します。"));
		assertFalse(ma.isFinishing());
		tap(140, 425);
		tap(130, 500);
		assertTrue(ma.isFinishing());
		assertFalse(prefs().getBoolean("onGame", true));
	}

	@Test
	public void backKeyQuits() throws Exception {
		// Seeds an ongoing talk so the test can check that the back key clears onTalking as well
		// as onGame.
		save("onTalking", true);
		save("eventnum", 0);
		enterRoom();
		assertTrue(prefs().getBoolean("onTalking", false));
		ma.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// One idle tick follows the key press before the checks.
		idle(0.1f);
		assertTrue(ma.isFinishing());
		assertFalse(prefs().getBoolean("onTalking", true));
		assertFalse(prefs().getBoolean("onGame", true));
	}
}
