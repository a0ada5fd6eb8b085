/*
 * Keeps a single in-memory list of image URI strings, imageUrls, that every part reads or changes.
 * onCreate fills it from the "data" extra or else from the bookData document. The grid adapter
 * draws it and shrinks it, and onActivityResult appends copies of picked images. save and preview
 * each hand on a copy of it. Nothing reaches the database until OK calls save, so Cancel drops
 * every in-memory change.
 */
package app.calronia.manahij.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calronia.manahij.book.models.AllConstantVariables;
import app.calronia.manahij.store.models.DocumentBook;

import com.couchbase.lite.CouchbaseMain;
import com.couchbase.lite.Document;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Editor of an album book (a book of images): shows the album's images in a grid, adds images from
 * the gallery (copied into the book's Media folder), removes one on a long press, and saves the list
 * as the album's "imageUrls" in its bookData document; "Preview" shows the list in
 * MediaBookViewActivity. Extras: "book" (DocumentBook), optionally "data" (the list being edited,
 * as the album viewer hands it over).
 */
public class AlbumActivity extends AppCompatActivity {

    /**
     * Ties the chooser's answer in onActivityResult to pickImages; results with any other request
     * code are ignored.
     */
    private static final int PICK_IMAGES = 3001;

    private DocumentBook documentBook;
    private CouchbaseMain manager;
    /**
     * Final so the adapter, which reads this same list by position, always sees the current
     * contents; only the contents change, never the reference.
     */
    private final ArrayList<String> imageUrls = new ArrayList<>();
    private ImagesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = CouchbaseMain.getInstance(this);
        documentBook = (DocumentBook) getIntent().getSerializableExtra("book");
        // A handed-over list wins outright and the database is then not read at all.
        ArrayList<String> handed = (ArrayList<String>) getIntent().getSerializableExtra("data");
        if (handed != null) {
            imageUrls.addAll(handed);
        } else if (documentBook != null && documentBook.getBookDataDocId() != null && documentBook.getBookDataDocId().length() > 0
                && manager.getmDatabase() != null) {
            Document document = manager.getmDatabase().getDocument(documentBook.getBookDataDocId());
            // The stored value is used only when it is an ArrayList; a missing key or any other
            // type leaves the grid empty.
            if (document != null && document.toMap().get("imageUrls") instanceof ArrayList) {
                imageUrls.addAll((ArrayList<String>) document.toMap().get("imageUrls"));
            }
        }
        // buildLayout creates the adapter that onActivityResult later notifies, so it must run
        // here in onCreate.
        setContentView(buildLayout());
    }

    private View buildLayout() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(this);
        title.setText(documentBook != null ? documentBook.getTitle() : "");
        title.setTextSize(18);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        // Cancel only closes; image files already copied into the Media folder stay on disk.
        bar.addView(button(android.R.string.cancel, v -> finish()));
        bar.addView(button("+", v -> pickImages()));
        bar.addView(button("Preview", v -> preview()));
        // save runs before finish; if it cannot store the album it shows a toast, and the screen
        // still closes.
        bar.addView(button(android.R.string.ok, v -> {
            save();
            finish();
        }));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RecyclerView grid = new RecyclerView(this);
        // Three columns, matching onCreateViewHolder, which sizes each cell to a third of the
        // screen width.
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new ImagesAdapter();
        grid.setAdapter(adapter);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    /**
     * Accepts either a string resource id (an Integer, as for android.R.string.cancel) or any
     * other object, shown through String.valueOf.
     */
    private Button button(Object label, View.OnClickListener listener) {
        Button button = new Button(this);
        if (label instanceof Integer) {
            button.setText((Integer) label);
        } else {
            button.setText(String.valueOf(label));
        }
        button.setOnClickListener(listener);
        return button;
    }

    private void pickImages() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // With multiple selection allowed, the answer may carry several URIs as ClipData instead
        // of getData.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(Intent.createChooser(intent, "Select Images"), PICK_IMAGES);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGES || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ArrayList<Uri> picked = new ArrayList<>();
        // ClipData is checked first because a multi-pick arrives there; a single pick may come
        // only through getData.
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                picked.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            picked.add(data.getData());
        }
        for (Uri uri : picked) {
            // An image that fails to copy is skipped; the others are still added.
            String copy = copyIntoBook(uri);
            if (copy != null) {
                imageUrls.add(copy);
            }
        }
        // A full refresh, since any number of rows may have been appended.
        adapter.notifyDataSetChanged();
    }

    /** Copies a picked image into the book's Media folder; returns its file URI, or null. */
    private String copyIntoBook(Uri uri) {
        if (documentBook == null || AllConstantVariables.BOOK_DIR_PATH == null) {
            return null;
        }
        // For example, a BOOK_DIR_PATH of "/x/books/" and a book id of "b1" give
        // "/x/books/b1/Media/".
        File dir = new File(AllConstantVariables.BOOK_DIR_PATH + documentBook.getbId() + "/Media/");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // Joins the current time in milliseconds with the list size, as in "album_<millis>_2.png"
        // for the third image. The size keeps names apart when one pick copies several images
        // within the same millisecond.
        File target = new File(dir, "album_" + System.currentTimeMillis() + "_" + imageUrls.size() + ".png");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Returns a file URI string, which onBindViewHolder recognises by its "file" scheme
            // and decodes from disk.
            return Uri.fromFile(target).toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while reading or writing yields null, so the caller skips this image.
            return null;
        }
    }

    /** Stores the list as the album's bookData and points the book document at it. */
    private void save() {
        if (documentBook == null || documentBook.getbId() == null) {
            return;
        }
        // Passes a copy, so later edits in this screen cannot reach the saved data through a
        // shared list.
        Document albumData = manager.createAlbumDataDocument(new ArrayList<>(imageUrls), documentBook.getTitle(), documentBook.getbId());
        if (albumData == null) {
            Toast.makeText(this, "Album not saved", Toast.LENGTH_SHORT).show();
            return;
        }
        // Also updates the in-memory book, so a later preview, which passes documentBook, carries
        // the new id.
        documentBook.setBookDataDocId(albumData.getId());
        // Finds the book document by the id generateDocId builds from "book" and the book id.
        manager.updateDocumentWithContentId(manager.generateDocId("book", documentBook.getbId()), albumData.getId(), 0);
    }

    private void preview() {
        Intent intent = new Intent(this, MediaBookViewActivity.class);
        intent.putExtra("book", documentBook);
        intent.putExtra("view_mode", "preview");
        // Passes the unsaved list, so the preview shows changes before OK is pressed.
        intent.putExtra("data", new ArrayList<>(imageUrls));
        startActivity(intent);
    }

    private class ImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            // Makes square cells: for example, a screen 1080 px wide gives 360 px cells.
            int size = parent.getResources().getDisplayMetrics().widthPixels / 3;
            imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(4, 4, 4, 4);
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageView imageView = (ImageView) holder.itemView;
            // The trim tolerates stored URIs that carry surrounding whitespace.
            Uri uri = Uri.parse(imageUrls.get(position).trim());
            Bitmap bitmap = null;
            if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 4 decodes at a quarter of the width and height, so a 4000x3000
                // image becomes 1000x750.
                options.inSampleSize = 4;
                bitmap = BitmapFactory.decodeFile(uri.getPath(), options);
            }
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                // Falls back to setImageURI for non-file URIs and for files that fail to decode.
                imageView.setImageURI(uri);
            }
            imageView.setOnLongClickListener(v -> {
                // Reads the position at press time, because the position bound earlier goes stale
                // after rows above are removed.
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION) {
                    imageUrls.remove(index);
                    // Removes the image only from the in-memory list; the album document changes
                    // only when OK calls save.
                    notifyItemRemoved(index);
                }
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return imageUrls.size();
        }
    }
}
