/*
 * Stand-in for ZlwAudioRecorder's RecordManager (com.zlw.main.recorderlib), which no registry
 * serves. Only the members the app calls. start() reads the microphone with AudioRecord on a
 * background thread into a new file in the record directory (WAV with its 44-byte header, or raw
 * PCM), reports the input level in decibels while it runs, and after stop() hands the finished
 * file to the result listener on the main thread.
 */
package com.zlw.main.recorderlib;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecordManager {
    private static RecordManager instance;

    private final RecordConfig config = new RecordConfig();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String recordDir;
    private RecordResultListener resultListener;
    private RecordSoundSizeListener soundSizeListener;
    private volatile boolean recording;
    private Thread recordThread;

    public static synchronized RecordManager getInstance() {
        if (instance == null) {
            instance = new RecordManager();
        }
        return instance;
    }

    public void changeFormat(RecordConfig.RecordFormat format) {
        config.setFormat(format);
    }

    public RecordConfig getRecordConfig() {
        return config;
    }

    public void changeRecordDir(String recordDir) {
        this.recordDir = recordDir;
    }

    public void setRecordResultListener(RecordResultListener listener) {
        this.resultListener = listener;
    }

    public void setRecordSoundSizeListener(RecordSoundSizeListener listener) {
        this.soundSizeListener = listener;
    }

    /** Throws IllegalStateException when a recording runs already or the microphone cannot open. */
    public synchronized void start() {
        if (recording) {
            throw new IllegalStateException("already recording");
        }
        int channel = AudioFormat.CHANNEL_IN_MONO;
        int bufferSize = AudioRecord.getMinBufferSize(config.getSampleRate(), channel, config.getEncodingConfig());
        final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, config.getSampleRate(),
                channel, config.getEncodingConfig(), Math.max(bufferSize, 2048));
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            throw new IllegalStateException("microphone unavailable");
        }
        File dir = new File(recordDir == null ? "." : recordDir);
        dir.mkdirs();
        String name = "record_" + new SimpleDateFormat("yyyyMMdd_HH_mm_ss", Locale.ROOT).format(new Date());
        final File file = new File(dir, name + config.getFormat().getExtension());
        recording = true;
        audioRecord.startRecording();
        // The library records in a service that the app must first set up with RecordManager.init.
        // This stub needs no init and records on a plain thread, which ends only when stop()
        // clears the recording flag.
        recordThread = new Thread(() -> record(audioRecord, file, Math.max(bufferSize, 2048)));
        recordThread.start();
    }

    public synchronized void stop() {
        recording = false;
    }

    private void record(AudioRecord audioRecord, File file, int bufferSize) {
        boolean wav = config.getFormat() == RecordConfig.RecordFormat.WAV;
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(0);
            if (wav) {
                out.write(new byte[44]);
            }
            byte[] buffer = new byte[bufferSize];
            while (recording) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read > 0) {
                    out.write(buffer, 0, read);
                    reportSoundSize(buffer, read);
                }
            }
            if (wav) {
                out.seek(0);
                out.write(wavHeader((int) out.length()));
            }
        } catch (IOException e) {
            // A write failure deletes the file, so no result is posted. The library reports such
            // failures through a state listener's onError, which this stub does not offer.
            file.delete();
        } finally {
            audioRecord.stop();
            audioRecord.release();
        }
        if (file.exists() && resultListener != null) {
            final RecordResultListener listener = resultListener;
            mainHandler.post(() -> listener.onResult(file));
        }
    }

    private void reportSoundSize(byte[] buffer, int length) {
        if (soundSizeListener == null || config.getBitDepth() != 16) {
            return;
        }
        double sum = 0;
        int samples = length / 2;
        for (int i = 0; i + 1 < length; i += 2) {
            short sample = (short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8));
            sum += sample * (double) sample;
        }
        double rms = samples == 0 ? 0 : Math.sqrt(sum / samples);
        final int db = rms <= 1 ? 0 : (int) (20 * Math.log10(rms));
        final RecordSoundSizeListener listener = soundSizeListener;
        mainHandler.post(() -> listener.onSoundSize(db));
    }

    private byte[] wavHeader(int totalSize) {
        int channels = 1;
        int bitDepth = config.getBitDepth();
        int sampleRate = config.getSampleRate();
        byte[] header = new byte[44];
        putAscii(header, 0, "RIFF");
        putInt(header, 4, totalSize - 8);
        putAscii(header, 8, "WAVE");
        putAscii(header, 12, "fmt ");
        putInt(header, 16, 16);
        putShort(header, 20, 1);
        putShort(header, 22, channels);
        putInt(header, 24, sampleRate);
        putInt(header, 28, sampleRate * channels * bitDepth / 8);
        putShort(header, 32, channels * bitDepth / 8);
        putShort(header, 34, bitDepth);
        putAscii(header, 36, "data");
        putInt(header, 40, totalSize - 44);
        return header;
    }

    private static void putAscii(byte[] bytes, int offset, String text) {
        for (int i = 0; i < text.length(); i++) {
            bytes[offset + i] = (byte) text.charAt(i);
        }
    }

    private static void putInt(byte[] bytes, int offset, int value) {
        for (int i = 0; i < 4; i++) {
            bytes[offset + i] = (byte) (value >> (8 * i));
        }
    }

    private static void putShort(byte[] bytes, int offset, int value) {
        bytes[offset] = (byte) value;
        bytes[offset + 1] = (byte) (value >> 8);
    }
}
