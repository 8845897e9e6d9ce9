/*
 * ApiClient gives status 0 with the exception text when a request or its reply fails, else the
 * server's status and error_desc.
 */
package com.telnotix.hamster.model;

/** The outcome of one API call: status 1 is success, anything else comes with an error text. */
public class ApiResult {
	private final int status;
	private final String errorDesc;

	public ApiResult(int status, String errorDesc) {
		this.status = status;
		this.errorDesc = errorDesc;
	}

	public int getStatus() {
		return status;
	}

	public String getErrorDesc() {
		return errorDesc;
	}
}
