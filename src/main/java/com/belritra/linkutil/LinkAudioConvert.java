/*
 * Decodes the first audio track of a media file to raw PCM with MediaExtractor and MediaCodec.
 * Each decoded chunk goes either to the native MP3 encoder in LinkMobileUtil or to a
 * PcmBufferListener. Both process and deocde open the extractor and decoder through initDecodec,
 * which also records duration, sample rate and channel count. They then run the same pump loop in
 * srcAudioFormatToPCM, which closes the encoder job and releases both objects when it ends; a job
 * index of -1 selects the listener path. The volatile cancel flag may be set from another thread,
 * is checked once per pass of the loop and is never cleared, so a cancelled instance also ends any
 * later run at once.
 */
package com.belritra.linkutil;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;

import com.brimevia.lib.log.L;

import java.io.IOException;
import java.nio.ByteBuffer;

public class LinkAudioConvert {
    private MediaCodec mMediaDecode;
    private MediaExtractor mMediaExtractor;
    private ByteBuffer[] mDecodeInputBuffers;
    private ByteBuffer[] mDecodeOutputBuffers;
    private MediaCodec.BufferInfo mDecodeBufferInfo;

    private String mMusic;
    private PcmBufferListener mlistener;
    /**
     * Track duration from KEY_DURATION, which MediaFormat gives in microseconds, narrowed to int
     * and handed to beginLameMp3Coder.
     */
    private int mDuration = 0;
    private int mChannelCount = 2;
    /**
     * These defaults are replaced by the track's values in initDecodec before process reads them.
     */
    private int mSampleRate = 12800;

    private volatile boolean cancel = false;
    private int callbackId = -1;

    /**
     * Picks the first track whose MIME type starts with "audio", selects it, and starts a decoder
     * of that same MIME type configured from the track's format with no surface or crypto. It
     * returns true only with both objects started. If no audio track exists or an IOException is
     * thrown, whatever was built is released and false is returned, and callers then stop without
     * touching the codec.
     */
    private boolean initDecodec(String file){
        try {
            mMediaExtractor = new MediaExtractor();//音频文件的提取工具
            mMediaExtractor.setDataSource(file);//设置路径
            String mime;
            for (int i = 0; i < mMediaExtractor.getTrackCount(); i++) {
                MediaFormat format = mMediaExtractor.getTrackFormat(i);//获取相关格式
                mime = format.getString(MediaFormat.KEY_MIME);
                if (!TextUtils.isEmpty(mime) && mime.startsWith("audio")) {//获取音频格式
                    mDuration = (int) format.getLong(MediaFormat.KEY_DURATION);
                    mSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    mChannelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    mMediaExtractor.selectTrack(i);//切换到音频
                    mMediaDecode = MediaCodec.createDecoderByType(mime); //同样的解码器类型
                    mMediaDecode.configure(format, null, null, 0);//配置Codec相关
                    mMediaDecode.start();//开始
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        release();
        return false;
    }

    /**
     * Each field is nulled after release, so a second call does nothing.
     */
    private void release(){
        if(mMediaDecode != null){
            mMediaDecode.release();
            mMediaDecode = null;
        }
        if(mMediaExtractor !=null){
            mMediaExtractor.release();
            mMediaExtractor = null;
        }
    }

    /**
     * Each pass feeds at most one compressed sample to the decoder and then drains every output
     * buffer that becomes ready within 100 µs per dequeue. totalsize is the running count of
     * compressed bytes read and is passed along as progress. The loop ends when cancel is seen at
     * the top of a pass or when an output buffer carries the end-of-stream flag.
     */
    private void srcAudioFormatToPCM(int jobindex) {
        boolean sawInputEOS = false;
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

        ByteBuffer inputBuffer;
        int size = 0;
        int totalsize = 0;
        while (!cancel) {
            // This is reset every pass, so it stays 0 on passes where no input buffer was queued,
            // and listeners then see timestamp 0.
            long sampleTimeUs = 0;
            if (!sawInputEOS) {
                // Timeout 0 makes this a poll; when no input buffer is free the pass goes straight
                // to draining output.
                int inputBufferIndex = mMediaDecode.dequeueInputBuffer(0);
                if (inputBufferIndex >= 0) {
                    inputBuffer = mMediaDecode.getInputBuffer(inputBufferIndex);
                    inputBuffer.clear();
                    size = mMediaExtractor.readSampleData(inputBuffer, 0);
                    totalsize += size;
                    sampleTimeUs = mMediaExtractor.getSampleTime();
                    // readSampleData gives a negative size once the track is exhausted; queueing
                    // an empty buffer flagged END_OF_STREAM makes the decoder flush, and
                    // sawInputEOS stops further feeding.
                    if (size <= 0) {
                        mMediaDecode.queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        sawInputEOS = true;
                    } else {
                        mMediaDecode.queueInputBuffer(inputBufferIndex, 0, size, sampleTimeUs, 0);
                        // The extractor moves to the next sample only after this one has been
                        // queued.
                        mMediaExtractor.advance();
                    }
                }
            }

            // Negative results such as try-again or format-change notices skip the inner loop for
            // this pass.
            int outputBufferIndex = mMediaDecode.dequeueOutputBuffer(bufferInfo, 100);
            while (outputBufferIndex >= 0) {
                ByteBuffer outputBuffer = mMediaDecode.getOutputBuffer(outputBufferIndex);
                // A fresh array per buffer, because the codec reuses the buffer once it is
                // released below.
                byte[] pcmData = new byte[bufferInfo.size];
                outputBuffer.get(pcmData);
                outputBuffer.clear();//数据取出后一定记得清空此Buffer MediaCodec是循环使用这些Buffer的，不清空下次会得到同样的数据

                mMediaDecode.releaseOutputBuffer(outputBufferIndex, false);//此操作一定要做，不然MediaCodec用完所有的Buffer后 将不能向外输出数据

                // -1 is the value deocde passes; any other index feeds the native MP3 job opened
                // in process.
                if(jobindex != -1) {
                    LinkMobileUtil.get().encodeMp3FromPcmdata(jobindex, pcmData, bufferInfo.size, totalsize);
                }else{
                    if (mlistener != null) {
                        mlistener.onNewPcmData(pcmData, totalsize ,sampleTimeUs);
                    }
                }
                outputBufferIndex = mMediaDecode.dequeueOutputBuffer(bufferInfo, 100);
            };
            // bufferInfo keeps the flags of the last buffer actually dequeued, so the loop ends
            // right after the end-of-stream buffer's data has been delivered.
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                break;//读完所有数据则退出循环
        }
        L.e("cancel" ,""+cancel );
        // closeMp3Coder ignores -1, so the listener path closes nothing here.
        LinkMobileUtil.get().closeMp3Coder(jobindex);
        release();//通知源数据release
    }

    /**
     * Only sets the flag; the decoding thread sees it at the start of its next pass, then closes
     * the encoder job and releases the codec itself.
     */
    public void cancelConvert(){
        cancel = true;
    }

    public boolean isCancel(){
        return cancel;
    }

    /**
     * Runs the whole decode on the calling thread. After the loop, cancelled or not, the listener
     * gets one call with null data and -1 size and timestamp as an end marker; if initDecodec
     * fails, no listener call is made.
     */
    public void deocde(String str, PcmBufferListener mPcmBufferListener) {
        if(!initDecodec(str)){
            return;
        }
        mlistener = mPcmBufferListener;
        mMusic = str;
        srcAudioFormatToPCM(-1);

        if(mlistener != null){
            mlistener.onNewPcmData(null, -1,-1);
        }
    }

    /**
     * Also runs on the calling thread. On init failure it reports progress -1 for the job.
     * Otherwise it opens the native MP3 encoder with the track's sample rate, channel count and
     * duration, with quality as the bit rate, before any PCM is fed.
     */
    public void process(String str, int jobindex, int quality) {
        if(!initDecodec(str)){
            LinkMobileUtil.get().onMp3ConvertProgress(jobindex , -1);
            return;
        }
        callbackId = jobindex;
        mMusic = str;
        //先创建开始
        LinkMobileUtil.get().beginLameMp3Coder(jobindex, str, mSampleRate, mChannelCount, quality, mDuration);
        srcAudioFormatToPCM(jobindex);
    }

    public void setPcmBufferListener(PcmBufferListener listener){
    }

    public interface PcmBufferListener{
        void onNewPcmData(byte[] array, long readSize, long timestamp);
    }
}
