/*
 * A debug screen for rewarded video. It reads the default rewarded-video config, hands each
 * network's name and key to an ad union fragment, and logs that fragment's ad callbacks into a log
 * fragment. Each time the screen resumes, it loads ads through the config's request strategy on a
 * thread pool and then refreshes the fragment. The listener keeps the open time and a reward flag
 * between callbacks. When an ad closes, it decides whether to log a reward, either from the
 * network's own reward callback or from how long the ad was open compared with the config's
 * minimum.
 */
package com.up.ads.debug;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.up.ads.adapter.common.AdAffName;
import com.up.ads.adapter.common.AdType;
import com.up.ads.adapter.common.AffInfo;
import com.up.ads.config.AdConstants;
import com.up.ads.onlineconfig.OnlineConfigManager;
import com.up.ads.onlineconfig.RewardVideoConfig;
import com.up.ads.strategy.RequestStrategy;
import com.up.ads.strategy.StrategyFactory;
import com.up.ads.report.util.ThreadUtil;
import com.up.ads.tool.LogUtil;

import java.util.ArrayList;

public class UPRewardVideoDebugActivity extends FragmentActivity{
    private UPAdUnionDebugFragment adUnionFragment;
    private UPLogMessageDebugFragment logFragment;

    /**
     * Set from the config in onCreate. onAdClosed uses it for networks that are judged by how long
     * the ad was shown.
     */
    private long minRewardSeconds = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout and every view id here are looked up by resource name, so these names must
        // exist in the app's resources.
        setContentView(ThreadUtil.getResourceId(this.getApplicationContext(), "layout", "ad_activity_debug_video"));

        // The key is AdType.REWARDVIDEO, an underscore and the default suffix. loadRewardAd builds
        // the same key, so both read the same config.
        RewardVideoConfig videoConfig = OnlineConfigManager.getInstance().getVideoConfig( AdType.REWARDVIDEO +"_"+ AdConstants.DEFAULT_KEY_SUFFIX);
        // With no config, the screen shows a toast ("could not get the config, please check and
        // try again") and closes before any fragment is created. adUnionFragment then stays null,
        // which the check in onResume allows for.
        if(videoConfig == null){
            Toast.makeText(this, "没有拿到配置，请确认后再试", Toast.LENGTH_SHORT).show();

            finish();
            return;
        }
        minRewardSeconds = videoConfig.getMinRewardSeconds();

        ArrayList<AffInfo> affInfos = videoConfig.getAffInfos();
        ArrayList<String> adNames = new ArrayList<String>();
        ArrayList<String> tokens = new ArrayList<String>();
        // adNames and tokens are parallel lists: index i of each comes from the same AffInfo. Both
        // stay empty when there are no AffInfos.
        if(affInfos != null && !affInfos.isEmpty()){
            for (AffInfo item : affInfos) {
                adNames.add(item.name);
                tokens.add(item.getKey());
            }
        }

        //adunion
        adUnionFragment = UPAdUnionDebugFragment.newInstance(2, adNames, tokens );
        // adListener is an instance field initializer, so it already exists when onCreate runs.
        adUnionFragment.setListener(adListener);

        //log message
        logFragment = UPLogMessageDebugFragment.newInstance();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction =  fragmentManager.beginTransaction();
        // Both containers are filled in one transaction and committed together.
        fragmentTransaction.replace(ThreadUtil.getResourceId(this.getApplicationContext(), "id", "adUnionLayout"), adUnionFragment);
        fragmentTransaction.replace(ThreadUtil.getResourceId(this.getApplicationContext(), "id", "logMessageLayout"), logFragment);
        fragmentTransaction.commit();

        TextView txtAdType = (TextView)this.findViewById(ThreadUtil.getResourceId(this.getApplicationContext(), "id", "txt_ad_type"));
        txtAdType.setText("视频(" + AdNameLists.getSdkVersion() + ")" );

        this.findViewById(ThreadUtil.getResourceId(this.getApplicationContext(), "id", "icon_ad_refresh")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The refresh is posted through ThreadUtil.runOnMainThread rather than called
                // directly.
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        adUnionFragment.refresh();
                    }
                });

            }
        });

        this.findViewById(ThreadUtil.getResourceId(this.getApplicationContext(), "id", "icon_ad_explain")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                View explainLayout = UPRewardVideoDebugActivity.this.findViewById(ThreadUtil.getResourceId(UPRewardVideoDebugActivity.this.getApplicationContext(), "id", "ad_debug_explain"));
                // Each tap on the explain icon toggles the panel between shown and gone.
                if(explainLayout.getVisibility() == View.VISIBLE){
                    explainLayout.setVisibility(View.GONE);
                } else {
                    explainLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new load starts on every resume, and the fragment is then refreshed so its list
        // reflects the current state.
        loadRewardAd();
        if(adUnionFragment != null) {
            adUnionFragment.refresh();
        }

    }

    private void loadRewardAd() {

        RewardVideoConfig videoConfig = OnlineConfigManager.getInstance().getVideoConfig( AdType.REWARDVIDEO +"_"+ AdConstants.DEFAULT_KEY_SUFFIX);
        // The config is fetched again at this point. The strategy may be null, and then the pooled
        // task does nothing; otherwise load gets this activity as its context.
        final RequestStrategy request = StrategyFactory.getStrategy(videoConfig);
        ThreadUtil.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                if(request != null){
                    request.load(UPRewardVideoDebugActivity.this);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    UPAdUnionDebugFragment.AdUnionListener adListener = new UPAdUnionDebugFragment.AdUnionListener() {
        // openTime and rewarded are shared by all callbacks, so the listener tracks only one open
        // ad at a time.
        private long openTime = 0;
        private boolean rewarded = false;
        @Override
        public void onAdOpened(String adName) {
            String msg = adName + " onAdOpened ";
            LogUtil.info("UPRewardVideoDebugActivity " + msg);
            logFragment.addMessage(msg);

            // Opening an ad stamps the time and clears the reward flag left over from the previous
            // ad.
            openTime = System.currentTimeMillis();
            this.rewarded = false;
        }

        @Override
        public void onAdClosed(String adName) {
            long sec = 0;
            if (openTime > 0) {
                // Elapsed milliseconds are scaled and truncated to whole seconds; for example,
                // 14,900 ms gives 14. A close with no recorded open leaves sec at 0. openTime is
                // cleared so that a second close does not reuse it.
                sec = (long) ((System.currentTimeMillis() - openTime) * 0.001);
                openTime = 0;
            }

            boolean ret = false;
            // For these networks, the reward comes only from their onAdRewarded callback. Every
            // other network is rewarded by duration; for example, 14 s against a minimum of 15
            // gives no reward.
            if( adName.equals(AdAffName.ADMOB.getName()) ||
                adName.equals(AdAffName.ADMOB_NEW.getName()) ||
                adName.equals(AdAffName.MAIO.getName()) ||
                adName.equals(AdAffName.NEND.getName()) ||
                adName.equals(AdAffName.PLAYABLEADS.getName()) ||
                adName.equals(AdAffName.PLAYABLEADS_INNER.getName())
                ){
                ret = this.rewarded;
            } else if (sec >= minRewardSeconds) {
                ret = true;
            }

            // The reward or no-reward line is logged before the close line, so the log shows the
            // decision first.
            if(ret){
                String msg = adName + " onAdRewarded ";
                LogUtil.info("UPRewardVideoDebugActivity " + msg);
                logFragment.addMessage(msg);
            } else {
                String msg = adName + " onAdDontReward ";
                LogUtil.info("UPRewardVideoDebugActivity " + msg);
                logFragment.addMessage(msg);
            }

            String msg = adName + " onAdClosed ";
            LogUtil.info("UPRewardVideoDebugActivity " + msg);
            logFragment.addMessage(msg);
        }

        @Override
        public void onAdClicked(String adName) {
            String msg = adName + " onAdClicked ";
            LogUtil.info("UPRewardVideoDebugActivity " + msg);
            logFragment.addMessage(msg);
        }

        @Override
        public void onAdRewarded(String adName){
            // Sets the flag that onAdClosed reads for the callback-based networks. onAdOpened
            // clears it for the next ad.
            rewarded = true;
        }
    };
}
