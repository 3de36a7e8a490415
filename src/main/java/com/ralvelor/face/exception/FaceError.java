/*
 * Carries a face service failure as a checked exception. The message is passed to the superclass
 * as its own message, so getMessage and getErrorMessage agree, and the cause stays chained;
 * toString adds the numeric code.
 */
package com.ralvelor.face.exception;

/**
 * An error of the face service: its code, message and cause.
 */
public class FaceError extends Exception {

    private final int errorCode;
    private final String errorMessage;

    public FaceError(int errorCode, String errorMessage, Throwable cause) {
        super(errorMessage, cause);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "FaceError " + errorCode + ": " + errorMessage;
    }
}
