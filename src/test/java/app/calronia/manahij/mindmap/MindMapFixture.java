package app.calronia.manahij.mindmap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.calronia.manahij.R;
import app.calronia.manahij.mindmap.layouts.MPEbag;
import app.calronia.manahij.mindmap.node.MPNode;
import app.calronia.manahij.mindmap.views.MindMapStage;

/** Shared steps of the mind map tests: the editor started as its callers start it, and touches on its topics. */
final class MindMapFixture {
    private MindMapFixture() {
    }

    /** A new map, as OptionsFragment.openMindmapActivity starts it. */
    static ActivityController<MindMapActivity> newMap(String rootText) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MindMapActivity.class);
        intent.putExtra("MIRootNodeText", rootText);
        intent.putExtra("MIOrphanNodeText", "");
        intent.putExtra("MindMapTitle", rootText);
        intent.putExtra("orientation", 2);
        return start(intent);
    }

    private static ActivityController<MindMapActivity> start(Intent intent) {
        ActivityController<MindMapActivity> controller = Robolectric.buildActivity(MindMapActivity.class, intent).setup();
        idle(100);
        return controller;
    }

    static MPEbag root(MindMapActivity activity) {
        return activity.mindMapStage.getStageEbag();
    }

    static MPEbag root(MindMapPlayer1 player) {
        return player.mindMapStage.getStageEbag();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** A single tap on the topic; the stage then shows its menu. */
    static void tap(MPNode node) {
        touch(node.m_shape, MotionEvent.ACTION_DOWN, 0, 0, 0);
        touch(node.m_shape, MotionEvent.ACTION_UP, 50, 0, 0);
        idle(400);
    }

    static void doubleTap(MPNode node) {
        touch(node.m_shape, MotionEvent.ACTION_DOWN, 0, 0, 0);
        touch(node.m_shape, MotionEvent.ACTION_UP, 30, 0, 0);
        idle(60);
        touch(node.m_shape, MotionEvent.ACTION_DOWN, 0, 0, 0);
        touch(node.m_shape, MotionEvent.ACTION_UP, 30, 0, 0);
        idle(400);
    }

    /** Drags the topic by (dx, dy) stage pixels and drops it. */
    static void drag(MPNode node, float dx, float dy) {
        touch(node.m_shape, MotionEvent.ACTION_DOWN, 0, 0, 0);
        for (int i = 1; i <= 5; i++) {
            touch(node.m_shape, MotionEvent.ACTION_MOVE, 20 * i, dx * i / 5, dy * i / 5);
        }
        touch(node.m_shape, MotionEvent.ACTION_UP, 150, dx, dy);
        idle(400);
    }

    private static long downTime;
    private static float downX, downY;

    /** A finger at the shape's centre on the screen (then moved by dx, dy), given to the window the shape is in. */
    private static void touch(View view, int action, long after, float dx, float dy) {
        View window = view.getRootView();
        if (action == MotionEvent.ACTION_DOWN) {
            Dialog over = ShadowDialog.getLatestDialog();
            org.junit.Assert.assertFalse("a dialog lies over the map: " + over, over != null && over.isShowing());
            int[] at = new int[2];
            view.getLocationInWindow(at);
            downTime = SystemClock.uptimeMillis();
            downX = at[0] + view.getWidth() / 2f;
            downY = at[1] + view.getHeight() / 2f;
            org.junit.Assert.assertTrue("the topic's centre " + downX + "," + downY + " lies inside its window " + window.getWidth() + "x" + window.getHeight(),
                    view.isShown() && downX >= 0 && downY >= 0 && downX < window.getWidth() && downY < window.getHeight());
        }
        window.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime + after, action, downX + dx, downY + dy, 0));
    }

    /** Taps the topic and presses a button of its menu (R.id.buttonAdd, R.id.buttonClose). */
    static void menu(MindMapActivity activity, MPNode node, int button) {
        menu(activity.mindMapStage, node, button);
    }

    static void menu(MindMapPlayer1 player, MPNode node, int button) {
        menu(player.mindMapStage, node, button);
    }

    private static void menu(MindMapStage stage, MPNode node, int button) {
        tap(node);
        app.calronia.manahij.EditorFixture.touch(stage.findViewById(button));
        idle(100);
    }

    /** Presses the positive button of the app's dialog on screen. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        app.calronia.manahij.EditorFixture.touch(dialog.findViewById(R.id.yes));
        idle(100);
    }

    static void press(MindMapActivity activity, int button) {
        app.calronia.manahij.EditorFixture.touch(activity.findViewById(button));
        idle(100);
    }
}
