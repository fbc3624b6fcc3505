/*
 * Builds a WAV header for PCM audio from its size, sample rate, channel count and bit depth, and
 * can write such a header over the start of an existing file. WavHeader derives the rate and
 * alignment fields in its constructor. toBytes then concatenates all fields in file order through
 * ByteUtils.
 */
package com.zlw.main.recorderlib.recorder.wav;

import com.zlw.main.recorderlib.utils.ByteUtils;
import com.zlw.main.recorderlib.utils.FileUtils;
import com.zlw.main.recorderlib.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Des：wav 头文件构建与重写
 */
public class WavEncoder {

    private static final String TAG = "";

    /**
     * 构建wav头文件
     *
     * @param totalAudioLen  pcm音频数据大小
     * @param longSampleRate 采样率
     * @param channels       声道数
     * @param bitDepth       采样精度
     */
    public static byte[] buildHeader(int totalAudioLen, int longSampleRate, int channels, int bitDepth) {

        // channels and bitDepth are narrowed to short to match the 16-bit header fields.
        WavHeader wavHeader = new WavHeader(
                totalAudioLen,
                longSampleRate,
                (short) channels,
                (short) bitDepth
        );
        return wavHeader.toBytes();
    }


    /**
     * 重写入wav头文件set
     *
     * @param file    文件
     * @param header  wav头文件set
     */
    public static void rewriteHeader(File file, final byte[] header) {
        if (!FileUtils.isFileValid(file)) {
            return;
        }
        RandomAccessFile randomAccessFile = null;
        try {
            // Overwrites only the leading bytes in place and leaves the audio after them
            // untouched. The header must therefore be exactly as long as the header already in the
            // file.
            randomAccessFile = new RandomAccessFile(file, "");
            randomAccessFile.seek(0);
            randomAccessFile.write(header);
            randomAccessFile.close();
        } catch (Exception e) {
            // Failures are logged, not thrown, so callers cannot tell whether the header was
            // written.
            Logger.error(e, TAG, e.getMessage());
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    Logger.error(e, TAG, e.getMessage());
                }
            }
        }

    }


    public static class WavHeader {
        int totalSize;
        int sampleRate;
        short channels;
        int byteRate;
        short blockAlign;
        short bitsPerSample;
        int dataSize;

        /**
         * wav 格式文件的文件头为 44 字节，用于描述音频文件
         *
         * @param totalSize     文件大小
         * @param sampleRate    采样率
         * @param channels      声道数
         * @param bitsPerSample 采样精度
         */
        WavHeader(int totalSize, int sampleRate, short channels, short bitsPerSample) {
            this.totalSize = totalSize;
            this.channels = channels;
            this.sampleRate = sampleRate;
            // byteRate is sample rate times bytes per sample times channels, and blockAlign is
            // bytes per frame. For 44100 Hz, 16-bit stereo: 44100 × 2 × 2 = 176,400 bytes/s and
            // blockAlign 4.
            this.byteRate = sampleRate * bitsPerSample / 8 * channels;
            this.blockAlign = (short) (channels * bitsPerSample / 8);
            this.bitsPerSample = bitsPerSample;
            // totalSize is treated as the whole file length. It goes into the RIFF size field as
            // is, and the data size is that minus the 44 header bytes, so 32,044 gives 32,000.
            this.dataSize = totalSize - 44;
        }

        /**
         * Fields are appended in the order readers expect them by offset; reordering or resizing
         * any field shifts every later one.
         */
        public byte[] toBytes() {
            // RIFF/WAVE header(12)  RIFF
            byte[] bytes = ByteUtils.concat(ByteUtils.stringToBytes("RIFF"), ByteUtils.intToBytes(totalSize));
            bytes = ByteUtils.concat(bytes, ByteUtils.stringToBytes("WAVE"));

            // fmt chunk(24) 文件类型
            bytes = ByteUtils.concat(bytes, ByteUtils.stringToBytes(""));
            bytes = ByteUtils.concat(bytes, ByteUtils.intToBytes(0x10));//16
            bytes = ByteUtils.concat(bytes, ByteUtils.shortToBytes((short) 1));// Format category (PCM)
            bytes = ByteUtils.concat(bytes, ByteUtils.shortToBytes(channels));// Channels
            bytes = ByteUtils.concat(bytes, ByteUtils.intToBytes(sampleRate));// Samples per second
            bytes = ByteUtils.concat(bytes, ByteUtils.intToBytes(byteRate));// Bytes per second
            bytes = ByteUtils.concat(bytes, ByteUtils.shortToBytes(blockAlign));// Block align
            bytes = ByteUtils.concat(bytes, ByteUtils.shortToBytes(bitsPerSample));// Bits per sample

            // data chunk(8)
            bytes = ByteUtils.concat(bytes, ByteUtils.stringToBytes("data"));
            bytes = ByteUtils.concat(bytes, ByteUtils.intToBytes(dataSize));

            return bytes;
        }
    }

}
