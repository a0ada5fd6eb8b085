package app.calronia.manahij;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TransitionHelper {

    /**
     * Helper method to create transition participants for an activity transition, with the
     * status bar included only on request and the navigation bar included when present,
     * ensuring included views won't be {@code null}.
     *
     * @param activity The {@link Activity}.
     * @param includeStatusBar If {@code false}, status bar will be excluded from transition list.
     * @param sharedElements Set of shared elements to included when making the transition.
     *
     * @return the formatted transition array.
     */
    public static Pair<View, String>[] createSafeTransitionParticipants(@NonNull Activity activity,
                                                                        boolean includeStatusBar, @Nullable Pair... sharedElements) {

        // The bar backgrounds are looked up on the decor view. Either may be absent, and absent
        // views are skipped.
        View decor = activity.getWindow().getDecorView();
        View statusBar = null;
        if (includeStatusBar) {
            statusBar = decor.findViewById(android.R.id.statusBarBackground);
        }
        View navigationBar = decor.findViewById(android.R.id.navigationBarBackground);

        // Initial room for the two bars plus one shared element.
        List participants = new ArrayList<>(3);
        addNonNullViewToTransitionParticipants(statusBar, participants);
        addNonNullViewToTransitionParticipants(navigationBar, participants);
        // A varargs call with a single null passes a one-element array holding null. That case is
        // treated as no shared elements.
        if (sharedElements != null && (sharedElements.length != 1 || sharedElements[0] != null)) {
            participants.addAll(Arrays.asList(sharedElements));
        }

        // The result may be empty when neither bar exists and no elements are given.
        return (Pair[]) participants.toArray(new Pair[participants.size()]);
    }

    @SuppressWarnings("unchecked")
    private static void addNonNullViewToTransitionParticipants(View view, List<Pair> participants) {
        if (view == null) {
            return;
        }
        participants.add(new Pair<>(view, view.getTransitionName()));
    }
}
