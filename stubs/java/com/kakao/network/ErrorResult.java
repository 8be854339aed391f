// Stand-in for the Kakao SDK 1.x ErrorResult (com.kakao.network), which Maven does not serve.
package com.kakao.network;

public class ErrorResult {
	private final String errorMessage;

	public ErrorResult(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public String toString() {
		return "ErrorResult{errorMessage='" + errorMessage + "'}";
	}
}
