/*
 * Runs download requests one at a time. Waiting requests sit in a vector in first-in, first-out
 * order, and a single DownTask downloads the current one. When a task finishes it calls onDownEnd,
 * which polls the next request and starts it with the shared DownConfig. The stopped flag, set by
 * pause and stop, keeps onDownEnd from moving on, and start and resume clear it. Requests are
 * matched by URL against both the waiting queue and the running task, so one URL is not queued
 * twice.
 */
package com.up.ads.tool.down;

import android.text.TextUtils;

import com.up.ads.UpBaseSdk;
import com.up.channel.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DownQueue implements DownListener {

	public interface DownCallback {
		void onDownSuccess(ResQuest task);

		void onDownFail(Exception exception, int responseCode, ResQuest task);

		void onReceive(long totalSize, long downSize, long curSize);
	}
	
	/**
	 * Holds the waiting requests. poll, isHasNext and start lock on this vector so that each size
	 * check and removal happens as one step.
	 */
	private Vector<ResQuest> queue;
	private DownTask task;
	private boolean stopped;
	private DownConfig config;

	public DownQueue() {
		this.queue = new Vector<ResQuest>(4);
		this.task = null;
		this.config = new DownConfig();
	}

	private ResQuest poll() {
		synchronized (queue) {
			return queue.isEmpty() ? null : queue.remove(0);
		}
	}

	private void enqueue(ResQuest task) {
		try {
			if (!isExist(task.url)) {
				queue.add(task);
			}
		} catch (Throwable e) {
			e.printStackTrace(); 
		}
	}

	public void addDownResQuest(ResQuest resQuest) {
		if (TextUtils.isEmpty(resQuest.url)
				|| TextUtils.isEmpty(resQuest.savepath)) {
			throw new IllegalArgumentException(
					"The url or savepath is null or empty.");
		}
		// A request whose URL is already downloading replaces the ResQuest held by the running
		// task instead of being queued a second time.
		if (task != null && task.quest != null) {
			if (resQuest.url.equals(task.quest.url)) {
				task.quest = resQuest;
			} else {
				enqueue(resQuest);
			}
		} else {
			enqueue(resQuest);
		}
	}

	public void deleteDownResQuest(String resQuestUrl) {
		try {
			if (queue.size() > 0) {
				List<ResQuest> tempResQuests = new ArrayList<ResQuest>(2);
				for(ResQuest quest : queue) {
					if(quest != null && quest.url != null && quest.url.equals(resQuestUrl)) {
						tempResQuests.add(quest);
					}
				}
				if(tempResQuests.size() > 0) {
					queue.removeAll(tempResQuests);
				}
			}
			// Removing the running URL also stops its task and clears it, so that a later start
			// polls the next waiting request.
			if(task != null && task.quest != null && resQuestUrl.equals(task.quest.url)) {
				task.stop();
				task = null;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public boolean isDowning() {
		return task != null && !task.isIdle();
	}

	public boolean isExist(String url) {
		boolean result = false;
		ResQuest tmpTask;
		for (int i = queue.size() - 1; i >= 0; --i) {
			tmpTask = queue.get(i);
			if (tmpTask != null && tmpTask.url != null
					&& tmpTask.url.equals(url)) {
				result = true;
				break;
			}
		}
		return result;
	}

	public boolean isHasNext() {
		synchronized (queue) {
			return queue.size() > 0;
		}
	}

	@Override
	public synchronized boolean isNetConnected() {
		return Util.isNetworkAvailable(UpBaseSdk.getContext());
	}

	public boolean isStopped() {
		return stopped;
	}

	@Override
	public synchronized void onDownEnd() {
		this.task = null;
		ResQuest next = null;
		// After pause or stop the remaining queue is kept as it is; nothing more downloads until
		// start or resume is called.
		if (stopped) {
			// 已停止，则中断队列的下载
		} else if (this.isHasNext() && (next = poll()) != null) {
			this.task = new DownTask(next);
			this.task.listener = this;
			this.task.config = config;
			this.task.start();
		}
	}

	public void pause() {
		if (!stopped) {
			this.stopped = true;
			if (task != null) {
				task.pause();
			}
		}
	}

	public void resume() {
		// This also runs when the queue is not paused but has no task, so calling resume on a
		// fresh queue starts it.
		if (stopped || task == null) {
			stopped = false;
			if (task != null) {
				task.start();
			} else {
				start();
			}
		}
	}

	public synchronized void start() {
		int size;
		ResQuest next;
		synchronized (queue) {
			size = queue.size();
		}
		// An existing task is restarted only if it is idle and is left alone if it is busy. A new
		// request is polled only when there is no task at all.
		if (size > 0 || task != null) {
			stopped = false;
			if (task != null) {
				if (task.isIdle()) {
					task.listener = this;
					task.config = config;
					task.restart();
				}
			} else if (size > 0 && (next = poll()) != null) {
				this.task = new DownTask(next);
				this.task.listener = this;
				this.task.config = config;
				this.task.start();
			}
		}
	}

	public void start(ResQuest task) {
		addDownResQuest(task);
		start();
	}

	public void stop() {
		if (!stopped) {
			stopped = true;
			if (task != null) {
				task.stop();
			}
			// Unlike pause, stop throws away every waiting request.
			queue.clear();
		}
	}

}
