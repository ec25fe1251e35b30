/*
 * One mutable global switch, on unless some code turns it off.
 */
package com.up.channel;

public class Flags {
	public static boolean ENABLED = true;
}
