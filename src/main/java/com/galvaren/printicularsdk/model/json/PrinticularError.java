/*
 * A Gson-mapped entry from the server's error body, exposing title, description, detail and code.
 * Status is filled in afterwards from the HTTP code. The getters smooth over missing values: the
 * detail falls back to the description and then the title, and the title defaults to an empty
 * string.
 */
package com.galvaren.printicularsdk.model.json;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PrinticularError {


    //Status is set from the HTTP response code when parsing the error
    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName(("title"))
    private String mErrorTitle;


    @Expose
    @SerializedName("description")
    private String mDescription;

    @Expose
    @SerializedName("detail")
    private String mDetail;

    @Expose
    @SerializedName("code")
    private String mCode;

    public void setmDetail(String mDetail) {
        this.mDetail = mDetail;
    }

    public void setmCode(String mCode) {
        this.mCode = mCode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setmDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public void setmErrorTitle(String mErrorTitle) {
        this.mErrorTitle = mErrorTitle;
    }

    /**
     * Returns the first non-empty value among detail, description and title. For example, detail
     * "" with description "Bad size" gives "Bad size". It can still return null or "" when all
     * three are empty.
     */
    public String getDetail() {
        if(!TextUtils.isEmpty(mDetail)){
            return mDetail;
        } else if(!TextUtils.isEmpty(mDescription)){
            return mDescription;
        } else {
            return mErrorTitle;
        }
    }

    /**
     * Never returns null, so callers can display the result directly.
     */
    public String getErrorTitle() {

        if(!TextUtils.isEmpty(mErrorTitle)) return mErrorTitle;
        else return "";

    }

    public String getCode() {
        return mCode;
    }

    public String getStatus() {
        return status;
    }
}
