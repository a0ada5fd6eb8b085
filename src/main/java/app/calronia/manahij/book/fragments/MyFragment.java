/*
 * Displays a message string, passed in as an argument, in the textView of the fragment_main
 * layout.
 */
package app.calronia.manahij.book.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.calronia.manahij.R;

/**
 * A simple [Fragment] subclass.
 * Use the [MyFragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
public class MyFragment extends Fragment {

    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";

    /**
     * Builds a one-entry Bundle holding the message under EXTRA_MESSAGE; onCreateView reads that
     * argument, so the fragment is meant to be created through this method.
     */
    public static final MyFragment newInstance(String message) {
        MyFragment f = new MyFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString(EXTRA_MESSAGE, message);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Produces null when no message was stored, and the TextView then shows that null.
        String message = getArguments().getString(EXTRA_MESSAGE);
        View v = inflater.inflate(R.layout.fragment_main, container, false);
        TextView textView = (TextView) v.findViewById(R.id.textView);
        textView.setText(message);
        return v;
    }
}
