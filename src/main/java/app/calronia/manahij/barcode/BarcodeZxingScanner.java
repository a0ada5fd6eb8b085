package app.calronia.manahij.barcode;

/*
 * Stand-in for the camera QR-code scanner (a ZXing scanner screen). The camera is a device that
 * is not here, so this screen takes the code instead from its intent extra "barcode" (delivered
 * at once) or from a text field the user fills in and confirms. The code goes back to the caller
 * (PopupHandler's redeem popup starts it for result with request code 9001) as the extra
 * "barcode" of a RESULT_OK result, and is stored on the application (setBarcode) as a scan was.
 * Leaving without a code answers RESULT_CANCELED.
 */

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.calronia.manahij.LorrobexApplication;

public class BarcodeZxingScanner extends Activity implements BarcodeValue {

    /** Extra of the starting intent (a code to deliver at once) and of the result (the code read). */
    public static final String EXTRA_BARCODE = "barcode";

    private EditText codeField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String given = getIntent() != null ? getIntent().getStringExtra(EXTRA_BARCODE) : null;
        if (!TextUtils.isEmpty(given)) {
            barcode(given);
            return;
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        TextView label = new TextView(this);
        label.setText("QR code");
        layout.addView(label);

        codeField = new EditText(this);
        codeField.setSingleLine(true);
        codeField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        codeField.setOnEditorActionListener((v, actionId, event) -> {
            deliverTypedCode();
            return true;
        });
        layout.addView(codeField, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deliverTypedCode();
            }
        });
        layout.addView(done);

        setContentView(layout);
    }

    private void deliverTypedCode() {
        String code = codeField.getText().toString().trim();
        if (!code.isEmpty()) {
            barcode(code);
        }
    }

    /** A code was read: hand it to the caller and close. */
    @Override
    public void barcode(String barcode) {
        if (LorrobexApplication.getInstance() != null) {
            LorrobexApplication.getInstance().setBarcode(barcode);
        }
        Intent result = new Intent();
        result.putExtra(EXTRA_BARCODE, barcode);
        setResult(RESULT_OK, result);
        finish();
    }
}
