/*
 * Builds rows for a share-selection tree whose nodes hold either a page (SharePage, read through
 * its child page) or a contact (ContactsList). A page row shows the child title, a checkbox
 * mirroring the export flag, and a badge counting children or enrichment pages, with indentation
 * chosen by which one is present. A contact row shows the contact name and icon. Clicking the
 * checkbox on a page row passes the page and node to the EshareSelection callback. On a contact
 * row, the click toggles the view's selected flag and adds the contact to, or removes it from, the
 * checked-contact list kept by LorrobexApplication.
 */
package app.calronia.manahij.treeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.EshareSelection;
import app.calronia.manahij.book.models.books.SharePage;
import app.calronia.manahij.book.views.ContactsList;
import app.calronia.manahij.book.views.LorrobexTextView;
import app.calronia.manahij.treeview.treeViewLib.TreeLibNode;

import java.util.HashMap;

import page.NPage;

public class EshareNavigationView extends TreeLibNode.BaseNodeViewHolder<EshareNavigationView.IconTreeItem> {
    private LorrobexTextView title;
    private Context mcontext;
    EshareSelection selection;

    public EshareNavigationView(Context context , EshareSelection selection) {
        super(context);
        this.mcontext = context;
        this.selection=selection;
    }

    @Override
    public View createNodeView(final TreeLibNode node, final IconTreeItem value) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.eshare_item, null, false);

        title=view.findViewById(R.id.title);
        final CheckBox check=view.findViewById(R.id.check);
        final LorrobexTextView contactImg=view.findViewById(R.id.contact_img);
        final LorrobexTextView arrow=view.findViewById(R.id.arrow);
        // The arrow starts hidden and is shown only for page rows whose child page has children.
        arrow.setVisibility(View.GONE);
        final LorrobexTextView enrichmentCount=view.findViewById(R.id.enrichment_count);

        // This branch runs only when the child page has a non-empty title. A page with an empty
        // title falls through to the contact test.
        if(value.nPage != null && value.nPage.getChildPage().getTitle().length() != 0) {
            title.setText(value.nPage.getChildPage().getTitle());
            Utils.setTextSizeUnit(title,16);
            contactImg.setVisibility(View.GONE);
            // The export flag sets both the checked state and the title colour. The checkbox is
            // made visible either way.
            if (value.nPage.getChildPage().isExport()) {
                check.setChecked(true);
                check.setVisibility(View.VISIBLE);
                title.setTextColor(context.getResources().getColor(R.color.selected_icon_color));
            } else {
                check.setChecked(false);
                check.setVisibility(View.VISIBLE);
                title.setTextColor(context.getResources().getColor(R.color.text_color));
            }
            if (value.nPage.getChildPage().getChildren().size() > 0) {
                arrow.setVisibility(View.VISIBLE);
            }
        }else if(value.key != null && value.key.getEmail() != null) {
            if(value.nPage == null && value.key.getName().length() > 1) {
                title.setText(value.key.getName());
            }
            Utils.setTextSizeUnit(title,16);
            contactImg.setVisibility(View.VISIBLE);
        }else {
            contactImg.setVisibility(View.GONE);
        }

        // The badge and padding are chosen separately from the title branch, and only when the row
        // has a page.
        if (value.nPage != null) {
            // When isPage() returns 1, the badge counts enrichment pages and the padding stays as
            // laid out.
            if(value.nPage.getChildPage().isPage() ==1) {
                if (value.nPage != null && value.nPage.getChildPage().getEnrichmentPages() != null && value.nPage.getChildPage().getEnrichmentPages().size() > 0) {
                    enrichmentCount.setVisibility(View.VISIBLE);
                    enrichmentCount.setText("" + value.nPage.getChildPage().getEnrichmentPages().size());
                    // contactImg shows the glyph unless the title text is exactly "Enrichment".
                    // The same test is repeated in the branches below.
                    if(!title.getText().toString().equals("Enrichment")) {
                        contactImg.setVisibility(View.VISIBLE);
                        contactImg.setText("\uE94F");
                    }else{
                        contactImg.setVisibility(View.GONE);
                    }
                }else{
                    // INVISIBLE keeps the badge's space in the layout, unlike GONE.
                    enrichmentCount.setVisibility(View.INVISIBLE);
                }
            }
            else {
                // Children take precedence over enrichment pages. For example, a child page with 2
                // children and 5 enrichment pages shows "2" and indents the title by 80 pixels.
                if (value.nPage != null && value.nPage.getChildPage().getChildren() != null && value.nPage.getChildPage().getChildren().size() > 0) {
                    title.setPadding(80, 15, 10, 15);
                    enrichmentCount.setVisibility(View.VISIBLE);
                    enrichmentCount.setText("" + value.nPage.getChildPage().getChildren().size());
                    if(!title.getText().toString().equals("Enrichment")) {
                        contactImg.setPadding(50, 15, 10, 15);
                        contactImg.setVisibility(View.VISIBLE);
                        contactImg.setText("\uE94F");
                    }else{
                        contactImg.setVisibility(View.GONE);
                    }
                }
                else if (value.nPage != null && value.nPage.getChildPage().getEnrichmentPages() != null && value.nPage.getChildPage().getEnrichmentPages().size() > 0) {
                    // Only enrichment pages are present, so the title indent is smaller (40
                    // pixels) and the icon indent is 10.
                    title.setPadding(40, 15, 10, 15);
                    enrichmentCount.setVisibility(View.VISIBLE);
                    enrichmentCount.setText("" + value.nPage.getChildPage().getEnrichmentPages().size());
                    if(!title.getText().toString().equals("Enrichment")) {
                        contactImg.setPadding(10, 15, 10, 15);
                        contactImg.setVisibility(View.VISIBLE);
                        contactImg.setText("\uE94F");
                    }else{
                        contactImg.setVisibility(View.GONE);
                    }
                }
                else{
                    // With neither children nor enrichment pages, the title gets the same 80-pixel
                    // indent as the children case and the badge is hidden.
                    title.setPadding(80, 15, 10, 15);
                    enrichmentCount.setVisibility(View.INVISIBLE);
                }
            }
        }else{
            enrichmentCount.setVisibility(View.INVISIBLE);
        }

        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Branches on the view's selected flag, which the contact path below sets and
                // clears. A page row hands both cases to EnrichmentSelection along with the node.
                if(check.isSelected()) {
                    if(value .nPage != null && value.nPage.getChildPage() != null )
                        selection.EnrichmentSelection(value.nPage,node);
                    else {
                        // Deselecting a contact resets the checkbox text to the icon string,
                        // clears the selected flag and removes the contact from the application's
                        // checked list.
                        check.setText((context.getResources().getString(R.string.icon_checkbox)));
                        check.setVisibility(View.VISIBLE);
                        check.setSelected(false);
                        LorrobexApplication.getInstance().removeCheckedContact(value.key);
                    }
                    // After this branch, a toast reports how many NPages the application holds as
                    // checked, skipped when that count is 0.
                    if (LorrobexApplication.getInstance().checkedNpagelist().size() != 0)
                        Toast.makeText(context, "NPages selected : " + LorrobexApplication.getInstance().checkedNpagelist().size(), Toast.LENGTH_SHORT).show();

                } else {
                    if (value .nPage != null && value.nPage.getChildPage() != null)
                        selection.EnrichmentSelection(value.nPage,node);
                    else {
                        check.setVisibility(View.VISIBLE);
                        // Selecting a contact adds it to the shared list and sets the selected
                        // flag, so the next click on this box takes the removal path above.
                        LorrobexApplication.getInstance().addCheckedContact(value.key);
                        check.setSelected(true);
                    }
                }
            }
        });
        return view;
    }

    @Override
    public int getContainerStyle() {
        return 0;
    }

    /**
     * Left empty; the title colour is set only when createNodeView runs.
     */
    @Override
    public void toggleSelectionMode(boolean editModeEnabled) {

    }

    /**
     * key and nPage may each be null, and createNodeView picks the kind of row from which of them
     * is present.
     */
    public static class IconTreeItem {
        public SharePage nPage;
        public HashMap<String, NPage> pagesMap;
        public ContactsList key;
        public boolean isSwipable=false;
        public IconTreeItem(ContactsList key, SharePage nPage, HashMap<String, NPage> pagesMap) {
            this.pagesMap = pagesMap;
            this.nPage = nPage;
            this.key = key;
        }
    }

}
