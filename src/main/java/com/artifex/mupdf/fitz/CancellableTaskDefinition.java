/*
 * Work, cancel and cleanup steps that CancellableAsyncTask drives.
 */
package com.artifex.mupdf.fitz;

public interface CancellableTaskDefinition<Params, Result>
{
	Result doInBackground(Params ...params);
	void doCancel();
	void doCleanup();
}
