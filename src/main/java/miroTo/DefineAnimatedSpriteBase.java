package miroTo;

/** A tiled texture to load: its TextureCode and its tile grid. */
public class DefineAnimatedSpriteBase {
	public TextureCode mytc;
	Intint tiles;

	public DefineAnimatedSpriteBase(String name,String code,Intint tiles){
		mytc=new TextureCode(name,code);
		this.tiles=tiles;
	}
}
