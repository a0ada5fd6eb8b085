/*
 * Keeps a capped list of recorded actions with a pointer into it, hands the chosen action to the
 * canvas and sets its two button flags. Undo and redo move the pointer two entries at a time, so
 * entries work in pairs. Undo leaves the pointer odd and replays the pair's even entry, while redo
 * leaves it even and replays the odd entry.
 */
package app.calronia.manahij.paint;

import java.util.ArrayList;

public class UndoManager {
	private ArrayList<UndoRedoObjectAction> currentUndoRedoActionCollection;
	private int currentScenePointer=0;
	private PainterCanvas paintCanvas;

	public UndoManager(Page page,PainterCanvas paintCanvas)
	{
		currentUndoRedoActionCollection=new ArrayList<UndoRedoObjectAction>();
		// The canvas is bound only when page is null and a canvas is given; otherwise paintCanvas
		// stays null.
		if(page!=null||paintCanvas==null) return;
		this.paintCanvas=paintCanvas;
		this.paintCanvas.setUndoRedoBtnEnableOrDisable(false,false);
	}
	public void setUndoRedoAction(UndoRedoObjectAction action)
	{
		if(currentScenePointer!=currentUndoRedoActionCollection.size())
		{
			// An odd pointer is rounded down so the cut falls on a pair boundary: pointer 3 with
			// six entries drops entries 2 to 5.
			if(currentScenePointer%2!=0) currentScenePointer--;
			splice(currentScenePointer);
		}
		currentUndoRedoActionCollection.add(currentScenePointer,action);
		currentScenePointer++;
		enableDisableUndoRedo();
		filterUndoRedoCollection();
	}
	public void shiftPointerOnUndo()
	{
		if(currentScenePointer>0){
			currentScenePointer--;
			// Pointer 4 becomes 3 and replays index 2; pointer 3 skips to 1 and replays index 0.
			if(currentScenePointer%2==0) currentScenePointer--;
		}
		performUndoRedoAction();
		enableDisableUndoRedo();

	}
	public void shiftPointerOnRedo()
	{
		if(currentScenePointer<=currentUndoRedoActionCollection.size())
		{
			currentScenePointer++;
			// Pointer 1 becomes 2 and replays index 1.
			if(currentScenePointer%2!=0) currentScenePointer++;
		}
		performUndoRedoAction();
		enableDisableUndoRedo();
	}
	// Drops every action from the given index to the end of the collection.
	private void splice(int redo_array_count)
	{
		int size=currentUndoRedoActionCollection.size();
		for(int k=redo_array_count; k < size; k++)
		{
			// The same index is removed each time because the list shifts left after every
			// removal.
			currentUndoRedoActionCollection.remove(redo_array_count);
		}

	}
	private void filterUndoRedoCollection()
	{

		if(currentUndoRedoActionCollection.size()>Globals.totalUndoRedoSteps)
		{
			currentUndoRedoActionCollection.remove(0);
			// Each call adds one entry, so dropping the oldest restores the cap and leaves the
			// pointer at the end.
			currentScenePointer=Globals.totalUndoRedoSteps;
		}

	}
	private void performUndoRedoAction()
	{
		int index=0;
		if (currentScenePointer>0) {
			index=currentScenePointer-1;
		}
		else{
			index=currentScenePointer;
		}
		UndoRedoObjectAction action=currentUndoRedoActionCollection.get(index);
		paintCanvas.performUndoRedoActioForObjects(action);
	}
	private void enableDisableUndoRedo()
	{
		if (currentUndoRedoActionCollection.size()==0) {
			paintCanvas.setUndoRedoBtnEnableOrDisable(false,false);
		}
		else if (currentScenePointer>=currentUndoRedoActionCollection.size()) {
			paintCanvas.setUndoRedoBtnEnableOrDisable(true,false);
		}
		else  if (currentScenePointer<=1) {
			paintCanvas.setUndoRedoBtnEnableOrDisable(false,true);
		}
		else {
			paintCanvas.setUndoRedoBtnEnableOrDisable(true,true);
		}
	}

}
