/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package com.cd.ll.game.sdk;

/**
 * 回调侦听器为空
 */
@SuppressWarnings("serial")
public class SDKCallbackListenerNullException extends Exception {

    public SDKCallbackListenerNullException(String message) {
        super(message);
    }
}
