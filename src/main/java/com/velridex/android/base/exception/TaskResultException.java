package com.velridex.android.base.exception;

/**
 * Thrown by a task's doInBack when its result cannot be used.
 */
public class TaskResultException extends Exception {

	private static final long serialVersionUID = 4120584365219434712L;

	public TaskResultException(String msg) {
		super(msg);
	}
}
