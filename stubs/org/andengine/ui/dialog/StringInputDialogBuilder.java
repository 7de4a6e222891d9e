// Stand-in for AndEngine (GLES2): an AlertDialog with an EditText; OK passes the text to the callback.
package org.andengine.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.widget.EditText;

import org.andengine.util.call.Callback;

public class StringInputDialogBuilder {
	private final Context mContext;
	private final int mTitleResID, mMessageResID, mIconResID;
	private final Callback<String> mSuccessCallback;
	private final OnCancelListener mOnCancelListener;

	/**
	 * pErrorResID is ignored in this stub, so OK always passes the text on, while AndEngine shows
	 * that error message as a toast when the input cannot be turned into a result.
	 */
	public StringInputDialogBuilder(final Context pContext, final int pTitleResID, final int pMessageResID, final int pErrorResID, final int pIconResID, final Callback<String> pSuccessCallback, final OnCancelListener pOnCancelListener) {
		mContext = pContext;
		mTitleResID = pTitleResID;
		mMessageResID = pMessageResID;
		mIconResID = pIconResID;
		mSuccessCallback = pSuccessCallback;
		mOnCancelListener = pOnCancelListener;
	}

	public AlertDialog create() {
		final EditText editText = new EditText(mContext);
		return new AlertDialog.Builder(mContext)
				.setTitle(mTitleResID)
				.setMessage(mMessageResID)
				.setIcon(mIconResID)
				.setView(editText)
				.setOnCancelListener(mOnCancelListener)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface pDialog, final int pWhich) {
						mSuccessCallback.onCallback(editText.getText().toString());
						pDialog.dismiss();
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface pDialog, final int pWhich) {
						mOnCancelListener.onCancel(pDialog);
						pDialog.dismiss();
					}
				})
				.create();
	}
}
