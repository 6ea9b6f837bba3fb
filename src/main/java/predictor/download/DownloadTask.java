/*
 * Downloads one remote file over HTTP in parallel byte ranges, resuming from progress saved
 * through DownloadDB, and reports each stage to a listener on the main thread. startDownload keeps
 * one task per URL in a static map, and the constructor starts a background thread. That thread
 * runs ready() to size and name the file and load or create its block records, then start() to
 * fetch each unfinished block on its own thread. Worker threads only post message codes; the
 * main-looper handler persists block offsets, computes speed, calls the listener and drops the
 * task from the map on finish or error.
 */
package predictor.download;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import predictor.download.DownloadDB.DownloadFileInfo.Block;
import predictor.util.MD5;

public class DownloadTask {
	/**
	 * Number of blocks a file is split into; ready() rebuilds the saved blocks whenever their
	 * count differs from this.
	 */
	private static final int threadNum = 5;
	/**
	 * Extra passes start() may make after an incomplete pass before it reports error, so a task
	 * makes at most six passes because startCount is never reset.
	 */
	private static final int retryCount = 5;

	/**
	 * Message codes posted to the handler; each one leads to a single listener callback.
	 */
	public static final int waiting = 0;
	public static final int start = 1;
	public static final int loading = 2;
	public static final int finish = 3;
	public static final int error = 4;
	public static final int retry = 5;

	/**
	 * One live task per URL; entries are added under the class lock in startDownload and removed
	 * by the handler on finish or error.
	 */
	private static final Map<String, DownloadTask> taskMap = new HashMap<String, DownloadTask>();
	private Context context;
	private String url;
	private String suffix;
	private DownloadListener downloadListener;
	private DownloadDB.DownloadFileInfo downloadInfo;
	/**
	 * Retries made so far, incremented before each retry message and reported through onRetry.
	 */
	private int startCount = 0;

	/**
	 * Runs on the main looper so every listener callback reaches the UI thread; speeds keeps up to
	 * the ten most recent progress samples.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		private List<Long> speeds = new ArrayList<Long>();

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case waiting:
				synchronized (this) {
					// Resets the speed samples before the first progress report of this task.
					speeds.clear();
					if (downloadListener != null) {
						downloadListener.onWaiting();
					}
				}
				break;
			case start:
				synchronized (this) {
					if (downloadListener != null) {
						downloadListener.onStart();
					}
				}
				break;
			case loading:
				synchronized (this) {
					for (DownloadDB.DownloadFileInfo.Block block : downloadInfo.blocks) {
						// Writes each block's current start offset so a later task for the same
						// file resumes from there.
						DownloadDB.updateBlock(context, block);
					}

					if (downloadListener != null) {
						long currentProgress = downloadInfo.getProgress();
						// Calculate speed.
						if (speeds.size() >= 10) {
							speeds.remove(0);
						}

						speeds.add(currentProgress);
						long offsetProgress = speeds.get(speeds.size() - 1) - speeds.get(0);
						long offsetTime = (speeds.size() - 1) * (1000);
						long speed = offsetTime > 0 ? offsetProgress * 1000 / offsetTime : 0;

						downloadListener.onProgress(downloadInfo.fileLength, currentProgress, speed);
					}
				}
				break;
			case finish:
				synchronized (this) {
					// Success is reported only when the record says every block is done; removing
					// the map entry lets a later startDownload for this URL create a fresh task.
					if (downloadInfo != null && downloadInfo.isComplete()) {
						if (downloadListener != null) {
							downloadListener.onSuccess(new File(downloadInfo.fileSavePath));
						}
						taskMap.remove(url);
					}
				}
				break;
			case error:
				synchronized (this) {
					if (downloadListener != null) {
						// Every failure path, whether an exception from ready()/start() or
						// exhausted retries, ends here with code 0 and frees the URL.
						downloadListener.onError(0);
					}
					taskMap.remove(url);
				}
				break;
			case retry:
				synchronized (this) {
					if (downloadListener != null) {
						downloadListener.onRetry(startCount);
					}
				}
				break;
			}
		}
	};

	public static interface DownloadListener {
		void onWaiting();

		void onStart();

		void onProgress(long fileSize, long current, long speed);

		void onError(int errorInfo);

		void onSuccess(File filePath);

		void onRetry(int startTimes);
	}

	/**
	 * Returns the running task for a URL if there is one, keeping its original listener, so a
	 * second caller's listener is not attached.
	 */
	public static final synchronized DownloadTask startDownload(Context context, String url, String suffix,
			DownloadListener downloadListener) {
		DownloadTask downloadUtil = taskMap.get(url);
		if (downloadUtil == null) {
			downloadUtil = new DownloadTask(context, url, suffix, downloadListener);
			taskMap.put(url, downloadUtil);
		}
		return downloadUtil;
	}

	public DownloadTask(Context context, String url, String suffix, DownloadListener downloadListener) {
		this.context = context;
		this.url = url;
		this.suffix = suffix;
		this.downloadListener = downloadListener;
		// ready() must finish before start() because start() reads downloadInfo; any exception
		// from either is turned into an error message.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					handler.sendMessage(handler.obtainMessage(waiting));
					ready();
					start();
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendMessage(handler.obtainMessage(error));
				}
			}
		}).start();
	}

	private void start() throws Exception {
		handler.sendMessage(handler.obtainMessage(start));

		// Blocks whose start has reached end are treated as finished and skipped, so a retry only
		// refetches what is still missing.
		List<Block> downloadBlock = new ArrayList<Block>();
		for (int i = 0; i < downloadInfo.blocks.size(); i++) {
			final Block block = downloadInfo.blocks.get(i);
			if (block.start < block.end) {
				downloadBlock.add(block);
			}
		}

		// Each worker counts down in its finally block, whether it succeeded or failed, so this
		// wait always ends once every thread stops.
		final CountDownLatch latch = new CountDownLatch(downloadBlock.size());
		for (final Block block : downloadBlock) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					threadRunning(block, latch);
				}
			}).start();
		}

		// Each one-second timeout posts a loading message, which drives database writes and
		// progress callbacks.
		while (!latch.await(1, TimeUnit.SECONDS)) {
			handler.sendMessage(handler.obtainMessage(loading));
		}

		// Flush all download state.
		handler.sendMessage(handler.obtainMessage(loading));

		// On an incomplete pass the method sleeps a second and calls itself, resuming from the
		// in-memory offsets; after retryCount retries it posts error instead.
		if (downloadInfo.isComplete()) {
			handler.sendMessage(handler.obtainMessage(finish));
		} else {
			if (startCount < retryCount) {
				startCount++;
				handler.sendMessage(handler.obtainMessage(retry));
				System.out.println("===========retry");
				System.out.println("====" + url);
				System.out.println("====" + startCount);
				System.out.println("===========");
				Thread.sleep(1000);
				start();
			} else {
				handler.sendMessage(handler.obtainMessage(error));
			}
		}
	}

	private void ready() throws Exception {
		// The size comes from the Content-Length of a GET; -1 for an unknown length or a failed
		// request, or 0, aborts the task.
		long remoteFileSize = getRemoteFileSize(url);
		if (remoteFileSize <= 0) {
			throw new Exception("无法获取文件大小");
		}

		// Naming by a hash of URL plus size means a changed remote size gives a new file and a new
		// database record.
		String fileName = MD5.getMD5(url + remoteFileSize);
		if (suffix != null && !"".equals(suffix)) {
			fileName += "." + suffix;
		}

		final String fileSavePath = getFileSavePath(fileName);

		// A missing record is added and then read back so downloadInfo holds the stored entry,
		// including the id used by initBlocks.
		downloadInfo = DownloadDB.get(context, url, fileSavePath, remoteFileSize);
		if (downloadInfo == null) {
			DownloadDB.add(context, url, fileSavePath, remoteFileSize);
			downloadInfo = DownloadDB.get(context, url, fileSavePath, remoteFileSize);
		} else {
			// A record marked complete is kept only if the local file exists with the expected
			// length; otherwise its blocks are cleared, which forces a restart below.
			if (downloadInfo.isComplete()) {
				File localFile = new File(downloadInfo.fileSavePath);
				if (localFile.exists()) {
					FileInputStream fileInputStream = new FileInputStream(localFile);
					long localFileSize = fileInputStream.available();
					fileInputStream.close();

					if (localFileSize != downloadInfo.fileLength) {
						downloadInfo.blocks.clear();
					}
				} else {
					downloadInfo.blocks.clear();
				}
			}
		}

		// A cleared list or one with a different block count discards the partial file and splits
		// the full length into threadNum new blocks, so the download restarts from byte zero.
		if (downloadInfo.blocks == null || downloadInfo.blocks.size() != threadNum) {
			File localFile = new File(downloadInfo.fileSavePath);
			if (localFile.exists()) {
				localFile.delete();
			}

			downloadInfo.initBlocks(context, downloadInfo.id, threadNum, downloadInfo.fileLength);
		}
	}

	/**
	 * Requests this block's byte range and writes it at the same offset in the shared file,
	 * advancing block.start after each write so progress and the resume point follow the bytes
	 * stored. Failures are only printed; the latch is released in every case.
	 */
	private void threadRunning(Block block, CountDownLatch latch) {
		InputStream inputStream = null;
		RandomAccessFile randomAccessFile = null;

		try {
			HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(downloadInfo.url).openConnection();
			httpURLConnection.setConnectTimeout(2000);
			httpURLConnection.setReadTimeout(10000);
			httpURLConnection.setRequestMethod("GET");
			httpURLConnection.setRequestProperty("Range", "bytes=" + block.start + "-" + block.end);
			// Anything but 206 Partial Content is treated as a failure, since a full-body response
			// would be written at the wrong offset.
			if (httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
				throw new Exception("Range request not honoured");
			}
			inputStream = httpURLConnection.getInputStream();
			int length = -1;

			byte[] b = new byte[1024];

			// Mode "rwd" makes each write of file content reach storage synchronously.
			randomAccessFile = new RandomAccessFile(new File(downloadInfo.fileSavePath), "rwd");
			randomAccessFile.seek(block.start);
			while ((length = inputStream.read(b)) != -1) {
				randomAccessFile.write(b, 0, length);
				block.start += length;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (randomAccessFile != null) {
					randomAccessFile.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			latch.countDown();
		}
	}

	private long getRemoteFileSize(String remoteFileUrl) {
		long remoteFileSize = -1;
		HttpURLConnection httpURLConnection = null;
		try {
			httpURLConnection = (HttpURLConnection) new URL(remoteFileUrl).openConnection();
			httpURLConnection.setConnectTimeout(2000);
			httpURLConnection.setReadTimeout(10000);
			httpURLConnection.setRequestMethod("GET");
			// HttpURLConnection returns -1 here when the length header is absent.
			remoteFileSize = httpURLConnection.getContentLength();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}

		return remoteFileSize;
	}

	private String getFileSavePath(String fileName) {
		// The file goes to the Download folder on external storage; mkdir creates only that last
		// directory level.
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download");

		if (!dir.exists()) {
			dir.mkdir();
		}
		File localFile = new File(dir, fileName);
		return localFile.getPath();
	}
}
