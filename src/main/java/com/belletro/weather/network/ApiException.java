/*
 * Unchecked exception that carries a numeric server error code with the message, which
 * ErrorHandler reads back to pick its handling.
 */
package com.belletro.weather.network;

public class ApiException extends RuntimeException {
    private int errorCode;

    public ApiException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
