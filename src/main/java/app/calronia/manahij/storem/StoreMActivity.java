/*
 * Shows the activity_store_m layout and has no other behavior of its own.
 */
package app.calronia.manahij.storem;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.calronia.manahij.R;

public class StoreMActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_m);
    }
}
