/*
 * Builds sine tones, writes them as mono 16-bit WAV files, reads samples back from little-endian
 * PCM bytes or from an MP3 decoded with jlayer, and finds the strongest frequency in a run of
 * samples. Everything rests on RATE: tone, the WAV header and dominant all assume it, so audio at
 * another rate shows shifted frequencies. pcm is the shared reader. The MP3 path turns the decoded
 * samples into little-endian bytes and hands them to pcm along with the channel count.
 */
package cc.milaren.voicechanger2;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/** Tones for the tests, and what a file or a byte stream holds. */
public final class TestAudio {
    public static final int RATE = 44100;

    private TestAudio() {
    }

    /**
     * Amplitude 8000 keeps the sine well inside the 16-bit range. The length is truncated, so 0.5
     * s gives 22050 samples.
     */
    public static short[] tone(double hz, double seconds) {
        short[] samples = new short[(int) (RATE * seconds)];
        for (int i = 0; i < samples.length; i++) samples[i] = (short) (8000 * Math.sin(2 * Math.PI * hz * i / RATE));
        return samples;
    }

    /** A mono 16-bit WAV of a tone. */
    public static File wav(File file, double hz, double seconds) throws IOException {
        short[] samples = tone(hz, seconds);
        // 44 bytes is the plain RIFF header. 36 plus the data size is the RIFF chunk size, which
        // counts everything after its own 8-byte tag and length. Format 1 is PCM with one channel,
        // so the byte rate is RATE * 2 and the block align is 2.
        ByteBuffer out = ByteBuffer.allocate(44 + samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        out.put("RIFF".getBytes()).putInt(36 + samples.length * 2).put("WAVE".getBytes()).put("fmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples.length * 2);
        for (short s : samples) out.putShort(s);
        // The file needs a parent directory, because getParentFile returns null for a bare name.
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            stream.write(out.array());
        }
        return file;
    }

    /** The samples of a WAV file (first channel) or of little-endian PCM bytes. */
    public static short[] pcm(byte[] bytes, int skip, int channels) {
        // For a WAV with the plain header, skip is 44. Integer division drops a trailing partial
        // frame: 10 bytes with skip 0 and 2 channels give 2 samples and leave 2 bytes unread.
        short[] samples = new short[(bytes.length - skip) / 2 / channels];
        ByteBuffer in = ByteBuffer.wrap(bytes, skip, bytes.length - skip).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < samples.length; i++) {
            samples[i] = in.getShort();
            // The other channels of each frame are read only to step past them.
            for (int c = 1; c < channels; c++) in.getShort();
        }
        return samples;
    }

    /** The first channel of an MP3 stream, decoded with jlayer. */
    public static short[] mp3(InputStream stream) throws Exception {
        Bitstream bitstream = new Bitstream(stream);
        Decoder decoder = new Decoder();
        java.io.ByteArrayOutputStream pcm = new java.io.ByteArrayOutputStream();
        int channels = 1;
        // readFrame gives null at the end of the stream, and closeFrame must follow each decoded
        // frame before the next read.
        for (Header header = bitstream.readFrame(); header != null; header = bitstream.readFrame()) {
            SampleBuffer buffer = (SampleBuffer) decoder.decodeFrame(header, bitstream);
            // The channel count of the last decoded frame applies to all the bytes; a stream with
            // no frames keeps 1 and returns no samples.
            channels = buffer.getChannelCount();
            for (int i = 0; i < buffer.getBufferLength(); i++) {
                // write keeps only the low 8 bits, so these two writes put each sample out low
                // byte first, as pcm reads it.
                pcm.write(buffer.getBuffer()[i]);
                pcm.write(buffer.getBuffer()[i] >> 8);
            }
            bitstream.closeFrame();
        }
        return pcm(pcm.toByteArray(), 0, channels);
    }

    public static short[] mp3(File file) throws Exception {
        return mp3(new ByteArrayInputStream(Files.readAllBytes(file.toPath())));
    }

    /** The strongest frequency, in 5 Hz steps, over 8192 samples from the middle. */
    public static double dominant(short[] samples) {
        // The window is 8192 samples centred on the middle, cut to the array's ends. For 44100
        // samples it runs from 18954 to 27146; for fewer than 8192 it starts at 0.
        int from = Math.max(0, samples.length / 2 - 4096);
        double best = 0;
        double bestHz = 0;
        // Each probe from 100 to 2995 Hz correlates the window with a cosine and a sine, and re² +
        // im² is its power. The strict > keeps the lowest of tied frequencies, and silence returns
        // 0.
        for (double hz = 100; hz < 3000; hz += 5) {
            double re = 0;
            double im = 0;
            for (int i = from; i < Math.min(samples.length, from + 8192); i++) {
                re += samples[i] * Math.cos(2 * Math.PI * hz * i / RATE);
                im += samples[i] * Math.sin(2 * Math.PI * hz * i / RATE);
            }
            if (re * re + im * im > best) {
                best = re * re + im * im;
                bestHz = hz;
            }
        }
        return bestHz;
    }
}
