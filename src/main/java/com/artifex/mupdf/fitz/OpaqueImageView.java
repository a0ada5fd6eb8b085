package com.artifex.mupdf.fitz;

import android.content.Context;
import android.widget.ImageView;

/**
 * Image view for a rendered page (or a part of it): the page bitmap covers the view completely,
 * so the view reports itself opaque and nothing behind it is drawn.
 */
public class OpaqueImageView extends ImageView {

	public OpaqueImageView(Context context) {
		super(context);
	}

	@Override
	public boolean isOpaque() {
		return true;
	}
}
