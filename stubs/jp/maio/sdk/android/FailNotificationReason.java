// Stand-in for the maio SDK (not available here): only the members this SDK calls.
package jp.maio.sdk.android;

public enum FailNotificationReason {
    UNKNOWN
}
