// Stand-in for Sceneform's ux.ArFragment (com.google.ar.sceneform, not served): a Fragment showing
// an ArSceneView, resumed and paused with the fragment. It asks for the camera and for the
// subclass's getAdditionalPermissions(). No ARCore session or plane finding runs here, so the tap
// listener is only kept.
package com.google.ar.sceneform.ux;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.ar.core.HitResult;
import com.google.ar.core.Plane;
import com.google.ar.sceneform.ArSceneView;

import java.util.ArrayList;
import java.util.List;

public class ArFragment extends Fragment {

    public interface OnTapArPlaneListener {
        void onTapPlane(HitResult hitResult, Plane plane, MotionEvent motionEvent);
    }

    private static final int PERMISSION_REQUEST = 1010;

    private ArSceneView arSceneView;
    private OnTapArPlaneListener onTapArPlaneListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        arSceneView = new ArSceneView(inflater.getContext());
        frame.addView(arSceneView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        requestMissingPermissions();
        return frame;
    }

    /** Permissions asked for besides the camera; none here. */
    public String[] getAdditionalPermissions() {
        return new String[0];
    }

    private void requestMissingPermissions() {
        List<String> missing = new ArrayList<>();
        List<String> wanted = new ArrayList<>();
        wanted.add(Manifest.permission.CAMERA);
        String[] additional = getAdditionalPermissions();
        if (additional != null) {
            for (String permission : additional) {
                wanted.add(permission);
            }
        }
        for (String permission : wanted) {
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            requestPermissions(missing.toArray(new String[0]), PERMISSION_REQUEST);
        }
    }

    public ArSceneView getArSceneView() {
        return arSceneView;
    }

    public void setOnTapArPlaneListener(OnTapArPlaneListener listener) {
        this.onTapArPlaneListener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // No ARCore session is created before the view resumes, unlike Sceneform's ArFragment,
            // which sets one up in onResume once the camera permission is granted. Resume failures
            // are swallowed here rather than reported.
            arSceneView.resume();
        } catch (Exception e) {
            // A destroyed view stays stopped.
        }
    }

    @Override
    public void onPause() {
        arSceneView.pause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        arSceneView.destroy();
        super.onDestroyView();
    }
}
