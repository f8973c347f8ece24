/*
 * Checked exception carrying a message and, optionally, the cause of an image load failure.
 */
package com.gartetor.image.loader;

/**
 * 图片加载失败的原因
 */
public class LoadingException extends Exception {

	private static final long serialVersionUID = 1L;

	public LoadingException(String message) {
		super(message);
	}

	public LoadingException(String message, Throwable cause) {
		super(message, cause);
	}
}
