/*
 * Each constant carries the lowercase string that getName returns. Callers compare config names
 * against it with equals, as BannerAdapterFactory does for admob. Variants such as admob_new or
 * ironsource_r are separate entries with distinct strings.
 */
package com.up.ads.adapter.common;

/** The ad networks, by the name the online config gives them */
public enum AdAffName {
    ADMOB("admob"),
    ADMOB_NEW("admob_new"),
    ADMOB_R("admob_r"),
    FACEBOOK("facebook"),
    FACEBOOK_R("facebook_r"),
    ADCOLONY("adcolony"),
    VUNGLE("vungle"),
    UNITY("unity"),
    APPLOVIN("applovin"),
    CHARTBOOST("chartboost"),
    PLAYABLEADS("playableads"),
    PLAYABLEADS_INNER("playableads_inner"),
    IRONSOURCE("ironsource"),
    IRONSOURCE_R("ironsource_r"),
    VK("vk"),
    MAIO("maio"),
    NEND("nend"),
    AMAZON("amazon"),
    INNER("inner"),
    EXIT_INNER_SINGLE("exit_inner_single"),
    EXIT_INNER_LIST("exit_inner_list");

    private final String name;

    AdAffName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
