package com.galvaren.printicularsdk.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The error body of a failed call, read by Gson.
 */
public class PrinticularErrorResponse {

    @Expose
    @SerializedName("errors")
    private List<PrinticularError> mPrinticularErrors;

    public List<PrinticularError> getPrinticularErrors() {
        return mPrinticularErrors;
    }
}
