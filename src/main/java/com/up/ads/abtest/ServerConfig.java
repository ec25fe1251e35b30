/*
 * Resolves server hosts, paths and URLs from StringTable constants, choosing the alternate set
 * when ChannelConfig.useAltHosts is set. The flag is read on every call, so changing it affects
 * only later lookups. The country code URL list and the auction, auction callback, rank config,
 * debug report and DNS lookup URLs ignore the flag.
 */
package com.up.ads.abtest;

import com.up.ads.strings.StringTable;
import com.up.channel.ChannelConfig;

public class ServerConfig {

    /**
     * Returns the array held by StringTable itself, not a copy, so changes to it are seen by every
     * caller.
     */
    public static String[] getCountryCodeUrls() {
        return StringTable.COUNTRY_CODE_URLS;
    }

    public static String getCountryCodeHost() {
        return ChannelConfig.useAltHosts ? StringTable.COUNTRY_CODE_HOST_ALT : StringTable.COUNTRY_CODE_HOST;
    }

    public static String getSecondaryHost() {
        return ChannelConfig.useAltHosts ? StringTable.SECONDARY_HOST_ALT : StringTable.SECONDARY_HOST;
    }

    public static String getConfigHost() {
        return ChannelConfig.useAltHosts ? StringTable.CONFIG_HOST_ALT : StringTable.CONFIG_HOST;
    }

    public static String getConfigPath() {
        return ChannelConfig.useAltHosts ? StringTable.CONFIG_PATH_ALT : StringTable.CONFIG_PATH;
    }

    public static String getTrackingHost() {
        return ChannelConfig.useAltHosts ? StringTable.TRACKING_HOST_ALT : StringTable.TRACKING_HOST;
    }

    public static String getAbTestHost() {
        return ChannelConfig.useAltHosts ? StringTable.AB_TEST_HOST_ALT : StringTable.AB_TEST_HOST;
    }

    public static String getReportHost() {
        return ChannelConfig.useAltHosts ? StringTable.REPORT_HOST_ALT : StringTable.REPORT_HOST;
    }

    public static String getOnlineHost() {
        return ChannelConfig.useAltHosts ? StringTable.ONLINE_HOST_ALT : StringTable.ONLINE_HOST;
    }

    public static String getGdprHost() {
        return ChannelConfig.useAltHosts ? StringTable.GDPR_HOST_ALT : StringTable.GDPR_HOST;
    }

    public static String getAbtConfigUrl() {
        return ChannelConfig.useAltHosts ? StringTable.ABT_CONFIG_URL_ALT : StringTable.ABT_CONFIG_URL;
    }

    public static String getBiddingHost() {
        return ChannelConfig.useAltHosts ? StringTable.BIDDING_HOST_ALT : StringTable.BIDDING_HOST;
    }

    /**
     * This and the following getters each return one fixed constant, with no alternate variant.
     */
    public static String getAuctionUrl() {
        return StringTable.AUCTION_URL;
    }

    public static String getAuctionCallbackUrl() {
        return StringTable.AUCTION_CALLBACK_URL;
    }

    public static String getRankConfigUrl() {
        return StringTable.RANK_CONFIG_URL;
    }

    public static String getDebugReportUrl() {
        return StringTable.DEBUG_REPORT_URL;
    }

    public static String getDnsLookupUrl() {
        return StringTable.DNS_LOOKUP_URL;
    }
}
