/*
 * Shows a fixed set of fifteen underline shape choices in a grid. When its view is created, the
 * fragment inflates its layout and reads an optional serialized LinkData from its arguments. It
 * then fills the shared shape list once through prepareShapeData and hands both to an
 * UnderLineShapesAdapter bound to the GridView. The shape list and LinkData are fields, so each
 * setup method works on the same instances.
 */
package app.calronia.manahij.link.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.link.adapters.LinkRectangleShapeAdapter;
import app.calronia.manahij.link.adapters.UnderLineShapesAdapter;
import app.calronia.manahij.link.models.LinkShape;

import java.util.ArrayList;

import page.LinkData;

public class UnderLineShapesFragment extends Fragment {
    RecyclerView linesRecyclerView;
    GridView linesGridView;
    /**
     * Created eagerly so that prepareShapeData sees an empty list on its first call. Fields
     * outlive the view, so the list is reused if onCreateView runs again for the same fragment
     * instance.
     */
    ArrayList<LinkShape> shapeArrayList = new ArrayList<LinkShape>();
    /**
     * Stays null when the fragment has no arguments or no "linkdata" entry, and is passed to the
     * adapters as it is.
     */
    LinkData linkData;
    /**
     * Stamped onto every shape that prepareShapeData builds, so all fifteen entries share style
     * type 3.
     */
    int styleType = 3;

    /**
     * Android recreates fragments through a public no-argument constructor, so any input has to
     * travel in the arguments bundle instead.
     */
    public UnderLineShapesFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.underline_shapes_fragment_layout, container, false);
        linesRecyclerView = view.findViewById(R.id.recycler_view);
        linesGridView = view.findViewById(R.id.lines_grid_view);
        // getArguments() is null when the fragment was created without a bundle. The cast below
        // requires the stored value to be a LinkData, or it throws ClassCastException.
        if (getArguments() != null) {
            if (getArguments().containsKey("linkdata")) {
                linkData = (LinkData) getArguments().getSerializable("linkdata");
            }
        }
        // prepareShapeData returns the same list object it filled, so this assignment leaves the
        // field pointing at that instance.
        shapeArrayList = prepareShapeData();
        // Runs after the list is filled and linkData is read, so the adapter receives both in
        // their final state.
        initializeGridView(linesGridView);
        return view;
    }

    private void initializeGridView(GridView linesGridView) {
        UnderLineShapesAdapter mAdapter = new UnderLineShapesAdapter(getContext(), shapeArrayList, linkData);
        linesGridView.setAdapter(mAdapter);
    }

    /**
     * Sets up a four-column grid over the same shape list. setHasFixedSize tells the RecyclerView
     * that adapter changes do not alter its own size. The adapter also gets the RecyclerView
     * itself.
     */
    private void initializeRecyclerView(RecyclerView linesRecyclerView) {
        linesRecyclerView.setHasFixedSize(true);
        linesRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        LinkRectangleShapeAdapter mAdapter = new LinkRectangleShapeAdapter(getContext(), shapeArrayList, linkData, linesRecyclerView);
        linesRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Builds the entries only when the list exists and is empty, so a later call returns the
     * existing fifteen without adding duplicates. A null list is returned as null. Ids run 0 to
     * 14, and each title is "line" plus id + 1, so id 4 gets "line5". Each icon is a string
     * resource. getResources() needs the fragment to be attached to a context, otherwise it throws
     * IllegalStateException.
     */
    private ArrayList<LinkShape> prepareShapeData() {
        if (shapeArrayList != null && shapeArrayList.isEmpty()) {
            LinkShape shape = new LinkShape();
            shape.setShapeId(0);
            shape.setShapeTitle("line1");
            shape.setShapeIcon(getResources().getString(R.string.link_line_one));
            shape.setStyleType(styleType);
            shapeArrayList.add(shape);

            LinkShape shape2 = new LinkShape();
            shape2.setShapeId(1);
            shape2.setShapeTitle("line2");
            shape2.setShapeIcon(getResources().getString(R.string.link_line_two));
            shape2.setStyleType(styleType);
            shapeArrayList.add(shape2);

            LinkShape shape3 = new LinkShape();
            shape3.setShapeId(2);
            shape3.setShapeTitle("line3");
            shape3.setShapeIcon(getResources().getString(R.string.link_line_three));
            shape3.setStyleType(styleType);
            shapeArrayList.add(shape3);

            LinkShape shape4 = new LinkShape();
            shape4.setShapeId(3);
            shape4.setShapeTitle("line4");
            shape4.setShapeIcon(getResources().getString(R.string.link_line_four));
            shape4.setStyleType(styleType);
            shapeArrayList.add(shape4);

            LinkShape shape5 = new LinkShape();
            shape5.setShapeId(4);
            shape5.setShapeTitle("line5");
            shape5.setShapeIcon(getResources().getString(R.string.link_line_five));
            shape5.setStyleType(styleType);
            shapeArrayList.add(shape5);

            LinkShape shape6 = new LinkShape();
            shape6.setShapeId(5);
            shape6.setShapeTitle("line6");
            shape6.setShapeIcon(getResources().getString(R.string.link_line_six));
            shape6.setStyleType(styleType);
            shapeArrayList.add(shape6);

            LinkShape shape7 = new LinkShape();
            shape7.setShapeId(6);
            shape7.setShapeTitle("line7");
            shape7.setShapeIcon(getResources().getString(R.string.link_line_seven));
            shape7.setStyleType(styleType);
            shapeArrayList.add(shape7);

            LinkShape shape8 = new LinkShape();
            shape8.setShapeId(7);
            shape8.setShapeTitle("line8");
            shape8.setShapeIcon(getResources().getString(R.string.link_line_eight));
            shape8.setStyleType(styleType);
            shapeArrayList.add(shape8);

            LinkShape shape9 = new LinkShape();
            shape9.setShapeId(8);
            shape9.setShapeTitle("line9");
            shape9.setShapeIcon(getResources().getString(R.string.link_line_nine));
            shape9.setStyleType(styleType);
            shapeArrayList.add(shape9);

            LinkShape shape10 = new LinkShape();
            shape10.setShapeId(9);
            shape10.setShapeTitle("line10");
            shape10.setShapeIcon(getResources().getString(R.string.link_line_ten));
            shape10.setStyleType(styleType);
            shapeArrayList.add(shape10);

            LinkShape shape11 = new LinkShape();
            shape11.setShapeId(10);
            shape11.setShapeTitle("line11");
            shape11.setShapeIcon(getResources().getString(R.string.link_line_eleven));
            shape11.setStyleType(styleType);
            shapeArrayList.add(shape11);

            LinkShape shape12 = new LinkShape();
            shape12.setShapeId(11);
            shape12.setShapeTitle("line12");
            shape12.setShapeIcon(getResources().getString(R.string.link_line_twelve));
            shape12.setStyleType(styleType);
            shapeArrayList.add(shape12);

            LinkShape shape13 = new LinkShape();
            shape13.setShapeId(12);
            shape13.setShapeTitle("line13");
            shape13.setShapeIcon(getResources().getString(R.string.link_line_thirteen));
            shape13.setStyleType(styleType);
            shapeArrayList.add(shape13);

            LinkShape shape14 = new LinkShape();
            shape14.setShapeId(13);
            shape14.setShapeTitle("line14");
            shape14.setShapeIcon(getResources().getString(R.string.link_line_fourteen));
            shape14.setStyleType(styleType);
            shapeArrayList.add(shape14);

            LinkShape shape15 = new LinkShape();
            shape15.setShapeId(14);
            shape15.setShapeTitle("line15");
            shape15.setShapeIcon(getResources().getString(R.string.link_line_fifteen));
            shape15.setStyleType(styleType);
            shapeArrayList.add(shape15);
        }
        // The same instance as the field, whether it was just filled or already populated.
        return shapeArrayList;
    }
}
