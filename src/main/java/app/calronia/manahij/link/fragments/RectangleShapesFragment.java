/*
 * Shows eight rectangle border styles as a four-column grid for a link. onCreateView reads the
 * optional "linkdata" argument and casts the host context to OnLinkColorClick. It then fills the
 * shape list and hands the list, the link and the recycler view to LinkRectangleShapeAdapter. The
 * host must implement OnLinkColorClick, or the cast throws ClassCastException.
 */
package app.calronia.manahij.link.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.link.adapters.LinkRectangleShapeAdapter;
import app.calronia.manahij.link.interfaces.OnLinkColorClick;
import app.calronia.manahij.link.models.LinkShape;
import app.calronia.manahij.link.utils.GridSpacingItemDecoration;

import java.util.ArrayList;

import page.LinkData;

public class RectangleShapesFragment extends Fragment implements View.OnClickListener {

    RecyclerView rectangleShapesRecyclerView, linkColorsRecyclerView;

    /**
     * Created with the fragment and filled only while empty, so a recreated view reuses the same
     * eight shapes instead of appending duplicates.
     */
    ArrayList<LinkShape> shapeArrayList = new ArrayList<>();

    /**
     * Stamped onto every shape, so all eight share style 1.
     */
    int styleType = 1;

    LinkData linkData;

    OnLinkColorClick onLinkColorClick;

    public RectangleShapesFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.shapes_fragment_layout, container, false);
        onLinkColorClick = (OnLinkColorClick) getContext();
        if (getArguments() != null) {
            if (getArguments().containsKey("linkdata")) {
                // Stays null when there are no arguments or no such key, and the adapter receives
                // it as it is.
                linkData = (LinkData) getArguments().getSerializable("linkdata");
            }
        }
        rectangleShapesRecyclerView = rootView.findViewById(R.id.rectangle_shape_recycler_view);
        linkColorsRecyclerView = rootView.findViewById(R.id.link_colors_recycler_view);

        shapeArrayList = prepareShapeData();
        initializeRecyclerView(rectangleShapesRecyclerView);
        return rootView;
    }

    private void initializeRecyclerView(RecyclerView rectangleShapesRecyclerView) {
        rectangleShapesRecyclerView.setHasFixedSize(true);

        // Four columns for eight shapes gives two rows of four; the decoration and the
        // GridLayoutManager below are both given 4.
        int spanCount = 4;
        int spacing = 40;
        boolean includeEdge = true;
        // Item decorations accumulate on a RecyclerView; this runs once per fresh view from
        // onCreateView, so each view gets a single spacing decoration.
        rectangleShapesRecyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));
        rectangleShapesRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        LinkRectangleShapeAdapter linkRectangleShapeAdapter = new LinkRectangleShapeAdapter(getContext(), shapeArrayList, linkData, rectangleShapesRecyclerView);
        rectangleShapesRecyclerView.setAdapter(linkRectangleShapeAdapter);
    }

    /**
     * Ids 0 to 7 equal the list positions, titles are plain identifiers and icons come from string
     * resources. The field itself is returned, so a later call just hands back the filled list.
     */
    private ArrayList<LinkShape> prepareShapeData() {
        if (shapeArrayList != null && shapeArrayList.isEmpty()) {
            LinkShape linkShape = new LinkShape();
            linkShape.setShapeId(0);
            linkShape.setShapeTitle("fill");
            linkShape.setShapeIcon(getResources().getString(R.string.rectangle_fill));
            linkShape.setStyleType(styleType);
            shapeArrayList.add(linkShape);
            linkShape = new LinkShape();
            linkShape.setShapeId(1);
            linkShape.setShapeTitle("line");
            linkShape.setShapeIcon(getResources().getString(R.string.rectangle_line));
            linkShape.setStyleType(styleType);
            shapeArrayList.add(linkShape);
            linkShape = new LinkShape();
            linkShape.setShapeId(2);
            linkShape.setShapeTitle("dashed");
            linkShape.setShapeIcon(getResources().getString(R.string.rectangle_dashed));
            linkShape.setStyleType(styleType);
            shapeArrayList.add(linkShape);
            linkShape = new LinkShape();
            linkShape.setShapeId(3);
            linkShape.setShapeTitle("dotted");
            linkShape.setShapeIcon(getResources().getString(R.string.rectangle_dotted));
            linkShape.setStyleType(styleType);
            shapeArrayList.add(linkShape);
            linkShape = new LinkShape();
            linkShape.setShapeId(4);
            linkShape.setShapeTitle("d2");
            linkShape.setShapeIcon(getResources().getString(R.string.rectangle_d2));
            linkShape.setStyleType(styleType);
            shapeArrayList.add(linkShape);
            linkShape = new LinkShape();
            linkShape.setShapeId(5);
            linkShape.setShapeTitle("d3");
            linkShape.setShapeIcon(getResources().getString(R.string.rectangle_d3));
            linkShape.setStyleType(styleType);
            shapeArrayList.add(linkShape);
            linkShape = new LinkShape();
            linkShape.setShapeId(6);
            linkShape.setShapeTitle("d4");
            linkShape.setShapeIcon(getResources().getString(R.string.rectangle_d4));
            linkShape.setStyleType(styleType);
            shapeArrayList.add(linkShape);
            linkShape = new LinkShape();
            linkShape.setShapeId(7);
            linkShape.setShapeTitle("d5");
            linkShape.setShapeIcon(getResources().getString(R.string.rectangle_d5));
            linkShape.setStyleType(styleType);
            shapeArrayList.add(linkShape);
        }
        return shapeArrayList;
    }

    @Override
    public void onClick(View v) {

    }
}
