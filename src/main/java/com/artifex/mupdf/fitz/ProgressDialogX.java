/*
 * Progress dialog that records a cancel() call, so work running alongside it can later poll
 * isCancelled() and stop.
 */
package com.artifex.mupdf.fitz;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Extended ProgressDialog that saves the canceled state.
 * 
 */
class ProgressDialogX extends ProgressDialog 
{
	private boolean mCancelled = false;

	public ProgressDialogX(Context context) {
		super(context);
	}

	public boolean isCancelled() {
		return mCancelled;
	}

	public void cancel() {
		mCancelled = true;
		super.cancel();
	}
}
