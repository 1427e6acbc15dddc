package islamic.apps.bukhatir.quran.offline;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

// Starts the app as the launcher does and cleans up the static state that outlives a test.
public abstract class ScreenHarness {
    protected ActivityController<QuranActivity> controller;

    @Before
    public void resetStaticState() throws Exception {
        Field preferences = AppPreferences.class.getDeclaredField("preferences");
        preferences.setAccessible(true);
        preferences.set(null, null);
        EventBus.getDefault().removeAllStickyEvents();
    }

    @After
    public void closeScreen() {
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    // SplashActivity, then the QuranActivity that its intent starts.
    protected QuranActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        controller = Robolectric.buildActivity(QuranActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    // Moves the main looper's clock until the condition holds, letting other threads run.
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(1);
        }
        assertTrue(condition.getAsBoolean());
    }

    // The row view of a list position, scrolled into place.
    protected static View row(QuranActivity activity, int position) {
        activity.recyclerView.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }
}
