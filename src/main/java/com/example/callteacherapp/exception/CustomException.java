/*
 * Checked exception that carries only a message and no cause.
 */
package com.example.callteacherapp.exception;

/**
 * 应用自定义的异常
 */
public class CustomException extends Exception {

	public CustomException(String message) {
		super(message);
	}
}
