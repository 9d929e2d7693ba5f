// Part of the native audio-engine stand-in (see com.ninexgen.activity.MainActivity): the engine's
// helper that reads the device's audio output settings.
package com.superpowered.mediaplayer;

import android.content.Context;
import android.media.AudioManager;

public class AudioOutput {
    /** {sampleRate, framesPerBuffer} of the audio output, 44100 and 512 when the device does not say. */
    public static int[] getParams(Context context) {
        AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return new int[]{
                parse(manager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE), 44100),
                parse(manager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER), 512)};
    }

    private static int parse(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
