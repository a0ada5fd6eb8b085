/*
 * Lists five recommendation categories vertically for a link, each row drawn by
 * LinkVerticalRecylerAdapter along with the optional "linkdata" argument. The fragment passes
 * itself as the adapter's smiley listener, so a smiley pick anywhere in the list rebinds every
 * row. The host context is cast to OnRectangleShapeClicked and must implement that interface, or
 * the cast throws.
 */
package app.calronia.manahij.link.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.link.adapters.LinkStyleHorizontalRecyclerAdapter;
import app.calronia.manahij.link.adapters.LinkVerticalRecylerAdapter;
import app.calronia.manahij.link.interfaces.OnRectangleShapeClicked;

import java.util.ArrayList;

import page.LinkData;

public class SmilesFragment extends Fragment implements LinkStyleHorizontalRecyclerAdapter.OnSmilyItemClicked {

     LinkVerticalRecylerAdapter verticalRecylerAdapter;
    RecyclerView verticalRecyclerView;
    LinkStyleHorizontalRecyclerAdapter.OnSmilyItemClicked onSmilyItemClicked;
    LinkData linkData;

    OnRectangleShapeClicked onRectangleShapeClicked;

    public SmilesFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.smiles_fragment_layout, container, false);
        if (getArguments() != null) {
            if (getArguments().containsKey("linkdata")) {
                linkData = (LinkData) getArguments().getSerializable("linkdata");
            }
        }
        // Assigned before initializeRecyclerView so the adapter receives a non-null listener.
        onSmilyItemClicked = this;
        verticalRecyclerView = rootView.findViewById(R.id.vertical_recycler_view);
        onRectangleShapeClicked = (OnRectangleShapeClicked) getContext();
        initializeRecyclerView(verticalRecyclerView);
        return rootView;
    }

    private void initializeRecyclerView(RecyclerView verticalRecyclerView) {
        verticalRecyclerView.setHasFixedSize(true);
        verticalRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        verticalRecylerAdapter = new LinkVerticalRecylerAdapter(getContext(), getSmiliesTitles(), linkData, onSmilyItemClicked,verticalRecyclerView);
        verticalRecyclerView.setAdapter(verticalRecylerAdapter);
    }

    /**
     * Fixed English titles; their order gives the row positions the adapter binds.
     */
    private ArrayList<String> getSmiliesTitles() {
        ArrayList<String> strings = new ArrayList<>();
        strings.add("Recommendations for Book");
        strings.add("Recommendations for ELesson");
        strings.add("Recommendations for Enrichments");
        strings.add("Recommendations for Media");
        strings.add("Recommendations for Generic");
        return strings;
    }

    /**
     * Rebinds every row so all of them show the latest pick; the null check covers a callback that
     * arrives before onCreateView has built the adapter.
     */
    @Override
    public void onSmilyClicked() {
        if(verticalRecylerAdapter!=null){
            verticalRecylerAdapter.notifyDataSetChanged();
        }
    }
}
