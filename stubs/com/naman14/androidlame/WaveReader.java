// Part of the LAME stand-in (see LameBuilder): reads the samples of a 16-bit PCM WAV file.
package com.naman14.androidlame;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class WaveReader {
    private final File file;
    private DataInputStream in;
    private int sampleRate;
    private int channels;
    private int dataSize;
    private int remaining;

    public WaveReader(File file) {
        this.file = file;
    }

    /** Reads the header up to the start of the samples; throws on anything but 16-bit PCM. */
    public void openWave() throws IOException {
        in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
        if (!"RIFF".equals(tag()) || readInt() < 0 || !"WAVE".equals(tag())) throw new IOException("not a WAV file");
        while (true) {
            String chunk = tag();
            int size = readInt();
            if (chunk.equals("data")) {
                dataSize = size;
                remaining = size;
                break;
            }
            if (chunk.equals("fmt ")) {
                int format = readShort();
                channels = readShort();
                sampleRate = readInt();
                in.skipBytes(6);
                int bits = readShort();
                if (format != 1 || bits != 16) throw new IOException("not 16-bit PCM");
                in.skipBytes(size - 16);
            } else {
                in.skipBytes(size);
            }
        }
        if (channels < 1) throw new IOException("no fmt chunk");
    }

    private String tag() throws IOException {
        byte[] bytes = new byte[4];
        in.readFully(bytes);
        return new String(bytes, "US-ASCII");
    }

    private int readInt() throws IOException {
        return Integer.reverseBytes(in.readInt());
    }

    private int readShort() throws IOException {
        return Short.reverseBytes(in.readShort());
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    /** Bytes of sample data. */
    public int getDataSize() {
        return dataSize;
    }

    /** Reads up to numSamples mono samples; returns how many, 0 at the end. */
    public int read(short[] dst, int numSamples) throws IOException {
        return read(dst, null, numSamples);
    }

    /** Reads up to numSamples stereo frames into left and right; returns how many, 0 at the end. */
    public int read(short[] left, short[] right, int numSamples) throws IOException {
        int frameSize = right == null ? 2 : 4;
        int n = 0;
        try {
            for (; n < numSamples && remaining >= frameSize; n++, remaining -= frameSize) {
                left[n] = (short) readShort();
                if (right != null) right[n] = (short) readShort();
            }
        } catch (java.io.EOFException end) {
            remaining = 0;
        }
        return n;
    }

    public void close() throws IOException {
        if (in != null) in.close();
    }
}
