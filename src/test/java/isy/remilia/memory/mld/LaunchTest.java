package isy.remilia.memory.mld;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import miroTo.SOUNDS;

import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;

/** The start: launches the game as a device would and prints what the title screen shows. */
public class LaunchTest extends GameDriver {
	@Test
	public void startsOnTheTitleScreen() throws Exception {
		start();
		System.out.println("Title screen shows: " + texts());
		assertTrue(shows("ver:1.0"));
	}

	@Test
	public void everySoundPlaysItsOwnFile() throws Exception {
		start();
		ShadowSoundPool pool = shadowOf(ma.getSoundManager().getSoundPool());
		for (SOUNDS s : SOUNDS.values()) {
			pool.clearPlayed();
			ma.gd.pse(s);
			assertTrue(s.name(), pool.wasPathPlayed("sfx/se_" + s.getName() + ".wav"));
		}
	}
}
