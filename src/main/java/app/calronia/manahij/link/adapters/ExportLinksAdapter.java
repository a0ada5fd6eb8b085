/*
 * Lists saved links as checkable rows for export and collects the rows the user ticks. The
 * constructor reverses the list, so the link last in the given list is shown first and titled
 * "Link 1". Each row's text comes from its first Link: the page title, the page title with the
 * publication title when the link points at another book, or the enrichment title with the page
 * title. Ticking a checkbox adds the LinkData to selectedLinks under its id, and unticking removes
 * it. getSelectedLinks returns that same map, not a copy.
 */
package app.calronia.manahij.link.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.core.text.BidiFormatter;
import androidx.core.text.TextDirectionHeuristicsCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.R;
import app.calronia.manahij.store.customui.LorrobexRobotoMedium;
import app.calronia.manahij.store.models.DocumentBook;

import java.util.ArrayList;
import java.util.HashMap;

import page.Link;
import page.LinkData;

public class ExportLinksAdapter extends RecyclerView.Adapter<ExportLinksAdapter.ViewHolder> {

    Context context;
    ArrayList<LinkData> linkArray;
    /**
     * Keyed by LinkData id, so two entries with the same id count as one selection.
     */
    HashMap<String, LinkData> selectedLinks;
    DocumentBook documentBook;
    BidiFormatter bidiFormatter;
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View layout;
        public LorrobexRobotoMedium linkTitle, linkDescription;
        CheckBox checkBox;
        public ViewHolder(View v) {
            super(v);
            layout = v;
            linkTitle = (LorrobexRobotoMedium) layout.findViewById(R.id.link_title);
            linkDescription = (LorrobexRobotoMedium) layout.findViewById(R.id.link_description);
            checkBox = (CheckBox) layout.findViewById(R.id.checkBox);
        }
    }

    public ExportLinksAdapter(Context context, ArrayList<LinkData>linkArray, DocumentBook documentBook) {
        this.context = context;
        this.linkArray = linkArray;
        selectedLinks = new HashMap<>();
        // Must run after this.linkArray is set, because the method reads that field and then
        // replaces it.
        sortArrayListReverseOrder(this.linkArray);
        this.documentBook = documentBook;
        bidiFormatter = BidiFormatter.getInstance();
    }

    @Override
    public ExportLinksAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.export_link_item, parent, false);

        return new ExportLinksAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ExportLinksAdapter.ViewHolder holder, final int position) {
        final LinkData linkData = linkArray.get(position);
        if(linkData.getLink()!=null && linkData.getLink().size()>0) {
            Link link = linkData.getLink().get(0);
            // The title counts from 1 by list position, so position 0 is titled "Link 1".
            holder.linkTitle.setText("Link "+(position+1));
            // A description is written only when the publish title is non-empty and the page title
            // is non-null. Otherwise the row's description is left empty.
            holder.linkDescription.setText("");
            if(link!=null && link.getLink_publishTitle()!=null && link.getLink_publishTitle().length()>0 && link.getLink_pageTitle()!=null) {
                if(link!=null && link.getLink_pageTitle()!=null && link.getLink_pageTitle().length()>0 && link.getLink_publishId()!=null) {
                    // A link into the same book shows only the page title. A link into another
                    // book reads like "Page 5 of Science".
                    if(documentBook!=null && documentBook.getbId().equalsIgnoreCase(linkData.getLink().get(0).getLink_publishId())) {
                        // unicodeWrap with the LTR heuristic keeps each title intact when it is
                        // placed next to text of a different direction.
                        holder.linkDescription.setText(bidiFormatter.unicodeWrap(link.getLink_pageTitle(), TextDirectionHeuristicsCompat.LTR));
                    } else {
                        holder.linkDescription.setText(bidiFormatter.unicodeWrap(link.getLink_pageTitle(), TextDirectionHeuristicsCompat.LTR) + " of "
                                +bidiFormatter.unicodeWrap(link.getLink_publishTitle(), TextDirectionHeuristicsCompat.LTR));
                    }
                }
                // An enrichment title replaces whatever was set above, giving "enrichment title of
                // page title".
                if(link!=null && link.getLink_enrichmentTitle()!=null && link.getLink_enrichmentTitle().length()>0) {
                    holder.linkDescription.setText(bidiFormatter.unicodeWrap(link.getLink_enrichmentTitle(), TextDirectionHeuristicsCompat.LTR) + " of "
                            +bidiFormatter.unicodeWrap(link.getLink_pageTitle(), TextDirectionHeuristicsCompat.LTR));
                }
            }
        }
        // The listener reads the checkbox state after the tap has toggled it, so isChecked already
        // gives the new state.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox checkBox = (CheckBox)view;
                if(checkBox.isChecked()) {
                    selectedLinks.put(linkData.get_id(), linkData);
                } else {
                    selectedLinks.remove(linkData.get_id());
                }
            }
        });
        // The tick is restored from the map on every bind because holders are recycled. setChecked
        // does not trigger the click listener, so this does not change the map.
        if(selectedLinks.containsKey(linkData.get_id())) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        if(linkArray!=null) {
            return linkArray.size();
        }
        return 0;
    }

    public HashMap<String, LinkData> getSelectedLinks() {
        return selectedLinks;
    }

    /**
     * Walks the list from its last element to its first. For example, [A, B, C] becomes [C, B, A];
     * a null or empty list gives an empty result.
     */
    private ArrayList<LinkData> sortArrayListReverseOrder(ArrayList<LinkData> txtArray) {
        ArrayList<LinkData> filteredArray = new ArrayList<>();
        if(txtArray!=null && txtArray.size()>0) {
            for (int i = txtArray.size(); i >0; i--) {
                filteredArray.add(txtArray.get(i - 1));
            }
        }

        // The reversed copy is built before the clear, so no entries are lost. The list object the
        // caller passed in is left empty, and the field then points at the copy.
        if(linkArray !=null) {
            linkArray.clear();
            linkArray = filteredArray;
        }
        return filteredArray;
    }

}
