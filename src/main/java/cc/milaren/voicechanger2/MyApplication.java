/*
 * Runs process-wide startup. The media library is initialised before anything else, including
 * super.onCreate. The app's studio and record directories are created, mkdirs leaving existing
 * ones untouched, and the play queue is reset last.
 */
package cc.milaren.voicechanger2;

import android.app.Application;

import app.core.AppInitializer;

import cc.milaren.voicechanger2.media.AppConstants;
import cc.milaren.voicechanger2.model.MediaLibrary;
import cc.milaren.voicechanger2.music.queue.PlayQueue;

import java.io.File;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        MediaLibrary.init(this);
        super.onCreate();
        AppInitializer.initialize(this);
        new File(AppConstants.studioDirectory).mkdirs();
        new File(AppConstants.recordDirectory).mkdirs();
        PlayQueue.reset(this);
    }
}
