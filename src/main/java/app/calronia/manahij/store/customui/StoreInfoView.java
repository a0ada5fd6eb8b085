package app.calronia.manahij.store.customui;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import app.calronia.manahij.IpopupDismissListener;
import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.book.views.popup.PopupWindow.PopUpView;

import com.google.protobuf.StoreGrpc;

/**
 * Content of the store info popup: a web view showing the information page (store detail link)
 * of the store currently set on the application (LorrobexApplication.getSetStoreData). The page
 * is stopped and cleared when the popup is dismissed.
 */
public class StoreInfoView extends RelativeLayout implements IpopupDismissListener {

    private final WebView webView;

    public StoreInfoView(Context context) {
        super(context);
        webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        StoreGrpc store = LorrobexApplication.getInstance() != null ? LorrobexApplication.getInstance().getSetStoreData() : null;
        if (store != null && store.getStore_detail_link() != null && !store.getStore_detail_link().isEmpty()
                && !store.getStore_detail_link().equals("null")) {
            webView.loadUrl(store.getStore_detail_link());
        }
    }

    @Override
    public void onDismiss(PopUpView popPoUpView) {
        webView.stopLoading();
        webView.loadUrl("about:blank");
    }
}
