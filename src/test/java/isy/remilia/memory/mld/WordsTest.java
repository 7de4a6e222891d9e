/*
 * Drives the word list by tapping screen coordinates, then checks the texts it shows and the
 * preferences it writes. Each test saves words and teachNum before calling openList. rows and
 * cursor turn the scene's texts and its private cursor sprites into values the tests can assert
 * on.
 */
package isy.remilia.memory.mld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.andengine.entity.IEntity;
import org.junit.Test;

/** The word list (WordsScene), reached from the room's menu. */
public class WordsTest extends GameDriver {

	/**
	 * Word i is saved with name w<i>, genre 食べ物 and last argument i, so newest-first order puts
	 * w(n-1) on top; teachNum is then set to n to match.
	 */
	private void saveWords(int n) {
		for (int i = 0; i < n; i++) {
			saveWord("word", i, "w" + i, "食べ物", i);
		}
		save("teachNum", n);
	}

	private WordsScene openList() throws Exception {
		enterRoom();
		tap(305, 100);
		idle(0.5f);
		tap(340, 185);
		return waitFor(WordsScene.class);
	}

	/** The words of the shown rows, top to bottom. */
	private List<String> rows(String... known) {
		List<String> l = new ArrayList<String>();
		for (String s : texts()) {
			// A text counts as a row only if it is in the known list or matches w<number>, so the
			// genre 食べ物 and the page labels never count.
			if (Arrays.asList(known).contains(s) || s.matches("w\\d+")) {
				l.add(s);
			}
		}
		return l;
	}

	/** Whether the page cursor (cur_u / cur_d) is shown: only the sprite tells. */
	private boolean cursor(WordsScene ws, String name) throws Exception {
		// The private field is looked up by name, so renaming it in WordsScene breaks this test at
		// run time with NoSuchFieldException, not at compile time.
		Field f = WordsScene.class.getDeclaredField(name);
		f.setAccessible(true);
		return ((IEntity) f.get(ws)).isVisible();
	}

	@Test
	public void browsesTenWordsAPage() throws Exception {
		saveWords(12);
		WordsScene ws = openList();
		assertTrue(shows("思い出した言葉総数：12/30\n現在の表示順：新しい順\nページ　1/2"));
		// Twelve words at ten a page give two pages, so page two holds only w1 and w0.
		assertEquals(Arrays.asList("w11", "w10", "w9", "w8", "w7", "w6", "w5", "w4", "w3", "w2"), rows());
		assertTrue(shows("食べ物"));
		assertFalse(cursor(ws, "cur_u"));
		assertTrue(cursor(ws, "cur_d"));
		tap(175, 670);
		assertTrue(shows("ページ　2/2"));
		assertEquals(Arrays.asList("w1", "w0"), rows());
		assertTrue(cursor(ws, "cur_u"));
		assertFalse(cursor(ws, "cur_d"));
		tap(175, 120);
		assertTrue(shows("ページ　1/2"));
		assertEquals("w11", rows().get(0));
	}

	@Test
	public void sortsByTeachOrderAndGenre() throws Exception {
		saveWord("word", 0, "みかん", "食べ物", 0);
		saveWord("word", 1, "たろう", "人名", 2);
		saveWord("word", 2, "いぬ", "動物", 1);
		saveWord("word", 3, "かさ", "道具", 3);
		save("teachNum", 4);
		openList();
		String[] w = {"みかん", "たろう", "いぬ", "かさ"};
		// Newest-first follows the last saveWord argument in descending order (3, 2, 1, 0), not
		// the order the words were saved in.
		assertEquals(Arrays.asList("かさ", "たろう", "いぬ", "みかん"), rows(w));
		tap(410, 290);
		assertTrue(shows("現在の表示順：古い順"));
		assertEquals(Arrays.asList("みかん", "いぬ", "たろう", "かさ"), rows(w));
		tap(410, 390);
		assertTrue(shows("現在の表示順：ジャンル昇順"));
		// This genre order (人名, 食べ物, 道具, 動物) is not the character order of the genre strings, so a
		// plain string sort would fail here.
		assertEquals(Arrays.asList("たろう", "みかん", "かさ", "いぬ"), rows(w));
		tap(410, 490);
		assertTrue(shows("現在の表示順：ジャンル降順"));
		assertEquals(Arrays.asList("いぬ", "かさ", "みかん", "たろう"), rows(w));
		tap(410, 190);
		assertTrue(shows("現在の表示順：新しい順"));
		assertEquals(Arrays.asList("かさ", "たろう", "いぬ", "みかん"), rows(w));
	}

	@Test
	public void forgetsAWord() throws Exception {
		saveWords(11);
		WordsScene ws = openList();
		tap(177, 172);
		assertTrue(shows("「w10」を\n忘れさせます。"));
		// The button at (350, 500) closes the dialog and the total stays 11; the one at (130, 500)
		// confirms.
		tap(350, 500);
		assertFalse(shows("忘れさせます"));
		assertTrue(shows("総数：11/30"));
		tap(177, 172);
		tap(130, 500);
		assertTrue(shows("総数：10/30") && shows("ページ　1/1"));
		assertFalse(rows().contains("w10"));
		assertFalse(cursor(ws, "cur_d"));
		// Each default differs from the expected value, so a deleted key fails the test: the entry
		// must be blanked to an empty name and -1, while word 9 stays as saved.
		assertEquals("", prefs().getString("word_10_name", "w10"));
		assertEquals(-1, prefs().getInt("word_10_myTeachNum", 0));
		assertEquals("w9", prefs().getString("word_9_name", ""));
	}

	@Test
	public void backReturnsToTheRoom() throws Exception {
		saveWords(1);
		openList();
		tap(390, 40);
		waitFor(MainScene.class);
		idle(0.5f);
		// The default 0 makes this fail if leaving the list never writes intAD.
		assertEquals(1, prefs().getInt("intAD", 0));
	}
}
