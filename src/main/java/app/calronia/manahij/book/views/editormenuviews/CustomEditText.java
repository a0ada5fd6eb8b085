/*
 * An AppCompatEditText whose three standard constructors each finish by calling initz(), so setup
 * placed there runs however the view is created.
 */
package app.calronia.manahij.book.views.editormenuviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomEditText extends AppCompatEditText {


	public CustomEditText(Context context) {
		super(context);
		initz();
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initz();
	}

	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initz();
	}

	private void initz() {
	}
}
