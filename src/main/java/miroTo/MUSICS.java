/*
 * Maps each background music track to its string key.
 */
package miroTo;

public enum MUSICS {
	TITLE(){
		public String getName(){
			return "bgm_title";

		}
	},CAMP(){
		public String getName(){
			return "bgm_camp";
		}
	},
	;
	public abstract String getName();
}
