/*
 * Caps a RecyclerView's measured height at Utils.getHeight less a converted bottom space. Inside
 * MainActivity, the space is 250 only when the options fragment reports top and bottom index 0,
 * and 0 otherwise. The cap is recomputed when setBottomSpace is called or when onMeasure sees a
 * new orientation.
 */
package app.calronia.manahij.book.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.MainActivity;
import app.calronia.manahij.Utils;
import app.calronia.manahij.store.fragments.OptionsFragment;

public class MaxHeightRecyclerView extends RecyclerView {
	private int mMaxHeight;
	private int orientation;
	int bottomSpace = 250;

	/**
	 * initialize is not called here, but the orientation field starts at 0. That differs from a
	 * portrait or landscape value, so the first onMeasure initializes.
	 */
	public MaxHeightRecyclerView(Context context) {
		super(context);
	}

	public MaxHeightRecyclerView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public void initialize(Context context) {

		// In MainActivity, this overrides any value passed to setBottomSpace.
		if (context instanceof MainActivity) {
			MainActivity activity = (MainActivity) context;
			OptionsFragment optionsFragment = activity.optionsFragment;
			int topIndex = -1, bottomIndex = -1;
			// Without an options fragment, both indices stay -1, giving a bottom space of 0.
			if (optionsFragment != null) {
				topIndex = optionsFragment.getTopIndex();
				bottomIndex = optionsFragment.getBottomIndex();
			}
			if (topIndex == 0 && bottomIndex == 0) {
				bottomSpace = 250;
			} else {
				bottomSpace = 0;
			}
		}
		mMaxHeight = Utils.getHeight(getContext()) - Utils.toPx(bottomSpace, getContext());
		 orientation = context.getResources().getConfiguration().orientation;
	}

	public void setBottomSpace(int bottomSpace) {
		this.bottomSpace = bottomSpace;
		initialize(getContext());
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int newOrientation = getContext().getResources().getConfiguration().orientation;
		if (newOrientation != orientation) {
			initialize(getContext());
		}
		// AT_MOST lets the list be shorter than the cap. A cap of 0 or less keeps the parent's
		// spec.
		int heightSpecToUse = mMaxHeight > 0 ? MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST) : heightSpec;
		super.onMeasure(widthSpec, heightSpecToUse);
	}
}
