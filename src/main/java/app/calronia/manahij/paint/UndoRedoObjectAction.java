/*
 * Plain mutable holder that pairs an UndoRedoObjectData with an action name and a state string;
 * UndoManager stores these in its list and passes them to the canvas for undo or redo.
 */
package app.calronia.manahij.paint;

public class UndoRedoObjectAction {
	
	private UndoRedoObjectData ruObject;
	
	private String ruObjActionName;
	
	private String ruObjState;

	public String getRuObjActionName() {
		return ruObjActionName;
	}

	public void setRuObjActionName(String ruObjActionName) {
		this.ruObjActionName = ruObjActionName;
	}

	public UndoRedoObjectData getRuObject() {
		return ruObject;
	}

	public void setRuObject(UndoRedoObjectData ruObject) {
		this.ruObject = ruObject;
	}

	public String getRuObjState() {
		return ruObjState;
	}

	public void setRuObjState(String ruObjState) {
		this.ruObjState = ruObjState;
	}
	
	
}
