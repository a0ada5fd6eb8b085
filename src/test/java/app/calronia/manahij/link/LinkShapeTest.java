package app.calronia.manahij.link;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.artifex.mupdf.fitz.PageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashMap;
import java.util.Map;

import app.calronia.manahij.BookViewActivity;
import app.calronia.manahij.EditorFixture;
import app.calronia.manahij.R;
import app.calronia.manahij.ReaderFixture;
import app.calronia.manahij.store.models.DocumentBook;
import page.LinkData;

/** The link editor's Style tab: each kind of shape (smiley, rectangle, circle, underline) picked by a finger, kept and drawn. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LinkShapeTest {

    /** On a phone, a shape of each kind is reached in the Style tab, picked, stored with its kind and id, and drawn so once the book is opened again. */
    @Test
    public void eachShapeKindIsPickedKeptAndDrawn() throws Exception {
        eachShapeKindIsPickedKeptAndDrawnOnScreen();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void eachShapeKindIsPickedKeptAndDrawnOnATablet() throws Exception {
        eachShapeKindIsPickedKeptAndDrawnOnScreen();
    }

    private void eachShapeKindIsPickedKeptAndDrawnOnScreen() throws Exception {
        DocumentBook book = ReaderFixture.shelfBook();
        ReaderFixture.grant("CRTLINKS");
        BookViewActivity reader = ReaderFixture.open(book);
        ReaderFixture.waitFor(() -> reader.mupdf.mDocView.getDisplayedView() instanceof PageView
                && ((PageView) reader.mupdf.mDocView.getDisplayedView()).linkLayout != null);
        // kind (the Style tab's shape tab) -> the id of the shape picked: smiley "B" (id 1), dashed rectangle, dotted circle, third underline
        int[][] picks = {{0, 1}, {1, 2}, {2, 3}, {3, 2}};
        for (int[] pick : picks) {
            LinkView editor = LinkAreaTest.addArea(reader); // a new area's editor opens on its Style tab
            LinkData area = reader.selectedLink;
            ReaderFixture.waitFor(() -> editor.findViewById(R.id.framelayout) != null && kinds(editor).getTabCount() == picks.length); // set up from a pool thread
            View kind = kinds(editor).getTabAt(pick[0]).view;
            reveal(editor, kind);
            EditorFixture.touch(kind);
            View shape = shape(editor, pick[0], pick[1]);
            reveal(editor, shape);
            EditorFixture.touch(shape);
            LinkAreaTest.pointAtPage(editor, area, 3); // the Link tab: page 3 is its target, and the area is stored
        }
        ReaderFixture.close();
        BookViewActivity again = ReaderFixture.open(book);
        ReaderFixture.waitFor(() -> again.mupdf.mDocView.getDisplayedView() instanceof PageView
                && ((PageView) again.mupdf.mDocView.getDisplayedView()).linkLayout != null
                && ((PageView) again.mupdf.mDocView.getDisplayedView()).linkDataArrayList.size() == picks.length);
        LinkAreaTest.drawnLayer(again);
        Map<Integer, Integer> drawn = new HashMap<>();
        for (LinkData link : ((PageView) again.mupdf.mDocView.getDisplayedView()).linkDataArrayList) {
            drawn.put(link.getStyle().getStyleMode(), link.getStyle().getType());
            if (link.getStyle().getStyleMode() == 2) { // a circle: the area is the circle's square
                assertEquals(link.getRect().width(), link.getRect().height(), 1);
            } else if (link.getStyle().getStyleMode() == 3) { // an underline: the area is the strip along its bottom
                assertEquals(30, link.getRect().height(), 1);
            }
        }
        Map<Integer, Integer> picked = new HashMap<>();
        for (int[] pick : picks) {
            picked.put(pick[0], pick[1]);
        }
        assertEquals(picked, drawn);
    }

    /** An animation a finger picks in the Style tab shows as picked, as a stored one does when the tab opens. */
    @Test
    public void pickedAnimationShowsPicked() throws Exception {
        DocumentBook book = ReaderFixture.shelfBook();
        ReaderFixture.grant("CRTLINKS");
        BookViewActivity reader = ReaderFixture.open(book);
        ReaderFixture.waitFor(() -> reader.mupdf.mDocView.getDisplayedView() instanceof PageView
                && ((PageView) reader.mupdf.mDocView.getDisplayedView()).linkLayout != null);
        LinkView editor = LinkAreaTest.addArea(reader);
        ReaderFixture.waitFor(() -> editor.findViewById(R.id.framelayout) != null && kinds(editor).getTabCount() == 4);
        TextView blink = editor.findViewById(R.id.blink);
        reveal(editor, blink);
        EditorFixture.touch(blink);
        assertEquals(reader.getResources().getColor(R.color.selected_icon_color), blink.getCurrentTextColor());
    }

    /** The Style tab's row of shape kinds. */
    private static com.google.android.material.tabs.TabLayout kinds(LinkView editor) {
        return ((View) editor.findViewById(R.id.framelayout).getParent()).findViewById(R.id.tabLayout);
    }

    /** The shape of the kind's list (smiley row 0, rectangle grid, circle grid, underline grid) with the id, once the list shows it. */
    private static View shape(LinkView editor, int kind, int id) {
        View[] found = new View[1];
        ReaderFixture.waitFor(() -> {
            if (kind == 0) {
                RecyclerView rows = editor.findViewById(R.id.vertical_recycler_view);
                RecyclerView.ViewHolder row = rows == null ? null : rows.findViewHolderForAdapterPosition(0);
                RecyclerView.ViewHolder smiley = row == null ? null : ((RecyclerView) row.itemView.findViewById(R.id.horizontal_recyclerView)).findViewHolderForAdapterPosition(id - 1);
                found[0] = smiley == null ? null : smiley.itemView.findViewById(R.id.shape_view);
            } else if (kind == 1) {
                RecyclerView grid = editor.findViewById(R.id.rectangle_shape_recycler_view);
                RecyclerView.ViewHolder item = grid == null ? null : grid.findViewHolderForAdapterPosition(id);
                found[0] = item == null ? null : item.itemView.findViewById(R.id.rectangle_shape);
            } else {
                GridView grid = editor.findViewById(kind == 2 ? R.id.circle_grid_view : R.id.lines_grid_view);
                View item = grid == null ? null : grid.getChildAt(id - grid.getFirstVisiblePosition());
                found[0] = item == null ? null : item.findViewById(R.id.rectangle_shape);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A finger drags the Style tab up until the view's centre lies in the part of it the editor's card shows. */
    private static void reveal(LinkView editor, View view) {
        View scroll = editor.findViewById(R.id.content);
        int[] at = new int[2];
        int[] in = new int[2];
        for (int drags = 0; drags < 8; drags++) {
            scroll.getLocationInWindow(in);
            view.getLocationInWindow(at);
            float centre = at[1] + view.getHeight() / 2f;
            if (centre > in[1] && centre < in[1] + scroll.getHeight()) {
                return;
            }
            float x = in[0] + scroll.getWidth() / 2f, y = in[1] + scroll.getHeight() * 0.8f, dy = scroll.getHeight() * 0.5f;
            long t = android.os.SystemClock.uptimeMillis();
            View root = scroll.getRootView();
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            for (int step = 1; step <= 10; step++) {
                root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + step * 16, android.view.MotionEvent.ACTION_MOVE, x, y - dy * step / 10, 0));
            }
            // held still before it is lifted: the tab stops where the finger left it
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 400, android.view.MotionEvent.ACTION_MOVE, x, y - dy, 0));
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 410, android.view.MotionEvent.ACTION_UP, x, y - dy, 0));
            EditorFixture.idle();
        }
    }
}
