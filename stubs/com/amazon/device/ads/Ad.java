// Stand-in for the Amazon Mobile Ads SDK (not available here): only the members this SDK calls.
package com.amazon.device.ads;

public interface Ad {
}
