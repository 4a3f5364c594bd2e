/*
 * A Throwable carrying an API error's status, code, title, message and an arbitrary data payload,
 * so it can be thrown or passed through error callbacks. The message goes to Throwable's
 * constructor and is also stored, so getMessage() and getMsg() agree until setMsg changes only the
 * stored copy.
 */
package com.galvaren.printicularsdk.model;

public class PrinticularSdkError extends Throwable {


    private String mCode;
    private String mMsg;
    private String errorTitle;


    private String status;
    /**
     * Holds whatever the creator attached: a parsed server error, an HTTP response, a throwable, a
     * list of nested errors, or null.
     */
    private Object mData;

    public PrinticularSdkError(String status, String code, String errorTitle, String msg, Object data) {

        super(msg);

        this.errorTitle = errorTitle;
        mCode = code;
        this.status = status;
        mMsg = msg;
        mData = data;

    }


    public String getCode() {
        return mCode;
    }

    public String getMsg() {
        return mMsg;
    }

    public Object getData() {
        return mData;
    }

    public void setData(Object data) {
        this.mData = data;
    }

    public void setMsg(String mMsg) {
        this.mMsg = mMsg;
    }

    public void setCode(String mCode) {
        this.mCode = mCode;
    }

    public String getErrorTitle() {
        return errorTitle;
    }

    public void setErrorTitle(String errorTitle) {
        this.errorTitle = errorTitle;
    }


    //Specific errors
    //Returns if the API is in Maintenance mode.  Both values need to be set else false is returned
    public boolean isInMaintenanceMode() {
        // Status "503" with code "999901" gives true, while status "503" alone gives false. Status
        // has no setter, so it is fixed when the error is constructed.
        return this.status != null && this.mCode != null && status.equals("503") && mCode.equals("999901");
    }
}
