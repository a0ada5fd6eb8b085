/*
 * Text view that applies a typeface loaded from the app's assets/fonts folder when it is
 * constructed. Each constructor calls init, which uses the font_name XML attribute if the view is
 * inflated with one and falls back to noorv2.ttf otherwise. setFont can also be called later to
 * switch fonts by file name.
 */
package lorrobex.arrenderer;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class LorrobexTextView extends AppCompatTextView {

    /**
     * Default font file, resolved under assets/fonts/.
     */
    String font_Name="noorv2.ttf";
    public LorrobexTextView(Context context) {
        super(context);
        init(null);

    }

    public LorrobexTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public LorrobexTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LorrobexTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }
    private void init(AttributeSet attrs) {
        if(attrs!=null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LorrobexTextView);
            String customfont = a.getString(R.styleable.LorrobexTextView_font_name
            );
            // A font that cannot be loaded is only logged here, which keeps the existing typeface;
            // the branch without attributes below has no such catch.
            try{
                if(customfont!=null){
                    setFont(customfont);
                }else{
                    setFont(font_Name);
                }
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
            finally{
                // Recycled in finally so the TypedArray is returned even when setFont throws.
                a.recycle();
            }
        }
        else
        {
            setFont(font_Name);
        }
    }

    public void setFont(String fontname) {
        Typeface typeface;
        // Example: fontname "a.ttf" loads assets/fonts/a.ttf; createFromAsset throws a
        // RuntimeException if no such asset exists.
        typeface = Typeface.createFromAsset(getContext().getAssets(),"fonts/"+fontname);
        setTypeface(typeface);
    }
}
