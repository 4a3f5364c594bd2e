package com.galvaren.printicularsdk.api.callback;

import com.galvaren.printicularsdk.model.PrinticularSdkError;

/**
 * Result of one SDK request: exactly one of the two methods is called.
 */
public interface PrinticularCallback<T> {

    void onSuccess(T response);

    void onFailure(PrinticularSdkError error);
}
