package app.calronia.manahij.book.views;

/**
 * Notified when the current milestone changes.
 */
public interface MileStoneChangedListener {
	/**
	 * Interface methods are public anyway, so the modifier changes nothing.
	 */
	public void onTerminalChanged(Milstone mileStone);
}
