// Part of the native audio-engine stand-in (see com.ninexgen.activity.MainActivity): the one helper
// of the engine's mixer that the app calls.
package com.superpowered.mediaplayer;

public class SuperpoweredMixer {
    /** The file name without its extension. */
    public static String getFileName(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }
}
