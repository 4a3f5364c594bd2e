/*
 * Computes the MD5 digest of a file's bytes and returns it Base64-encoded. generateMd5 uses the
 * standard commons-codec alphabet, and generateMd5UrlSafe uses Android's URL-safe alphabet on a
 * single line. If creating the digest or reading the file throws, either method prints the stack
 * trace and returns an empty string.
 */
package com.galvaren.printicularsdk.utils;

import java.io.File;
import java.security.MessageDigest;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;

public class Md5Utils implements Md5Generator {

    @Override
    public String generateMd5(File file) {
        String md5 = "";
        try {
            DigestUtils md = new DigestUtils(MessageDigest.getInstance("MD5"));
            md5 = new String(Base64.encodeBase64(md.digest(file)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5;
    }

    @Override
    public String generateMd5UrlSafe(File file) {
        String md5 = "";
        try {
            DigestUtils md = new DigestUtils(MessageDigest.getInstance("MD5"));
            byte[] digest = md.digest(file);
            // URL_SAFE uses '-' and '_' in place of '+' and '/', and NO_WRAP leaves out the line
            // breaks that Android's encoder would otherwise add.
            md5 = android.util.Base64.encodeToString(digest, android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5;
    }
}
