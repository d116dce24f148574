package com.cd.ll.game.common.code;

public interface Coder<I, C, O> {
	public abstract O encode(I object, C config);

	public abstract I decode(O message, C config);
}
