/*
 * Turns failed network calls into PrinticularSdkError objects for callers.
 * createSdkError(Throwable) sorts a throwable by its type. HTTP failures go on to
 * createSdkError(Response), which asks parseError to decode the JSON error body and stamps each
 * decoded error with the HTTP status. Timeouts, other I/O failures and unknown throwables get
 * fixed codes, and an existing PrinticularSdkError passes through unchanged. A CompositeException
 * is split and each part is converted recursively, and every branch logs through Timber before
 * returning.
 */
package com.galvaren.printicularsdk.api.utils;

import com.galvaren.printicularsdk.api.service.JsonServiceGenerator;
import com.galvaren.printicularsdk.model.PrinticularSdkError;
import com.galvaren.printicularsdk.model.json.PrinticularError;
import com.galvaren.printicularsdk.model.json.PrinticularErrorResponse;

import io.reactivex.exceptions.CompositeException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.HttpException;
import retrofit2.Response;

import timber.log.Timber;

public class PrinticularErrorUtils {
    /**
     * Returns the server's error list with each entry's status set to the HTTP code as text, so a
     * 422 response gives status "422". Returns null when there is no error body, when conversion
     * throws IOException or IllegalStateException, or when the converter yields null.
     */
    private static List<PrinticularError> parseError(Response<?> response) {
        // The converter is looked up on every call from the static Retrofit instance held by
        // JsonServiceGenerator; the empty annotation array means no extra annotations guide the
        // choice of converter.
        Converter<ResponseBody, PrinticularErrorResponse> converter = JsonServiceGenerator.sRetrofit
                .responseBodyConverter(PrinticularErrorResponse.class, new Annotation[0]);


        PrinticularErrorResponse error;


        try {
            // errorBody() is null for a successful response, in which case error stays null and
            // the method returns null.
            ResponseBody responseBody = response.errorBody();
            if (responseBody != null) {
                error = converter.convert(responseBody);
            } else {
                error = null;
            }

        } catch (IOException | IllegalStateException e) {
            return null;
        }

        if (error != null) {
            for (PrinticularError prinErr : error.getPrinticularErrors()) {
                prinErr.setStatus(response.code() + "");
            }
        }

        return error == null ? null : error.getPrinticularErrors();
    }


    /**
     * Builds an error from an HTTP response. The first parsed server error wins, carrying its
     * status, code, title and detail, and that PrinticularError is attached as data; any further
     * entries are dropped. Without a parsed error it falls back to the HTTP code and message.
     */
    public static PrinticularSdkError createSdkError(Response<?> r) {

        List<PrinticularError> printicularError = null;
        // Any exception thrown while parsing is printed and treated as no parsed errors, so the
        // fallback branch below still returns an error object.
        try {
            printicularError = parseError(r);
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (printicularError != null && printicularError.size() > 0) {
            PrinticularError error = printicularError.get(0);
            Timber.e("PrinticularServerError, code: " + error.getCode() + ", " + error.getDetail());

            return new PrinticularSdkError(error.getStatus(), error.getCode(), error.getErrorTitle(), error.getDetail(), error);
        } else {

            int code = r.code();
            String err = r.message();
            // Only the pair of code 0 and a null message gets the placeholder with status "000".
            // As an example, a 500 response with message "Internal Server Error" and an unreadable
            // body falls through to status "500", a null code, title "No Title" and that message.
            if (code == 0 && err == null) {
                return new PrinticularSdkError("000", "0", "No title from server", "No error response from server", null);
            }
            Timber.e("HttpException, code: " + r.code() + ", " + r.message());

            // The HTTP code serves as status and the HTTP message as text, and the response itself
            // is attached as data.
            return new PrinticularSdkError(code + "", null, "No Title", r.message(), r);
        }
    }

    /**
     * Branch order matters here. SocketTimeoutException is a subclass of IOException and is tested
     * first, so a timeout gets code "7040" rather than the generic "7041". Both network cases use
     * status "0" and keep the original throwable as data.
     */
    public static PrinticularSdkError createSdkError(Throwable t) {
        if (t instanceof HttpException) {
            HttpException e = (HttpException) t;
            Timber.e("HttpException, code: " + e.code() + ", " + t.getMessage());
            return createSdkError(e.response());
        } else if (t instanceof SocketTimeoutException) {
            Timber.e("SocketTimeoutException, " + t.getMessage());
            return new PrinticularSdkError("0", "7040", "SocketTimeOut", t.getMessage(), t);
        } else if (t instanceof IOException) {
            Timber.e("IOException(NetworkError), " + t.getMessage());
            return new PrinticularSdkError("0", "7041", "IOException(NetworkError)", t.getMessage(), t);
        } else if (t instanceof PrinticularSdkError) {
            Timber.e("PrinticularSdkError, " + t.getMessage());
            return (PrinticularSdkError) t;
        } else if (t instanceof CompositeException) {
            // Each inner exception goes through this same method, so nested composites recurse.
            // The wrapper gets code "8000" and carries the list of converted errors as data, and
            // an empty list still produces the wrapper.
            CompositeException compEx = (CompositeException) t;
            List<Throwable> exceptionList = compEx.getExceptions();
            List<PrinticularSdkError> sdkErrorsList = new ArrayList<>();

            for (Throwable error : exceptionList) {
                sdkErrorsList.add(createSdkError(error));
            }

            return new PrinticularSdkError("0", "8000", "Errors", "Many Errors", sdkErrorsList);

        } else {

            // For any other throwable the text is the canonical class name plus its message, so an
            // IllegalArgumentException with message "bad" becomes
            // "java.lang.IllegalArgumentException: bad". Data is null here, so the original
            // throwable is not kept.
            Timber.e(t.getClass().getCanonicalName() + ", " + t.getMessage());
            return new PrinticularSdkError("0", "0", "Errors", t.getClass().getCanonicalName() + ": " + t.getMessage(), null);
        }
    }
}
