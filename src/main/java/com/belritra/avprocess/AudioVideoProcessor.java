/*
 * Copies track 0 of one file and track 0 of another into a new MPEG-4 file and reports progress as
 * a percentage to an optional listener. muxVideoAudio counts both tracks' samples to get the
 * total, then writes every sample of the first track and then every sample of the second.
 * notifyProgress turns the running index into a throttled percentage. Both methods share the
 * mlastfrme counter on the single instance, which is reset at the start of a run and again just
 * before the final report.
 */
package com.belritra.avprocess;

import android.app.Application;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;

public class AudioVideoProcessor {
    private static final String TAG = "AudioVideoProcessor";
    static AudioVideoProcessor AudioVideoProcessorInstance;
    /**
     * Last index that notifyProgress reported. It is reset at the start of each mux run.
     */
    private int mlastfrme = 0;

    private AudioVideoProcessor() {
    }

    /**
     * Creates the instance on the first call and returns it afterwards; the listener and the
     * progress counter live on it.
     */
    public static AudioVideoProcessor Instance() {
        if (AudioVideoProcessorInstance == null) {
            AudioVideoProcessorInstance = new AudioVideoProcessor();
        }
        return AudioVideoProcessorInstance;
    }

    public interface ProgressListener {
        void onCombileProgress(int progress);
    }

    public void load(Application application) {
    }

    private ProgressListener mListener;

    public void setListener(ProgressListener listener) {
        mListener = listener;
    }


    /**
     * After the first report, calls return early until index is at least 10 past the last reported
     * one: with mlastfrme at 1, indexes 2 to 10 return and 11 reports. Progress is index over
     * total times 100, truncated, so 250 of 500 gives 50; with a total of 0 and index 0 the float
     * division yields NaN, which casts to 0.
     */
    private void notifyProgress(int totalCount, int index) {
        if (mlastfrme > 0) {
            if (index - mlastfrme < 10) return;
        }
        mlastfrme = index;
        int progress = (int) ((((float) index) / totalCount) * 100);
        if (mListener != null) mListener.onCombileProgress(progress);
    }

    /**
     * Every exception, including an IOException from a bad path, is logged and not rethrown. Returns
     * true once the output is written, false when a step failed.
     */
    public boolean muxVideoAudio(int duration, String videopath, String audiopath, String outputpath) {
        // Reset so that the first notifyProgress of this run reports no matter where the previous
        // run stopped.
        mlastfrme = 0;
        MediaExtractor videoExtractor = null;
        MediaExtractor audioExtractor = null;
        MediaMuxer muxer = null;
        try {
            videoExtractor = new MediaExtractor();
            videoExtractor.setDataSource(videopath);

            audioExtractor = new MediaExtractor();
            audioExtractor.setDataSource(audiopath);

            muxer = new MediaMuxer(outputpath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            // Track 0 is taken from each file without checking its MIME type; both addTrack calls
            // must come before muxer.start.
            videoExtractor.selectTrack(0);
            MediaFormat videoFormat = videoExtractor.getTrackFormat(0);

            int videoTrack = muxer.addTrack(videoFormat);

            audioExtractor.selectTrack(0);
            MediaFormat presentationFormat = audioExtractor.getTrackFormat(0);
            int audioTrack = muxer.addTrack(presentationFormat);

            Log.d(TAG, "Video Format " + videoFormat.toString());
            Log.d(TAG, "Audio Format " + presentationFormat.toString());

            int frameCount = 0;
            // Samples are read in at byte 100 of each buffer and written from there. Each buffer
            // holds 262144 bytes, or the track's maximum input size plus the offset if larger.
            int offset = 100;
            ByteBuffer videoBuf = ByteBuffer.allocate(bufferSize(videoFormat, offset));
            ByteBuffer audioBuf = ByteBuffer.allocate(bufferSize(presentationFormat, offset));
            MediaCodec.BufferInfo videoBufferInfo = new MediaCodec.BufferInfo();
            MediaCodec.BufferInfo audioBufferInfo = new MediaCodec.BufferInfo();

            // countSamples below reads through each track and then seeks back to 0, so copying
            // still starts at the first sync sample.
            videoExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            audioExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            muxer.start();

            // Sum of both selected tracks' sample counts, used as the progress total.
            int number = countSamples(videoExtractor) + countSamples(audioExtractor);
            boolean sawEOS = false;
            while (!sawEOS) {
                videoBufferInfo.offset = offset;
                // readSampleData returns -1 once the track has no more samples, which ends this
                // loop.
                videoBufferInfo.size = videoExtractor.readSampleData(videoBuf, offset);


                // audioBufferInfo.size is still 0 from its construction here, so only the video
                // size decides; on the last pass the video size is set to 0, so the audio loop's
                // identical check does not end at once.
                if (videoBufferInfo.size < 0 || audioBufferInfo.size < 0) {
                    sawEOS = true;
                    videoBufferInfo.size = 0;
                } else {
                    videoBufferInfo.presentationTimeUs = videoExtractor.getSampleTime();
                    videoBufferInfo.flags = videoExtractor.getSampleFlags();
                    muxer.writeSampleData(videoTrack, videoBuf, videoBufferInfo);
                    videoExtractor.advance();
                    frameCount += 1;


                }
                notifyProgress(number, frameCount);
            }
            boolean sawEOS2 = false;
            while (!sawEOS2) {
                // Increments before reading, so the pass that hits the end of the stream also adds
                // one to the index.
                frameCount++;

                audioBufferInfo.offset = offset;
                audioBufferInfo.size = audioExtractor.readSampleData(audioBuf, offset);

                if (videoBufferInfo.size < 0 || audioBufferInfo.size < 0) {
                    sawEOS2 = true;
                    audioBufferInfo.size = 0;
                } else {
                    audioBufferInfo.presentationTimeUs = audioExtractor.getSampleTime();
                    audioBufferInfo.flags = audioExtractor.getSampleFlags();
                    muxer.writeSampleData(audioTrack, audioBuf, audioBufferInfo);
                    audioExtractor.advance();
                }
                notifyProgress(number, frameCount);
            }


            muxer.stop();
            muxer.release();
            Log.d(TAG, "Output: " + outputpath);
            // Index equals total, which gives 100; the last index is cleared so it is always sent.
            mlastfrme = 0;
            notifyProgress(number, number);
            return true;
        } catch (IOException e) {
            Log.d(TAG, "Mixer Error 1 " + e.getMessage());
        } catch (Exception e) {
            Log.d(TAG, "Mixer Error 2 " + e.getMessage());
        } finally {
            // Runs on success and on failure, so both extractors are released however the method
            // exits; an exception from releasing the muxer is only logged.
            if (videoExtractor != null) videoExtractor.release();
            if (audioExtractor != null) audioExtractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception e) {
                    Log.d(TAG, "Mixer Error 3 " + e.getMessage());
                }
            }
        }
        return false;
    }

    /**
     * For example: with no KEY_MAX_INPUT_SIZE the result is 262144; a maximum of 300000 gives
     * 300100; a maximum of 1000 still gives 262144.
     */
    private static int bufferSize(MediaFormat format, int offset) {
        int size = 1024 * 256;
        if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
            size = Math.max(size, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) + offset);
        }
        return size;
    }

    /**
     * Advances through the selected track until getSampleTime returns -1, counting samples, then
     * seeks back to the start; a track with no samples gives 0.
     */
    private static int countSamples(MediaExtractor extractor) {
        int count = 0;
        while (extractor.getSampleTime() >= 0) {
            count++;
            extractor.advance();
        }
        extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        return count;
    }


    public void convertToMp3(String path) {

    }
}
