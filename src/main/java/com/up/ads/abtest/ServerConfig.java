package com.up.ads.abtest;

import com.up.ads.strings.StringTable;
import com.up.channel.ChannelConfig;

public class ServerConfig {

    public static final String[] countryCodeUrls = { "http://203.0.113.1/get_country_code",
            "http://203.0.113.2/get_country_code",
            "http://203.0.113.3/get_country_code",
            "http://203.0.113.4/get_country_code",
            "http://203.0.113.5/get_country_code",
            "http://203.0.113.6/get_country_code"};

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
}
