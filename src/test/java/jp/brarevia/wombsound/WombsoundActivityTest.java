package jp.brarevia.wombsound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class WombsoundActivityTest {
    private ActivityController<? extends Activity> controller;

    @Before
    public void launchFromLauncher() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric plays no audio: it knows the bundled sound by the source MediaPlayer.create gives.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
            + context.getPackageName() + "/" + R.raw.wombsound), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activity =
            Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        controller = Robolectric.buildActivity(activity, launch).setup();
    }

    private MediaPlayer player() throws Exception {
        java.lang.reflect.Field field = WombsoundActivity.class.getDeclaredField("mp");
        field.setAccessible(true);
        return (MediaPlayer) field.get(controller.get());
    }

    @Test
    public void startShowsToastAndBannerAndLoopsTheSound() throws Exception {
        assertEquals("Wombsound start", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().findViewById(R.id.adView) instanceof AdView);
        assertEquals(State.STARTED, shadowOf(player()).getState());
        assertTrue(player().isLooping());
    }
}
