/*
 * Defines a fixed set of word categories. Each constant supplies four things through the abstract
 * methods declared after the constants: a Japanese display label, a lowercase ASCII code, a help
 * text and a newly built list of sample words. The static get method maps a display label back to
 * its constant by scanning values(), so the label is the lookup key, not the code or the constant
 * name. A lookup that matches nothing is reported through Print.print and falls back to MANNAME
 * rather than returning null, so callers always receive a usable constant.
 */
package isy.remilia.memory.mld;

import miroTo.Print;

import java.util.ArrayList;

/**
 * Each of the 28 constants overrides all four abstract methods in its own body. The labels are all
 * distinct, and so are the codes, which means get can match at most one constant.
 */
public enum ENUM_SKIND {
	/**
	 * MANNAME is also the fallback that get returns for an unknown label, so a caller cannot tell
	 * an unknown label from a real lookup of this category.
	 */
	MANNAME () {
		public String getName() {
			return "人名";
		}

		// Codes mostly mirror the constant name in lower case, but not always: this constant's
		// code is name rather than manname, so a code cannot be derived from the constant name.
		public String getCode() {
			return "name";
		}

		// Every info text has the same layout: a short description, a newline, then an example
		// line that starts with 【例】 and separates its examples with a full-width space.
		public String getInfo() {
			return "人物の名前。\n【例】鍵山雛　徳川家康";
		}

		// A new list is built on every call, so a caller may add to or remove from the returned
		// list without changing what later calls return.
		public ArrayList<String> getDefaultWords() {
			ArrayList<String> words = new ArrayList<String>();
			words.add("伊吹萃香");
			words.add("八雲紫");
			words.add("比那名居天子");
			words.add("ルーミア");
			return words;
		}
	},
	JOB () {
		public String getName() {
			return "職業";
		}

		public String getCode() {
			return "job";
		}

		public String getInfo() {
			return "職業の名前。\n【例】メイド　サラリーマン";
		}

		public ArrayList<String> getDefaultWords() {
			ArrayList<String> words = new ArrayList<String>();
			words.add("用心棒");
			words.add("看護師");
			words.add("清掃員");
			return words;
		}
	},
	GROUP () {
		public String getName() {
			return "グループ";
		}

		public String getCode() {
			return "group";
		}

		public String getInfo() {
			return "複数人の団体、チームの名前。\n【例】主人公組　大洋ホエールズ";
		}

		public ArrayList<String> getDefaultWords() {
			ArrayList<String> words = new ArrayList<String>();
			words.add("プリズムリバー楽団");
			words.add("秘封倶楽部");
			return words;
		}
	},
	STATE () {
		public String getName() {
			return "人の様子";
		}

		public String getCode() {
			return "state";
		}

		public String getInfo() {
			return "人の様子を表す言葉。\n【例】働き者　サボり魔";
		}

		public ArrayList<String> getDefaultWords() {
			ArrayList<String> words = new ArrayList<String>();
			words.add("なまけもの");
			words.add("美少女");
			words.add("カリスマ");
			words.add("ごくつぶし");
			return words;
		}
	},
	FOOD () {
		public String getName() {
			return "食べ物";
		}

		public String getCode() {
			return "food";
		}

		public String getInfo() {
			return "食べるもの。\n【例】ハンバーガー　お寿司";
		}

		public ArrayList<String> getDefaultWords() {
			ArrayList<String> words = new ArrayList<String>();
			words.add("ハンバーグ");
			words.add("お子様ランチ");
			words.add("豆腐");
			words.add("イチゴ大福");
			words.add("煮豆");
			return words;
		}
	},
	DRINK () {
		public String getName() {
			return "飲み物";
		}

		public String getCode() {
			return "drink";
		}

		public String getInfo() {
			return "飲むもの。\n【例】牛乳　麦茶";
		}

		public ArrayList<String> getDefaultWords() {
			ArrayList<String> words = new ArrayList<String>();
			words.add("緑茶");
			words.add("味噌汁");
			words.add("コーヒー");
			words.add("ワイン");
			return words;
		}
	},
	VEHICLE () {
		public String getName() {
			return "乗り物";
		}

		public String getCode() {
			return "vehicle";
		}

		public String getInfo() {
			return "乗って移動するものなど。\n【例】バス　自転車";
		}

		public ArrayList<String> getDefaultWords() {
			ArrayList<String> words = new ArrayList<String>();
			words.add("三輪車");
			words.add("人力車");
			words.add("竹馬");
			return words;
		}
	},
	/**
	 * This label contains a slash, and get compares labels with equals, so a lookup string must
	 * include that exact slash to find SICK.
	 */
	SICK () {
		public String getName() {
			return "病気/ケガ";
		}

		public String getCode() {
			return "sick";
		}

		public String getInfo() {
			return "傷病。\n【例】風邪　骨折";
		}

		public ArrayList<String> getDefaultWords() {
			ArrayList<String> words = new ArrayList<String>();
			words.add("胃炎");
			words.add("高熱");
			words.add("骨折");
			return words;
		}
	},
	BODYPARTS () {
		public String getName() {
			return "体の部位";
		}

		public String getCode() {
			return "bodyparts";
		}

		public String getInfo() {
			return "体の一部分。\n【例】腕　肩甲骨";
		}

		public ArrayList<String> getDefaultWords() {
			ArrayList<String> words = new ArrayList<String>();
			words.add("膝小僧");
			words.add("くるぶし");
			words.add("二の腕");
			return words;
		}
	},
	ITEM () {
		public String getName() {
			return "道具";
		}

		public String getCode() {
			return "item";
		}

		public String getInfo() {
			return "日用品や雑貨。\n【例】鉛筆　手鏡";
		}

		public ArrayList<String> getDefaultWords() {
			ArrayList<String> words = new ArrayList<String>();
			words.add("孫の手");
			words.add("フォーク");
			words.add("風船");
			return words;
		}
	},
	GAME () {
		public String getName() {
			return "スポーツ/ゲーム";
		}

		public String getCode() {
			return "game";
		}

		public String getInfo() {
			return "スポーツやゲームの名前。\n【例】サッカー　東方風神録";
		}

		public ArrayList<String> getDefaultWords() {
			ArrayList<String> words = new ArrayList<String>();
			words.add("ゴルフ");
			words.add("鬼ごっこ");
			words.add("ブロック崩し");
			return words;
		}
	},
	ANIMAL () {
		public String getName() {
			return "動物";
		}

		public String getCode() {
			return "animal";
		}

		public String getInfo() {
			return "動物の名前。\n【例】犬　クマ";
		}

		public ArrayList<String> getDefaultWords() {
			ArrayList<String> words = new ArrayList<String>();
			words.add("キリン");
			words.add("ビーバー");
			words.add("野良犬");
			words.add("カバ");
			return words;
		}
	},
	PLANT () {
		public String getName() {
			return "植物";
		}

		public String getCode() {
			return "plant";
		}

		public String getInfo() {
			return "植物や花などの名前。\n【例】ヒマワリ　桜";
		}

		public ArrayList<String> getDefaultWords() {
			ArrayList<String> words = new ArrayList<String>();
			words.add("松の木");
			words.add("雑草");
			words.add("アサガオ");
			return words;
		}
	},
	FISH () {
		public String getName() {
			return "魚介";
		}

		public String getCode() {
			return "fish";
		}

		public String getInfo() {
			return "魚や魚介類などの名前。\n【例】カツオ　ムール貝";
		}

		public ArrayList<String> getDefaultWords() {
			ArrayList<String> words = new ArrayList<String>();
			words.add("マグロ");
			words.add("イカ");
			words.add("タラバガニ");
			return words;
		}
	},
	INSECT () {
		public String getName() {
			return "虫";
		}

		public String getCode() {
			return "insect";
		}

		public String getInfo() {
			return "虫の名前。\n【例】カブトムシ　サソリ";
		}

		public ArrayList<String> getDefaultWords() {
			ArrayList<String> words = new ArrayList<String>();
			words.add("クワガタ");
			words.add("クモ");
			words.add("アゲハ蝶");
			return words;
		}
	},
	MACHINE () {
		public String getName() {
			return "機械";
		}

		public String getCode() {
			return "machine";
		}

		public String getInfo() {
			return "機械で出来た道具など。\n【例】パソコン　ロボット";
		}

		public ArrayList<String> getDefaultWords() {
			ArrayList<String> words = new ArrayList<String>();
			words.add("電卓");
			words.add("スマホ");
			words.add("空気清浄機");
			return words;
		}
	},
	CLOTHES () {
		public String getName() {
			return "衣類";
		}

		public String getCode() {
			return "clothes";
		}

		public String getInfo() {
			return "身に付けるもの。\n【例】ドレス　ハイヒール";
		}

		public ArrayList<String> getDefaultWords() {
			ArrayList<String> words = new ArrayList<String>();
			words.add("ナイトキャップ");
			words.add("パジャマ");
			words.add("靴下");
			return words;
		}
	},
	PLACE () {
		public String getName() {
			return "地名";
		}

		public String getCode() {
			return "place";
		}

		public String getInfo() {
			return "場所の名前。\n【例】妖怪の山　渋谷";
		}

		public ArrayList<String> getDefaultWords() {
			ArrayList<String> words = new ArrayList<String>();
			words.add("人里");
			words.add("原宿");
			words.add("天界");
			words.add("京都");
			return words;
		}
	},
	SHOP () {
		public String getName() {
			return "店名";
		}

		public String getCode() {
			return "shop";
		}

		public String getInfo() {
			return "お店の名前。\n【例】鈴奈庵　八百屋";
		}

		public ArrayList<String> getDefaultWords() {
			ArrayList<String> words = new ArrayList<String>();
			words.add("魚屋");
			words.add("古本屋");
			words.add("呉服屋");
			return words;
		}
	},
	BUILD () {
		public String getName() {
			return "建物";
		}

		public String getCode() {
			return "build";
		}

		public String getInfo() {
			return "建造物や店でない建物。\n【例】白玉楼　東京タワー";
		}

		public ArrayList<String> getDefaultWords() {
			ArrayList<String> words = new ArrayList<String>();
			words.add("公園");
			words.add("電波塔");
			words.add("ボロ小屋");
			return words;
		}
	},
	BEHAVIOR () {
		public String getName() {
			return "行動";
		}

		public String getCode() {
			return "behavior";
		}

		public String getInfo() {
			return "「～する」こと。\n【例】歯みがき　体操";
		}

		public ArrayList<String> getDefaultWords() {
			ArrayList<String> words = new ArrayList<String>();
			words.add("ストレッチ");
			words.add("お昼寝");
			words.add("土下座");
			words.add("ダンス");
			return words;
		}
	},
	BEHAVIOR_UKE () {
		public String getName() {
			return "被行動";
		}

		public String getCode() {
			return "behavior_uke";
		}

		public String getInfo() {
			return "「～される」こと（することでも可）。\n【例】マッサージ　崇拝";
		}

		public ArrayList<String> getDefaultWords() {
			ArrayList<String> words = new ArrayList<String>();
			words.add("肩もみ");
			words.add("ツボ押し");
			words.add("圧迫面接");
			return words;
		}
	},
	SONG () {
		public String getName() {
			return "歌/曲";
		}

		public String getCode() {
			return "song";
		}

		public String getInfo() {
			return "歌や曲の名前、または種類。\n【例】運命のダークサイド　ジャズ";
		}

		public ArrayList<String> getDefaultWords() {
			ArrayList<String> words = new ArrayList<String>();
			words.add("ハードコア");
			words.add("どんぐりころころ");
			return words;
		}
	},
	BOOK () {
		public String getName() {
			return "本";
		}

		public String getCode() {
			return "book";
		}

		public String getInfo() {
			return "本の名前、または種類。\n【例】解体新書　国語辞典";
		}

		public ArrayList<String> getDefaultWords() {
			ArrayList<String> words = new ArrayList<String>();
			words.add("ギャグ漫画");
			words.add("魔術書");
			return words;
		}
	},
	SPELLCARD () {
		public String getName() {
			return "スペカ/技";
		}

		public String getCode() {
			return "spellcard";
		}

		public String getInfo() {
			return "スペルカードや技の名前。\n【例】夢想封印　上手投げ";
		}

		public ArrayList<String> getDefaultWords() {
			ArrayList<String> words = new ArrayList<String>();
			words.add("一本背負い");
			words.add("全世界ナイトメア");
			words.add("ヒザかっくん");
			return words;
		}
	},
	EVALUATION () {
		public String getName() {
			return "評価";
		}

		public String getCode() {
			return "evaluation";
		}

		public String getInfo() {
			return "人や物に対する評価。\n【例】サイコー　クール";
		}

		public ArrayList<String> getDefaultWords() {
			ArrayList<String> words = new ArrayList<String>();
			words.add("ブラボー");
			words.add("サイテー");
			return words;
		}
	},
	PHRASE () {
		public String getName() {
			return "フレーズ";
		}

		public String getCode() {
			return "phrase";
		}

		public String getInfo() {
			return "挨拶、決めゼリフなど。\n【例】おはよう　そーなのかー";
		}

		public ArrayList<String> getDefaultWords() {
			ArrayList<String> words = new ArrayList<String>();
			words.add("あばよ！");
			words.add("あーうー");
			return words;
		}
	},
	/**
	 * This is the last constant. Its body ends with a semicolon, which Java requires before the
	 * abstract method declarations that follow.
	 */
	EVENT () {
		public String getName() {
			return "イベント";
		}

		public String getCode() {
			return "event";
		}

		public String getInfo() {
			return "催し物や記念日など。\n【例】飲み会　誕生日";
		}

		public ArrayList<String> getDefaultWords() {
			ArrayList<String> words = new ArrayList<String>();
			words.add("即売会");
			words.add("ライブ");
			words.add("収穫祭");
			return words;
		}
	};

	/**
	 * These are abstract, so every constant must provide its own label, code, info text and sample
	 * words, with no shared default.
	 */
	public abstract String getName();
	public abstract String getCode();
	public abstract String getInfo();
	public abstract ArrayList<String> getDefaultWords();

	/**
	 * Returns the constant whose getName equals the argument exactly. For example, get("職業")
	 * yields JOB, while get("job") matches no label and yields MANNAME, because codes are never
	 * compared. A null argument also ends at MANNAME, since equals(null) is false for every label.
	 */
	public static ENUM_SKIND get(String name){
		// Scans the constants in declaration order and returns on the first match.
		for(int i = 0;i < values().length;i++){
			if (values()[i].getName().equals(name)) return values()[i];
		}

		// Reached only when no label matched. The unmatched argument is appended to the message,
		// and a null argument appears as the text null through string concatenation.
		Print.print("ENUM_SKIND get Error:"+name);
		return MANNAME;
	}
}
