/*
 * Lists outline entries full-screen and returns the tapped entry's page to the caller. Entries
 * arrive as a serializable ArrayList of Item under "OUTLINE", and the current page arrives under
 * "POSITION".
 */
package com.artifex.mupdf.fitz;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.Serializable;
import java.util.ArrayList;

public class OutlineActivity extends ListActivity
{
	public static class Item implements Serializable
	{
		public String title;
		public int page;

		public  Item(String _title, int _page) {
			title = _title;
			page = _page;
		}

		public String toString() { return title; }
	}

	protected ArrayAdapter<Item> adapter;

	@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);

			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

			adapter = new ArrayAdapter<Item>(this, android.R.layout.simple_list_item_1);
			setListAdapter(adapter);

			Bundle b = getIntent().getExtras();
			int page = b.getInt("POSITION");
			ArrayList<Item> items = (ArrayList<Item>) b.getSerializable("OUTLINE");

			int position = -1;
			for (int i = 0; i < items.size(); i++) {
				Item item = items.get(i);
				// Keeps only the first entry at or after the current page: entry pages 0, 3, 7
				// with current page 5 give position 2, and if every entry comes before the page,
				// nothing is selected.
				if (position < 0 && item.page >= page)
					position = i;
				adapter.add(item);
			}

			if (position >= 0)
				setSelection(position);
		}

	@Override
		protected void onListItemClick(ListView l, View v, int position, long id)
		{
			// Page plus one keeps a pick on page 0 distinct from RESULT_CANCELED (0), which a back
			// press returns.
			setResult(adapter.getItem(position).page + 1);
			finish();
		}
}
