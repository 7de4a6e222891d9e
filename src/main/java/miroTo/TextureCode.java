package miroTo;

/** A texture to load: lookup name and asset path without extension (under gfx/, ".png" added). */
public class TextureCode {
	public String name;
	String code;

	public TextureCode(String name,String code){
		this.name=name;
		this.code=code;
	}
}
