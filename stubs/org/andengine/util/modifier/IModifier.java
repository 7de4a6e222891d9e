// Stand-in for AndEngine (GLES2): what the stand-in's modifiers need to run.
package org.andengine.util.modifier;

public interface IModifier<T> {
	/** @return the seconds used (less than given when the modifier finishes). */
	public float onUpdate(final float pSecondsElapsed, final T pItem);
	public boolean isFinished();
	public void reset();
}
