package miroTo;

/**
 * 座標を表すクラス
 *
 */
public class POS {
	public float x;
	public float y;

	/**コンストラクタ*/
	public POS(){
		x=0;
		y=0;
	}
	/**コンストラクタ*/
	public POS(float tx,float ty){
		x=tx;
		y=ty;
	}
	/**コンストラクタ@param f x,yの配列*/
	public POS(float[] f){
		x=f[0];
		y=f[1];
	}
	/**座標を設定*/
	public void set(float tx,float ty){
		x=tx;
		y=ty;
	}
	/**座標を設定*/
	public void set(float[] f){
		x=f[0];
		y=f[1];
	}
	/**座標を設定*/
	public void set(POS p){
		x=p.x;
		y=p.y;
	}
}
