package app.calronia.manahij;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application's start-up task, run by every start of the app (Robolectric makes one per test). */
@RunWith(RobolectricTestRunner.class)
public class LorrobexApplicationTest {

    /** The background set-up completes, also when the process already ran an earlier start. */
    @Test
    public void startUpCompletes() throws Exception {
        LorrobexApplication app = (LorrobexApplication) RuntimeEnvironment.getApplication();
        AppFixture.waitFor("the start-up task", () -> app.mJsEvaluator != null);
        assertNotNull(app.sharedPreferences);
        assertNotNull(app.getApplicationInbox());
        assertNotNull(app.getGrpcConnector());
        assertNotNull(app.getFirebaseFirestore());
    }

    @Test
    public void startUpCompletesAgainInTheSameProcess() throws Exception {
        startUpCompletes();
    }
}
