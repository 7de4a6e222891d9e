/*
 * Holds two string lists that start empty and are returned by reference, so callers fill and read
 * them directly.
 */
package isy.remilia.memory.mld;

import java.util.ArrayList;

public class EventData {

	private ArrayList<String> nword = new ArrayList<String>();
	private ArrayList<String> talk = new ArrayList<String>();

	public ArrayList<String> getNword() {
		return nword;
	}

	public ArrayList<String> getTalk() {
		return talk;
	}
}
