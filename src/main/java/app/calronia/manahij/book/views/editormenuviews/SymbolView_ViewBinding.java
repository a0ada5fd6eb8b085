/*
 * Connects SymbolView's annotated fields to views found by id. The constructor resolves items_view
 * and the nine category buttons from a source view and throws if any is missing or has the wrong
 * type, and unbind clears them again.
 */
package app.calronia.manahij.book.views.editormenuviews;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.calronia.manahij.R;
import app.calronia.manahij.book.views.LorrobexTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SymbolView_ViewBinding implements Unbinder {
    private SymbolView target;

    /**
     * Uses the target itself as the view to search, which matches SymbolView.init inflating its
     * layout into itself.
     */
    @UiThread
    public SymbolView_ViewBinding(SymbolView target) {
        this(target, target);
    }

    @UiThread
    public SymbolView_ViewBinding(SymbolView target, View source) {
        this.target = target;

        // Each lookup names its field in the string, which appears in the error when the view is
        // absent.
        target.items_view = Utils.findRequiredViewAsType(source, R.id.items_view, "field 'items_view'", RelativeLayout.class);
        target.symbol1 = Utils.findRequiredViewAsType(source, R.id.symbol1, "field 'symbol1'", LorrobexTextView.class);
        target.symbol2 = Utils.findRequiredViewAsType(source, R.id.symbol2, "field 'symbol2'", LorrobexTextView.class);
        target.symbol3 = Utils.findRequiredViewAsType(source, R.id.symbol3, "field 'symbol3'", LorrobexTextView.class);
        target.symbol4 = Utils.findRequiredViewAsType(source, R.id.symbol4, "field 'symbol4'", LorrobexTextView.class);
        target.symbol5 = Utils.findRequiredViewAsType(source, R.id.symbol5, "field 'symbol5'", LorrobexTextView.class);
        target.symbol6 = Utils.findRequiredViewAsType(source, R.id.symbol6, "field 'symbol6'", LorrobexTextView.class);
        target.symbol7 = Utils.findRequiredViewAsType(source, R.id.symbol7, "field 'symbol7'", LorrobexTextView.class);
        target.symbol8 = Utils.findRequiredViewAsType(source, R.id.symbol8, "field 'symbol8'", LorrobexTextView.class);
        target.symbol9 = Utils.findRequiredViewAsType(source, R.id.symbol9, "field 'symbol9'", LorrobexTextView.class);
    }

    /**
     * Works only once: a second call throws because target is already null, and clearing the
     * fields drops the references to the inflated views.
     */
    @Override
    @CallSuper
    public void unbind() {
        SymbolView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.items_view = null;
        target.symbol1 = null;
        target.symbol2 = null;
        target.symbol3 = null;
        target.symbol4 = null;
        target.symbol5 = null;
        target.symbol6 = null;
        target.symbol7 = null;
        target.symbol8 = null;
        target.symbol9 = null;
    }
}
