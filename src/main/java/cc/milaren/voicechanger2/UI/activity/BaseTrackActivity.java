/*
 * Base activity for track screens. openPlayer starts EffectPlayingActivity and passes the chosen
 * Track as the "track" extra. onCreate starts a background refresh of the shared MediaLibrary
 * whenever its state is not STATE_LOADED, so subclasses get loading started just by calling
 * super.onCreate.
 */
package cc.milaren.voicechanger2.UI.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cc.milaren.voicechanger2.music.model.Track;
import cc.milaren.voicechanger2.model.MediaLibrary;

public abstract class BaseTrackActivity extends AppCompatActivity {
    public void openPlayer(Track track) {
        Intent intent = new Intent(this, EffectPlayingActivity.class);
        intent.putExtra("track", track);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (MediaLibrary.getInstance().getState() != MediaLibrary.STATE_LOADED) {
            // THREAD_POOL_EXECUTOR runs the refresh in parallel with other AsyncTasks instead of
            // queuing it behind them on the serial default executor.
            new PreloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    private static class PreloadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voidArr) {
            // refresh runs on a pool thread, so the library load happens off the main thread.
            MediaLibrary.getInstance().refresh();
            return null;
        }
    }
}
