/*
 * Checked exception that cache lookups throw for absent or expired keys.
 */
package com.valmedor.justache;

public class JustacheKeyNotFoundException extends Exception {

	@SuppressWarnings("unused")
	private static final long serialVersionUID = -1076544224523532707L;

}
