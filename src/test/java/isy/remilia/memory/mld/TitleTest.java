/*
 * Checks the title screen from launch: entering the room, the option sheet and the restart offered
 * after a clear. It also covers the store links and the back key. The option sheet holds BGM
 * volume, sound volume and text speed. Option values are read from the scene texts, and playback
 * volumes come by reflection from the BGM player and every sound effect.
 */
package isy.remilia.memory.mld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;

import java.lang.reflect.Field;
import java.util.List;

import miroTo.BZMediaPlayer;

import org.andengine.audio.sound.Sound;
import org.junit.Test;

/** The title screen, from the launch. */
public class TitleTest extends GameDriver {
	/**
	 * Label of the restart button, shown only once the game is cleared.
	 */
	private static final String RESTART = "ストーリーを\n最初から";

	/** The value a row of the option sheet shows (the row's title, help, then the value). */
	private String row(String title) {
		List<String> t = texts();
		// Relies on the order of texts(): a row's value comes two entries after its title.
		return t.get(t.indexOf(title) + 2);
	}

	/** Heard, not seen: the BGM player's volume. */
	private float bgmVolume() throws Exception {
		Field f = BZMediaPlayer.class.getDeclaredField("mp");
		f.setAccessible(true);
		return shadowOf((MediaPlayer) f.get(ma.gd.bzm)).getLeftVolume();
	}

	/** Heard, not seen: the volume every sound effect plays at. */
	private float seVolume() throws Exception {
		Field f = Sound.class.getDeclaredField("mVolume");
		f.setAccessible(true);
		// Takes the first effect's volume and asserts that every effect has exactly the same
		// value.
		float v = f.getFloat(ma.gd.se.get(0));
		for (Sound s : ma.gd.se) {
			assertEquals(v, f.getFloat(s), 0);
		}
		return v;
	}

	@Test
	public void startOpensTheRoom() throws Exception {
		start();
		assertFalse(shows(RESTART));
		tap(130, 630);
		waitFor(MainScene.class);
	}

	@Test
	public void optionsChangeAtOnceAndSaveOnConfirm() throws Exception {
		start();
		tap(350, 630);
		assertTrue(shows("オプション設定"));
		// Left on BGM, left on sound and right on speed give 小さめ at 0.4, 大きめ at 0.8 and 速め.
		tap(145, 145);
		tap(145, 295);
		tap(335, 465);
		assertEquals("小さめ", row("BGM音量"));
		assertEquals(0.4f, bgmVolume(), 0.001);
		assertEquals("大きめ", row("サウンド音量"));
		assertEquals(0.8f, seVolume(), 0.001);
		assertEquals("速め", row("文字表示基本速度"));
		// Changes reach playback at once but are saved only on confirm, as indexes 1, 2 and 1.
		assertFalse(prefs().contains("vol_bgm"));
		tap(120, 575);
		assertFalse(shows("オプション設定"));
		assertEquals(1, prefs().getInt("vol_bgm", -1));
		assertEquals(2, prefs().getInt("vol_se", -1));
		assertEquals(1, prefs().getInt("talkspd", -1));
	}

	@Test
	public void optionValuesWrapAndResetToDefaults() throws Exception {
		start();
		tap(350, 630);
		// From the default 大きめ, two right taps go to 最大 and then wrap to 無音, at volume 0.
		tap(335, 145);
		tap(335, 145);
		assertEquals("無音", row("BGM音量"));
		assertEquals(0f, bgmVolume(), 0.001);
		// Right from the default 最大 on sound wraps to 無音, and left on speed from 通常 gives 最速.
		tap(335, 295);
		assertEquals("無音", row("サウンド音量"));
		tap(145, 465);
		assertEquals("最速", row("文字表示基本速度"));
		// Reset restores the defaults both in the rows and in playback: 大きめ at 0.8, 最大 at 1 and
		// 通常.
		tap(360, 575);
		assertEquals("大きめ", row("BGM音量"));
		assertEquals(0.8f, bgmVolume(), 0.001);
		assertEquals("最大", row("サウンド音量"));
		assertEquals(1f, seVolume(), 0.001);
		assertEquals("通常", row("文字表示基本速度"));
		// From the defaults, right on BGM gives 最大, left on sound gives 大きめ and right on speed
		// gives 速め.
		tap(335, 145);
		tap(145, 295);
		tap(335, 465);
		assertEquals("最大", row("BGM音量"));
		assertEquals("大きめ", row("サウンド音量"));
		assertEquals("速め", row("文字表示基本速度"));
	}

	@Test
	public void talkSpeedFromTheRoomMenuSpeedsUpTheTalk() throws Exception {
		enterRoom();
		tap(305, 100);
		tap(140, 345);
		assertTrue(shows("オプション設定"));
		tap(145, 465);
		assertEquals("最速", row("文字表示基本速度"));
		tap(120, 575);
		// Confirming returns to the room menu, which is closed before the talk starts.
		tap(340, 425);
		idle(0.5f);
		tap(65, 100);
		idle(0.15f);
		List<String> line = texts();
		down(240, 700);
		// At the fastest speed the line is fully typed within 0.15 s, so the touch moves to
		// another line instead of only finishing this one.
		assertNotEquals(line, texts());
	}

	@Test
	public void restartTheStoryAfterTheClear() throws Exception {
		// A cleared save with progress, AwakePoint and a story word shows the restart button.
		// Confirming resets all three and replays the opening question.
		save("progress", 10);
		save("gameCleared", true);
		save("AwakePoint", 30);
		save("storyword_0_name", "紅魔館");
		start();
		assertTrue(shows(RESTART));
		tap(240, 540);
		assertTrue(shows("よろしいですか？"));
		// Cancelling stays on the title.
		tap(350, 500);
		assertFalse(shows("よろしいですか？"));
		assertTrue(scene() instanceof TitleScene);
		tap(240, 540);
		tap(130, 500);
		waitFor(MainScene.class);
		assertEquals(0, prefs().getInt("progress", -1));
		assertEquals(0, prefs().getInt("AwakePoint", -1));
		assertEquals("", prefs().getString("storyword_0_name", null));
		idle(3);
		assertTrue(shows("館の名前が出てこないわ"));
	}

	@Test
	public void linksOpenTheStorePages() throws Exception {
		start();
		String[] urls = {"https://play.google.com/store/apps/details?id=com.example.dinner.app",
				"https://play.google.com/store/apps/details?id=com.example.dressup.app",
				"https://play.google.com/store/apps/developer?id=ExampleDeveloper"};
		// Tap points in the same order as urls, and each tap must start an ACTION_VIEW intent for
		// its page.
		float[][] at = {{55, 745}, {155, 745}, {425, 750}};
		for (int i = 0; i < 3; i++) {
			tap(at[i][0], at[i][1]);
			Intent in = shadowOf(ma).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, in.getAction());
			assertEquals(urls[i], in.getDataString());
		}
	}

	@Test
	public void backQuitsTheGame() throws Exception {
		start();
		// On the title the back key finishes the activity and saves onGame as false, with no idle
		// tick needed.
		ma.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(prefs().getBoolean("onGame", true));
		assertTrue(ma.isFinishing());
	}
}
