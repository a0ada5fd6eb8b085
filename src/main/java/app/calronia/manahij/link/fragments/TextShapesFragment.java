/*
 * Shows the static text_shapes_fragment_layout with no arguments, listeners or state.
 */
package app.calronia.manahij.link.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.calronia.manahij.R;

public class TextShapesFragment extends Fragment {

    public TextShapesFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.text_shapes_fragment_layout, container, false);
    }

}
