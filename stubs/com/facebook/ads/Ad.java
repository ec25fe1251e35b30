// Stand-in for the Facebook Audience Network SDK (not available here): only the members this SDK calls.
package com.facebook.ads;

public interface Ad {
}
