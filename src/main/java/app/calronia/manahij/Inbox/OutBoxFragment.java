/*
 * Inflates outbox_fragment_layout as the fragment's view, passing false so the inflater doesn't
 * attach it to the container, which the fragment manager does instead.
 */
package app.calronia.manahij.Inbox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.calronia.manahij.R;

public class OutBoxFragment extends Fragment {


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.outbox_fragment_layout, container, false);
        return view;
    }

}
