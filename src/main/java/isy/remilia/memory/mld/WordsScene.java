/*
 * Shows the player's non-empty words from pd ten per page, with four sort buttons, up/down page
 * cursors and a yes/no dialog that deletes the chosen word. The constructor queues textures from
 * TextureResource, plusLoadContents creates the dialog and prepares BGM, and prepare builds the
 * sprites and fills them through setSortList and drawUpdate. Touches follow phase: MAIN handles
 * buttons, CHECK sends every touch to the dialog, and MOVE ignores input while the scene fades
 * out. wclist, page and sortNum are shared state that every redraw reads, so each is updated
 * before drawUpdate runs.
 */
package isy.remilia.memory.mld;

import miroTo.BTTextSprite;
import miroTo.BTsprite;
import miroTo.BZMediaPlayer;
import miroTo.BaseScene;
import miroTo.FONTS;
import miroTo.MultiSceneActivity;
import miroTo.POS;
import miroTo.SOUNDS;
import miroTo.TextureCode;

import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.modifier.IModifier;

/**
 * 言葉リストのシーンです。
 */
public class WordsScene extends BaseScene {
	/** このシーンでのフェイズ **/
	private enum PHASE {
		/**
		 * MAIN accepts button presses, CHECK routes touches to the confirm dialog, and MOVE blocks
		 * input during the fade-out to MainScene.
		 */
		WAIT, MAIN, MOVE, CHECK,
	}

	/** このシーンのフェイズ **/
	private PHASE phase;
	/** テキスト表示画面 **/
	private Text text_info, text_main;

	/** 言葉リストのボタン **/
	private BTsprite[] bt_words = new BTsprite[10];

	/** 言葉リストのテキスト **/
	private Text[] text_words = new Text[10];

	/** 属性表示テキスト **/
	private Text[] text_skind = new Text[10];

	/** 言葉リストのソートボタン **/
	private BTTextSprite[] bt_sort = new BTTextSprite[4];

	/** 各種ボタン **/
	private BTTextSprite bt_back;

	/** カーソル **/
	private BTsprite cur_u, cur_d;

	/** ワードリスト **/
	private ArrayList<WordClass> wclist;

	/** ページ情報 **/
	private int page;

	/** 現在の並び順 **/
	private int sortNum;

	/** 選択言葉 **/
	private String selWord;

	/** 確認ダイアログ **/
	private ChooseClass chc;

	/**
	 * Each TextureResource whose isLoad is true and whose code is non-empty is added to arTR as a
	 * name/code pair; getSprite, getBTsprite and getBTTextSprite_C below look textures up by these
	 * same names.
	 */
	public WordsScene(MultiSceneActivity baseActivity) {
		super(baseActivity);
		setBackground(new Background(0, 0, 0));
		for (int i = 0; i < TextureResource.values().length; i++) {
			if (TextureResource.values()[i].isLoad()
					&& !TextureResource.values()[i].getCode().isEmpty()) {
				arTR.add(new TextureCode(TextureResource.values()[i].getName(),
						TextureResource.values()[i].getCode()));
			}
		}
	}

	@Override
	public void prepare() {
		ma.Ad_stop();
		ma.ADmob_call();

		phase = PHASE.MAIN;
		setBackground(new SpriteBackground(getSprite("sp_title_back")));

		// setSortList must run before text_info is filled, because that text reads wclist.size()
		// and wclist is still null on the first prepare.
		sortNum = 0;
		setSortList();
		text_info = getTEXT_L(gd.getFont(FONTS.FONT_K20), 3 * 20);
		// Placeholder only: drawUpdate at the end of prepare replaces this text with the real
		// counts and page numbers.
		text_info.setText("現在の表示順：新しい順" + "\n" + "ページ　" + 0 + "/" + 0 + "\n"
				+ "思い出した言葉総数：" + wclist.size());
		text_info.setPosition(10, 10);
		attachChild(text_info);

		text_main = getTEXT_C(gd.getFont(FONTS.FONT_K20), 100);
		text_main
				.setText("思い出させた言葉の一覧です。\nタッチで削除することができます。");
		// Centers the hint text around x = 240 near the bottom of the layout.
		text_main
				.setPosition(240.0F - text_main.getWidth()
						/ 2, 720);
		attachChild(text_main);

		bt_back = getBTTextSprite_C(TextureResource.bt_skind.getName(),
				gd.getFont(FONTS.FONT_K20), false);
		bt_back.setText("もどる");
		bt_back.setPosition(470 - bt_back.getWidth(), 10);
		attachChild(bt_back);

		for (int i = 0; i < bt_sort.length; i++) {
			bt_sort[i] = getBTTextSprite_C(TextureResource.bt_sort.getName(),
					gd.getFont(FONTS.FONT_K20), false);
			// The four sort buttons stack at y = 150, 250, 350 and 450 in the right-hand column.
			bt_sort[i].setPosition(350, i * 100 + 150);
			attachChild(bt_sort[i]);
		}
		bt_sort[0].setText("新しい順");
		bt_sort[1].setText("古い順");
		bt_sort[2].setText("ジャンル順\n昇順");
		bt_sort[3].setText("ジャンル順\n降順");

		page = 0;
		for (int i = 0; i < bt_words.length; i++) {
			bt_words[i] = getBTsprite(TextureResource.bt_long.getName());
			// Row i sits at y = 150 + 50 * i, so the ten rows span y = 150 to 600.
			bt_words[i].setPosition(10, 50 * i + 150);
			attachChild(bt_words[i]);

			text_words[i] = getTEXT_L(gd.getFont(FONTS.FONT_K20), 20);
			text_words[i].setText("テスト");
			// Coordinates are local to the row button because the text is attached as its child;
			// this centers the word vertically inside the row.
			text_words[i].setPosition(10, bt_words[i].getHeight() / 2
					- text_words[i].getHeight() / 2);
			bt_words[i].attachChild(text_words[i]);

			text_skind[i] = getTEXT_L(gd.getFont(FONTS.FONT_K16), 20);
			text_skind[i].setText("テスト");
			text_skind[i].setPosition(200,
					bt_words[i].getHeight() / 2 - text_skind[i].getHeight() / 2);
			bt_words[i].attachChild(text_skind[i]);
		}

		// The up cursor is centered over the first row, with its bottom edge at y = 140, just
		// above the first row at y = 150.
		cur_u = getBTsprite(TextureResource.cur_up.getName());
		cur_u.setPosition(
				bt_words[0].getX() + bt_words[0].getWidth() / 2
						- cur_u.getWidth() / 2, 140.0F
						- cur_u.getHeight());
		attachChild(cur_u);

		// The down arrow reuses the cur_up texture and is flipped vertically instead of using a
		// separate image.
		cur_d = getBTsprite(TextureResource.cur_up.getName());
		cur_d.setFlippedVertical(true);
		cur_d.setPosition(
				bt_words[0].getX() + bt_words[0].getWidth() / 2
						- cur_d.getWidth() / 2, 650);
		attachChild(cur_d);

		drawUpdate();
		// chc is only created in plusLoadContents, so that method must have run before prepare or
		// this call fails.
		chc.prepare();

		selWord = "";

		// Skipped when bzm is PLAYING, which leaves the BGM in that state untouched.
		if (gd.bzm.getState() != BZMediaPlayer.PLAYING) {
			gd.bzm.playStart();
		}
	}

	@Override
	public void plusLoadContents() {
		/** リソース読込 **/
		chc = new ChooseClass(this);
		// Uses the same PLAYING check as prepare, so a track that is already playing is neither
		// re-prepared nor restarted.
		if (gd.bzm.getState() != BZMediaPlayer.PLAYING) {
			gd.bzm.prepareBGM(R.raw.bgm_remipiece);
		}
	}

	@Override
	public void plusEndSceneRelease() {
		print("endscene");
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent pKeyEvent) {
		if (pKeyEvent.getAction() == KeyEvent.ACTION_DOWN) {
			switch (pKeyEvent.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// The back key ends the game in every phase, including while the dialog is open;
				// the event is still reported as unhandled.
				ma.GameFinish();
				break;
			}
		}
		return false;
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		batchDetLoop();
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pTouchEvent) {
		pos.x = pTouchEvent.getX();
		pos.y = pTouchEvent.getY();

		// While the dialog is open, only its YES and NO results change state. Other touches are
		// swallowed.
		if (phase == PHASE.CHECK) {
			ChooseClass.CHCRET chcret = chc.myTouchEvent(pTouchEvent);
			if (chcret == ChooseClass.CHCRET.YES) {
				phase = PHASE.MAIN;
				chc.close();
				gd.pse(SOUNDS.DECIDE);

				print("sw:" + selWord);
				pd.detWords(selWord, true);
				selWord = "";
				setSortList();
				// Deleting can empty the last page: with 11 words on page 1, removing one leaves
				// 10, getPageMax becomes 0 and page is pulled back to 0.
				if (page > getPageMax()) {
					page = getPageMax();
				}
				drawUpdate();
			} else if (chcret == ChooseClass.CHCRET.NO) {
				phase = PHASE.MAIN;
				chc.close();
				gd.pse(SOUNDS.CANCEL);
			}
		} else {
			// A press only arms buttons through checkTouch; the action fires on release through
			// checkRelease, checked in the order back, up, down, then sort and word rows.
			switch (pTouchEvent.getAction()) {
			case TouchEvent.ACTION_DOWN:
				if (phase == PHASE.MAIN) {
					bt_back.checkTouch();
					for (int i = 0; i < bt_words.length; i++) {
						bt_words[i].checkTouch();
					}
					cur_u.checkTouch();
					cur_d.checkTouch();
					for (int i = 0; i < bt_sort.length; i++) {
						bt_sort[i].checkTouch();
					}
				}
				break;
			case TouchEvent.ACTION_MOVE:
				break;
			case TouchEvent.ACTION_CANCEL:
			case TouchEvent.ACTION_UP:
				if (phase == PHASE.MAIN) {
					// もどるボタン
					if (bt_back.checkRelease()) {
						phase = PHASE.MOVE;
						// Switching to MOVE first stops further presses from firing during the 0.5
						// s fade; the scene is released only after the fade finishes.
						setFadeOut(0.5f, new IEntityModifier.IEntityModifierListener() {
							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier, IEntity pItem) {
							}

							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier, IEntity pItem) {
								gd.callingIntAD = true;
								EndSceneRelease();
								ma.CallLoadingScene(new MainScene(ma), true);
							}
						});
						gd.pse(SOUNDS.CANCEL);
					}
					// 上下ボタン
					else if (cur_u.checkRelease()) {
						page--;
						if (page < 0) {
							page = 0;
						}
						drawUpdate();
						gd.pse(SOUNDS.CUR);
					} else if (cur_d.checkRelease()) {
						page++;
						// Clamps to the last zero-based page. The down cursor is already hidden
						// there, so this only guards the edge.
						if (page >= getPageMax()) {
							page = getPageMax();
						}
						drawUpdate();
						gd.pse(SOUNDS.CUR);
					} else {
						// 並び順ボタン
						for (int i = 0; i < bt_sort.length; i++) {
							if (bt_sort[i].checkRelease()) {
								sortNum = i;
								setSortList();
								drawUpdate();
								gd.pse(SOUNDS.DECIDE);
								break;
							}
						}
						// 言葉選択
						for (int i = 0; i < bt_words.length; i++) {
							if (bt_words[i].checkRelease()) {
								phase = PHASE.CHECK;
								// Maps the row to the list index: page 2, row 3 gives 2 * 10 + 3 =
								// 23.
								selWord = wclist.get(page * bt_words.length + i)
										.getName();
								chc.set(
										new String[] {
												"「" + selWord + "」"
														+ "を\n忘れさせます。\nよろしいですか？",
												"はい", "いいえ" },
										new POS(-1, -1));
								break;
							}
						}
					}
				}
				// lastbt is cleared on every up or cancel, whatever the phase.
				lastbt = null;
				break;
			}
		}
		return false;
	}

	/**
	 * 画面上の各情報の更新
	 **/
	private void drawUpdate() {
		String info = "思い出した言葉総数：" + wclist.size() + "/"
				+ pd.getMaxWords().getVal() + "\n" + "現在の表示順："
				+ getSortName() + "\n" + "ページ　" + (page + 1) + "/"
				+ (getPageMax() + 1);
		text_info.setText(info);
		for (int i = 0; i < bt_words.length; i++) {
			int index = i + page * bt_words.length;
			// Rows past the end of the list are hidden: with 23 words, page 2 shows rows 0 to 2
			// and hides rows 3 to 9.
			if (index < wclist.size()) {
				bt_words[i].setVisible(true);
				text_words[i].setText(wclist.get(index).getName());
				text_skind[i].setText(wclist.get(index).getSkind().getName());
			} else {
				bt_words[i].setVisible(false);
			}
		}

		// The up cursor shows except on page 0, and the down cursor shows except on the last page,
		// so one page hides both.
		if (page == 0) {
			cur_u.setVisible(false);
		} else {
			cur_u.setVisible(true);
		}
		if (page >= getPageMax()) {
			cur_d.setVisible(false);
		} else {
			cur_d.setVisible(true);
		}

	}

	/**
	 * ページの最大数を返します。
	 * 
	 * @return ページの最大数
	 */
	private int getPageMax() {
		if (wclist != null) {
			// Returns the zero-based last page from integer division: 0 to 10 words give 0, 11 to
			// 20 give 1, and 21 gives 2. An empty list gives (-1) / 10 = 0 because Java truncates
			// toward zero.
			return (wclist.size() - 1) / (bt_words.length);
		} else {
			return 0;
		}
	}

	/**
	 * ソートの名前を返します。
	 * 
	 * @return ソートの名前
	 */
	private String getSortName() {
		// sortNum 0 to 3 select the names in the order of bt_sort; any other value falls through
		// to the descending genre name.
		return sortNum == 0 ? "新しい順"
				: sortNum == 1 ? "古い順" : sortNum == 2 ? "ジャンル昇順" : "ジャンル降順";
	}

	/**
	 * 選択されている並び順に従ってソートされた言葉リストを作成します。
	 */
	private void setSortList() {
		// The list is rebuilt on each call from pd.getWords(), skipping entries whose isEmpty is
		// true, so deletions made through pd show up after the next call.
		wclist = new ArrayList<WordClass>();
		for (int i = 0; i < pd.getWords().length; i++) {
			if (!pd.getWords()[i].isEmpty()) {
				wclist.add(pd.getWords()[i]);
			}
		}

		if (sortNum == 0) {
			Collections.sort(wclist, new newComparator());
		} else if (sortNum == 1) {
			Collections.sort(wclist, new oldComparator());
		} else if (sortNum == 2) {
			Collections.sort(wclist, new skindUpComparator());
		} else if (sortNum == 3) {
			Collections.sort(wclist, new skindDownComparator());
		}
	}

	public class newComparator implements Comparator<WordClass> {
		@Override
		public int compare(WordClass obj1, WordClass obj2) {
			// Orders by getMyTeachNum from largest to smallest, which is the default "new first"
			// view.
			return obj1.getMyTeachNum() > obj2.getMyTeachNum() ? -1 : 1;
		}
	}

	public class oldComparator implements Comparator<WordClass> {
		@Override
		public int compare(WordClass obj1, WordClass obj2) {
			// Orders by getMyTeachNum from smallest to largest.
			return obj1.getMyTeachNum() < obj2.getMyTeachNum() ? -1 : 1;
		}
	}

	public class skindUpComparator implements Comparator<WordClass> {
		@Override
		public int compare(WordClass obj1, WordClass obj2) {
			// Orders by the declaration order of the getSkind enum. Collections.sort is stable, so
			// words of one kind keep the order they have in pd.getWords().
			if (obj1.getSkind().ordinal() == obj2.getSkind().ordinal()) {
				return 0;
			}
			return obj1.getSkind().ordinal() < obj2.getSkind().ordinal() ? -1
					: 1;
		}
	}

	public class skindDownComparator implements Comparator<WordClass> {
		@Override
		public int compare(WordClass obj1, WordClass obj2) {
			if (obj1.getSkind().ordinal() == obj2.getSkind().ordinal()) {
				return 0;
			}
			// Same as skindUpComparator with the ordinal order reversed; equal kinds still keep
			// their array order.
			return obj1.getSkind().ordinal() > obj2.getSkind().ordinal() ? -1
					: 1;
		}
	}

	/** 読み込むリソース **/
	private enum TextureResource {
		/**
		 * Each constant gives the lookup name used by the scene and a path under common/. All five
		 * return true from isLoad, so the constructor queues all of them.
		 */
		bt_skind {
			@Override
			public String getName() {
				return "bt_skind";
			}

			@Override
			public String getCode() {
				return "common/bt_skind";
			}

			@Override
			public boolean isLoad() {
				return true;
			}
		},
		bt_sort {
			@Override
			public String getName() {
				return "bt_sort";
			}

			@Override
			public String getCode() {
				return "common/bt_sort";
			}

			@Override
			public boolean isLoad() {
				return true;
			}
		},
		bt_long {
			@Override
			public String getName() {
				return "bt_long";
			}

			@Override
			public String getCode() {
				return "common/bt_long";
			}

			@Override
			public boolean isLoad() {
				return true;
			}
		},
		cur_up {
			@Override
			public String getName() {
				return "cur_up";
			}

			@Override
			public String getCode() {
				return "common/cur_up";
			}

			@Override
			public boolean isLoad() {
				return true;
			}
		},
		// バックグラウンド
		sp_title_back {
			@Override
			public String getName() {
				return "sp_title_back";
			}

			@Override
			public String getCode() {
				return "common/sp_title_back";
			}

			@Override
			public boolean isLoad() {
				return true;
			}
		},;

		/** 名前 **/
		public abstract String getName();

		/** コード **/
		public abstract String getCode();

		/** ロードするか **/
		public abstract boolean isLoad();
	}

}
