/*
 * Downloads one request on the shared thread pool, appending to an existing partial file with a
 * Range header. The running flag, changed under the task's lock, keeps start and restart from
 * launching a second run. Pause and stop only set a flag that the copy loop checks between reads.
 * After a run, success or failure goes to the request's callback and then to the listener, unless
 * the run was interrupted.
 */
package com.up.ads.tool.down;

import com.up.ads.report.util.ThreadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载一个ResQuest到其savepath；暂停后再start从已下载处继续（Range），restart从头下载
 */
public class DownTask implements Runnable {

	public ResQuest quest;
	public DownListener listener;
	public DownConfig config;

	private volatile boolean running;
	private volatile boolean interrupted;

	public DownTask(ResQuest quest) {
		this.quest = quest;
		this.config = new DownConfig();
	}

	public synchronized void start() {
		if (running) {
			return;
		}
		running = true;
		interrupted = false;
		ThreadUtil.runInThreadPool(this);
	}

	public synchronized void restart() {
		if (running) {
			return;
		}
		if (quest != null && quest.savepath != null) {
			// Deleting the file makes the next run see zero bytes, so no Range header is sent and
			// the download starts over.
			new File(quest.savepath).delete();
		}
		start();
	}

	public void pause() {
		interrupted = true;
	}

	public void stop() {
		interrupted = true;
		listener = null;
	}

	public boolean isIdle() {
		return !running;
	}

	@Override
	public void run() {
		int responseCode = -1;
		Exception error = null;
		boolean finished = false;
		HttpURLConnection connection = null;
		try {
			if (listener != null && !listener.isNetConnected()) {
				throw new IOException("network is not connected");
			}
			File file = new File(quest.savepath);
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			// For example, 4096 bytes already on disk send "Range: bytes=4096-", and on a 206 the
			// new bytes are appended.
			long downSize = file.exists() ? file.length() : 0;

			connection = (HttpURLConnection) new URL(quest.url).openConnection();
			connection.setConnectTimeout(config.connectTimeout);
			connection.setReadTimeout(config.readTimeout);
			connection.setInstanceFollowRedirects(true);
			if (downSize > 0) {
				connection.setRequestProperty("Range", "bytes=" + downSize + "-");
			}
			responseCode = connection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_PARTIAL) {
				// 续传
			} else if (responseCode == HttpURLConnection.HTTP_OK) {
				// A plain 200 means the server ignored the range, so the count is reset and the
				// file is overwritten from the start.
				downSize = 0;
			} else if (responseCode == 416 && downSize > 0) {
				// 已下载完整
				finished = true;
			} else {
				throw new IOException("download failed, response code " + responseCode);
			}

			if (!finished) {
				long contentLength = connection.getContentLength();
				// With 4096 bytes kept and a 6000-byte partial body, the total is 10096. An
				// unknown length falls back to quest.fileSize.
				long totalSize = contentLength >= 0 ? downSize + contentLength : quest.fileSize;
				InputStream in = connection.getInputStream();
				FileOutputStream out = new FileOutputStream(file, downSize > 0);
				try {
					byte[] buffer = new byte[config.bufferSize];
					int len;
					while (!interrupted && (len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						downSize += len;
						if (quest.processCallback != null) {
							quest.processCallback.onReceive(totalSize, downSize, len);
						}
					}
					out.flush();
				} finally {
					out.close();
					in.close();
				}
				finished = !interrupted;
			}
		} catch (Exception e) {
			error = e;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

		synchronized (this) {
			running = false;
		}
		// An interrupted run reports nothing, so a paused task stays silent until a later start
		// resumes it.
		if (interrupted) {
			return;
		}
		ResQuest current = quest;
		if (current.processCallback != null) {
			if (finished) {
				current.processCallback.onDownSuccess(current);
			} else {
				current.processCallback.onDownFail(error, responseCode, current);
			}
		}
		DownListener l = listener;
		if (l != null) {
			l.onDownEnd();
		}
	}
}
