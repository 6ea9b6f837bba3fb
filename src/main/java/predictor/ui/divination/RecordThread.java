/*
 * Samples the microphone on a background thread and turns each read of 16-bit mono audio into a
 * decibel-like level. When that level passes the blow threshold, it is posted to the caller's
 * ChangeState on the main thread. Each pass reads, measures and then sleeps 100 ms, and the loop
 * ends once DivinationShicaoActivity.isRunning turns false. The recorder is stopped and released
 * in finally, even when creating or reading it fails.
 */
package predictor.ui.divination;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

/**
 * 录音检测吹气：麦克风音量(分贝)超过阀值时在主线程回调change，界面不再运行时结束
 */
public class RecordThread extends Thread {
	private static final int SAMPLE_RATE = 8000;
	/**
	 * Compared with the level computed below; a steady amplitude of 10,000 gives exactly 80, which
	 * does not count as a blow.
	 */
	private static final int BLOW_VOLUME = 80;// 吹气的音量阀值
	private ChangeState changeState;
	private Handler handler = new Handler(Looper.getMainLooper());

	public RecordThread(ChangeState changeState) {
		this.changeState = changeState;
	}

	@Override
	public void run() {
		int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord audioRecord = null;
		try {
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			audioRecord.startRecording();
			short[] buffer = new short[bufferSize];
			while (DivinationShicaoActivity.isRunning) {
				int r = audioRecord.read(buffer, 0, bufferSize);
				long v = 0;
				for (int i = 0; i < r; i++) {
					// Each square fits in an int (32768² is about 1.07e9), and the sum goes into a
					// long. A negative r from a failed read skips the loop.
					v += buffer[i] * buffer[i];
				}
				// Silence gives v of 0, and log10(0) would be negative infinity, so that read is
				// skipped along with failed reads.
				if (r > 0 && v > 0) {
					// 10·log10 of the mean square: a steady amplitude of 1000 gives v/r =
					// 1,000,000 and a volume of 60.
					final int volume = (int) (10 * Math.log10(v / (double) r));
					if (volume > BLOW_VOLUME) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Checked again because the activity may have stopped between
								// posting and running.
								if (DivinationShicaoActivity.isRunning)
									changeState.change(volume);
							}
						});
					}
				}
				Thread.sleep(100);
			}
		} catch (Exception e) {
			e.printStackTrace();// 没有录音权限或麦克风被占用
		} finally {
			if (audioRecord != null) {
				// Only stopped when recording actually started; startRecording can throw before
				// that.
				if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
					audioRecord.stop();
				audioRecord.release();
			}
		}
	}

	public interface ChangeState {
		void change(int volume);
	}
}
