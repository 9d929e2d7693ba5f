// Part of the native audio-engine stand-in (see MainActivity): a whole file decoded to 16-bit PCM,
// from WAV by its own small reader or from MP3 by jlayer.
package com.ninexgen.activity;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;

final class DecodedAudio {
    final int sampleRate;
    final int channels;
    /** Interleaved samples. */
    final short[] samples;
    final int frames;

    private DecodedAudio(int sampleRate, int channels, short[] samples) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.samples = samples;
        this.frames = samples.length / channels;
    }

    static DecodedAudio read(String path) throws IOException {
        File file = new File(path);
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(file)) {
            if (in.read(head) == 4 && new String(head, "US-ASCII").equals("RIFF")) return readWav(file);
        }
        return readMp3(file);
    }

    private static DecodedAudio readWav(File file) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            in.skipBytes(12);
            int rate = 0;
            int channels = 0;
            while (true) {
                byte[] tag = new byte[4];
                in.readFully(tag);
                int size = Integer.reverseBytes(in.readInt());
                String chunk = new String(tag, "US-ASCII");
                if (chunk.equals("fmt ")) {
                    int format = Short.reverseBytes(in.readShort());
                    channels = Short.reverseBytes(in.readShort());
                    rate = Integer.reverseBytes(in.readInt());
                    in.skipBytes(6);
                    int bits = Short.reverseBytes(in.readShort());
                    if (format != 1 || bits != 16) throw new IOException("only 16-bit PCM WAV is supported");
                    in.skipBytes(size - 16);
                } else if (chunk.equals("data")) {
                    if (channels < 1) throw new IOException("WAV data before its format");
                    byte[] data = new byte[size];
                    int read = 0;
                    for (int n; read < size && (n = in.read(data, read, size - read)) > 0; ) read += n;
                    short[] samples = new short[Math.max(0, read) / 2];
                    ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
                    return new DecodedAudio(rate, channels, samples);
                } else {
                    in.skipBytes(size);
                }
            }
        }
    }

    private static DecodedAudio readMp3(File file) throws IOException {
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        int rate = 0;
        int channels = 0;
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            Bitstream bitstream = new Bitstream(in);
            Decoder decoder = new Decoder();
            for (Header header = bitstream.readFrame(); header != null; header = bitstream.readFrame()) {
                SampleBuffer buffer = (SampleBuffer) decoder.decodeFrame(header, bitstream);
                rate = buffer.getSampleFrequency();
                channels = buffer.getChannelCount();
                short[] samples = buffer.getBuffer();
                for (int i = 0; i < buffer.getBufferLength(); i++) {
                    pcm.write(samples[i]);
                    pcm.write(samples[i] >> 8);
                }
                bitstream.closeFrame();
            }
        } catch (JavaLayerException e) {
            if (pcm.size() == 0) throw new IOException("not a supported audio file", e);
        }
        if (pcm.size() == 0) throw new IOException("not a supported audio file");
        short[] samples = new short[pcm.size() / 2];
        ByteBuffer.wrap(pcm.toByteArray()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        return new DecodedAudio(rate, channels, samples);
    }

    /** Linear interpolation between frames; 0 outside the file. */
    float sample(int channel, double frame) {
        int i = (int) Math.floor(frame);
        if (i < 0 || i >= frames) return 0f;
        float a = samples[i * channels + channel];
        float b = i + 1 < frames ? samples[(i + 1) * channels + channel] : 0f;
        return a + (float) (frame - i) * (b - a);
    }

    float mono(double frame) {
        float sum = 0f;
        for (int c = 0; c < channels; c++) sum += sample(c, frame);
        return sum / channels;
    }
}
