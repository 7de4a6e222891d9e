// Stand-in for the i-mobile icon ad SDK's loader: there is no ad network here, so it loads nothing.
package jp.maru.mrd;

import android.app.Activity;

public class IconLoader<T> {
	public IconLoader(String sid, Activity activity) {
	}

	public void startLoading() {
	}

	public void stopLoading() {
	}

	public void setRefreshInterval(int seconds) {
	}
}
