/*
 * Logs any object under one debug tag as its String form; o must not be null because getClass is
 * called on it.
 */
package miroTo;

import android.util.Log;

public class Print {
	public static void print(Object o){
		//できるだけログを残す
		if (o.getClass()== String.class){
			String s =(String)o;
			Log.d("///////////print:",s);
		}
		else if(o.getClass()== Float.class){
			float f = (Float)o;
			Log.d("///////////print:",""+f);
		}
		else if(o.getClass()== Integer.class){
			int i = (Integer)o;
			Log.d("///////////print:",""+i);
		}else{
			Log.d("///////////print:",""+o);
		}
	}
}
