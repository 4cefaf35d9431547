/*
 * compressVideoLow builds a task whose execute reports onStart on the caller's thread, then queues
 * transcode on one shared background thread. transcode reads the first video track with an
 * extractor, pushes its samples through a decoder and an H.264 encoder in one polling loop, and
 * writes the encoded frames to a muxer. When the video is done it copies the first audio track's
 * samples into the same file unchanged. Progress and the final outcome are posted to the main
 * looper through the task's handler. The codecs, the muxer and the extractor are released in a
 * finally block whether or not the run succeeds.
 */
package com.tmall.campus.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Re-encodes a video into a smaller mp4 on a background thread: the video track is decoded and
 * encoded again as H.264 at a low bit rate, the audio track is copied. The listener hears onStart
 * at once, and onProgress, onSuccess or onFail on the main thread.
 */
public class VideoCompress {
    private static final String TAG = "VideoCompress";
    private static final String OUTPUT_MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    /** Bits per pixel and second of the low quality. */
    private static final int LOW_BITS_PER_PIXEL = 2;
    /**
     * Frame rate written into the encoder format; the frames keep the presentation times they had
     * in the source.
     */
    private static final int LOW_FRAME_RATE = 25;
    /**
     * Each dequeue waits at most 10 ms, so the loop keeps alternating between the decoder's input,
     * the decoder-to-encoder hand-off and the encoder's output.
     */
    private static final long TIMEOUT_US = 10_000;

    /**
     * A single worker thread runs compressions one at a time, in the order they were queued. It is
     * a daemon thread, so it does not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, TAG);
        thread.setDaemon(true);
        return thread;
    });

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }

    /**
     * Returns at once; the compression continues in the background.
     */
    public static VideoCompressTask compressVideoLow(String srcPath, String destPath, CompressListener listener) {
        VideoCompressTask task = new VideoCompressTask(listener);
        task.execute(srcPath, destPath);
        return task;
    }

    public static class VideoCompressTask {
        private final CompressListener listener;
        /**
         * Bound to the main looper, so every listener callback runs on the main thread whatever
         * thread posts it.
         */
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        VideoCompressTask(CompressListener listener) {
            this.listener = listener;
        }

        void execute(final String srcPath, final String destPath) {
            if (listener != null) {
                listener.onStart();
            }
            EXECUTOR.execute(() -> {
                boolean success;
                try {
                    // Progress is called from the worker thread; publishProgress re-posts each
                    // value to the main thread.
                    transcode(srcPath, destPath, this::publishProgress);
                    // A run that finishes without throwing still counts as failed if it produced
                    // an empty file.
                    success = new File(destPath).length() > 0;
                } catch (Exception e) {
                    Log.e(TAG, "compress " + srcPath + " failed", e);
                    // A partly written output is removed on failure, so no broken file is left
                    // behind.
                    new File(destPath).delete();
                    success = false;
                }
                final boolean done = success;
                // The outcome is posted after every progress post from this run, so on the main
                // looper onSuccess or onFail arrives last.
                mainHandler.post(() -> {
                    if (listener == null) {
                        return;
                    }
                    if (done) {
                        listener.onSuccess();
                    } else {
                        listener.onFail();
                    }
                });
            });
        }

        private void publishProgress(final float percent) {
            mainHandler.post(() -> {
                if (listener != null) {
                    listener.onProgress(percent);
                }
            });
        }
    }

    /**
     * Progress sink for transcode; each value is a percentage from 0 to 100.
     */
    interface Progress {
        void onProgress(float percent);
    }

    static void transcode(String srcPath, String destPath, Progress progress) throws Exception {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec decoder = null;
        MediaCodec encoder = null;
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(srcPath);
            int videoTrack = -1;
            int audioTrack = -1;
            // Only the first video track and the first audio track are used; any further tracks of
            // either kind are ignored.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/") && videoTrack < 0) {
                    videoTrack = i;
                } else if (mime != null && mime.startsWith("audio/") && audioTrack < 0) {
                    audioTrack = i;
                }
            }
            // Without a video track, nothing is created and the exception reaches execute as a
            // failure.
            if (videoTrack < 0) {
                throw new IllegalArgumentException("no video track in " + srcPath);
            }
            MediaFormat input = extractor.getTrackFormat(videoTrack);
            int width = input.getInteger(MediaFormat.KEY_WIDTH);
            int height = input.getInteger(MediaFormat.KEY_HEIGHT);
            // A missing duration leaves this at 0, and the loop then reports no intermediate
            // progress, only the final 100.
            long durationUs = input.containsKey(MediaFormat.KEY_DURATION) ? input.getLong(MediaFormat.KEY_DURATION) : 0;

            // The frames keep their size, since the decoded buffers go to the encoder as they are;
            // the low bit rate makes the file smaller.
            MediaFormat output = MediaFormat.createVideoFormat(OUTPUT_MIME, width, height);
            // For example, 1280 × 720 × 2 gives 1,843,200 bits per second.
            output.setInteger(MediaFormat.KEY_BIT_RATE, width * height * LOW_BITS_PER_PIXEL);
            output.setInteger(MediaFormat.KEY_FRAME_RATE, LOW_FRAME_RATE);
            // One key frame per second.
            output.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            output.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);

            decoder = MediaCodec.createDecoderByType(input.getString(MediaFormat.KEY_MIME));
            decoder.configure(input, null, null, 0);
            decoder.start();
            encoder = MediaCodec.createEncoderByType(OUTPUT_MIME);
            encoder.configure(output, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
            // The muxer opens the destination file here, so an exception from this point on may
            // leave a partial file, which execute then deletes.
            muxer = new MediaMuxer(destPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

            // Only the video track is selected, so readSampleData below returns video samples only
            // until copyTrack switches tracks.
            extractor.selectTrack(videoTrack);
            MediaCodec.BufferInfo decoded = new MediaCodec.BufferInfo();
            MediaCodec.BufferInfo encoded = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean decodeDone = false;
            boolean encodeDone = false;
            // Index of a decoder output buffer still waiting to be copied into the encoder, or
            // negative when none is held.
            int pending = -1;
            int muxerVideoTrack = -1;
            int muxerAudioTrack = -1;
            // Each round feeds the decoder, moves at most one decoded frame to the encoder, and
            // drains at most one encoder output buffer. The loop ends only when the encoder marks
            // end of stream.
            while (!encodeDone) {
                if (!inputDone) {
                    int index = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (index >= 0) {
                        int size = extractor.readSampleData(decoder.getInputBuffer(index), 0);
                        // A negative size means the extractor has no more samples; an empty buffer
                        // flagged end of stream tells the decoder the input is over.
                        if (size < 0) {
                            decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            // The sample keeps its source timestamp, which then travels through
                            // the decoder and the encoder to the muxer.
                            decoder.queueInputBuffer(index, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                if (!decodeDone) {
                    // A decoded frame waits here until the encoder has a free input buffer; the
                    // encoder's output is drained below meanwhile.
                    if (pending < 0) {
                        // Informational results such as try-again or format-changed are negative,
                        // so pending stays negative and the decoder is asked again next round.
                        pending = decoder.dequeueOutputBuffer(decoded, TIMEOUT_US);
                    }
                    // An encoder input buffer is requested only while a decoded frame is held.
                    int encoderIndex = pending >= 0 ? encoder.dequeueInputBuffer(TIMEOUT_US) : -1;
                    if (encoderIndex >= 0) {
                        boolean last = (decoded.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                        ByteBuffer frame = decoder.getOutputBuffer(pending);
                        ByteBuffer target = encoder.getInputBuffer(encoderIndex);
                        int length = 0;
                        // Empty frames, such as a bare end-of-stream buffer, are still queued with
                        // length 0 so their flags reach the encoder.
                        if (frame != null && target != null && decoded.size > 0) {
                            frame.position(decoded.offset);
                            // The copy is capped at the room left in the encoder's buffer.
                            length = Math.min(decoded.size, target.remaining());
                            frame.limit(decoded.offset + length);
                            target.put(frame);
                        }
                        encoder.queueInputBuffer(encoderIndex, 0, length, decoded.presentationTimeUs,
                                last ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                        // The decoder buffer is returned only after its bytes have been copied
                        // into the encoder's buffer.
                        decoder.releaseOutputBuffer(pending, false);
                        pending = -1;
                        // Once the end-of-stream frame has been passed on, nothing more is taken
                        // from the decoder.
                        decodeDone = last;
                        // Percent is the frame time over the duration: a frame at 5 s of a 20 s
                        // clip gives 25, and values past the end are capped at 100.
                        if (durationUs > 0) {
                            progress.onProgress(Math.min(100f, decoded.presentationTimeUs * 100f / durationUs));
                        }
                    }
                }
                int index = encoder.dequeueOutputBuffer(encoded, TIMEOUT_US);
                // The muxer gets its tracks and starts once, when the encoder reports its real
                // output format. The audio track is added here too, because a muxer takes no new
                // tracks after start.
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    muxerVideoTrack = muxer.addTrack(encoder.getOutputFormat());
                    if (audioTrack >= 0) {
                        muxerAudioTrack = muxer.addTrack(extractor.getTrackFormat(audioTrack));
                    }
                    muxer.start();
                } else if (index >= 0) {
                    boolean config = (encoded.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                    // Codec-config buffers are not written as samples; samples wait until the
                    // muxer has its video track.
                    if (!config && encoded.size > 0 && muxerVideoTrack >= 0) {
                        ByteBuffer data = encoder.getOutputBuffer(index);
                        data.position(encoded.offset);
                        data.limit(encoded.offset + encoded.size);
                        muxer.writeSampleData(muxerVideoTrack, data, encoded);
                    }
                    encoder.releaseOutputBuffer(index, false);
                    // The loop ends on the encoder's own end-of-stream flag, after every encoded
                    // frame before it has been written.
                    encodeDone = (encoded.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                }
            }
            // Reaching end of stream without a format change means the muxer never started, so the
            // run is reported as failed.
            if (muxerVideoTrack < 0) {
                throw new IllegalStateException("the encoder gave no output format");
            }
            // Audio is written only after all video samples.
            if (muxerAudioTrack >= 0) {
                copyTrack(extractor, videoTrack, audioTrack, muxer, muxerAudioTrack);
            }
            // Reported only after the audio copy, so 100 is sent once the whole file has been
            // written.
            progress.onProgress(100f);
        } finally {
            // Released in the order they were created; the muxer is stopped before its release so
            // the file is finalized.
            if (decoder != null) {
                decoder.release();
            }
            if (encoder != null) {
                encoder.release();
            }
            if (muxer != null) {
                try {
                    muxer.stop();
                } catch (IllegalStateException ignored) {
                    // not started: nothing was written
                }
                muxer.release();
            }
            extractor.release();
        }
    }

    /**
     * Copies the audio samples as they are, with no decoding, using each sample's own time and
     * flags.
     */
    private static void copyTrack(MediaExtractor extractor, int videoTrack, int audioTrack, MediaMuxer muxer, int muxerTrack) {
        extractor.unselectTrack(videoTrack);
        // From here on the extractor returns audio samples only.
        extractor.selectTrack(audioTrack);
        MediaFormat format = extractor.getTrackFormat(audioTrack);
        // The buffer fits the largest sample the format declares, or 1 MiB (1,048,576 bytes) when
        // none is given.
        int size = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE) ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 1 << 20;
        ByteBuffer buffer = ByteBuffer.allocate(size);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int read = extractor.readSampleData(buffer, 0);
            if (read < 0) {
                break;
            }
            // Each sample fills the buffer from offset 0, so the buffer is reused with no clearing
            // between reads.
            info.set(0, read, extractor.getSampleTime(), extractor.getSampleFlags());
            muxer.writeSampleData(muxerTrack, buffer, info);
            extractor.advance();
        }
    }
}
