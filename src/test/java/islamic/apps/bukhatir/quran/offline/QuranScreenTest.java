package islamic.apps.bukhatir.quran.offline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class QuranScreenTest {
    private ActivityController<QuranActivity> controller;

    // Starts SplashActivity as the launcher does and follows its intent to QuranActivity.
    private QuranActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        controller = Robolectric.buildActivity(QuranActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void splashLeadsToTheSurahList() {
        QuranActivity activity = launch();
        assertEquals(114, activity.recyclerView.getAdapter().getItemCount());
    }
}
