// Stand-in for the nend SDK (not available here): only the members this SDK calls.
package net.nend.android;

public abstract class NendAdVideo {
}
