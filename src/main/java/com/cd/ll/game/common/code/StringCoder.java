/*
 * Narrows Coder so that the encoded form is a String.
 */
package com.cd.ll.game.common.code;

public interface StringCoder<I, C> extends Coder<I, C, String> {
	public abstract String encode(I object, C config);

	public abstract I decode(String message, C config);
}
