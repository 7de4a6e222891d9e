package miroTo;

/** Fonts loaded by GameData: file under assets/fonts/ and size. */
public enum FONTS {
	FONT_K20("ipag.ttf",20),
	FONT_K16("ipag.ttf",16);

	private final String fontName;
	private final float fontSize;

	private FONTS(String fontName,float fontSize){
		this.fontName=fontName;
		this.fontSize=fontSize;
	}
	public String getFontName(){
		return fontName;
	}
	public float getFontSize(){
		return fontSize;
	}
}
