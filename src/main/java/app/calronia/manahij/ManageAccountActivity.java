/*
 * Shows an account web page in a WebView with JavaScript enabled and zoom controls displayed,
 * covering it with a rotating progress image while it loads. The WebView client shows the progress
 * views and starts the rotation when onCreate constructs it, and hides them whenever a page
 * finishes, so the overlay appears only for the first load. Activity results with request code
 * Utils.NOOORPLUS_SUB are passed to the LorrobexPlus fragment tagged "nooorplus" while its dialog
 * is showing.
 */
package app.calronia.manahij;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.calronia.manahij.book.models.subscription.LorrobexPlus;

public class ManageAccountActivity extends AppCompatActivity {
    Animation operatingAnim;
    Animation eye_left_Anim;
    Animation eye_right_Anim;
    ImageView progressBar;
    RelativeLayout progressLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_account);

        // Both views must be looked up before the client below is built, because its constructor
        // uses them.
        progressBar = findViewById(R.id.mouse);
        progressLayout = findViewById(R.id.progress_layout);

        WebView myWebView = findViewById(R.id.webView);

        // The client's constructor shows the progress views and starts the animation, so they are
        // visible before loadUrl is called.
        myWebView.setWebViewClient(new CustomWebViewClient());
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(true);

        myWebView.loadUrl("https://account.bookapp.example/");
    }
    private class CustomWebViewClient extends WebViewClient {

        public CustomWebViewClient() {
            progressBar.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.VISIBLE);
            startLoadingAnimation();
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Each link opens in this same WebView rather than another app; returning true tells
            // the WebView the navigation was handled here.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every page load; stopAnimation depends on the animations that the
            // constructor created through startLoadingAnimation.
            stopAnimation();
            progressBar.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
        }
    }
    private void startLoadingAnimation() {
        // Turns from 360 to 0 degrees about the view's centre, one full turn every 2000 ms,
        // repeating without end at the constant speed set by the linear interpolator.
        operatingAnim = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        operatingAnim.setRepeatCount(Animation.INFINITE);
        operatingAnim.setDuration(2000);
        eye_left_Anim = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        eye_left_Anim.setRepeatCount(Animation.INFINITE);
        eye_left_Anim.setDuration(2000);
        eye_right_Anim = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        eye_right_Anim.setRepeatCount(Animation.INFINITE);
        eye_right_Anim.setDuration(2000);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        eye_left_Anim.setInterpolator(lin);
        eye_right_Anim.setInterpolator(lin);
        // With the default start time, setAnimation starts the rotation when the image is next
        // drawn.
        progressBar.setAnimation(operatingAnim);
    }

    public void stopAnimation() {
        // reset returns each animation to its start, and clearAnimation detaches the rotation from
        // the image.
        operatingAnim.reset();
        eye_left_Anim.reset();
        eye_right_Anim.reset();
        progressBar.clearAnimation();
        System.gc();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes receive only the superclass handling.
        if (requestCode == Utils.NOOORPLUS_SUB) {
            LorrobexPlus lorrobexPlusFragment = (LorrobexPlus) getSupportFragmentManager().findFragmentByTag("nooorplus");
            // The result is passed on only while the fragment's dialog is showing; otherwise it is
            // dropped.
            if (lorrobexPlusFragment != null && lorrobexPlusFragment.getDialog() != null && lorrobexPlusFragment.getDialog().isShowing()) {
                lorrobexPlusFragment.onSubscriptionResult(requestCode, resultCode, data);
            }
        }
    }
}
