// Stand-in for AndEngine (GLES2).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.IModifier;

public interface IEntityModifier extends IModifier<IEntity> {
	public interface IEntityModifierListener {
		public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem);
		public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem);
	}
}
