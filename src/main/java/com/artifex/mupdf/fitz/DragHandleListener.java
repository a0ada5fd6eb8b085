package com.artifex.mupdf.fitz;

/**
 * One gesture is onStartDrag, then any number of onDrag calls, then onEndDrag.
 */
public interface DragHandleListener {
	/**
	 * Prepare to drag a drag handle.
	 * One of the drag handles was just pressed down.
	 */
	void onStartDrag(DragHandle handle);
	/**
	 * The drag handle is being dragged.
	 */
	void onDrag(DragHandle handle);
	/**
	 * The drag handle has ended dragging.
	 */
	void onEndDrag(DragHandle handle);
}
