/*
 * Stand-in for the private ffmpeg wrapper com.kyo.libffmpeg.FFmpegUtils. No ffmpeg is available,
 * and no code here starts a conversion through this class (audio conversion and video/audio
 * merging run in com.belritra.linkutil.LinkMediaUtil), so there is never a conversion of its own
 * to cancel. ConvertCallback is the callback its users implement.
 */
package com.kyo.libffmpeg;

public final class FFmpegUtils {

    /**
     * Progress and result of a conversion, keyed by the id it was started with.
     */
    public interface ConvertCallback {

        void onConverting(int callbackId, int progress);

        void onConvertFinish(int callbackId, String filePath);
    }

    private static FFmpegUtils instance;

    private FFmpegUtils() {
    }

    public static synchronized FFmpegUtils getInstance() {
        if (instance == null) {
            instance = new FFmpegUtils();
        }
        return instance;
    }

    /**
     * Stops the audio conversion started under callbackId; none is ever running here.
     */
    public void cancelMusicConvert(int callbackId) {
    }

    /**
     * Stops the video and audio merge started under callbackId; none is ever running here.
     */
    public void cancelMegreVideoAudio(int callbackId) {
    }
}
