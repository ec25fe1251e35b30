// Stand-in for the Vungle SDK (not available here): only the members this SDK calls.
package com.vungle.warren;

public class AdConfig {
}
