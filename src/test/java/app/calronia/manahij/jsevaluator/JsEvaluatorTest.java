/*
 * Runs scripts through JsEvaluator under Robolectric. One test decrypts a store password with the
 * application's decryptMessage, and the other checks that a throwing script reports through
 * onError. Both tests collect callback values into a shared array and drain the main looper before
 * asserting.
 */
package app.calronia.manahij.jsevaluator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.calronia.manahij.LorrobexApplication;
import app.calronia.manahij.jsevaluator.interfaces.AesCallBack;
import app.calronia.manahij.jsevaluator.interfaces.JsCallback;

/** The book-password decryption (aes.js run by JsEvaluator) and the evaluator's error path. */
@RunWith(RobolectricTestRunner.class)
public class JsEvaluatorTest {

    // "primer-2024" in the OpenSSL passphrase format the store sends (openssl enc -aes-256-cbc -md md5 -a -salt)
    private static final String CIPHER = "U2FsdGVkX180XnOmlptL6PhTiqbAVpa8qbtODnxDnbE=";

    /**
     * Slot 0 holds a success or result value and slot 1 a failure or error; JUnit builds a new
     * instance per test, so both slots start null.
     */
    private final String[] result = new String[2];

    @Test
    public void decryptMessageGivesThePasswordWithTheLeadingSpace() {
        LorrobexApplication app = (LorrobexApplication) RuntimeEnvironment.getApplication();
        app.setmJsEvaluator(new JsEvaluator(app));
        app.decryptMessage(CIPHER, "storetest", new AesCallBack() {
            @Override
            public void sucessResult(String value) {
                result[0] = value;
            }

            @Override
            public void failureResult(String failure) {
                result[1] = failure;
            }
        });
        // Callbacks are posted to the main looper; idling it runs them, so the result is set
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        // The leading space is part of the decrypted value and must be kept.
        assertEquals(" primer-2024", result[0]);
    }

    @Test
    public void aThrowingScriptReachesOnError() {
        new JsEvaluator(RuntimeEnvironment.getApplication()).evaluate("var a = 1; undefinedFunction(a);", new JsCallback() {
            @Override
            public void onResult(String value) {
                result[0] = value;
            }

            @Override
            public void onError(String error) {
                result[1] = error;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // onResult must not fire when the script throws.
        assertNull(result[0]);
        assertTrue(result[1].contains("undefinedFunction"));
    }
}
