/*
 * A fragment whose view creation defers entirely to Fragment's default, plus a static factory that
 * returns a new instance.
 */
package app.calronia.manahij.Inbox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.calronia.manahij.store.models.DocumentBook;

import java.util.LinkedHashMap;

public class
SampleFrament extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * pos, size and mayaj are not stored or passed on, so every call returns an identical fragment
     * with no arguments.
     */
    public static SampleFrament getInstance(int pos, int size, LinkedHashMap<String, DocumentBook> mayaj) {
        return new SampleFrament();
    }
}
