/*
 * Holds one word entry (name, kind, teach number) and writes each change to SPUtil under keys
 * prefixed "word_N_" or "storyword_N_", where N is the entry's number and the prefix depends on
 * the story flag. Passing a null activity changes only the in-memory values.
 */
package isy.remilia.memory.mld;

import miroTo.MultiSceneActivity;
import miroTo.SPUtil;

public class WordClass {
	private String name;
	private ENUM_SKIND skind;
	private int myTeachNum;/**-1=未登録*/
	private int myNumber;
	
	public String getName(){	return name;	}
	public void setName(String s){	name	= s;	}
	public ENUM_SKIND getSkind(){	return skind;	}
	public void setSkind(ENUM_SKIND es){	skind	= es;	}
	/**
	 * n indexes ENUM_SKIND.values() directly, so an out-of-range n throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setSkind(int n){	skind	= ENUM_SKIND.values()[n];	}
	public int getMyTeachNum(){	return myTeachNum;	}
	
	private boolean storyWord;
	public WordClass(int pmyNumber,boolean issw){
		// This runs before storyWord and myNumber are assigned, but with a null activity nothing
		// is written, so the unset prefix is never used.
		reset(null);
		storyWord	= issw;
		myNumber		= pmyNumber;
	}
	public void forcesave(MultiSceneActivity ma){
		if(ma!=null){
			// The teach number is forced to 0 before saving, so a stored entry that was -1 becomes
			// registered.
			myTeachNum	= 0;
			String prefix;
			if(!storyWord)
				prefix	= "word_" + myNumber + "_";
			else
				prefix	= "storyword_" + myNumber + "_";
			SPUtil.getInstance(ma).save_common(name					, prefix + "name");
			// The kind is stored by getName(), not by its ordinal, which setSkind(int) expects.
			SPUtil.getInstance(ma).save_common(skind.getName()		, prefix + "skind");
			SPUtil.getInstance(ma).save_common(myTeachNum				, prefix + "myTeachNum");
		}
	}
	public void set(String pname,ENUM_SKIND pskind,int pmyTeachNum,MultiSceneActivity ma){
		name						= pname;
		skind					= pskind;
		myTeachNum				= pmyTeachNum;
		if(ma!=null){
			String prefix;
			if(!storyWord)
				prefix	= "word_" + myNumber + "_";
			else
				prefix	= "storyword_" + myNumber + "_";
			SPUtil.getInstance(ma).save_common(name					, prefix + "name");
			SPUtil.getInstance(ma).save_common(skind.getName()		, prefix + "skind");
			SPUtil.getInstance(ma).save_common(myTeachNum				, prefix + "myTeachNum");
		}
	}
	public void reset(MultiSceneActivity ma){
		name						= "";
		skind					= ENUM_SKIND.MANNAME;
		myTeachNum				= -1;
		if(ma!=null){
			String prefix;
			if(!storyWord)
				prefix	= "word_" + myNumber + "_";
			else
				prefix	= "storyword_" + myNumber + "_";
			SPUtil.getInstance(ma).save_common(name					, prefix + "name");
			SPUtil.getInstance(ma).save_common(skind.getName()		, prefix + "skind");
			SPUtil.getInstance(ma).save_common(myTeachNum				, prefix + "myTeachNum");
		}
	}
	/**
	 * This is true after reset, since the name becomes "".
	 */
	public boolean isEmpty(){	return name.isEmpty();	}
}
