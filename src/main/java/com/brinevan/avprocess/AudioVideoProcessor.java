/*
 * Combines the first track of a video file and the first track of an audio file into one MPEG-4
 * file with MediaMuxer, reporting percent progress to an optional listener. One shared instance
 * from Instance() carries the listener and the last-reported frame, which muxVideoAudio resets at
 * the start of each run. All video samples are written first, then all audio samples. Each is
 * copied through its own buffer from its extractor into the muxer.
 */
package com.brinevan.avprocess;

import android.app.Application;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AudioVideoProcessor {
    /**
     * Created on the first call to Instance() and reused after that.
     */
    static AudioVideoProcessor AudioVideoProcessorInstance = null;

    public interface ProgressListener {
        void onCombileProgress(int percent);
    }
    private ProgressListener mListener;
    private int mlastfrme = 0;

    private AudioVideoProcessor() {
    }

    private void notifyProgress(int frames, int frame) {
        // Reports are throttled. While mlastfrme is 0 every call goes through; after that, a call
        // only reports once the frame has moved at least 10 past the last report. With frames 200,
        // a report at frame 50 sends 25, and the next one comes at frame 60 or later.
        if (mlastfrme > 0 && frame - mlastfrme < 10)
            return;
        mlastfrme = frame;
        float per = frame*1.0f / frames *100;
        if (mListener != null) mListener.onCombileProgress((int)per);
    }

    public void setListener(ProgressListener listener) {
        mListener = listener;
    }

    static public AudioVideoProcessor Instance() {
        if (AudioVideoProcessorInstance == null) AudioVideoProcessorInstance = new AudioVideoProcessor();
        return AudioVideoProcessorInstance;
    }

    public void load(Application app) {
    }

    /**
     * Returns true once the output is written; false when a step fails (the error is logged).
     */
    public boolean muxVideoAudio(int frames, String vidfile, String audfile, String output) {
        // Reset so the first progress report of this run is not throttled against the previous
        // run.
        mlastfrme = 0;
        MediaExtractor videoExtractor = null;
        MediaExtractor audioExtractor = null;
        MediaMuxer muxer = null;
        boolean muxerStarted = false;
        try {

            videoExtractor = new MediaExtractor();
            videoExtractor.setDataSource(vidfile);
            audioExtractor = new MediaExtractor();
            audioExtractor.setDataSource(audfile);

            muxer = new MediaMuxer(output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            // Only track 0 of each input is used, whatever kind of track it is.
            videoExtractor.selectTrack(0);
            MediaFormat videoFormat = videoExtractor.getTrackFormat(0);
            int videoTrack = muxer.addTrack(videoFormat);

            audioExtractor.selectTrack(0);
            MediaFormat audioFormat = audioExtractor.getTrackFormat(0);
            int audioTrack = muxer.addTrack(audioFormat);

            Log.d("AudioVideoProcessor", "Video Format " + videoFormat.toString());
            Log.d("AudioVideoProcessor", "Audio Format " + audioFormat.toString());

            int offset = 100;
            // Room for one sample after the 100-byte offset: at least 262144 − 100 = 262044 bytes,
            // more when the track format declares a larger maximum sample size.
            ByteBuffer inputBuffer = ByteBuffer.allocate(sampleBufferSize(videoFormat, offset));
            ByteBuffer audioBuffer = ByteBuffer.allocate(sampleBufferSize(audioFormat, offset));

            boolean sawEOS = false;
            int frameCount = 0;
            MediaCodec.BufferInfo videoBufferInfo = new MediaCodec.BufferInfo();
            MediaCodec.BufferInfo audioBufferInfo = new MediaCodec.BufferInfo();
            videoExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            audioExtractor.seekTo(0,MediaExtractor.SEEK_TO_CLOSEST_SYNC);

            // Both tracks are added before start, since MediaMuxer accepts no new tracks once
            // started. muxerStarted lets the finally block know whether stop is needed.
            muxer.start();
            muxerStarted = true;

            // Copy the video samples into the muxer.
            while (!sawEOS) {
                // Each sample is read into the buffer starting at position 100, and the offset
                // field tells the muxer where it begins.
                videoBufferInfo.offset = offset;
                videoBufferInfo.size = videoExtractor.readSampleData(inputBuffer, offset);
                // audioBufferInfo has not been filled yet and its size is still 0, so only a
                // negative video read, meaning no more samples, ends this loop.
                if (videoBufferInfo.size < 0 || audioBufferInfo.size < 0) {
                    sawEOS = true;
                    videoBufferInfo.size = 0;
                    notifyProgress(frames, frameCount);
                    break;

                } else {
                    videoBufferInfo.presentationTimeUs = videoExtractor.getSampleTime();
                    videoBufferInfo.flags = videoExtractor.getSampleFlags();
                    muxer.writeSampleData(videoTrack, inputBuffer, videoBufferInfo);
                    videoExtractor.advance();
                    frameCount++;
                }

                notifyProgress(frames, frameCount);
            }

            // Copy the audio samples into the muxer.
            sawEOS = false;
            while (!sawEOS) {
                // frameCount keeps counting from where the video loop left off, so audio samples
                // also push the progress figure up.
                frameCount++;
                audioBufferInfo.offset = offset;
                audioBufferInfo.size = audioExtractor.readSampleData(audioBuffer, offset);
                // videoBufferInfo.size was set to 0 when the video loop ended, so only a negative
                // audio read stops this loop.
                if (videoBufferInfo.size < 0 || audioBufferInfo.size < 0) {
                    sawEOS = true;
                    audioBufferInfo.size = 0;
                }
                else {
                    audioBufferInfo.presentationTimeUs =audioExtractor.getSampleTime();
                    audioBufferInfo.flags = audioExtractor.getSampleFlags();
                    muxer.writeSampleData(audioTrack, audioBuffer, audioBufferInfo);
                    audioExtractor.advance();
                }

                notifyProgress(frames, frameCount);
            }

            // If any step throws, the finally block still stops and releases, and false is returned.
            muxer.stop();
            muxer.release();
            // Nulling the muxer keeps the finally block from stopping or releasing it a second
            // time.
            muxer = null;
            Log.d("AudioVideoProcessor", "Output: " + output);
            // Sends 100 unless the last report was fewer than 10 frames back, in which case the
            // throttle skips it.
            notifyProgress(frames, frames);
            return true;
        } catch (IOException e) {
            Log.d("AudioVideoProcessor", "Mixer Error 1 " + e.getMessage());
        } catch (Exception e) {
            Log.d("AudioVideoProcessor", "Mixer Error 2 " + e.getMessage());
        } finally {
            if (muxer != null) {
                try {
                    // stop can throw a RuntimeException; catching it here still lets release and
                    // the extractor releases run.
                    if (muxerStarted) muxer.stop();
                } catch (RuntimeException e) {
                    Log.d("AudioVideoProcessor", "Mixer Error 3 " + e.getMessage());
                }
                muxer.release();
            }
            if (videoExtractor != null) videoExtractor.release();
            if (audioExtractor != null) audioExtractor.release();
        }
        return false;
    }

    private static int sampleBufferSize(MediaFormat format, int offset) {
        // For example, a format declaring KEY_MAX_INPUT_SIZE 300000 gives 300100, and a format
        // without the key gives 262144.
        int size = 256 * 1024;
        if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE))
            size = Math.max(size, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) + offset);
        return size;
    }

    public void convertToMp3(String video) {
    }
}
