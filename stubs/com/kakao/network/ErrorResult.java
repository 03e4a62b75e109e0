// Stand-in for the Kakao user-management SDK v1 (com.kakao.*), not served by any registry.
package com.kakao.network;

/** Why a request failed. */
public class ErrorResult {
    private final String errorMessage;

    public ErrorResult(String errorMessage) { this.errorMessage = errorMessage; }

    public String getErrorMessage() { return errorMessage; }

    @Override public String toString() { return "ErrorResult{" + errorMessage + "}"; }
}
