/*
 * Maps an ad network name to a newly created adapter for the interstitial slot, or to null when
 * nothing matches. createAdapter compares the name with the AdAffName names in a fixed order. It
 * returns the first branch whose name matches and whose SDK availability check passes, typed as an
 * AdAdapter for the caller to configure and load. Besides the interstitial adapters, several names
 * map to reward-video adapters, so a rewarded network can also fill an interstitial slot.
 */
package com.up.ads.adapter.interstitial;

import android.content.Context;

import com.up.ads.adapter.AdAdapter;
import com.up.ads.adapter.common.AdAffName;
import com.up.ads.adapter.common.AdapterFactory;
import com.up.ads.adapter.interstitial.impl.AdmobInterstitialAdapter;
import com.up.ads.adapter.interstitial.impl.AmazonInterstitialAdapter;
import com.up.ads.adapter.interstitial.impl.AppLovinInterstitialAdapter;
import com.up.ads.adapter.interstitial.impl.ChartboostInterstitialAdapter;
import com.up.ads.adapter.interstitial.impl.FacebookInterstitialAdapter;
import com.up.ads.adapter.interstitial.impl.InnerInterstitialAdapter;
import com.up.ads.adapter.interstitial.impl.IronSourceInterstitialAdapter;
import com.up.ads.adapter.interstitial.impl.NendInterstitialAdapter;
import com.up.ads.adapter.interstitial.impl.PlayableInterstitialAdapter;
import com.up.ads.adapter.interstitial.impl.PlayableRecommendedInterstitialAdapter;
import com.up.ads.adapter.reward.AdmobRewardAdapter;
import com.up.ads.adapter.reward.AdColonyRewardVideoAdapter;
import com.up.ads.adapter.reward.FacebookRewardAdapter;
import com.up.ads.adapter.reward.IronSourceRewardVideoAdapter;
import com.up.ads.adapter.reward.MaioRewardVideoAdapter;
import com.up.ads.adapter.reward.UnityRewardVideoAdapter;
import com.up.ads.adapter.reward.VkRewardVideoAdapter;
import com.up.ads.adapter.reward.VungleRewardVideoAdapter;
import com.up.ads.availability.AdapterAvailability;

public class InterstitialAdapterFactory extends AdapterFactory {

    @Override
    public AdAdapter createAdapter(Context context, String affName) {
        // affName must be non-null, because equals is called on it directly. A matching name whose
        // availability check returns false does not return early; evaluation continues down the
        // chain and normally ends at the final null.
        if (affName.equals(AdAffName.ADMOB.getName()) && AdapterAvailability.isAdmobAvailable()) {
            return AdmobInterstitialAdapter.create(context);
        } else if (affName.equals(AdAffName.FACEBOOK.getName()) && AdapterAvailability.isFacebookCoreAvailable()) {
            return FacebookInterstitialAdapter.create(context);
        } else if (affName.equals(AdAffName.INNER.getName())) {
            return InnerInterstitialAdapter.create(context);
        } else if (affName.equals(AdAffName.NEND.getName()) && AdapterAvailability.isNendAvailable()) {
            return NendInterstitialAdapter.create(context);
        } else if (affName.equals(AdAffName.APPLOVIN.getName()) && AdapterAvailability.isAppLovinAvailable()) {
            return AppLovinInterstitialAdapter.create(context);
        } else if (affName.equals(AdAffName.IRONSOURCE.getName()) && AdapterAvailability.isIronSourceAvailable()) {
            return IronSourceInterstitialAdapter.create(context);
        } else if (affName.equals(AdAffName.CHARTBOOST.getName()) && AdapterAvailability.isChartboostAvailable()) {
            return ChartboostInterstitialAdapter.create(context);
        } else if (affName.equals(AdAffName.PLAYABLEADS.getName()) && AdapterAvailability.isPlayableAdsAvailable()) {
            return PlayableInterstitialAdapter.create(context);
        } else if (affName.equals(AdAffName.PLAYABLEADS_INNER.getName()) && AdapterAvailability.isPlayableAdsInnerAvailable()) {
            return PlayableRecommendedInterstitialAdapter.create(context);
        } else if (affName.equals(AdAffName.AMAZON.getName()) && AdapterAvailability.isAmazonAvailable()) {
            return AmazonInterstitialAdapter.create(context);
        } else if (affName.equals(AdAffName.VK.getName()) && AdapterAvailability.isVkAvailable()) {
            return VkRewardVideoAdapter.create(context);
        } else if (affName.equals(AdAffName.VUNGLE.getName()) && AdapterAvailability.isVungleAvailable()) {
            return VungleRewardVideoAdapter.create(context);
        } else if (affName.equals(AdAffName.UNITY.getName()) && AdapterAvailability.isUnityAvailable()) {
            return UnityRewardVideoAdapter.create(context);
        } else if (affName.equals(AdAffName.FACEBOOK_R.getName()) && AdapterAvailability.isFacebookAvailable()) {
            return FacebookRewardAdapter.newInstance(context);
        } else if (affName.equals(AdAffName.ADCOLONY.getName()) && AdapterAvailability.isAdColonyAvailable()) {
            return AdColonyRewardVideoAdapter.create(context);
        } else if (affName.equals(AdAffName.MAIO.getName()) && AdapterAvailability.isMaioAvailable()) {
            return MaioRewardVideoAdapter.create(context);
        } else if (affName.equals(AdAffName.ADMOB_R.getName()) && AdapterAvailability.isAdmobAvailable()) {
            return AdmobRewardAdapter.getInstance(context);
        } else if (affName.equals(AdAffName.IRONSOURCE_R.getName()) && AdapterAvailability.isIronSourceAvailable()) {
            return IronSourceRewardVideoAdapter.create(context);
        }

        // Reached for an unknown name or when the matching network's SDK is not available; callers
        // must handle null.
        return null;
    }
}
