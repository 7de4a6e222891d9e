package isy.remilia.memory.mld;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import miroTo.BaseScene;
import miroTo.SPUtil;

import org.andengine.entity.IEntity;
import org.andengine.entity.text.Text;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts the game in Robolectric and plays it as a player does: touches on the render view, the clock idled. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameDriver {
	protected MainActivity ma;

	/** The saved game ("SPRDATA"): write to it before start() to set up a save, read it afterwards. */
	protected SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("SPRDATA", 0);
	}

	/** Writes one saved value before start(), as an earlier play would have left it. */
	protected void save(String key, Object value) {
		SharedPreferences.Editor e = prefs().edit();
		if (value instanceof Integer) {
			e.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			e.putBoolean(key, (Boolean) value);
		} else {
			e.putString(key, (String) value);
		}
		e.commit();
	}

	/** Saves a learned word ("word") or story word ("storyword") in a slot, as the game saves it. */
	protected void saveWord(String kind, int slot, String name, String genre, int teach) {
		save(kind + "_" + slot + "_name", name);
		save(kind + "_" + slot + "_skind", genre);
		save(kind + "_" + slot + "_myTeachNum", teach);
	}

	/** Types into the open text dialog and presses OK. */
	protected void typeInDialog(String s) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(s);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0.1f);
	}

	/** Starts from a save past the opening and the tutorial, and enters the room with ゲームスタート. */
	protected MainScene enterRoom() throws Exception {
		save("progress", 1);
		save("tutorialEnded", true);
		start();
		tap(130, 630);
		MainScene m = waitFor(MainScene.class);
		idle(2);
		return m;
	}

	/** From the room: メニュー, then ピースを集める. */
	protected PieceGetScene openPieceScreen() throws Exception {
		tap(305, 100);
		tap(140, 185);
		return waitFor(PieceGetScene.class);
	}

	/** Starts MainActivity as the launcher does and waits for the title screen. */
	protected TitleScene start() throws Exception {
		// SPUtil keeps one static instance; each test has a new application and so new preferences.
		Field f = SPUtil.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		// Host set-up: Robolectric's media player must be told about the BGM before it plays it.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		ma = Robolectric.buildActivity(MainActivity.class).setup().get();
		return waitFor(TitleScene.class);
	}

	protected BaseScene scene() {
		return (BaseScene) ma.getEngine().getScene();
	}

	/** Lets the game run for the given seconds of game time. */
	protected void idle(float seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	/** Runs the game until a scene of the given class is current (loading runs on its own thread). */
	protected <T extends BaseScene> T waitFor(Class<T> c) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!c.isInstance(ma.getEngine().getScene())) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no " + c.getSimpleName() + ", still " + ma.getEngine().getScene());
			}
			idle(0.1f);
			Thread.sleep(5);
		}
		idle(0.1f);
		return c.cast(ma.getEngine().getScene());
	}

	private void touch(int action, float x, float y) {
		View v = ma.findViewById(R.id.renderview);
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x * v.getWidth() / 480f, y * v.getHeight() / 800f, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		idle(0.05f);
	}

	protected void down(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
	}

	protected void move(float x, float y) {
		touch(MotionEvent.ACTION_MOVE, x, y);
	}

	protected void up(float x, float y) {
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** A tap at a point of the 480x800 screen, then a little time for what it starts. */
	protected void tap(float x, float y) {
		down(x, y);
		up(x, y);
		idle(0.5f);
	}

	/** The texts that are shown now, on the scene and on its HUD. */
	protected List<String> texts() {
		List<String> l = new ArrayList<String>();
		collect(scene(), l);
		if (ma.camera.getHUD() != null) {
			collect(ma.camera.getHUD(), l);
		}
		return l;
	}

	private void collect(IEntity e, List<String> l) {
		if (!e.isVisible()) {
			return;
		}
		if (e instanceof Text) {
			l.add(((Text) e).getText().toString());
		}
		for (int i = 0; i < e.getChildCount(); i++) {
			collect(e.getChildByIndex(i), l);
		}
	}

	/** Whether a shown text contains the given words. */
	protected boolean shows(String words) {
		for (String s : texts()) {
			if (s.contains(words)) {
				return true;
			}
		}
		return false;
	}
}
