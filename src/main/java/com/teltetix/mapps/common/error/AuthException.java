/*
 * Signals a failed cloud call, raised by CloudClient on I/O errors.
 */
package com.teltetix.mapps.common.error;

import com.teltetix.mapps.core.AppException;

@SuppressWarnings("unused")
public class AuthException extends AppException {

	public AuthException(String message) {
		super(message);
	}
}
