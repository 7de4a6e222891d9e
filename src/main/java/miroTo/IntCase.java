package miroTo;

/** A saved int clamped to min..max (max -1: no upper bound), stored under its key through SPUtil. */
public class IntCase {
	private final MultiSceneActivity ma;
	private final String key;
	private final int min;
	private final int max;
	private int val;

	public IntCase(MultiSceneActivity ma,String key,int min,int max){
		this.ma=ma;
		this.key=key;
		this.min=min;
		this.max=max;
		val=min;
	}

	public synchronized int getVal(){
		return val;
	}

	public synchronized void setVal(int v,boolean save){
		if(max!=-1&&v>max)v=max;
		if(v<min)v=min;
		val=v;
		if(save)SPUtil.getInstance(ma).save_common(val,key);
	}

	public synchronized void plusVal(int n,boolean save){
		setVal(val+n,save);
	}

	public synchronized void minusVal(int n,boolean save){
		setVal(val-n,save);
	}
}
