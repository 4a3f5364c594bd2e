package com.galvaren.printicularsdk.utils;

import java.io.File;

/**
 * MD5 of a file's bytes, base64-encoded (the S3 Content-MD5 form) or URL-safe base64.
 */
public interface Md5Generator {

    String generateMd5(File file);

    String generateMd5UrlSafe(File file);
}
