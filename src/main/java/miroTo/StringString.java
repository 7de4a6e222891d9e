package miroTo;

/** A pair of strings: s[0] and s[1]. */
public class StringString {
	public String[] s;

	public StringString(String s0,String s1){
		s=new String[]{s0,s1};
	}
}
