package lockscreen;

import androidx.work.impl.WorkManagerImpl;

import java.lang.reflect.Field;

/**
 * Robolectric keeps static fields from one test to the next: this puts WorkManager back as a
 * freshly started app has it, not initialised, so the test sees the app initialise it itself.
 */
public final class FreshWorkManager {

    private FreshWorkManager() {
    }

    public static void reset() throws Exception {
        // The delegate that a test init may have set is cleared first. The default instance is
        // private, so it is cleared through reflection.
        WorkManagerImpl.setDelegate(null);
        Field instance = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
