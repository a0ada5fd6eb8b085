// Stand-in for Multiple-Image-Select's AlbumSelectActivity (com.darsh.multipleimageselect, not
// served): lists the device's images from MediaStore (newest first) in a grid; tapping marks or
// unmarks one, "Done" returns the marked ones, in the order they were marked, as an
// ArrayList<Image> under the extra "images" with RESULT_OK. The extra "limit" caps how many may be
// marked; "selected_count" (images the caller already holds) counts against that limit.
package com.darsh.multipleimageselect.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.darsh.multipleimageselect.models.Image;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * All images are shown in one grid with no album step, unlike the library, whose
 * AlbumSelectActivity first lists albums and opens ImageSelectActivity for the chosen one.
 */
public class AlbumSelectActivity extends Activity {

    public static final String INTENT_EXTRA_LIMIT = "limit";
    public static final String INTENT_EXTRA_SELECTED_COUNT = "selected_count";
    public static final String INTENT_EXTRA_IMAGES = "images";
    private static final int DEFAULT_LIMIT = 10;

    private final List<Image> images = new ArrayList<>();
    private final ArrayList<Image> selected = new ArrayList<>();
    private final LruCache<String, Bitmap> thumbnails = new LruCache<>(60);
    private final ExecutorService loader = Executors.newFixedThreadPool(2);
    private int maxSelectable;
    private int thumbSize;
    private TextView countView;
    private ImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int limit = intent.getIntExtra(INTENT_EXTRA_LIMIT, DEFAULT_LIMIT);
        int already = intent.getIntExtra(INTENT_EXTRA_SELECTED_COUNT, 0);
        maxSelectable = Math.max(0, limit - already);
        thumbSize = (int) (100 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        countView = new TextView(this);
        bar.addView(countView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> finishWithSelection());
        bar.addView(done);
        root.addView(bar);

        GridView grid = new GridView(this);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setColumnWidth(thumbSize);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        adapter = new ImageAdapter(this);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> toggle(images.get(position)));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        updateCount();

        loader.execute(() -> {
            final List<Image> found = queryImages();
            runOnUiThread(() -> {
                images.clear();
                images.addAll(found);
                adapter.notifyDataSetChanged();
            });
        });
    }

    private List<Image> queryImages() {
        List<Image> found = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(2);
                    if (path != null) {
                        found.add(new Image(cursor.getLong(0), cursor.getString(1), path, false));
                    }
                }
            }
        } catch (SecurityException e) {
            // No permission to read the images: the grid stays empty.
        }
        return found;
    }

    private void toggle(Image image) {
        if (image.isSelected) {
            image.isSelected = false;
            selected.remove(image);
        } else if (selected.size() < maxSelectable) {
            image.isSelected = true;
            selected.add(image);
        } else {
            Toast.makeText(this, "Limit: " + maxSelectable, Toast.LENGTH_SHORT).show();
        }
        updateCount();
        adapter.notifyDataSetChanged();
    }

    private void updateCount() {
        countView.setText(selected.size() + " / " + maxSelectable);
    }

    private void finishWithSelection() {
        Intent data = new Intent();
        data.putParcelableArrayListExtra(INTENT_EXTRA_IMAGES, new ArrayList<>(selected));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        loader.shutdownNow();
        super.onDestroy();
    }

    private Bitmap decodeThumbnail(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / (options.inSampleSize * 2) >= thumbSize
                && bounds.outHeight / (options.inSampleSize * 2) >= thumbSize) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    private final class ImageAdapter extends BaseAdapter {
        private final Context context;

        ImageAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return images.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout cell = (FrameLayout) convertView;
            ImageView imageView;
            if (cell == null) {
                cell = new FrameLayout(context);
                cell.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, thumbSize));
                imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                imageView = (ImageView) cell.getChildAt(0);
            }
            final Image image = images.get(position);
            cell.setForeground(image.isSelected
                    ? new android.graphics.drawable.ColorDrawable(Color.argb(0x80, 0x33, 0x99, 0xFF)) : null);
            imageView.setTag(image.path);
            Bitmap cached = thumbnails.get(image.path);
            imageView.setImageBitmap(cached);
            if (cached == null) {
                final ImageView target = imageView;
                loader.execute(() -> {
                    final Bitmap bitmap = decodeThumbnail(image.path);
                    if (bitmap == null) {
                        return;
                    }
                    runOnUiThread(() -> {
                        thumbnails.put(image.path, bitmap);
                        if (image.path.equals(target.getTag())) {
                            target.setImageBitmap(bitmap);
                        }
                    });
                });
            }
            return cell;
        }
    }
}
