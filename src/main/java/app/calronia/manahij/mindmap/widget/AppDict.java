package app.calronia.manahij.mindmap.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.TypedValue;

import app.calronia.manahij.R;

import java.io.ByteArrayOutputStream;

/**
 * Sizes and icon lists the mind map code shares, and its unit and image helpers.
 */
public class AppDict {

	/** width and height of the mind map stage; the root starts at its centre */
	public static final int DEFAULT_OFFSET = 5000;

	/** initial size of a topic of an ordinary map */
	public static int mDrawBitmapWidth = 200;
	public static int mDrawBitmapHeight = 80;
	/** initial size of a topic drawn as an image */
	public static int mDrawBackgroundBitmapWidth = 200;
	public static int mDrawBackgroundBitmapHeight = 200;
	/** minimum size of a topic of a book's page map */
	public static int pDrawBitmapWidth = 250;
	public static int pDrawBitmapHeight = 120;

	/*
	 * Icon lists. A node stores the 1-based position of its icon in the list (m_iSmileys,
	 * m_iPriority, m_iCompletion, m_iSymbol, m_iCheckedStatus in the map file), 0 for none.
	 */
	public static int[] icons = {R.drawable.mi_smiley_1, R.drawable.mi_smiley_2, R.drawable.mi_smiley_3,
			R.drawable.mi_smiley_4, R.drawable.mi_smiley_5, R.drawable.mi_smiley_6, R.drawable.mi_smiley_7,
			R.drawable.mi_smiley_8};
	public static int[] priority = {R.drawable.mi_priority_1, R.drawable.mi_priority_2, R.drawable.mi_priority_3,
			R.drawable.mi_priority_4, R.drawable.mi_priority_5, R.drawable.mi_priority_6, R.drawable.mi_priority_7,
			R.drawable.mi_priority_8, R.drawable.mi_priority_9};
	public static int[] completion = {R.drawable.mi_completion_1, R.drawable.mi_completion_2,
			R.drawable.mi_completion_3, R.drawable.mi_completion_4, R.drawable.mi_completion_5};
	public static int[] tdicons = {R.drawable.mi_symbol_1, R.drawable.mi_symbol_2, R.drawable.mi_symbol_3,
			R.drawable.mi_symbol_4, R.drawable.mi_symbol_5, R.drawable.mi_symbol_6, R.drawable.mi_symbol_7,
			R.drawable.mi_symbol_8};
	public static int[] genicons = {R.drawable.mi_general_1, R.drawable.mi_general_2, R.drawable.mi_general_3,
			R.drawable.mi_general_4, R.drawable.mi_general_5, R.drawable.mi_general_6, R.drawable.mi_general_7,
			R.drawable.mi_general_8};

	/**
	 * value in the given TypedValue unit (e.g. 2 = sp) as whole pixels of this device's screen
	 */
	public static int getPixels(int unit, int value) {
		return (int) TypedValue.applyDimension(unit, value, Resources.getSystem().getDisplayMetrics());
	}

	/** image from base64 (PNG/JPEG data), null if it is not an image */
	public static Bitmap decodeBase64(String input) {
		try {
			byte[] decoded = Base64.decode(input, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** the image as base64 PNG data, without line breaks */
	public static String encodeTobase64(Bitmap image) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
