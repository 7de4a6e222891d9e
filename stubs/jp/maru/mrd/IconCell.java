// Stand-in for the i-mobile icon ad SDK's cell: a plain, empty view that the layout holds and the game shows or hides.
package jp.maru.mrd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class IconCell extends View {
	public IconCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTitleColor(int color) {
	}

	public void addToIconLoader(IconLoader<?> iconLoader) {
	}
}
