/*
 * Plain holder for the two rank values that SdkSpConfig joins into one key.
 */
package com.up.ads.config2;

public class RankConfig {
    public String rankOne;
    public String rankTwo;
}
