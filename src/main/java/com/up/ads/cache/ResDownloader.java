/*
 * Downloads the main ad resource archive and each ad's resource files, checks them by MD5, then
 * unzips the main archive or copies each ad file into the cached folder. restartTasks rebuilds the
 * url-keyed pendingTasks map, feeds a DownQueue and passes this object as the callback.
 * onDownSuccess and onDownFail then move tasks between pendingTasks and retryTasks. Retries are
 * re-queued by one delayed main-thread runnable 5 seconds later and stop once a task's retryTimes
 * reaches the configured retry count. After the main archive unzips successfully its url is
 * stored, so later restarts skip it.
 */
package com.up.ads.cache;

import com.up.ads.UPAdsSdk;
import com.up.ads.adapter.common.AdInfo;
import com.up.ads.config.AdsConfig;
import com.up.ads.report.util.EventReporter;
import com.up.ads.report.util.GdprHelper;
import com.up.ads.report.util.ThreadUtil;
import com.up.ads.strings.StringTable;
import com.up.ads.tool.down.DownQueue;
import com.up.ads.tool.down.ResQuest;
import com.up.ads.tool.utils.FileReadUtil;
import com.up.ads.tool.utils.Md5Utils;
import com.up.ads.tool.utils.UnZipper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ResDownloader implements DownQueue.DownCallback {

    /**
     * Created lazily by getInstance.
     */
    private static ResDownloader instance;
    private int parallelism = 1;

    private DownQueue downQueue;
    /**
     * The main-archive task. onDownSuccess compares against it by identity to choose between
     * unzipping and copying.
     */
    private ResQuest currentTask;
    /**
     * Tasks created and not yet finished, keyed by url. restartTasks creates this map, so the
     * callbacks rely on it having run first.
     */
    private Map<String, ResQuest> pendingTasks;
    /**
     * Tasks waiting for the delayed restart. They stay here while re-queued, until they succeed or
     * reach the retry limit.
     */
    private Map<String, ResQuest> retryTasks;
    /**
     * At most one restart is scheduled at a time. The field is cleared when the runnable runs or
     * when restartTasks cancels it.
     */
    private Runnable delayedRestart;

    private boolean unzipped;
    private long lastUnzipTime;
    private int downState;

    public static ResDownloader getInstance() {
        if(instance == null) {
            instance = new ResDownloader();
        }
        return instance;
    }

    /**
     * Does nothing until AdsConfig has an instance.
     */
    public void restartTasks() {
        AdsConfig config = AdsConfig.getInstance();
        if(config == null) {
            return;
        }

        // Cancels a scheduled restart so retries from the earlier round don't re-add tasks after
        // the rebuild.
        if(delayedRestart != null) {
            ThreadUtil.removeFromMainThread(delayedRestart);
            delayedRestart = null;
        }

        if(retryTasks == null) {
            retryTasks = new HashMap<String, ResQuest>();
        }

        // Tasks for urls in the current config are set aside so they survive the clearing below.
        // Each url still pending after that is no longer configured and is removed from retryTasks
        // and the queue.
        Map<String, ResQuest> reservedTasks = new HashMap<String, ResQuest>();
        String mainUrl = config.getInnerAdsResourceUrl();
        detachTask(reservedTasks, mainUrl);
        ArrayList<AdInfo> adsRes = config.getInnerAdInfos();
        if(adsRes != null && pendingTasks != null) {
            for(AdInfo item : adsRes) {
                detachTask(reservedTasks, item.firstResUrl);
                detachTask(reservedTasks, item.secondResUrl);
                detachTask(reservedTasks, item.thirdResUrl);
            }
        }
        if(pendingTasks != null && pendingTasks.size() > 0) {
            Set<String> set = pendingTasks.keySet();
            for(String key : set) {
                synchronized(retryTasks) {
                    retryTasks.remove(key);
                }
                if(downQueue != null) {
                    downQueue.deleteDownResQuest(key);
                }
            }
            synchronized(pendingTasks) {
                pendingTasks.clear();
            }
        }

        if(pendingTasks == null) {
            pendingTasks = new HashMap<String, ResQuest>();
        }
        if(reservedTasks.size() > 0) {
            synchronized(pendingTasks) {
                pendingTasks.putAll(reservedTasks);
            }
            reservedTasks.clear();
        }

        if(downQueue == null) {
            downQueue = new DownQueue();
        }

        // A main task kept from an earlier round is reused instead of being created again.
        ResQuest main = findPending(mainUrl);
        if(main == null) { //no pending task for the main res: create one unless this url was already unzipped
            downState = 0;
            String downloadedUrl = GdprHelper.getString(UPAdsSdk.getContext(), StringTable.KEY_FINISHED_RES_URL);
            // The stored url names the last archive that unzipped successfully. If it matches
            // mainUrl, no main task is created and currentTask stays null.
            if(downloadedUrl == null || !downloadedUrl.equals(mainUrl)) {
                File downloadDir = CacheDirs.getDownloadDir();
                // The current milliseconds make the temp name unique for each new attempt.
                File tmp = new File(downloadDir, StringTable.RES_TMP_PREFIX + System.currentTimeMillis() + StringTable.RES_TMP_SUFFIX);
                String md5 = config.getInnerAdsResourceMd5();
                long fileSize = config.getInnerAdsResourceSize();
                main = createTask(mainUrl, fileSize, md5, tmp.getAbsolutePath());
                downQueue.addDownResQuest(main);
            }
        }
        currentTask = main;

        // The main archive is started on its own first. Ad resources are queued after it, and then
        // the whole queue is started.
        if(currentTask != null) {
            EventReporter.getInstance().setEventName(StringTable.EVENT_RES_DOWN_START).send();
            downQueue.start(currentTask);
        }

        if(adsRes != null) {
            for(AdInfo item : adsRes) {
                enqueueDownload(item.firstResUrl, item.firstResSize, item.firstResMd5);
                enqueueDownload(item.secondResUrl, item.secondResSize, item.secondResMd5);
                enqueueDownload(item.thirdResUrl, item.thirdResSize, item.thirdResMd5);
            }
        }

        downQueue.start();
    }

    private void enqueueDownload(String url, long fileSize, String md5) {
        // Skips urls whose cached file already exists, without checking its MD5. The temp path is
        // the mapped name plus "tmp", e.g. "img/a.png" becomes "img/a.pngtmp" in the download
        // folder.
        if(!CacheDirs.isCached(url)) {
            String fileName = CacheDirs.toFileName(url);
            File downloadDir = CacheDirs.getDownloadDir();
            File tmp = new File(downloadDir, fileName + "tmp");
            ResQuest task = createTask(url, fileSize, md5, tmp.getAbsolutePath());
            downQueue.addDownResQuest(task);
        }
    }

    /**
     * Registers the task in pendingTasks under its url, replacing any earlier entry for that url.
     */
    private ResQuest createTask(String url, long fileSize, String md5, String savePath) {
        ResQuest task = new ResQuest();
        task.fileSize = fileSize;
        task.md5 = md5;
        task.processCallback = this;
        task.savepath = savePath;
        task.url = url;
        pendingTasks.put(url, task);
        return task;
    }

    private ResQuest findPending(String url) {
        return pendingTasks != null && pendingTasks.containsKey(url) ? pendingTasks.get(url) : null;
    }

    /**
     * Moves a pending task for url from pendingTasks into target. A url with no pending task is
     * ignored.
     */
    private void detachTask(Map<String, ResQuest> target, String url) {
        ResQuest task = findPending(url);
        if(task != null) {
            target.put(url, task);
            if(pendingTasks != null) {
                pendingTasks.remove(url);
            }
        }
    }

    @Override
    public void onDownSuccess(ResQuest task) {
        synchronized(pendingTasks) {
            pendingTasks.remove(task.url);
        }
        synchronized(retryTasks) {
            if(retryTasks.containsKey(task.url)) {
                retryTasks.remove(task.url);
            }
        }
        if(currentTask == task) {
            EventReporter.getInstance().setEventName(StringTable.EVENT_RES_DOWN_SUCCESS).send();
            try {
                String md5 = Md5Utils.fileMd5(task.savepath);
                if(task.md5 == null || task.md5.equals(md5)) {
                    currentTask = null;
                    // These flags are set before the unzip runs, whatever its result.
                    lastUnzipTime = System.currentTimeMillis();
                    unzipped = true;
                    File res = CacheDirs.getUnzipDir();
                    String path = res.getAbsolutePath();
                    int state = UnZipper.unzip(task.savepath, path);
                    boolean isSuccess = state == UnZipper.STATE_SUCCESS;
                    if(isSuccess) {
                        // Storing the url only when UnZipper reports success makes a failed unzip
                        // get downloaded again on the next restart.
                        GdprHelper.putString(UPAdsSdk.getContext(), StringTable.KEY_FINISHED_RES_URL, task.url);
                    }
                }
                else {
                    File tmp = new File(task.savepath);
                    tmp.delete();
                    // The main archive restarts right away, without waiting for other pending
                    // tasks.
                    scheduleRetry(task);
                    scheduleRestart();
                }
            }
            catch(Throwable e) {
                e.printStackTrace();
            }
        }
        else {
            try {
                File tmp = new File(task.savepath);
                if(task.md5 != null && !task.md5.equals(Md5Utils.fileMd5(task.savepath))) {
                    tmp.delete();
                    scheduleRetry(task);
                }
                else {
                    // Copies to the same path isCached checks, so the next restartTasks skips this
                    // url.
                    File outFile = new File(CacheDirs.getCachedDir(), CacheDirs.toFileName(task.url));
                    FileReadUtil.copyFile(tmp.getAbsolutePath(), outFile.getAbsolutePath());
                    tmp.delete();
                }
            }
            catch(Throwable e) {
                e.printStackTrace();
            }
            // Ad-file retries are batched: the restart is scheduled only after the last pending
            // task has finished.
            if(pendingTasks.size() == 0 && retryTasks.size() > 0) {
                scheduleRestart();
            }
        }
    }

    @Override
    public void onReceive(long totalSize, long downSize, long curSize) {
    }

    @Override
    public void onDownFail(Exception exception, int code, ResQuest task) {
        synchronized(pendingTasks) {
            pendingTasks.remove(task.url);
        }
        EventReporter.getInstance().setEventName(StringTable.EVENT_RES_DOWN_FAIL).send();
        synchronized(retryTasks) {
            if(!retryTasks.containsKey(task.url)) {
                retryTasks.put(task.url, task);
                scheduleRestart();
            }
            else {
                task.retryTimes++;
                if(task.retryTimes >= AdsConfig.getInstance().getRetryTimes()) {
                    retryTasks.remove(task.url);
                    synchronized(pendingTasks) {
                        pendingTasks.put(task.url, task);
                    }
                }
                else {
                    scheduleRestart();
                }
            }
        }
    }

    /**
     * Increments before comparing, unlike onDownFail. With a limit of 3, the first two MD5
     * mismatches are queued and the third is not. It never removes an existing entry.
     */
    private void scheduleRetry(ResQuest task) {
        task.retryTimes++;
        if(task.retryTimes < AdsConfig.getInstance().getRetryTimes()) {
            synchronized(retryTasks) {
                if(!retryTasks.containsKey(task.url)) {
                    retryTasks.put(task.url, task);
                }
            }
        }
    }

    private void scheduleRestart() {
        if(delayedRestart == null) {
            delayedRestart = new Runnable() {
                @Override
                public void run() {
                    // Clearing the field first lets failures during this run schedule the next
                    // restart.
                    delayedRestart = null;
                    synchronized(retryTasks) {
                        Set<String> keys = retryTasks.keySet();
                        for(String key : keys) {
                            downQueue.addDownResQuest(retryTasks.get(key));
                        }
                    }
                    downQueue.start();
                }
            };
            ThreadUtil.runOnMainThreadDelayed(delayedRestart, 5000L);
        }
    }
}
