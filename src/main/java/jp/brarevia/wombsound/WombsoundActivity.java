/*
 * Plays a bundled raw audio track in a loop for as long as this activity lives, shows a banner ad
 * and offers a Share menu entry that sends a store link as plain text. The player held in mp is
 * created and started in onCreate and released in onDestroy, so those two lifecycle calls share
 * it.
 */
package jp.brarevia.wombsound;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class WombsoundActivity extends Activity {
    private static final int MENU_ID_SHARE = 0;
    private AdView mAdView;
    private MediaPlayer mp = null;
    private SoundPool soundPool;
    private Object soundId;
    private int touchflag;
    private Vibrator mVibrator = null;

    @Override
    public void onCreate(Bundle icicle) {
        this.touchflag = 0;
        super.onCreate(icicle);
        setContentView(R.layout.main);
        this.mAdView = findViewById(R.id.adView);
        this.mAdView.loadAd(new AdRequest.Builder().build());
        Toast.makeText(this, "Wombsound start", Toast.LENGTH_SHORT).show();
        this.mp = MediaPlayer.create(this, R.raw.wombsound);
        // Looping is set before start, so the track repeats until onDestroy stops it.
        this.mp.setLooping(true);
        this.mp.seekTo(0);
        this.mp.start();
        this.mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item id MENU_ID_SHARE (0) is the value that onOptionsItemSelected switches on.
        menu.add(Menu.NONE, MENU_ID_SHARE, Menu.NONE, "Share").setIcon(android.R.drawable.ic_menu_share);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case MENU_ID_SHARE:
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT,
                "'wombsound'https://play.google.com/store/apps/details?id=jp.brarevia.wombsound");
            try {
                // If no app handles ACTION_SEND, the exception is caught and a toast is shown
                // instead.
                startActivity(Intent.createChooser(intent, "Select an action"));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "ActivityNotFoundException", Toast.LENGTH_LONG).show();
            }
            return true;
        default:
            // Returning false for other ids leaves them to further handling.
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Toast.makeText(this, "Wombsound stop", Toast.LENGTH_SHORT).show();
        // The player is stopped before it is released, and mp must not be used after release.
        this.mp.pause();
        this.mp.stop();
        this.mp.setLooping(false);
        this.mp.release();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each touch creates a player for the same track and releases it at once, without playing
        // it.
        MediaPlayer.create(this, R.raw.wombsound).release();
        switch (event.getAction()) {
        default:
            // Every action returns true, so each touch event counts as consumed.
            return true;
        }
    }

    private int getActionName(int motionAction) {
        return motionAction;
    }

    private int getKeyCode(int KeyCode) {
        return KeyCode;
    }

    public void onReceive(Context context, Intent intent) {
        // The toast uses the passed context rather than this activity.
        Toast.makeText(context, "called ReceivedActivity", Toast.LENGTH_SHORT).show();
    }
}
