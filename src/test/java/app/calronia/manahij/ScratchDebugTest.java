package app.calronia.manahij;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScratchDebugTest {
    @Test
    public void find() {
        EditorFixture.signIn();
        ActivityController<BookViewEditActivity> c = Robolectric.buildActivity(BookViewEditActivity.class, EditorFixture.newBookIntent("B", "1"));
        c.create().start();
        walk(c.get().getWindow().getDecorView(), "");
    }

    static void walk(View v, String path) {
        String name = v.getClass().getSimpleName() + (v.getId() > 0 ? "#" + safe(v) : "");
        if (v.getParent() instanceof LinearLayout && !(v.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            System.out.println("BAD " + path + "/" + name + " " + v.getLayoutParams().getClass());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) walk(g.getChildAt(i), path + "/" + name);
        }
    }

    static String safe(View v) {
        try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return "" + v.getId(); }
    }
}
