/*
 * Keeps one app-wide play queue in static fields shared by every caller. setQueue copies a list
 * and finds the current track in it. next and previous move currentIndex one step and update
 * currentTrack and currentTrackId to match. reset clears the current position without emptying the
 * list. A currentIndex of -1 means there is no current track, so next then starts at index 0.
 */
package cc.milaren.voicechanger2.music.queue;

import android.content.Context;

import cc.milaren.voicechanger2.music.model.Track;
import cc.milaren.voicechanger2.media.PreferenceStore;

import java.util.ArrayList;

public class PlayQueue {
    public static int currentTrackId = -1;
    public static Track currentTrack;
    static int currentIndex;
    static ArrayList<Track> queue = new ArrayList<>();

    public static boolean hasNext() {
        int size = queue.size();
        boolean result = false;
        if (size == 0) {
            return false;
        }
        // With currentIndex -1 and three tracks, -1 differs from 2, so a next track exists and
        // next moves to index 0.
        if (currentIndex != queue.size() - 1) {
            result = true;
        }
        return result;
    }

    public static boolean hasPrevious() {
        int size = queue.size();
        boolean result = false;
        if (size == 0) {
            return false;
        }
        // Index 0 and index -1 both count as having no previous track.
        if (currentIndex > 0) {
            result = true;
        }
        return result;
    }

    public static Track next() {
        if (!hasNext()) {
            return null;
        }
        int i = currentIndex + 1;
        currentIndex = i;
        Track track = queue.get(i);
        currentTrack = track;
        currentTrackId = track.getId();
        return queue.get(currentIndex);
    }

    public static Track previous() {
        if (!hasPrevious()) {
            return null;
        }
        int i = currentIndex - 1;
        currentIndex = i;
        Track track = queue.get(i);
        currentTrack = track;
        currentTrackId = track.getId();
        return queue.get(currentIndex);
    }

    public static void reset(Context context) {
        currentTrackId = -1;
        currentTrack = null;
        // The list itself is kept, so hasTracks stays true and next returns the first entry. The
        // stored playing mode is also set back to 0.
        currentIndex = -1;
        resetPlayingMode(context);
    }

    public static boolean hasTracks() {
        return queue.size() > 0;
    }

    public static void resetPlayingMode(Context context) {
        new PreferenceStore(context).putInt("playingmode", 0);
    }

    /**
     * Copies the entries, so later changes to arrayList do not reach the queue. Tracks match by
     * id, and with duplicate ids the last match wins. With no match there is no current track.
     */
    public static void setQueue(Track track, ArrayList<Track> arrayList) {
        queue.clear();
        queue.addAll(arrayList);
        currentIndex = -1;
        currentTrack = null;
        currentTrackId = -1;
        for (int i = 0; i < queue.size(); i++) {
            if (queue.get(i).getId() == track.getId()) {
                currentIndex = i;
                // currentTrack becomes the passed object, not the list entry with the same id.
                currentTrack = track;
                currentTrackId = track.getId();
            }
        }
    }
}
