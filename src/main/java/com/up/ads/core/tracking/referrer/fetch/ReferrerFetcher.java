package com.up.ads.core.tracking.referrer.fetch;

import com.up.ads.analysis.AnalysisController;

/**
 * 安装来源的定期检查
 */
public class ReferrerFetcher {

    /**
     * 这里没有 Google Play 的安装来源服务可问, 能知道的只有已收到的来源 (receive_reffer), 无需再取;
     * 只记录本次检查的时间
     */
    public static void fetchReferrer() {
        AnalysisController.getInstance().updateCheckinTime();
    }
}
