/*
 * Provides a fragment that shows the media selection layout, built through a static factory that
 * stores a tab position in its arguments.
 */
package app.calronia.manahij.book.views.editormenuviews;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.calronia.manahij.R;

public class TabFragment extends Fragment {

    /**
     * The position goes in the arguments bundle under "pos" instead of a constructor parameter,
     * because the system restores a fragment's arguments when it recreates it with the no-argument
     * constructor.
     */
    public static Fragment getInstance(int pos) {
        Bundle bd = new Bundle();
        bd.putInt("pos", pos);
        TabFragment fg = new TabFragment();
        fg.setArguments(bd);
        return fg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View layout=inflater.inflate(R.layout.mediaselectionview, container, false);
        return layout;
    }

    @Override
    public void onViewCreated(View view,@Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
