/*
 * Checks whether the microphone can actually record by starting a 44.1 kHz mono 16-bit capture and
 * reading one buffer. Returns 1 on success, -1 when the recorder starts but is not in the
 * recording state, and -2 when starting throws or the read returns nothing; the recorder is
 * released on every path.
 */
package com.jalrirex.shot.readilyshoot.vrecorder.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.jalrirex.protollib.util.LogUtils;

public class MicrophoneProbe {

	private static final int RECORDER_FREQUENCY = 44100;
	private static final int RECORDER_CHANNEL = AudioFormat.CHANNEL_IN_MONO;
	private static final int RECORDER_AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	

	/**
     *
     * @return 1成功  -1录音机被占用   -2无法开始录音或录音结果为空
     */
    public static int probeMicrophone() {
        int bufferSize = AudioRecord.getMinBufferSize(RECORDER_FREQUENCY, RECORDER_CHANNEL, RECORDER_AUDIO_ENCODING);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, RECORDER_FREQUENCY,
        		RECORDER_CHANNEL, RECORDER_AUDIO_ENCODING, bufferSize * 100);
        short[] buffer = new short[bufferSize];

        try {
            // startRecording throws when the recorder failed to initialise, and that case is
            // reported as -2.
            audioRecord.startRecording();

        } catch (Exception e) {
            if (audioRecord != null) {
                audioRecord.release();
                LogUtils.d("无法进入录音初始状态");
            }
            return -2;
        }

        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            // 检测是否已进入录音状态
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
                LogUtils.d("录音机被占用");
            }
            return -1;
        }   else {
                // 检测是否可以获取录音结果
                if (audioRecord.read(buffer, 0, buffer.length) <= 0) {
                    if (audioRecord != null) {
                        audioRecord.stop();
                        audioRecord.release();
                    }
                    LogUtils.d("录音的结果为空");
                    return -2;
                }  else {
                        if (audioRecord != null) {
                            audioRecord.stop();
                            audioRecord.release();
                        }
                        return 1;
                      }
        }
    }

}
