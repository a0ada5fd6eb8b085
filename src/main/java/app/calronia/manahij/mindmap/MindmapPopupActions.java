package app.calronia.manahij.mindmap;

import app.calronia.manahij.mindmap.node.MPNode;
import app.calronia.manahij.mindmap.node.MPNodeView;

/**
 * Callbacks a mind map host implements to open node popups and to apply edits back to the stage.
 */
public interface MindmapPopupActions {
    /**
     * Open Popup
     * @param mode one of the popup actions to open custom popup
     */
    void openPopup(PopupActions mode, MPNodeView mpNodeView);

    /**
     * Update the selected node data to stage
     */
    void updateSelectedData(MPNode node);

    public enum PopupActions {

        NOTES(0),
        IMAGE(1),
        VIDEO(2),
        LINK(3),
        MENU(6),
        FOLDER(4),
        REMOVE(5);

        public final int id;

        private PopupActions(int id) {
            this.id = id;
        }

        /**
         * Returns the constant whose id matches. An unknown id throws IllegalArgumentException.
         */
        public static PopupActions get(int id) {
            for (PopupActions e : values()) {
                if (e.id == id) return e;
            }
            throw new IllegalArgumentException("Invalid id");
        }
    }
}
