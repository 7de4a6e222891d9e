/*
 * Plays each minigame from the room through the piece screen, reading private fields such as
 * phase, answers, positions and speed through get, so that touches aim at the right spots and wait
 * for the right phase. The field pieces holds the expected total: it is saved before entering the
 * room, and result adds each reward before comparing it with both the shown text and the saved
 * "piece". Each game goes through start, then result, with replay between rounds.
 */
package isy.remilia.memory.mld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import miroTo.BaseScene;

import org.andengine.entity.IEntity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;

/** The four minigames, played by touches from the piece screen to their result and its buttons. */
public class MinigamesTest extends GameDriver {
	/**
	 * JUnit makes a new instance for each test, so every test starts again from 20.
	 */
	private int pieces = 20;

	@Test
	public void batBusters() throws Exception {
		MinagameScene_BatBusters s = open(0, MinagameScene_BatBusters.class);
		// In the first round 50 bats are hit without touching Remilia, for a reward of 1+5+2+2.
		assertEquals(50, bats(s, 50, false));
		result(s, 1 + 5 + 2 + 2);
		replay(s);
		// In the second round 10 bats are hit, then one Remilia is tapped. Two hearts are left,
		// and the reward is 1+hits/10, which is 2 for 10 hits.
		int hits = bats(s, 10, true);
		idle(0.3f);
		int hearts = 0;
		for (Sprite h : (Sprite[]) get(s, "sp_life")) {
			hearts += h.isVisible() ? 1 : 0;
		}
		assertEquals(2, hearts);
		result(s, 1 + hits / 10);
		tap(240, 550);
		waitFor(PieceGetScene.class);
	}

	@Test
	public void hitBlow() throws Exception {
		MinagameScene_HitBlow s = open(1, MinagameScene_HitBlow.class);
		int[] a = (int[]) get(s, "answerNumber");
		// One ▲ on the first face. The check is then refused with the duplicate message, and the
		// count stays at 10.
		tap(90, 105);
		check();
		assertTrue(shows("同じキャラが2つ以上使われています") && shows("あと10回"));
		// A rotation of the answer keeps every face but moves each one, giving HIT 0 and BLOW 4.
		guess(s, new int[] {a[1], a[2], a[3], a[0]});
		assertTrue(shows("HIT:0") && shows("BLOW:4") && shows("あと9回"));
		check();
		assertTrue(shows("既に試した並び順です") && shows("あと9回"));
		guess(s, a);
		result(s, 0 + 12);
		replay(s);
		wrongGuesses(s, 5);
		guess(s, (int[]) get(s, "answerNumber"));
		result(s, 0 + 12);
		replay(s);
		wrongGuesses(s, 5);
		// After five wrong guesses, the tap at (240,765) gives up. The answer is shown and the
		// reward is 0.
		tap(240, 765);
		answerShown(s);
		result(s, 0);
		replay(s);
		idle(26);
		// Ten wrong guesses use every try, and the answer is then shown with a reward of 3.
		wrongGuesses(s, 10);
		assertTrue(shows("あと0回"));
		answerShown(s);
		result(s, 3);
		tap(240, 620);
		waitFor(MainScene.class);
		assertEquals(1, prefs().getInt("intAD", 0));
	}

	@Test
	public void slide() throws Exception {
		MinagameScene_Slide s = open(2, MinagameScene_Slide.class);
		down(240, 400);
		// The finger goes down at the centre first; panels only moves it. Thirty panels give
		// 2+6+3.
		assertEquals(30, panels(s, 30));
		result(s, 2 + 6 + 3);
		replay(s);
		down(240, 400);
		assertEquals(5, panels(s, 5));
		// Lifting the finger after five panels ends the round at FINISH, with a reward of 2+1.
		up(240, 400);
		assertEquals("FINISH", phase(s));
		result(s, 2 + 1);
		tap(240, 550);
		waitFor(PieceGetScene.class);
	}

	@Test
	public void chickenRace() throws Exception {
		MinagameScene_chickenRace s = open(3, MinagameScene_chickenRace.class);
		// The car is stopped short of the goal. The remaining distance ×100 must be 0 to 9, and
		// the gauge bar narrower than 400.
		int left = drive(s, true);
		assertTrue(((Rectangle) get(s, "rect_act")).getWidth() < 400);
		assertTrue("stopped at " + left, left >= 0 && left < 10);
		result(s, 2 + 8 + 3);
		replay(s);
		// Without braking the car overruns by at least 50, and the bomb effect shows.
		assertTrue(drive(s, false) <= -50);
		assertTrue(((AnimatedSprite) get(s, "effect_bomb")).isVisible());
		result(s, 2);
		tap(240, 620);
		waitFor(MainScene.class);
	}

	@Test
	public void randomMinigamesAndBack() throws Exception {
		save("piece", pieces);
		enterRoom();
		openPieceScreen();
		idle(1);
		tap(240, 410);
		Class<?> before = null;
		for (int round = 0; round < 2; round++) {
			// Waits up to 300×0.1 s for a minigame scene whose class differs from the previous
			// round's.
			for (int k = 0; k < 300 && (!scene().getClass().getSimpleName().startsWith("Minagame")
					|| scene().getClass() == before); k++) {
				idle(0.1f);
				Thread.sleep(5);
			}
			BaseScene s = scene();
			assertTrue(s.getClass().getSimpleName().startsWith("Minagame") && s.getClass() != before);
			before = s.getClass();
			start(s);
			int got = 0;
			if (s instanceof MinagameScene_BatBusters) {
				bats(s, 50, false);
				// These rewards differ from the single-game ones, for example 2+5+2+2 against
				// 1+5+2+2 for the bats.
				got = 2 + 5 + 2 + 2;
			} else if (s instanceof MinagameScene_HitBlow) {
				guess(s, (int[]) get(s, "answerNumber"));
				got = 1 + 12;
			} else if (s instanceof MinagameScene_Slide) {
				down(240, 400);
				up(240, 400);
				got = 1;
			} else {
				tap(120, 570);
			}
			result(s, got);
			assertTrue(shows("次のゲームへ"));
			if (round == 0) {
				tap(240, 480);
			}
		}
		// Back on the second result leaves the game, and onGame is saved as false.
		ma.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ma.isFinishing());
		assertFalse(prefs().getBoolean("onGame", true));
	}

	/** From the room through the piece screen to the chosen board, then スタート and the READY touch. */
	private <T extends BaseScene> T open(int board, Class<T> c) throws Exception {
		// Saved before enterRoom calls start, so the game reads it at launch.
		save("piece", pieces);
		enterRoom();
		openPieceScreen();
		idle(1);
		tap(240, 230);
		idle(1);
		// Boards lie 150 apart from y=170, so board 3 is at (240,620).
		tap(240, 170 + 150 * board);
		T s = waitFor(c);
		start(s);
		return s;
	}

	private void start(BaseScene s) throws Exception {
		until(s, "INFO");
		assertTrue(shows("スタート"));
		tap(240, 630);
		until(s, "READY");
		tap(240, 400);
		assertEquals("MAIN", phase(s));
	}

	/** もう一回プレイ: the result slides away and a new round waits for its READY touch. */
	private void replay(BaseScene s) throws Exception {
		tap(240, 480);
		until(s, "READY");
		tap(240, 400);
	}

	/** Waits for the result and checks the reward shown and saved. */
	private void result(BaseScene s, int got) throws Exception {
		until(s, "RESULT");
		// pieces stays the running total, so later rounds compare against the sum of every reward
		// so far.
		pieces += got;
		assertTrue(texts().toString(), shows(got + "ピース獲得！") && shows("所持ピース数：" + pieces));
		assertEquals(pieces, prefs().getInt("piece", -1));
	}

	/** Taps each bat as its window opens until n hits (or the end); with remilia, then taps one Remilia. */
	private int bats(BaseScene s, int n, boolean remilia) throws Exception {
		// Window i sits in column i%2 and row i/2, with its centre at (120+240·column,
		// 170+190·row). For example, window 3 is at (360,360).
		Object[] w = (Object[]) get(s, "window");
		int hits = 0;
		for (int k = 0; k < 9000 && phase(s).equals("MAIN") && (remilia || hits < n); k++) {
			boolean tapped = false;
			for (int i = 0; i < 6 && (remilia || hits < n); i++) {
				int tile = ((AnimatedSprite) get(w[i], "sp_bats")).getCurrentTileIndex();
				// A tile-0 window is tapped as a bat. Once n hits are made in remilia mode, any
				// opened window is tapped, and a tile-1 tap returns at once.
				if ((Boolean) get(w[i], "opened") && (tile == 0 || remilia && hits >= n)) {
					down(120 + 240 * (i % 2), 170 + 190 * (i / 2));
					up(120 + 240 * (i % 2), 170 + 190 * (i / 2));
					tapped = true;
					if (tile == 1) {
						return hits;
					}
					hits++;
				}
			}
			// Time advances only when nothing was tapped, since down and up already idle.
			if (!tapped) {
				idle(0.016f);
			}
		}
		return hits;
	}

	/** Sets the four faces with ▲/▼ and presses チェック. */
	private void guess(BaseScene s, int[] g) throws Exception {
		int[] now = (int[]) get(s, "nowNumber");
		for (int i = 0; i < 4; i++) {
			// ups counts ▲ steps modulo 10, and the shorter way is taken. From 8 to 2, ups=4,
			// giving four ▲ at y=105. From 2 to 8, ups=6, giving 10−6=4 ▼ at y=295.
			int ups = (g[i] - now[i] + 10) % 10;
			for (int k = 0; k < (ups <= 5 ? ups : 10 - ups); k++) {
				float y = ups <= 5 ? 105 : 295;
				down(90 + 100 * i, y);
				up(90 + 100 * i, y);
			}
		}
		check();
	}

	/** Ten orders of the answer's faces other than its own. */
	private static final int[][] ORDERS = {{1, 2, 3, 0}, {2, 3, 0, 1}, {3, 0, 1, 2}, {1, 0, 3, 2}, {0, 1, 3, 2},
			{1, 0, 2, 3}, {0, 2, 1, 3}, {3, 2, 1, 0}, {2, 1, 0, 3}, {0, 3, 2, 1}};

	/** n wrong guesses; ギブアップ shows only once five are made. */
	private void wrongGuesses(BaseScene s, int n) throws Exception {
		int[] a = (int[]) get(s, "answerNumber");
		for (int i = 0; i < n; i++) {
			// ギブアップ is absent for the first five guesses and shown from then on.
			assertEquals(i >= 5, shows("ギブアップ"));
			int[] o = ORDERS[i];
			guess(s, new int[] {a[o[0]], a[o[1]], a[o[2]], a[o[3]]});
		}
	}

	private void answerShown(BaseScene s) throws Exception {
		idle(1);
		assertTrue(shows("ANSWER"));
		int[] a = (int[]) get(s, "answerNumber");
		AnimatedSprite[] faces = (AnimatedSprite[]) get(s, "faces");
		// Each face's tile index must equal its answer digit.
		for (int i = 0; i < 4; i++) {
			assertEquals(a[i], faces[i].getCurrentTileIndex());
		}
	}

	private void check() {
		tap(240, 675);
	}

	/** With the finger held down, moves it onto each new panel (one may show up under it) until n; never lifts it. */
	private int panels(BaseScene s, int n) throws Exception {
		IEntity sheet = (IEntity) get(s, "sheet_minigame");
		Set<IEntity> seen = new HashSet<IEntity>();
		for (int k = 0; k < 5000 && phase(s).equals("MAIN") && seen.size() < n; k++) {
			for (int i = 0; i < sheet.getChildCount(); i++) {
				IEntity p = sheet.getChildByIndex(i);
				// A tag-100 panel is reached once, with the finger at its position +40. A tag-200
				// panel counts as seen without a move.
				if (p.getTag() == 100 && seen.add(p)) {
					move(p.getX() + 40, p.getY() + 40);
				} else if (p.getTag() == 200) {
					seen.add(p);
				}
			}
			idle(0.016f);
		}
		return seen.size();
	}

	/**
	 * Taps カソク until coasting would carry the car past 5 units before the goal; if stopping, then
	 * short presses of ブレーキ take off what coasting would overrun. Returns the distance shown at FINISH.
	 */
	private int drive(BaseScene s, boolean stop) throws Exception {
		for (int k = 0; k < 5000 && phase(s).equals("MAIN"); k++) {
			float d = (Float) get(s, "distance");
			float v = (Float) get(s, "spd");
			// The coasting estimate 50v²−v/2 is set against the distance left less 5. For v=0.4
			// and d=20: 8−0.2−15 = −7.2, so the car still accelerates.
			float over = 50 * v * v - v / 2 - (d - 5);
			if (!stop || over < 0 && !(Boolean) get(s, "braked")) {
				down(360, 570);
				up(360, 570);
			} else if (over >= 8 * v && v > 0 || v <= 0) {
				down(120, 570);
				up(120, 570);
			} else {
				idle(0.016f);
			}
		}
		for (String t : texts()) {
			if (t.startsWith("あと")) {
				// Drops the two-character prefix and one trailing character, then scales by 100,
				// so 0.07 gives 7.
				return Math.round(Float.parseFloat(t.substring(2, t.length() - 1)) * 100);
			}
		}
		throw new AssertionError(texts().toString());
	}

	private void until(Object s, String p) throws Exception {
		// Waits at most 1200×0.05 s, that is 60 s of game time, and then the assertion fails.
		for (int i = 0; i < 1200 && !phase(s).equals(p); i++) {
			idle(0.05f);
		}
		assertEquals(p, phase(s));
	}

	private String phase(Object s) throws Exception {
		return get(s, "phase").toString();
	}

	private static Object get(Object o, String name) throws Exception {
		// Walks up the superclasses, so private fields declared in BaseScene or another parent are
		// found too.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				continue;
			}
		}
		throw new NoSuchFieldException(name);
	}
}
