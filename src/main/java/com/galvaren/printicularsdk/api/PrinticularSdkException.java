package com.galvaren.printicularsdk.api;

/**
 * Thrown for invalid SDK set-up, and handed to subscribers when a response cannot be used.
 */
public class PrinticularSdkException extends Exception {

    public PrinticularSdkException(String message) {
        super(message);
    }
}
