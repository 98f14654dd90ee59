/*
 * Combines the video track of one file with the audio of another into an MP4 at the video path
 * plus ".av", re-encoding the audio to AAC, then replaces the video file with the result.
 * combineVideoAudio copies every video sample first. It then starts LinkAudioConvert decoding on a
 * background task, whose onNewPcmData callbacks feed a blocking queue that endoceAuido drains into
 * the encoder and muxer on the calling thread. Progress and the final -1 go to LinkMobileUtil.
 * extractMedia reuses the track lookup and sample copy helpers to copy one track into its own MP4.
 * The volatile cancel flag stops every read loop.
 */
package com.belritra.linkutil;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

import app.decode.NPFog;

public class LinkVideoCombine implements LinkAudioConvert.PcmBufferListener{

    private static final String TAG="linkmobileutil";
    /**
     * Hand-off between the decoder thread (producer, onNewPcmData) and endoceAuido (consumer); an
     * item with isEmpty() true marks the end of the PCM stream.
     */
    private LinkedBlockingQueue<AudioPcmData> mQueues;
    private MediaFormat mAudioMediaFormat;
    private int mWriteAudioIndex;
    private MediaCodec mEncoder;
    /**
     * Sum of both input file sizes, the denominator for progress; it is only ever added to, so
     * repeated calls on one instance keep growing it.
     */
    private long mAllFileSize=0;
    private  int mCallbackId=0;
    private String mVideo;
    private String mMusic;
    private static final int ALLOCATE_BUFFER =  NPFog.d(26367976);
    /**
     * Last percentage reported, used to throttle progress callbacks.
     */
    private int mLastProgress=0;
    MediaMuxer mediaMuxer=null;
    /**
     * Byte count of the copied video samples, added to the audio bytes read so progress covers
     * both files.
     */
    int videoBytesWritten=0;
    long audioSampleDurationUs=0;
    long videoDuration=0;
    long audioDuration=0;
    /**
     * Volatile because cancelAll may be called from another thread than the copy and encode loops
     * that poll it.
     */
    private volatile boolean cancel=false;
    /**
     * Set by endoceAuido on an exception so combineVideoAudio keeps the input files.
     */
    private boolean mEncodeFailed=false;

    /**
     * Add ADTS header at the beginning of each and every AAC packet.
     * This is needed as MediaCodec encoder generates a packet of raw
     * AAC data.
     *
     * Note the packetLen must count in the ADTS header itself.
     * */
    private void addADTStoPacket(byte[] packet, int packetLen) {
        int profile = 2; // AAC LC
        int freqIdx = 4; // 44.1KHz
        int chanCfg = 2; // CPE

        // fill in ADTS data
        packet[0] = (byte) 0xFF;
        packet[1] = (byte) 0xF9;
        // The profile is stored minus one in two bits (LC 2 becomes 1); the channel configuration
        // is split, its high bit here and its low two bits in the next byte.
        packet[2] = (byte) (((profile-1)<<6) + (freqIdx<<2) +(chanCfg>>2));
        // packetLen is a 13-bit field spread over bytes 3 to 5; for packetLen 307, byte 3 gets
        // 307>>11 = 0, byte 4 gets (307&0x7FF)>>3 = 38, byte 5 gets ((307&7)<<5)+0x1F = 127.
        packet[3] = (byte) (((chanCfg&3)<<6) + (packetLen>>11));
        packet[4] = (byte) ((packetLen&0x7FF) >> 3);
        packet[5] = (byte) (((packetLen&7)<<5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }

    /**
     * Consumes queued PCM chunks until the end marker or cancel. Each chunk is queued to the
     * encoder, then all output ready within 500 µs is concatenated and written as one muxer
     * sample.
     */
    private void endoceAuido(String fileName) {
        try {

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Holds all encoder output drained in one pass, so that output must fit in 2 MiB.
            byte[] outDatas = new byte[1024*1024*2 ];

            while (! cancel) {
                AudioPcmData data = mQueues.take();
                if (data.isEmpty()) {
                    return;
                }

                // A timeout of -1 blocks until the encoder frees an input buffer.
                int inputIndex = mEncoder.dequeueInputBuffer(-1);
                if (inputIndex >= 0) {

                    ByteBuffer inputBuffer = mEncoder.getInputBuffer(inputIndex);
                    inputBuffer.clear();

                    // The chunk must fit the input buffer, whose size follows the
                    // KEY_MAX_INPUT_SIZE of 1 MiB set in initAudioMediaFormat.
                    inputBuffer.put(data.input);

                    //往编码器中放入需要被编码的数据
                    mEncoder.queueInputBuffer(inputIndex, 0, data.input.length, data.timestamp, 0);

                }


                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                // When no output is ready yet, total stays 0 and the next PCM chunk is taken, so
                // encoded output can trail the input by several chunks.
                int outputIndex = mEncoder.dequeueOutputBuffer(bufferInfo, 500);

                int total=0;
                // raw AAC frames are written to the MP4 track without an ADTS header
                int start=0;

                while (outputIndex >= 0) {
                    int outSize=bufferInfo.size;

                    ByteBuffer byteBuffer = mEncoder.getOutputBuffer(outputIndex);
                    byteBuffer.position(bufferInfo.offset);
                    byteBuffer.limit(bufferInfo.offset + bufferInfo.size);

                    byteBuffer.get(outDatas,start,outSize);


                    total+=outSize;
                    start+=outSize;


                    byteBuffer.clear();

                    mEncoder.releaseOutputBuffer(outputIndex, false);
                    outputIndex = mEncoder.dequeueOutputBuffer(bufferInfo, 500);

                }
                // Nothing drained means nothing to write and no timestamp step.
                if (total == 0) continue;

                info.size =total;


                info.offset = 0;
                // Flags come from the last buffer drained in this pass.
                info.flags = bufferInfo.flags;
                // info is reused across iterations, so each written sample's time is one
                // audioSampleDurationUs step after the previous one, starting at 0.
                info.presentationTimeUs +=audioSampleDurationUs;

                ByteBuffer curbuf = ByteBuffer.wrap(outDatas,0,total);
                mediaMuxer.writeSampleData(mWriteAudioIndex, curbuf, info);
                Log.w("linkmobileutil","endoceAuido size:"+total+" presentationTimeUs:"+info.presentationTimeUs);



                // readSize counts audio file bytes, offset by the video bytes already copied, so
                // the percentage runs over both files.
                progress(data.readSize+videoBytesWritten);

            }

        } catch (InterruptedException e) {
            // Any of these failures stops encoding and marks the run failed, so the original files
            // are not deleted or replaced.
            mEncodeFailed = true;
            e.printStackTrace();
        } catch (IllegalStateException e) {
            mEncodeFailed = true;
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            mEncodeFailed = true;
            e.printStackTrace();
        }
    }
    /**
     * Returns the length in bytes, or 0 when the path is missing or not a regular file.
     */
    public static int getFileSize(String filePath) {
        File file=new File(filePath);
        if(file.exists()&&file.isFile()){
            return (int) file.length();
        }
        return 0;

    }


    /**
     * Reads through the whole track to count samples. The track is reselected before and after the
     * pass and read again from its start, and cancel stops the count early.
     */
    private long getAverageSampleDurationUs(MediaExtractor mediaExtractor,ByteBuffer buffer, int trackIndex,long duration) {

        // A null extractor yields 0, so timestamps built from it do not advance.
        if(mediaExtractor==null){
            Log.w(TAG,"getSampleTime mediaExtractor is null");
            return 0;
        }
        long avgSampleDurationUs = 0;
        mediaExtractor.unselectTrack(trackIndex);
        mediaExtractor.selectTrack(trackIndex);

        // count the samples of the track
        long i=0;
        while (! cancel) {
            try {
                int sampleSize = mediaExtractor.readSampleData(buffer, 0);
                if (sampleSize < 0) {
                    break;
                }


            }
            catch (Exception e){
                // A failed read is logged, and the loop still advances and counts that sample.
                e.printStackTrace();
            }

            buffer.clear();
            mediaExtractor.advance();
            i++;
        }

        // Average = duration / count, e.g. 10,000,000 µs over 431 samples gives 23,201 µs. With a
        // count of 0 the double division gives Infinity (or NaN for zero duration), which casts to
        // Long.MAX_VALUE (or 0).
        avgSampleDurationUs = (long)( ((double)duration)/i);
        mediaExtractor.unselectTrack(trackIndex);
        mediaExtractor.selectTrack(trackIndex);
        // Rewinds so the caller's next read starts at the first sample again; writeSampleData
        // relies on this.
        mediaExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        return avgSampleDurationUs;
    }

    /**
     * Returns the index of the first track whose MIME starts with "video/" or "audio/". With a
     * null extractor or no match it returns 0, the same as a real first track.
     */
    private int getTrack(MediaExtractor mediaExtractor, boolean bVideo) {
        if(mediaExtractor==null){
            Log.w(TAG,"mediaExtractor mediaExtractor is null");
            return 0;
        }
        String target=(bVideo)? "video/":"audio/";

        int trackCount = mediaExtractor.getTrackCount();
        for (int i = 0; i < trackCount; i++) {

            MediaFormat format = mediaExtractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith(target)) {
                return i;
            }
        }
        return 0;
    }


    /**
     * Selects the track, adds it as the only muxer track and starts the muxer, so the output holds
     * just this track; on an exception it returns 0.
     */
    private int prepareMediaInfo(MediaExtractor extractor, MediaMuxer mediaMuxer, int trackIndex,boolean isVideo){
        try {
            extractor.selectTrack(trackIndex);
            int muxerTrack = mediaMuxer.addTrack(extractor.getTrackFormat(trackIndex));
            mediaMuxer.start();

            return muxerTrack;
        }
        catch (Exception e){
            Log.w(TAG,"prepareMediaInfo ex",e);
        }
        return 0;
    }

    /**
     * Reports only when the percentage passes the last one by more than 2 points: with 10 last
     * reported, 12 is skipped (12-2 <= 10) and 13 is sent.
     */
    private void progress(long curSamplesize){
        int percent =(int) ((double)curSamplesize/(double)mAllFileSize*100.0);
        if(  percent-2<= mLastProgress)return;
        mLastProgress=percent;

        LinkMobileUtil.get().onMp3ConvertProgress(mCallbackId,mLastProgress);
    }

    /**
     * Returns startBytes plus the sum of sample sizes written. The extractorTrack argument is the
     * extractor track, while muxerTrack is the muxer track.
     */
    private int writeSampleData(MediaExtractor extractor,MediaMuxer mediaMuxer,int muxerTrack,int extractorTrack,long startBytes,long duration, ByteBuffer buffer){
        int total=(int)startBytes;

        // Besides the per-sample duration, this pass rewinds the extractor, so copying below
        // starts at the first sample.
        long sampleTime = getAverageSampleDurationUs(extractor, buffer, extractorTrack,duration);

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();


        while ( ! cancel){
            int sampleSize=0;
            try {
                sampleSize = extractor.readSampleData(buffer, 0);
                if (sampleSize < 0) {
                    return total;
                }

            }
            catch (Exception e){
                // A failed read leaves sampleSize 0, and a zero-length sample is still written for
                // it.
                Log.w(TAG,"writeSampleData ex",e);
            }
            Log.d(TAG,"readSampleData size is "+sampleSize);

            total+=sampleSize;


            info.size = sampleSize;
            info.offset = 0;
            // Flags are read before advance(), which moves the extractor to the next sample.
            info.flags = extractor.getSampleFlags();
            extractor.advance();
            // Timestamps are synthetic: the first sample gets sampleTime, e.g. 33,333 µs when the
            // average is 33,333 µs, and each later one is one more step, not the source
            // timestamps.
            info.presentationTimeUs += sampleTime;

            mediaMuxer.writeSampleData(muxerTrack, buffer, info);
            progress(total);

        }
        return total;
    }

    public void cancelAll(){
        this.cancel = true;
    }

    /**
     * Runs synchronously and blocks until all audio is encoded, so it must not be called where
     * blocking is not allowed.
     */
    public void  combineVideoAudio(String videoFile,String audioFile,int callbackId){
        MediaExtractor videoExtractor = new MediaExtractor();
        MediaExtractor audioExtractor = new MediaExtractor();
        String outputFile = videoFile+".av";
        mCallbackId=callbackId;
        mEncodeFailed=false;
        mVideo= videoFile;
        mMusic = audioFile;

        try {
            // One 2 MiB buffer serves both the averaging pass and the video copy; each sample must
            // fit in it.
            ByteBuffer buffer = ByteBuffer.allocate(1024*1024*2);
            mAllFileSize+=LinkMobileUtil.get().getFileSize(videoFile);
            mAllFileSize+= LinkMobileUtil.get().getFileSize(audioFile);
            mediaMuxer = new MediaMuxer(outputFile, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            videoExtractor.setDataSource(videoFile);
            audioExtractor.setDataSource(audioFile);
            int video = getTrack(videoExtractor,true);
            int audio = getTrack(audioExtractor,false);

            videoExtractor.selectTrack(video);
            MediaFormat videoFormat = videoExtractor.getTrackFormat(video);
            videoDuration = videoFormat.getLong(MediaFormat.KEY_DURATION);

            audioExtractor.selectTrack(audio);
            MediaFormat audioFormat = audioExtractor.getTrackFormat(audio);
            audioDuration = audioFormat.getLong(MediaFormat.KEY_DURATION);
            // This per-sample average sets the step between written AAC samples in endoceAuido.
            audioSampleDurationUs = getAverageSampleDurationUs(audioExtractor, buffer, audio,audioDuration);
            // Both tracks must be added before mediaMuxer.start(), so the audio track is added
            // only after the encoder format is built.
            int writeVideoIndex = mediaMuxer.addTrack(videoFormat);
            // Only the track format and the sample average are needed from this extractor;
            // LinkAudioConvert decodes the file from its path.
            audioExtractor.release();
            initAudioMediaFormat(audioFormat);
            mEncoder = MediaCodec.createEncoderByType("audio/mp4a-latm");
            mEncoder.configure(mAudioMediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mEncoder.start();
            byte[] bytes = new byte[] {0b00010010 , 0b00010000};

            ByteBuffer wrap = ByteBuffer.wrap(bytes);
            // Set after the encoder is configured, so these codec-specific bytes reach only the
            // muxer's audio track format.
            mAudioMediaFormat.setByteBuffer("csd-0", wrap);

            mWriteAudioIndex = mediaMuxer.addTrack(mAudioMediaFormat);
            mediaMuxer.start();
            // The whole video track is copied before any audio, and its byte count becomes the
            // progress offset for the audio phase.
            videoBytesWritten = writeSampleData(videoExtractor, mediaMuxer,writeVideoIndex,video,0 ,videoDuration, buffer);

            // Created before the decoder task starts, because onNewPcmData puts into it from that
            // thread.
            mQueues = new LinkedBlockingQueue<AudioPcmData>();
            final LinkVideoCombine combine=this;
            // Decoding runs on the shared thread pool while this thread encodes, linked only by
            // mQueues.
            new AsyncTask<String, Integer, Integer >() {

                @Override
                protected Integer doInBackground(String... strings) {
                    new LinkAudioConvert().deocde(strings[0], combine);
                    return 0;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, audioFile);

            if (!cancel)
                endoceAuido(audioFile);


            try {
                mEncoder.stop();
                mEncoder.release();
                if(mediaMuxer!=null)
                    mediaMuxer.release();

                videoExtractor.release();
                audioExtractor.release();
            }
            catch (Exception e) {
                Log.w(TAG, "combineMedia release ex", e);
            }

            // Only a run that was not cancelled and did not fail deletes both inputs and moves the
            // output to the video file's path.
            if (!cancel && !mEncodeFailed) {
                LinkMobileUtil.get().deletefile(videoFile);
                LinkMobileUtil.get().deletefile(audioFile);
                LinkMobileUtil.get().renamefile(outputFile,videoFile);
            }
            // -1 signals completion whatever the outcome; success is seen only in whether the file
            // was replaced.
            LinkMobileUtil.get().onMp3ConvertProgress(mCallbackId,-1);

        } catch (IOException e) {
            Log.w(TAG,"combineMedia ex",e);
            // On failure the encoder, muxer and both extractors are released and the same -1
            // completion is reported.
            releaseAll(videoExtractor, audioExtractor);
            LinkMobileUtil.get().onMp3ConvertProgress(mCallbackId, -1);
        }
        catch (Exception e) {

            e.printStackTrace();
            releaseAll(videoExtractor, audioExtractor);

            LinkMobileUtil.get().onMp3ConvertProgress(mCallbackId, -1);
        }
    }

    private void releaseAll(MediaExtractor videoExtractor, MediaExtractor audioExtractor) {
        try {
            if (mEncoder != null) mEncoder.release();
            if (mediaMuxer != null) mediaMuxer.release();
            videoExtractor.release();
            audioExtractor.release();
        } catch (Exception e) {
            Log.w(TAG, "combineMedia release ex", e);
        }
    }



    /**
     * Copies one video or audio track of inputFile into a new MP4. It returns true once the copy
     * loop ends and false on an IOException; other exceptions propagate after the finally block.
     */
    public  boolean extractMedia(String inputFile, String outputFile,boolean bVideo){
        MediaMuxer mediaMuxer=null;
        MediaExtractor mediaExtractor = new MediaExtractor();

        try {
        mediaMuxer = new MediaMuxer(outputFile, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            mediaExtractor.setDataSource(inputFile);
            int track = getTrack(mediaExtractor,bVideo);

            MediaFormat videoFormat = mediaExtractor.getTrackFormat(track);
            long duration = videoFormat.getLong(MediaFormat.KEY_DURATION);

            int writeVideoIndex=prepareMediaInfo(mediaExtractor,mediaMuxer,track,bVideo);

            ByteBuffer buffer = ByteBuffer.allocate(1024*1024*2);

            writeSampleData(mediaExtractor,mediaMuxer,writeVideoIndex,track,0 ,duration, buffer);
            return true;

        } catch (IOException e) {
            Log.w(TAG,"extractMedia ex",e);

        }
        finally {
            try {
                if(mediaMuxer!=null) {
                    // stop() finishes the MP4 before release().
                    mediaMuxer.stop();
                    mediaMuxer.release();
                }

                mediaExtractor.release();
            }
            catch (Exception e) {
                Log.w(TAG, "extractMedia release ex", e);
            }
        }
        return false;
    }


    /**
     * The first format is replaced, so the encoder gets 44,100 Hz, the source's channel count, AAC
     * LC, 128 kbps and a 1 MiB max input; later setInteger calls overwrite earlier values of the
     * same key.
     */
    void initAudioMediaFormat(MediaFormat audioFormat){
        mAudioMediaFormat =MediaFormat.createAudioFormat("audio/mp4a-latm",audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE),2);

        mAudioMediaFormat.setString(MediaFormat.KEY_MIME,"audio/mp4a-latm");
        mAudioMediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE,MediaCodecInfo.CodecProfileLevel.AACObjectLC);

        mAudioMediaFormat =MediaFormat.createAudioFormat("audio/mp4a-latm",44100,audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
        mAudioMediaFormat.setInteger(MediaFormat.KEY_BIT_RATE,44100);
        mAudioMediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE,MediaCodecInfo.CodecProfileLevel.AACObjectLC);

        //音频数据每次输入编码器的最大Input buffer byte数量
        mAudioMediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 100 *1024);
        //比特率，格式为int
        mAudioMediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 128*1000);

        mAudioMediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 1024*1024);

    }
    boolean isM4aMusic(MediaFormat audioFormat)
    {
        String mediaType=audioFormat.getString(MediaFormat.KEY_MIME);
        // Requires "/mp4a-latm" after the first character; "audio/mp4a-latm" matches at index 5.
        return mediaType.indexOf("/mp4a-latm")>0;
    }

    public boolean isCancel() {
        return cancel;
    }


    /**
     * One decoded PCM chunk with its audio-file read position and timestamp, or, built with no
     * arguments, the end marker that stops endoceAuido.
     */
    class AudioPcmData  {

        public AudioPcmData() {
            mIsEmpty=true;
        }

        public AudioPcmData(byte[] input, long readSize, long timestamp) {
            this.input = input;
            this.readSize = readSize;
            this.timestamp = timestamp;
        }

        public boolean isEmpty() {
            return mIsEmpty;
        }

        private boolean mIsEmpty=false;
        public byte[] input;
        // Bytes of the audio file read so far.
        public long readSize;
        public long timestamp;
    }

    @Override
    public void onNewPcmData(byte[] input, long readSize, long timestamp) {
        try {
            if(input == null){
                mQueues.put(new AudioPcmData());
            }
            else {
                mQueues.put(new AudioPcmData(input, readSize, timestamp));
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }




}
