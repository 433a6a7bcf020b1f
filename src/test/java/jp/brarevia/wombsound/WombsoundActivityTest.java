/*
 * Robolectric tests drive the app's launcher activity and check what it shows and plays: toasts on
 * start and destroy, the ad banner, a looping sound, the share menu's chooser or fallback toast,
 * the touch handler and onReceive's toast. The @Before method registers the bundled sound, then
 * launches and sets up the activity, so every test begins after its start-up side effects.
 * player() reads the activity's private player by reflection.
 */
package jp.brarevia.wombsound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class WombsoundActivityTest {
    private ActivityController<? extends Activity> controller;

    @Before
    public void launchFromLauncher() throws Exception {
        // The sound is described as lasting 1000 ms and ready with no preparation delay, so the
        // player can be prepared and started during setup.
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric plays no audio: it knows the bundled sound by the source MediaPlayer.create gives.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
            + context.getPackageName() + "/" + R.raw.wombsound), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The activity class comes from the manifest's launcher entry, so these tests cover
        // whatever activity actually launches the app.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activity =
            Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start and resume, so the start toast and the playing player already
        // exist when each test body runs.
        controller = Robolectric.buildActivity(activity, launch).setup();
    }

    private MediaPlayer player() throws Exception {
        // The field name "mp" is hard-coded; renaming that field makes every player() call throw
        // NoSuchFieldException.
        java.lang.reflect.Field field = WombsoundActivity.class.getDeclaredField("mp");
        field.setAccessible(true);
        return (MediaPlayer) field.get(controller.get());
    }

    @Test
    public void startShowsToastAndBannerAndLoopsTheSound() throws Exception {
        assertEquals("Wombsound start", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().findViewById(R.id.adView) instanceof AdView);
        // STARTED shows the player was both prepared and started during setup.
        assertEquals(State.STARTED, shadowOf(player()).getState());
        assertTrue(player().isLooping());
    }

    @Test
    public void shareItemStartsAChooserOrToastsWhenNothingTakesIt() {
        Activity activity = controller.get();
        RoboMenu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertEquals(1, menu.size());
        MenuItem share = menu.getItem(0);
        assertEquals(0, share.getItemId());
        assertEquals("Share", share.getTitle().toString());

        assertTrue(activity.onOptionsItemSelected(share));
        // getNextStartedActivity removes the intent it returns, so the check after the second
        // selection sees only activities started after this one.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Select an action", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The text is the quoted name followed directly by the store link, with no separator.
        assertEquals("'wombsound'https://play.google.com/store/apps/details?id=jp.brarevia.wombsound",
            send.getStringExtra(Intent.EXTRA_TEXT));

        // With checking on, starting an activity that nothing resolves throws
        // ActivityNotFoundException, so the second selection goes down the activity's fallback
        // path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(activity.onOptionsItemSelected(share));
        // Null shows that the failed start recorded no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("ActivityNotFoundException", ShadowToast.getTextOfLatestToast());

        // An item with id 1 is not handled, so the selection returns false.
        assertFalse(activity.onOptionsItemSelected(new RoboMenuItem(1)));
    }

    @Test
    public void closeToastsAndReleasesThePlayer() throws Exception {
        MediaPlayer player = player();
        // destroy() runs pause, stop and destroy on the already set-up activity.
        controller.destroy();
        assertEquals("Wombsound stop", ShadowToast.getTextOfLatestToast());
        // END means the player was released.
        assertEquals(State.END, shadowOf(player).getState());
    }

    @Test
    public void touchIsConsumedAndLeavesNoPlayerOpen() {
        java.util.List<ShadowMediaPlayer> created = new java.util.ArrayList<>();
        // The listener records only players created from here on, so the player from setup is not
        // counted.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(shadow));
        long now = SystemClock.uptimeMillis();
        assertTrue(controller.get().onTouchEvent(
            MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        // Each touch creates exactly one new player, and END shows it is released within the same
        // call.
        assertEquals(1, created.size());
        assertEquals(State.END, created.get(0).getState());
    }

    @Test
    public void onReceiveToasts() {
        WombsoundActivity activity = (WombsoundActivity) controller.get();
        // An empty Intent is enough, since the expected toast does not depend on the intent's
        // contents.
        activity.onReceive(activity, new Intent());
        assertEquals("called ReceivedActivity", ShadowToast.getTextOfLatestToast());
    }
}
