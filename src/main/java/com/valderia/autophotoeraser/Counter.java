/*
 * Holds one static, mutable int counter shared process-wide, starting at zero.
 */
package com.valderia.autophotoeraser;

 public class Counter {
 	public static int count = 0;
	}
