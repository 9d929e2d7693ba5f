// Stand-in for the native audio engine's activity wrapper (com.ninexgen.activity.MainActivity with the
// Superpowered SDK behind it), which can't be had here. It does the same work in plain Java: decodes
// a WAV or MP3 file, plays it through the voice effects of EffectChain on an AudioTrack from its own
// thread, and renders a whole file through them into a 16-bit PCM WAV.
package com.ninexgen.activity;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.SystemClock;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;

public class MainActivity extends AppCompatActivity {
    private final Object lock = new Object();
    private EffectChain chain;
    private Thread player;
    private boolean playing;
    private float[] lastParams = {1f, 0f, 1f, 0f, 1f, 1f, 1f, 0f, 0f};
    private String lastMode = "normal";

    /** Opens and decodes the file, ready to play and paused; throws when it can't be read. */
    public void SuperpoweredVoiceChanger(int sampleRate, int bufferSize, String path, float p0, float p1, float p2,
                                         float p3, float p4, float p5, float p6, float p7, float p8, String mode) {
        DecodedAudio audio;
        try {
            audio = DecodedAudio.read(path);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        release();
        EffectChain newChain = new EffectChain(audio);
        synchronized (lock) {
            chain = newChain;
            playing = false;
        }
        ChangeState(p0, p1, p2, p3, p4, p5, p6, p7, p8, mode);
        player = new Thread(() -> play(newChain, audio), "voice-changer-player");
        player.setDaemon(true);
        player.start();
    }

    /** New parameters take effect on the next buffer; safe from any thread, also while paused. */
    public void ChangeState(float p0, float p1, float p2, float p3, float p4, float p5, float p6, float p7, float p8, String mode) {
        lastParams = new float[]{p0, p1, p2, p3, p4, p5, p6, p7, p8};
        lastMode = mode;
        EffectChain current = chain;
        if (current != null) current.set(lastParams, mode);
    }

    public void onPlayPause(boolean play) {
        synchronized (lock) {
            if (chain == null) return;
            if (play && chain.ended()) chain.seekMs(0);
            playing = play;
            lock.notifyAll();
        }
    }

    public void onSeed(int positionMs) {
        EffectChain current = chain;
        if (current != null) current.seekMs(positionMs);
    }

    /** Reports the playing position through getCurDurationImpl; called from a timer thread. */
    public void updateSeed() {
        EffectChain current = chain;
        if (current != null) getCurDurationImpl(current.positionMs(), 0);
    }

    /** The engine's callback: a position in milliseconds, or an error code. */
    public void getCurDurationImpl(int curDurationMs, int error) {
    }

    public void release() {
        Thread old;
        synchronized (lock) {
            chain = null;
            playing = false;
            lock.notifyAll();
            old = player;
            player = null;
        }
        if (old != null && old != Thread.currentThread()) {
            try {
                old.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void play(EffectChain own, DecodedAudio audio) {
        int channelMask = audio.channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        short[] block = new short[own.hopFrames() * audio.channels];
        byte[] bytes = new byte[block.length * 2];
        int bufferBytes = Math.max(AudioTrack.getMinBufferSize(audio.sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT), bytes.length * 4);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, audio.sampleRate, channelMask,
                AudioFormat.ENCODING_PCM_16BIT, bufferBytes, AudioTrack.MODE_STREAM);
        long startedAt = 0;
        long framesWritten = 0;
        boolean trackPlaying = false;
        try {
            while (true) {
                synchronized (lock) {
                    while (chain == own && !playing) {
                        if (trackPlaying) {
                            track.pause();
                            trackPlaying = false;
                        }
                        lock.wait();
                    }
                    if (chain != own) return;
                }
                if (!trackPlaying) {
                    track.play();
                    trackPlaying = true;
                    startedAt = SystemClock.uptimeMillis();
                    framesWritten = 0;
                }
                // a device's write blocks once its buffer is full; keep the same pace on any track
                long ahead = framesWritten * 1000 / audio.sampleRate - (SystemClock.uptimeMillis() - startedAt);
                if (ahead > 200) {
                    Thread.sleep(Math.min(ahead - 200, 20));
                    continue;
                }
                int frames = own.next(block);
                if (frames == 0) {
                    synchronized (lock) {
                        if (chain == own) playing = false;
                    }
                    getCurDurationImpl(own.positionMs(), 0);
                    continue;
                }
                for (int i = 0; i < frames * audio.channels; i++) {
                    bytes[2 * i] = (byte) block[i];
                    bytes[2 * i + 1] = (byte) (block[i] >> 8);
                }
                track.write(bytes, 0, frames * audio.channels * 2);
                framesWritten += frames;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            track.release();
        }
    }

    /**
     * Blocking: renders the whole source through the current parameters into a 16-bit PCM WAV with
     * a 44-byte header; throws on failure.
     */
    public void SaveRecord(String sourcePath, String outWavPath) {
        try {
            DecodedAudio audio = DecodedAudio.read(sourcePath);
            EffectChain render = new EffectChain(audio);
            render.set(lastParams, lastMode);
            short[] block = new short[render.hopFrames() * audio.channels];
            long dataBytes = 0;
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(outWavPath))) {
                out.write(new byte[44]);
                for (int frames = render.next(block); frames > 0; frames = render.next(block)) {
                    for (int i = 0; i < frames * audio.channels; i++) {
                        out.write(block[i]);
                        out.write(block[i] >> 8);
                    }
                    dataBytes += frames * audio.channels * 2L;
                }
            }
            try (RandomAccessFile file = new RandomAccessFile(outWavPath, "rw")) {
                file.write(wavHeader(audio.sampleRate, audio.channels, (int) dataBytes));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static byte[] wavHeader(int rate, int channels, int dataBytes) {
        java.nio.ByteBuffer header = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + dataBytes).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels).putInt(rate)
                .putInt(rate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16);
        header.put("data".getBytes()).putInt(dataBytes);
        return header.array();
    }
}
