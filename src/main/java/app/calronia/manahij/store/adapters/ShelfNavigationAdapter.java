/*
 * Builds a breadcrumb row for a shelf. Starting from the given DocumentBook, it follows parent ids
 * through the shelf map up to the top, then reverses the chain so the top ancestor comes first and
 * the current document comes last. Each ancestor row shows its language-dependent label from the
 * application with the back icon visible. The current document's row hides the icon and appends
 * its book count. refreshAdapter rebuilds the chain from new data and redraws every row.
 */
package app.calronia.manahij.store.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.interfaces.BackNavigationCallback;
import app.calronia.manahij.store.interfaces.ShelfNavigationCallback;
import app.calronia.manahij.store.models.DocumentBook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

public class ShelfNavigationAdapter extends RecyclerView.Adapter<ShelfNavigationAdapter.MyViewHolder> {

    /**
     * After reversal, index 0 is the topmost ancestor and the last index is the current document.
     */
    ArrayList<DocumentBook> listItems = new ArrayList<>();
    private LinkedHashMap<String, DocumentBook> shelfData = new LinkedHashMap<>();
    LorrobexApplication mApplication;
    ShelfNavigationCallback shelfNavigationCallback;
    BackNavigationCallback backNavigationCallback;
    DocumentBook documentBook;
    Context context;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        LorrobexRobotoMedium back_btn, back_btn_icon;
        RelativeLayout backNavigationLayout;

        public MyViewHolder(View view) {
            super(view);
            back_btn = (LorrobexRobotoMedium) view.findViewById(R.id.back_btn);
            back_btn_icon = (LorrobexRobotoMedium) view.findViewById(R.id.back_btn_icon);
            backNavigationLayout = (RelativeLayout) view.findViewById(R.id.back_navigation_layout);
        }
    }


    public void repareClickListener() {
        ArrayList<String> keys = new ArrayList<>(shelfData.keySet());
    }

    public ShelfNavigationAdapter(Context mcontext, LinkedHashMap<String, DocumentBook> shelf, DocumentBook documentDoc, ShelfNavigationCallback shelfNavigationCallback) {
        // listItems is reset before getParents and reversed after it, because getParents only
        // appends to whatever the list already holds.
        listItems = new ArrayList<>();
        this.shelfData = shelf;
        this.shelfNavigationCallback = shelfNavigationCallback;
        this.documentBook = documentDoc;
        getParents(documentDoc);
        Collections.reverse(listItems);
        // The context must be an Activity; any other Context throws ClassCastException on this
        // cast.
        mApplication = (LorrobexApplication) ((Activity) mcontext).getApplication();
        this.context = mcontext;

    }

    /**
     * Appends the book, then looks up its parent id in shelfData and recurses. It stops at a null
     * or empty parent id or at an id absent from the map. With C→B→A and an empty parent on A,
     * this yields [C, B, A], which the caller reverses to [A, B, C].
     */
    public void getParents(DocumentBook documentBook) {
        listItems.add(documentBook);
        if (documentBook.getParent() != null && documentBook.getParent().length() > 0) {
            if (shelfData != null && shelfData.get(documentBook.getParent()) != null) {
                DocumentBook parent = shelfData.get(documentBook.getParent());
                getParents(parent);
            }
        }
    }

    public void refreshAdapter(LinkedHashMap<String, DocumentBook> shelf, DocumentBook documentDoc) {
        // A fresh list keeps the previous chain from mixing with the new one.
        listItems = new ArrayList<>();
        this.shelfData = shelf;
        this.documentBook = documentDoc;
        getParents(documentDoc);
        Collections.reverse(listItems);
        // A full refresh is used because the chain length can change between shelves.
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shelf_navigation_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int i) {
        final DocumentBook navigationShelf = listItems.get(i);

        if (navigationShelf != null && navigationShelf.getTitle() != null) {
            // Ids are compared case-insensitively to find the row for the current document, which
            // normally is the last one.
            if (navigationShelf.getcDoucmentId() != null && documentBook != null && documentBook.getcDoucmentId().equalsIgnoreCase(navigationShelf.getcDoucmentId())) {
                holder.back_btn_icon.setVisibility(View.INVISIBLE);
                if (navigationShelf.getBookIDs() != null && navigationShelf.getBookIDs().size() > 0) {
                    // With three book ids, the label reads as the localized word followed by "
                    // (3)"; with none, the plain title is shown instead.
                    holder.back_btn.setText(mApplication.getWordBasedOnLanguage(navigationShelf) + " (" + navigationShelf.getBookIDs().size()+")");
                } else {
                    holder.back_btn.setText(navigationShelf.getTitle());
                }

            } else {
                // Ancestor rows show the back icon and only the localized label, without a count.
                holder.back_btn_icon.setVisibility(View.VISIBLE);
                holder.back_btn.setText(mApplication.getWordBasedOnLanguage(navigationShelf));
            }
        }
        holder.backNavigationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinkedHashMap<String, DocumentBook> subList = new LinkedHashMap<>();
                subList.put(navigationShelf.getcDoucmentId(), navigationShelf);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per level of the parent chain, including the current document itself.
        return listItems.size();
    }
}
