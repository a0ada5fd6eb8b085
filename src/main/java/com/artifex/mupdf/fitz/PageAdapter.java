package com.artifex.mupdf.fitz;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Feeds the reader one PageView per page of the core. Page sizes are read once, in the
 * background, and kept; until a page's size is known its view shows a busy page. All page views
 * share one bitmap for their high-quality (zoomed) patch, the size of the reader.
 */
public class PageAdapter extends BaseAdapter {
	private final Context mContext;
	private final MuPDFCore mCore;
	private final IViewertoPdfCallBacks mCallBacks;
	private final SparseArray<PointF> mPageSizes = new SparseArray<PointF>();
	private Bitmap mSharedHqBm;

	public PageAdapter(Context c, MuPDFCore core, IViewertoPdfCallBacks callBacks) {
		mContext = c;
		mCore = core;
		mCallBacks = callBacks;
	}

	public int getCount() {
		return mCore.countPages();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final PageView pageView;
		if (convertView == null) {
			if (mSharedHqBm == null || mSharedHqBm.getWidth() != parent.getWidth() || mSharedHqBm.getHeight() != parent.getHeight())
				mSharedHqBm = Bitmap.createBitmap(Math.max(1, parent.getWidth()), Math.max(1, parent.getHeight()), Bitmap.Config.ARGB_8888);
			pageView = new PageView(mContext, mCore, new Point(Math.max(1, parent.getWidth()), Math.max(1, parent.getHeight())), mSharedHqBm, mCallBacks);
		} else {
			pageView = (PageView) convertView;
		}

		PointF pageSize = mPageSizes.get(position);
		if (pageSize != null) {
			// the size is known: render the page straight away
			pageView.setPage(position, pageSize);
		} else {
			// show a busy page until the size has been read in the background
			pageView.blank(position);
			AsyncTask<Void, Void, PointF> sizingTask = new AsyncTask<Void, Void, PointF>() {
				@Override
				protected PointF doInBackground(Void... arg0) {
					return mCore.getPageSize(position);
				}

				@Override
				protected void onPostExecute(PointF result) {
					super.onPostExecute(result);
					mPageSizes.put(position, result);
					// the view may have been reused for another page meanwhile
					if (pageView.getPage() == position)
						pageView.setPage(position, result);
				}
			};
			sizingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		return pageView;
	}
}
