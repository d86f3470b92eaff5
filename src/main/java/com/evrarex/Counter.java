/*
 * Holds a private integer count that increment raises by one.
 */
package com.evrarex;

import java.util.Vector;

public final class Counter {

	private int count;
	public Counter() {
		new Vector();
	}

	public final void increment() {
		count++;
	}
}
