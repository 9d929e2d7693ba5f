// Part of the LAME stand-in (see LameBuilder): encodes 16-bit PCM to MP3 with jump3r and ends the
// stream with an ID3v1 tag holding the title and artist.
package com.naman14.androidlame;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.nio.charset.StandardCharsets;

import javax.sound.sampled.AudioFormat;

public class AndroidLame {
    private final LameEncoder encoder;
    private final int channels;
    private final byte[] tag;
    private byte[] pcm = new byte[0];
    private byte[] out = new byte[0];

    AndroidLame(LameBuilder builder) {
        channels = builder.outChannels;
        AudioFormat source = new AudioFormat(builder.inSampleRate, 16, channels, true, false);
        encoder = new LameEncoder(source, builder.outBitrate,
                channels == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO,
                Math.max(0, Math.min(9, builder.quality)), false);
        int outRate = builder.outSampleRate > 0 ? builder.outSampleRate : builder.inSampleRate;
        encoder.setFormat(source, new AudioFormat(outRate, 16, channels, true, false));
        tag = id3v1(builder.id3tagTitle, builder.id3tagArtist);
    }

    private static byte[] id3v1(String title, String artist) {
        byte[] tag = new byte[128];
        tag[0] = 'T';
        tag[1] = 'A';
        tag[2] = 'G';
        put(tag, 3, title);
        put(tag, 33, artist);
        tag[127] = (byte) 255; // no genre
        return tag;
    }

    private static void put(byte[] tag, int at, String text) {
        if (text == null) return;
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(bytes, 0, tag, at, Math.min(30, bytes.length));
    }

    /**
     * Encodes samples per channel (right is ignored for mono output). Returns the MP3 bytes written
     * into mp3buf, or -1 when they do not fit, as LAME does.
     */
    public int encode(short[] left, short[] right, int samples, byte[] mp3buf) {
        int bytes = samples * channels * 2;
        if (pcm.length < bytes) pcm = new byte[bytes];
        int at = 0;
        for (int i = 0; i < samples; i++) {
            at = putSample(left[i], at);
            if (channels == 2) at = putSample(right[i], at);
        }
        int size = 7200 + bytes * 5 / 4;
        if (out.length < size) out = new byte[size];
        return copy(encoder.encodeBuffer(pcm, 0, bytes, out), mp3buf);
    }

    private int putSample(short sample, int at) {
        pcm[at] = (byte) sample;
        pcm[at + 1] = (byte) (sample >> 8);
        return at + 2;
    }

    private int copy(int length, byte[] mp3buf) {
        if (length > mp3buf.length) return -1;
        System.arraycopy(out, 0, mp3buf, 0, length);
        return length;
    }

    /** Writes the last frames and the ID3v1 tag. */
    public int flush(byte[] mp3buf) {
        if (out.length < 7200 + tag.length) out = new byte[7200 + tag.length];
        int length = encoder.encodeFinish(out);
        System.arraycopy(tag, 0, out, length, tag.length);
        return copy(length + tag.length, mp3buf);
    }

    public void close() {
        encoder.close();
    }
}
