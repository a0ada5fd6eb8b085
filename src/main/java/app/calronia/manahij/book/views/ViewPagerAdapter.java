/*
 * Builds the two pages of a ViewPager in one of two modes chosen by latoutChild. In color mode,
 * page 0 holds ten color swatches in two rows and page 1 holds a GradientView. Either page reports
 * the chosen hex string through the OnItemClickListener as the clicked view's tag. In image mode
 * (latoutChild 0), both pages show the picked image and width/height fields, and page 0 also has a
 * comment field. Done sends the comment into the WebView as JavaScript and the size to the context
 * as a WebImageListener. The view fields and path are shared, and setImage/reset rebuild every
 * page because getItemPosition returns POSITION_NONE.
 */
package app.calronia.manahij.book.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import org.json.JSONObject;

import app.calronia.manahij.BookViewActivity;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.R;
import app.calronia.manahij.Utils;
import app.calronia.manahij.book.interfaces.OnItemClickListener;
import app.calronia.manahij.book.interfaces.WebImageListener;

public class ViewPagerAdapter extends PagerAdapter implements View.OnClickListener {

    private Context mContext;
    /**
     * Zero selects image mode; any other value is how many swatches go in the first row, and 7 is
     * turned into 5 the first time page 0 is built.
     */
    int latoutChild;
    /**
     * These view fields are overwritten on each instantiateItem call, so they point at the most
     * recently built page.
     */
    GradientView gradient;
    LinearLayout parentLayout;
    LinearLayout media_images_layout;
    TextView comment_title;
    Button done_image;
    ImageView pickImage;
    WebView webView;
    View preView;
    OnItemClickListener onItemClickListener;
    /**
     * Ten colors; a swatch's index becomes its view id and its string becomes its tag.
     */
    private String[] MATERIAL_COLORS_PRIMARY = {"#ff4444", "#b113d8", "#0084ff", "#ffd416","#000000", "#FF4081", "#3F51B5",
            "#FFFFFF", "#99cc00", "#AC517C"};
    int clickCount = 0;
    /**
     * When true, swatch borders show the stored recent color position and swatch clicks store a
     * new one.
     */
    boolean isReset;
    /**
     * File path decoded into pickImage on both pages; set through setImage.
     */
    String path;
    WebImageListener listener;

    public ViewPagerAdapter(Context mContext, int latoutChild, boolean isReset, WebView webView ,OnItemClickListener onItemClickListener) {
        this.latoutChild = latoutChild;
        this.mContext = mContext;
        this.onItemClickListener = onItemClickListener;
        this.webView = webView;
        // The context must implement WebImageListener or this cast throws ClassCastException.
        this.listener = (WebImageListener) mContext;
        this.isReset = isReset;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the inflated page view itself, so identity comparison is enough;
        // the cast expects the pager_item root to be a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // refresh all pages when data set changed
        return PagerAdapter.POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {

        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.pager_item, container, false);

        gradient = view.findViewById(R.id.gradient);
        parentLayout = view.findViewById(R.id.root);
        media_images_layout = view.findViewById(R.id.media_images_layout);
        comment_title = view.findViewById(R.id.comment_title);
        final EditText coment = view.findViewById(R.id.comment);
        final EditText width = view.findViewById(R.id.image_width);
        final EditText hight = view.findViewById(R.id.image_hight);
        done_image = view.findViewById(R.id.done_image);
        pickImage = view.findViewById(R.id.pickImage);

        // Color mode: the XML image section is hidden and swatches are built in code.
        if (latoutChild != 0) {
            media_images_layout.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each swatch is a 26dp square with 10/5/15/5dp margins, shared by all swatches.
            final LinearLayout.LayoutParams squareParams = new LinearLayout.LayoutParams(Utils.toPx(26, mContext), Utils.toPx(26, mContext));
            squareParams.setMargins(Utils.toPx(10, mContext), Utils.toPx(5, mContext), Utils.toPx(15, mContext), Utils.toPx(5, mContext));

            if (position == 0) {
                LinearLayout horizontal_layout1 = new LinearLayout(mContext);
                LinearLayout horizontal_layout2 = new LinearLayout(mContext);

                // With 7, latoutChild becomes 5, so indexes 0–4 go in the first row and 5–9 in the
                // second; on later rebuilds the value is already 5.
                if (latoutChild == 7) {
                    latoutChild = 5;
                    horizontal_layout2.setGravity(Gravity.CENTER_HORIZONTAL);
                    horizontal_layout1.setGravity(Gravity.CENTER_HORIZONTAL);
                } else {
                    horizontal_layout2.setGravity(Gravity.CENTER_HORIZONTAL);
                    horizontal_layout1.setGravity(Gravity.CENTER_HORIZONTAL);
                }
                horizontal_layout2.setLayoutParams(layoutParams);
                horizontal_layout1.setLayoutParams(layoutParams);

                for (int i = 0; i < MATERIAL_COLORS_PRIMARY.length; i++) {
                    final View square = new View(mContext);
                    square.setLayoutParams(squareParams);
                    square.setBackground(mContext.getResources().getDrawable(R.drawable.paint_square_bg));
                    GradientDrawable bgShape = (GradientDrawable) square.getBackground();
                    bgShape.setColor(Color.parseColor(MATERIAL_COLORS_PRIMARY[i]));
                    // The tag carries the hex string that onClick hands to the listener unchanged.
                    square.setTag(MATERIAL_COLORS_PRIMARY[i]);
                    bgShape.setStroke(1, Color.parseColor("#bebdbd"));
                    // setStroke finds the selected swatch by comparing these ids 0–9.
                    square.setId(i);
                    // With no stored position the first swatch gets a 4px black border. A stored
                    // -1 (from reset) or 17 (from the gradient page) matches no index 0–9, so
                    // every swatch keeps the thin gray border.
                    if (isReset) {
                        if (LorrobexApplication.getInstance().getRecentColorPosition() != null) {
                            if (i == LorrobexApplication.getInstance().getRecentColorPosition()) {
                                bgShape.setStroke(5, Color.parseColor("#000000"));
                            } else {
                                bgShape.setStroke(1, Color.parseColor("#bebdbd"));
                            }
                        } else {
                            if (i == 0) {
                                bgShape.setStroke(4, Color.parseColor("#000000"));
                            } else {
                                bgShape.setStroke(1, Color.parseColor("#bebdbd"));
                            }
                        }
                    }
                    square.setOnClickListener(this);

                    // Example with latoutChild 3: swatches 0–2 fill the first row and 3–9 the
                    // second.
                    if (i < latoutChild) {
                        horizontal_layout1.addView(square);
                    } else {
                        horizontal_layout2.addView(square);
                    }
                }
                // Add both color rows
                parentLayout.addView(horizontal_layout1);
                parentLayout.addView(horizontal_layout2);
                parentLayout.setVisibility(View.VISIBLE);
                gradient.setVisibility(View.GONE);

            } else {
                // Second page in color mode: the gradient picker starts at 0xff394572 and the
                // swatch rows are hidden.
                gradient.setVisibility(View.VISIBLE);
                gradient.setColor(0xff394572);

                gradient.setOnColorChangedListener(new GradientView.OnColorChangedListener() {
                    @Override
                    public void onColorChanged(GradientView gradientView, int color) {
                        // Alpha is masked off so the format yields six hex digits, e.g. 0xff394572
                        // becomes "#394572".
                        final int gradientColor = color & 0xffffff;
                        String colorString = String.format("#%06X", gradientColor);
                        gradientView.setTag( colorString);
                        // 17 lies outside the swatch indexes 0–9, so no swatch is highlighted
                        // after a gradient pick.
                        LorrobexApplication.getInstance().setRecentColorPosition(17);
                        onItemClickListener.onItemClick(gradientView);
                    }
                });
                parentLayout.setVisibility(View.GONE);
            }
            // Color mode returns here, so the addView at the end of the method runs only in image
            // mode.
            container.addView(view);
            return view;
        } else {
            parentLayout.setVisibility(View.GONE);
            gradient.setVisibility(View.GONE);
            media_images_layout.setVisibility(View.VISIBLE);
            // pickImage clicks reach onClick, which opens the gallery.
            pickImage.setOnClickListener(this);
            if (position == 0){
                if (path != null) {
                    // Decoding runs on every page build; if the file can't be decoded
                    // BitmapFactory returns null and the image view is cleared.
                    Bitmap mBitmap = BitmapFactory.decodeFile(path);
                    pickImage.setImageBitmap(mBitmap);
                }
                comment_title.setText("Comment:");
            } else {
                if (path != null) {
                    Bitmap mBitmap = BitmapFactory.decodeFile(path);
                    pickImage.setImageBitmap(mBitmap);
                }
                comment_title.setText("Configure Imgae Properties");
                // The second page configures size only, so its comment field is hidden.
                coment.setVisibility(View.GONE);
            }

            done_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String comText = coment.getText().toString();
                    String widtht = width.getText().toString();
                    String heights = hight.getText().toString();

                    // Only the first page sends a comment, and only when it isn't empty.
                    if (position == 0 && !comText.equals("")) {
                        // quote the comment so it stays a single JS string literal
                        webView.loadUrl("javascript:addImageComment(" + JSONObject.quote(coment.getText().toString()) + ")");
                    }
                    // Both fields must be filled; the page position is passed so the listener
                    // knows which page sent the size.
                    if (!widtht.equals("") && !heights.equals("")) {
                        try {
                            int imageWidth = Integer.parseInt(widtht);
                            int imageHieght = Integer.parseInt(heights);
                            listener.setWidthandHeight(imageWidth, imageHieght, position);
                        } catch (NumberFormatException e) {
                            // values that are not whole numbers are ignored
                        }
                    }
                }
            });
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((RelativeLayout) object);
    }

    @Override
    public void onClick(View v) {
        clickCount = clickCount + 1;
        // The gallery pick sets the left-menu flag in the application before launching.
        if (v.getId() == R.id.pickImage) {
            LorrobexApplication.getInstance().setFromLeftmenu(true);
            PhotoFromGallery();
        }else if (v.getId() != R.id.done_image){
            setStroke(v);
            String tg = (String) v.getTag();
            v.setTag(tg);
            onItemClickListener.onItemClick(v);
        }
    }

    /**
     * Walks up from the swatch to its row's parent and restyles every swatch in both rows. The
     * clicked id gets a 5px black border and all others get a 1px gray one, the same look
     * instantiateItem uses for a stored selection.
     */
    private void setStroke(View v) {
        if (isReset) {
            LorrobexApplication.getInstance().setRecentColorPosition(v.getId());
        }
        // Swatch parent is a row LinearLayout and its parent holds both rows; each child there is
        // cast to LinearLayout.
        LinearLayout linearPain = (LinearLayout) v.getParent().getParent();
        for (int row = 0; row < linearPain.getChildCount(); row++) {
            LinearLayout layoutRow = (LinearLayout) linearPain.getChildAt(row);
            for (int col = 0; col < layoutRow.getChildCount(); col++) {
                View view = layoutRow.getChildAt(col);
                if (v.getId() == view.getId()) {
                    GradientDrawable bgShape = (GradientDrawable) view.getBackground();
                    if (bgShape != null) {
                        bgShape.setStroke(5, Color.parseColor("#000000"));
                    }
                } else {
                    GradientDrawable bgShape = (GradientDrawable) view.getBackground();
                    if (bgShape != null) {
                        bgShape.setStroke(1, Color.parseColor("#bebdbd"));
                    }
                }
            }
        }
    }

    /**
     * Opens the system image picker; the result returns to BookViewActivity under CAPTURE_GALLERY,
     * so the context must be that activity.
     */
    public void PhotoFromGallery() {
        Intent galIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galIntent.setType("image/*");
        ((BookViewActivity) mContext).startActivityForResult(galIntent, BookViewActivity.CAPTURE_GALLERY);
    }

    /**
     * Stores the picked path and rebuilds both pages so the new image is decoded into them.
     */
    public void setImage(String path) {

        this.path = path;
        notifyDataSetChanged();
    }

    /**
     * Storing -1 leaves no swatch highlighted on the rebuild when isReset is true.
     */
    public void reset() {
        LorrobexApplication.getInstance().setRecentColorPosition(-1);
        notifyDataSetChanged();
    }
}
