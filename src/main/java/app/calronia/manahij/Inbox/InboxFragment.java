/*
 * Fragment whose only work is inflating inbox_fragment_layout, passing attachToRoot false so the
 * framework attaches the view itself.
 */
package app.calronia.manahij.Inbox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.calronia.manahij.R;

public class InboxFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.inbox_fragment_layout,container,false);
    }
}
