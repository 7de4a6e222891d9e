package isy.remilia.memory.mld;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The start: launches the game as a device would and prints what the title screen shows. */
public class LaunchTest extends GameDriver {
	@Test
	public void startsOnTheTitleScreen() throws Exception {
		start();
		System.out.println("Title screen shows: " + texts());
		assertTrue(shows("ver:1.0"));
	}
}
