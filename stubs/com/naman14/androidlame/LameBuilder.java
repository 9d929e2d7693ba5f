// Stand-in for the LAME MP3 encoder wrapper (com.naman14:TAndroidLame), which no registry here serves.
// AndroidLame hands the work on to jump3r, a Java port of LAME, so the output is real MP3 frames.
package com.naman14.androidlame;

public class LameBuilder {
    int inSampleRate = 44100;
    int outSampleRate;
    int outChannels = 2;
    int outBitrate = 128;
    int quality = 5;
    String id3tagArtist;
    String id3tagTitle;

    public LameBuilder setInSampleRate(int inSampleRate) {
        this.inSampleRate = inSampleRate;
        return this;
    }

    /** The MP3's sample rate; without one, the output keeps the input's rate. */
    public LameBuilder setOutSampleRate(int outSampleRate) {
        this.outSampleRate = outSampleRate;
        return this;
    }

    /** LAME accepts 1 or 2 and keeps its default, 2, for any other value. */
    public LameBuilder setOutChannels(int outChannels) {
        this.outChannels = outChannels == 1 ? 1 : 2;
        return this;
    }

    public LameBuilder setOutBitrate(int outBitrate) {
        this.outBitrate = outBitrate;
        return this;
    }

    public LameBuilder setQuality(int quality) {
        this.quality = quality;
        return this;
    }

    public LameBuilder setId3tagArtist(String artist) {
        this.id3tagArtist = artist;
        return this;
    }

    public LameBuilder setId3tagTitle(String title) {
        this.id3tagTitle = title;
        return this;
    }

    public AndroidLame build() {
        return new AndroidLame(this);
    }
}
