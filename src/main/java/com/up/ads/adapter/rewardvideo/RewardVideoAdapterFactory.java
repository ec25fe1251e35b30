/*
 * Maps a network name to a rewarded-video adapter. Each branch compares type with an AdAffName
 * name and also requires that network's AdapterAvailability check to pass. A known name whose
 * network is unavailable therefore falls through the remaining tests and ends at null. The first
 * matching branch wins, in the order ADMOB_NEW, VUNGLE, FACEBOOK, VK, NEND, ADCOLONY, APPLOVIN,
 * UNITY, MAIO, ADMOB, IRONSOURCE, CHARTBOOST, PLAYABLEADS, PLAYABLEADS_INNER.
 */
package com.up.ads.adapter.rewardvideo;

import android.content.Context;

import com.up.ads.adapter.AdAdapter;
import com.up.ads.adapter.reward.AdColonyRewardVideoAdapter;
import com.up.ads.adapter.reward.AdMobNewRewardVideoAdapter;
import com.up.ads.adapter.reward.AdmobRewardAdapter;
import com.up.ads.adapter.reward.AppLovinRewardVideoAdapter;
import com.up.ads.adapter.reward.ChartboostRewardAdapter;
import com.up.ads.adapter.reward.FacebookRewardAdapter;
import com.up.ads.adapter.reward.IronSourceRewardVideoAdapter;
import com.up.ads.adapter.reward.MaioRewardVideoAdapter;
import com.up.ads.adapter.reward.NendRewardVideoAdapter;
import com.up.ads.adapter.reward.PlayableAdsInnerRewardVideoAdapter;
import com.up.ads.adapter.reward.PlayableAdsRewardAdapter;
import com.up.ads.adapter.reward.UnityRewardVideoAdapter;
import com.up.ads.adapter.reward.VkRewardVideoAdapter;
import com.up.ads.adapter.reward.VungleRewardVideoAdapter;
import com.up.ads.adapter.common.AdAffName;
import com.up.ads.adapter.common.AdapterFactory;
import com.up.ads.availability.AdapterAvailability;

public class RewardVideoAdapterFactory extends AdapterFactory {

    @Override
    public AdAdapter createAdapter(Context context, String type) {
        // type must not be null, since equals is called on it. An unknown name returns null, and
        // so can the AdColony and Unity create methods, which return null when context is not an
        // Activity. For example, type equal to the UNITY name with Unity available but an
        // Application context gives null, so callers must handle null even for a known type. The
        // create methods of the AdColony, AppLovin, Unity, VK and Vungle adapters build a new
        // object on each call; the newInstance and getInstance branches return whatever their
        // classes provide.
        return type.equals(AdAffName.ADMOB_NEW.getName())
                && AdapterAvailability.isAdmobNewAvailable() ? AdMobNewRewardVideoAdapter.create(context) :
                type.equals(AdAffName.VUNGLE.getName()) && AdapterAvailability.isVungleAvailable() ? VungleRewardVideoAdapter.create(context) :
                        type.equals(AdAffName.FACEBOOK.getName()) && AdapterAvailability.isFacebookAvailable() ? FacebookRewardAdapter.newInstance(context) :
                                type.equals(AdAffName.VK.getName()) && AdapterAvailability.isVkAvailable() ? VkRewardVideoAdapter.create(context) :
                                        type.equals(AdAffName.NEND.getName()) && AdapterAvailability.isNendAvailable() ? NendRewardVideoAdapter.create(context) :
                                                type.equals(AdAffName.ADCOLONY.getName()) && AdapterAvailability.isAdColonyAvailable() ? AdColonyRewardVideoAdapter.create(context) :
                                                        type.equals(AdAffName.APPLOVIN.getName()) && AdapterAvailability.isAppLovinAvailable() ? AppLovinRewardVideoAdapter.create(context) :
                                                                type.equals(AdAffName.UNITY.getName()) && AdapterAvailability.isUnityAvailable() ?
                                                                        UnityRewardVideoAdapter.create(context) :
                                                                        type.equals(AdAffName.MAIO.getName()) && AdapterAvailability.isMaioAvailable() ?
                                                                                MaioRewardVideoAdapter.create(context) :
                                                                                type.equals(AdAffName.ADMOB.getName()) && AdapterAvailability.isAdmobAvailable() ?
                                                                                        AdmobRewardAdapter.getInstance(context) :
                                                                                        type.equals(AdAffName.IRONSOURCE.getName()) && AdapterAvailability.isIronSourceAvailable() ?
                                                                                                IronSourceRewardVideoAdapter.create(context) :
                                                                                                type.equals(AdAffName.CHARTBOOST.getName()) && AdapterAvailability.isChartboostAvailable() ?
                                                                                                        ChartboostRewardAdapter.newInstance(context) :
                                                                                                        type.equals(AdAffName.PLAYABLEADS.getName()) && AdapterAvailability.isPlayableAdsAvailable() ?
                                                                                                                PlayableAdsRewardAdapter.newInstance(context) :
                                                                                                                type.equals(AdAffName.PLAYABLEADS_INNER.getName()) && AdapterAvailability.isPlayableAdsInnerAvailable() ?
                                                                                                                        PlayableAdsInnerRewardVideoAdapter.create(context) : null;
    }

}
