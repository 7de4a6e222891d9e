/*
 * Drives the piece-getting screen with taps and checks where each choice leads. It covers the
 * minigame picker, random mode, the back button, turning on and watching the reward video, and how
 * the banner, icon ads and interstitial counter follow the scene changes. Each test first reaches
 * the piece screen from the room through the inherited driver helpers. It then asserts on the
 * texts shown, the saved preferences and the current scene.
 */
package isy.remilia.memory.mld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.Arrays;

import miroTo.BaseScene;
import miroTo.LoadingScene;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Getting pieces (PieceGetScene), the reward video and the ads. */
public class PieceGetTest extends GameDriver {
	/**
	 * Enters the room first, then opens the piece screen from it.
	 */
	private PieceGetScene pieceGet() throws Exception {
		enterRoom();
		return openPieceScreen();
	}

	/**
	 * Visibility of the banner ad view, which the ad tests compare against View.GONE or
	 * View.VISIBLE.
	 */
	private int banner() {
		return ma.findViewById(R.id.adView).getVisibility();
	}

	/**
	 * All three icon-ad cells must share the given visibility, and any one mismatch fails the
	 * test.
	 */
	private void assertIcons(int visibility) {
		for (int id : new int[] {R.id.myCell1, R.id.myCell2, R.id.myCell3}) {
			assertEquals(visibility, ma.findViewById(id).getVisibility());
		}
	}

	/**
	 * Kept in the same order as the picker rows, so index i must be the game on the row at y = 170
	 * + 150*i. A raw array is used because Java cannot create a generic array, hence the unchecked
	 * warning.
	 */
	@SuppressWarnings("unchecked")
	private static final Class<? extends BaseScene>[] MINIGAMES = new Class[] {MinagameScene_BatBusters.class,
			MinagameScene_HitBlow.class, MinagameScene_Slide.class, MinagameScene_chickenRace.class};

	private void assertOpensOneOf(Class<? extends BaseScene>... scenes) throws InterruptedException {
		// Polls for up to 30 seconds of wall-clock time while the piece screen or a loading scene
		// is still current, advancing the game 0.1 s each round. The assertTrue fails the test
		// instead of looping forever.
		long end = System.currentTimeMillis() + 30000;
		while (scene() instanceof PieceGetScene || scene() instanceof LoadingScene) {
			assertTrue(System.currentTimeMillis() < end);
			idle(0.1f);
			Thread.sleep(5);
		}
		// Compares the exact class of the new scene, so a subclass of a listed scene would not
		// pass. The scene's toString is the failure message.
		assertTrue(scene().toString(), Arrays.asList(scenes).contains(scene().getClass()));
	}

	@Test
	public void chooseMinigameOpensEachBoardsGame() throws Exception {
		// Row i sits at y = 170 + 150*i, which gives 170, 320, 470 and 620. Row 620 is the chicken
		// race, as in playChickenRace.
		for (int i = 0; i < 4; i++) {
			pieceGet();
			tap(240, 230);
			assertTrue(shows("プレイするミニゲームを選択"));
			assertFalse(shows("下記の方法で"));
			// On the first pass only, checks that back on the picker returns to the list of ways
			// to get pieces rather than to the room, then reopens the picker.
			if (i == 0) {
				tap(90, 760);
				assertTrue(shows("下記の方法で"));
				assertFalse(shows("プレイするミニゲームを選択"));
				tap(240, 230);
			}
			tap(240, 170 + 150 * i);
			assertOpensOneOf(MINIGAMES[i]);
			// Choosing a game directly must leave random mode off.
			assertFalse(ma.gd.isOnRandomMinigame());
		}
	}

	@Test
	public void randomMinigameOpensOneInRandomMode() throws Exception {
		pieceGet();
		tap(240, 410);
		// The pick is random, so any of the four games passes, but the random flag must then be
		// set.
		assertOpensOneOf(MINIGAMES);
		assertTrue(ma.gd.isOnRandomMinigame());
	}

	@Test
	public void backReturnsToTheRoom() throws Exception {
		pieceGet();
		tap(90, 760);
		waitFor(MainScene.class);
	}

	@Test
	public void enablingTheVideoSavesItAndAsksForARestart() throws Exception {
		pieceGet();
		// With useReward unset there is no reward ad object yet. Turning the video on only stores
		// the preference and asks for a restart.
		assertEquals(null, ma.amrd);
		tap(240, 590);
		assertTrue(shows("機能を\n有効化する"));
		tap(240, 530);
		assertTrue(prefs().getBoolean("useReward", false));
		assertTrue(shows("再起動してください"));
		assertTrue(shows("終了する"));
		// After turning it on, the right button becomes a quit button and the back label is gone.
		// The left button keeps the piece screen, and the second tap at 240,530 finishes the
		// activity.
		assertFalse(shows("もどる"));
		tap(90, 760);
		assertTrue(scene() instanceof PieceGetScene);
		assertFalse(ma.isFinishing());
		tap(240, 530);
		assertTrue(ma.isFinishing());
	}

	@Test
	public void videoGivesTwelvePiecesOncePerReadyVideo() throws Exception {
		// Starting from 20 pieces makes the reward show as 20 + 12 = 32, both in the preference
		// and on screen.
		save("useReward", true);
		save("piece", 20);
		pieceGet();
		assertTrue(shows("20"));
		tap(240, 590);
		assertTrue(shows("動画を視聴することで\nピースを12入手できます"));
		tap(240, 530);
		assertEquals(32, prefs().getInt("piece", 0));
		assertTrue(texts().contains("32"));
		// The first play adds the pieces with no toast. A second tap on the same button shows the
		// playback-failure toast and leaves the count at 32, so one ready video pays out once.
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		tap(240, 530);
		assertEquals(32, prefs().getInt("piece", 0));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("動画再生に失敗しました"));
		// Back from the video sheet returns to the list of ways to get pieces, not to the room.
		tap(90, 760);
		assertTrue(shows("下記の方法で"));
		assertFalse(shows("動画を視聴することで"));
	}

	/** From the piece scene: the chicken race, braked at once, to its result sheet (icon ads are up). */
	private void playChickenRace() throws Exception {
		tap(240, 230);
		// y = 620 is the fourth picker row, the chicken race.
		tap(240, 620);
		waitFor(MinagameScene_chickenRace.class);
		// The idle calls give the race time to run between taps, so each tap reaches the sheet or
		// button that the previous step opened.
		idle(1.5f);
		tap(240, 630);
		idle(1);
		tap(240, 300);
		tap(120, 570);
		idle(2.5f);
	}

	@Test
	public void bannerAndIconsFollowTheScenes() throws Exception {
		start();
		// Neither ad shows on the title. The banner appears in the room and hides on the piece
		// screen and during the race.
		assertEquals(View.GONE, banner());
		assertIcons(View.GONE);
		enterRoom();
		assertEquals(View.VISIBLE, banner());
		openPieceScreen();
		assertEquals(View.GONE, banner());
		playChickenRace();
		// Icon ads show on the race result sheet and hide again once back on the piece screen.
		assertIcons(View.VISIBLE);
		assertEquals(View.GONE, banner());
		tap(240, 550);
		waitFor(PieceGetScene.class);
		assertIcons(View.GONE);
		tap(90, 760);
		waitFor(MainScene.class);
		assertEquals(View.VISIBLE, banner());
	}

	@Test
	public void everyNinthCountedReturnShowsTheInterstitial() throws Exception {
		// Starts the counter at 7. Returning from the words list makes it 8, the next return from
		// the piece screen wraps it to 0 (the ninth counted return), and the return after the race
		// makes it 1.
		save("intAD", 7);
		enterRoom();
		tap(305, 100);
		tap(340, 185);
		waitFor(WordsScene.class);
		tap(390, 40);
		waitFor(MainScene.class);
		assertEquals(8, prefs().getInt("intAD", -1));
		openPieceScreen();
		tap(90, 760);
		waitFor(MainScene.class);
		assertEquals(0, prefs().getInt("intAD", -1));
		openPieceScreen();
		playChickenRace();
		tap(240, 620);
		waitFor(MainScene.class);
		assertEquals(1, prefs().getInt("intAD", -1));
	}
}
