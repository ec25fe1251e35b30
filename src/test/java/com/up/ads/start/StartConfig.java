package com.up.ads.start;

/** The config the stand-in server hands out in these tests. */
final class StartConfig {
    /**
     * One facebook interstitial under level_end, with not_auto_load set to 1.
     */
    static final String JSON = "{\"ttl\":3600,\"ver\":\"srv_7\",\"not_auto_load\":1,\"ads\":{\"interstitial\":{\"level_end\":"
            + "{\"affs\":[{\"aff_name\":\"facebook\",\"aff_key\":\"fb_il_end\",\"placement_id\":\"123_456\",\"aff_ttl\":3600}]}}}}";
}
