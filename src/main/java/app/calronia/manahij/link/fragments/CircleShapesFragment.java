/*
 * Fills a grid with eight circle outline styles a link can use. onCreateView reads an optional
 * "linkdata" argument, builds the shape list once, and passes both to CircleShapesAdapter, which
 * renders the cells.
 */
package app.calronia.manahij.link.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import app.calronia.manahij.R;
import app.calronia.manahij.link.adapters.CircleShapesAdapter;
import app.calronia.manahij.link.models.LinkShape;

import java.util.ArrayList;

import page.LinkData;

public class CircleShapesFragment extends Fragment {
    GridView circleGridView;
    /**
     * Kept on the fragment so prepareShapeData can skip refilling it when the view is created
     * again.
     */
    ArrayList<LinkShape> shapeArrayList = new ArrayList<>();
    /**
     * Applied to every circle entry; entries from this fragment all share style type 2.
     */
    int styleType = 2;
    LinkData linkData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.circle_shapes_fragment_layout, container, false);
        circleGridView = layoutView.findViewById(R.id.circle_grid_view);
        // Without the "linkdata" key, linkData stays null and the adapter receives null.
        if (getArguments() != null && getArguments().containsKey("linkdata"))
            linkData = (LinkData) getArguments().getSerializable("linkdata");
        shapeArrayList = prepareShapeData();
        initializeGridView(circleGridView);
        return layoutView;
    }

    private void initializeGridView(GridView circleGridView) {
        CircleShapesAdapter circleShapesAdapter = new CircleShapesAdapter(getContext(), shapeArrayList, linkData);
        circleGridView.setAdapter(circleShapesAdapter);
    }

    private ArrayList<LinkShape> prepareShapeData() {
        // Fills the list only while it is empty, so a recreated view on the same instance does not
        // duplicate entries. Shape ids 0–7 follow insertion order, so each entry's list index
        // equals its id.
        if (shapeArrayList != null && shapeArrayList.isEmpty()) {
            //Fill Circle
            LinkShape linkShape = new LinkShape();
            linkShape.setShapeId(0);
            linkShape.setShapeTitle("fill");
            linkShape.setShapeIcon(getResources().getString(R.string.icon_circle_filled));
            // Each entry pairs a text title with an icon string resource and the shared style
            // type.
            linkShape.setStyleType(styleType);
            shapeArrayList.add(linkShape);

            //Line Circle
            linkShape = new LinkShape();
            linkShape.setShapeId(1);
            linkShape.setShapeTitle("line");
            linkShape.setShapeIcon(getResources().getString(R.string.icon_circle));
            linkShape.setStyleType(styleType);
            shapeArrayList.add(linkShape);

            //Dashed Circle
            linkShape = new LinkShape();
            linkShape.setShapeId(2);
            linkShape.setShapeTitle("dashed");
            linkShape.setShapeIcon(getResources().getString(R.string.icon_circle_dashed));
            linkShape.setStyleType(styleType);
            shapeArrayList.add(linkShape);

            //Dotted Circle
            linkShape = new LinkShape();
            linkShape.setShapeId(3);
            linkShape.setShapeTitle("dotted");
            linkShape.setShapeIcon(getResources().getString(R.string.icon_circle_dotted));
            linkShape.setStyleType(styleType);
            shapeArrayList.add(linkShape);

            //d3 Circle
            linkShape = new LinkShape();
            linkShape.setShapeId(4);
            linkShape.setShapeTitle("d3");
            linkShape.setShapeIcon(getResources().getString(R.string.icon_circle_d3));
            linkShape.setStyleType(styleType);
            shapeArrayList.add(linkShape);

            //d4 Circle
            linkShape = new LinkShape();
            linkShape.setShapeId(5);
            linkShape.setShapeTitle("d4");
            linkShape.setShapeIcon(getResources().getString(R.string.icon_circle_d4));
            linkShape.setStyleType(styleType);
            shapeArrayList.add(linkShape);

            //d5 Circle
            linkShape = new LinkShape();
            linkShape.setShapeId(6);
            linkShape.setShapeTitle("d5");
            linkShape.setShapeIcon(getResources().getString(R.string.icon_circle_d5));
            linkShape.setStyleType(styleType);
            shapeArrayList.add(linkShape);

            //d6 Circle
            linkShape = new LinkShape();
            linkShape.setShapeId(7);
            linkShape.setShapeTitle("d6");
            linkShape.setShapeIcon(getResources().getString(R.string.icon_circle_d6));
            linkShape.setStyleType(styleType);
            shapeArrayList.add(linkShape);

        }
        // Returns the same list instance that is held in the field.
        return shapeArrayList;
    }
}
