package com.artifex.mupdf.fitz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;

/**
 * Text search over the pages of a MuPDFCore. go() searches page after page in the background,
 * showing a cancellable progress dialog, and reports the first page with hits to onTextFound;
 * searchResultList searches on the calling thread and returns the hits it found.
 */
public abstract class SearchTask {
	private static final int SEARCH_PROGRESS_DELAY = 200;
	private final Context mContext;
	private final MuPDFCore mCore;
	private final Handler mHandler;
	private final AlertDialog.Builder mAlertBuilder;
	private AsyncTask<Void, Integer, SearchTaskResult> mSearchTask;

	public SearchTask(Context context, MuPDFCore core) {
		mContext = context;
		mCore = core;
		mHandler = new Handler();
		mAlertBuilder = new AlertDialog.Builder(context);
	}

	/** Called on the main thread with the page and hit boxes found. */
	public abstract void onTextFound(SearchTaskResult result);

	public void stop() {
		if (mSearchTask != null) {
			mSearchTask.cancel(true);
			mSearchTask = null;
		}
	}

	/**
	 * Searches from searchPage (or, when searchPage is -1, from the page after/before
	 * displayPage) in the given direction (+1 forwards, -1 backwards) until a page has hits.
	 */
	public void go(final String text, int direction, int displayPage, int searchPage) {
		if (mCore == null)
			return;
		stop();

		final int increment = direction;
		final int startIndex = searchPage == -1 ? displayPage + increment : searchPage;

		final ProgressDialogX progressDialog = new ProgressDialogX(mContext);
		progressDialog.setProgressStyle(ProgressDialogX.STYLE_HORIZONTAL);
		progressDialog.setTitle(mContext.getString(R.string.search_title));
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				stop();
			}
		});
		progressDialog.setMax(mCore.countPages());

		mSearchTask = new AsyncTask<Void, Integer, SearchTaskResult>() {
			@Override
			protected SearchTaskResult doInBackground(Void... params) {
				int index = startIndex;
				while (0 <= index && index < mCore.countPages() && !isCancelled()) {
					publishProgress(index);
					Quad[] hits = mCore.searchPage(index, text);
					if (hits != null && hits.length > 0)
						return new SearchTaskResult(text, index, hits);
					if (increment == 0)
						break;
					index += increment;
				}
				return null;
			}

			@Override
			protected void onPostExecute(SearchTaskResult result) {
				progressDialog.cancel();
				if (result != null) {
					onTextFound(result);
				} else {
					mAlertBuilder.setTitle(SearchTaskResult.get() == null ? "Text not found" : "No more occurrences found");
					AlertDialog alert = mAlertBuilder.create();
					alert.setButton(AlertDialog.BUTTON_POSITIVE, "Dismiss", (DialogInterface.OnClickListener) null);
					alert.show();
				}
			}

			@Override
			protected void onCancelled() {
				progressDialog.cancel();
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				progressDialog.setProgress(values[0]);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mHandler.postDelayed(new Runnable() {
					public void run() {
						if (!progressDialog.isCancelled()) {
							progressDialog.show();
							progressDialog.setProgress(startIndex);
						}
					}
				}, SEARCH_PROGRESS_DELAY);
			}
		};

		mSearchTask.execute();
	}

	/**
	 * Searches on the calling thread, starting at searchPage (or next to displayPage when
	 * searchPage is -1) and moving by the sign of direction until a page has hits; direction 0
	 * searches that one page. Typed text (isTypedText) holds several encoded words separated by
	 * ":@:", whose hits on the page are all returned. The result names the page and the text; its
	 * hit boxes are null when nothing was found.
	 */
	public SearchResult searchResultList(String text, int direction, int displayPage, int searchPage, boolean isTypedText) {
		SearchResult result = new SearchResult();
		result.setWords(text);
		int step = Integer.signum(direction);
		int index = searchPage == -1 ? displayPage + step : searchPage;
		result.setPageNo(index);
		if (mCore == null || text == null)
			return result;
		String[] words = isTypedText ? text.split(":@:") : new String[] { text };
		while (0 <= index && index < mCore.countPages()) {
			java.util.ArrayList<Quad> hits = new java.util.ArrayList<>();
			for (String word : words) {
				if (word.trim().isEmpty())
					continue;
				Quad[] found = mCore.searchPage(index, word.trim());
				if (found != null)
					java.util.Collections.addAll(hits, found);
			}
			if (!hits.isEmpty()) {
				result.setPageNo(index);
				result.setHitViews(hits.toArray(new Quad[0]));
				return result;
			}
			if (step == 0)
				break;
			index += step;
		}
		return result;
	}
}
