/*
 * Gathers the form fields for a multipart upload of an image file to AWS storage. The constructor
 * copies the key, filename and checksum from the Image resource and guesses a MIME type from the
 * file's extension. gatherUploadRequestData then wraps each non-null value as a text/plain part in
 * a fixed order. The ACL is always "private" and the name is always an empty string.
 */
package com.galvaren.printicularsdk.model;

import android.webkit.MimeTypeMap;

import com.galvaren.printicularsdk.model.jsonapi.Image;

import java.io.File;
import java.util.LinkedHashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * internal model class to handle data required for uploading images to an AWS server
 */
public class AwsUploadRequestData {

    private String key;

    private String acl;

    private String contentType;

    private String name, fileName, checksum;


    /**
     * Either argument may be null. Any field whose source is null stays null and is later left out
     * of the upload map.
     */
    public AwsUploadRequestData(Image uploadedImage, File fileToUpload) {

        //Populate the AWS request fields from the image data
        if (uploadedImage != null) {

            if (uploadedImage.getKey() != null) {
                this.key = uploadedImage.getKey();
            }

            if(uploadedImage.getFilename() != null){
                this.fileName = uploadedImage.getFilename();
            }

            if(uploadedImage.getChecksum() != null){
                this.checksum = uploadedImage.getChecksum();
            }
        }


       // Without a file, contentType stays null and no Content-Type part is sent.
       if(fileToUpload != null){
           this.contentType = gatherFileType(fileToUpload);
       }


        this.acl = "private";
        this.name = "";

    }

    /**
     * Looks up the MIME type for the path's extension and falls back to application/octet-stream.
     * A path like "/x/photo.jpg" gives "image/jpeg", while an unknown or absent extension gives
     * the fallback.
     */
    private String gatherFileType(File imageFile) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(imageFile.getPath());
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }

        if (type == null || type.isEmpty()) {
            type = "application/octet-stream";
        }

        return type;
    }

    /**
     * The checksum is sent under the "content-md5" field. Because name is set to "" in the
     * constructor, a "name" part with empty text is always present. The acl value is not part of
     * this map; it is only exposed through getAcl.
     */
    public LinkedHashMap<String, RequestBody> gatherUploadRequestData(){
        //Required Fields, in insertion order with the key first
        LinkedHashMap<String, RequestBody> fields = new LinkedHashMap<>();
        if (key != null) fields.put("key", RequestBody.create(MediaType.parse("text/plain"), key));
        if (contentType != null) fields.put("Content-Type", RequestBody.create(MediaType.parse("text/plain"), contentType));
        if (checksum != null) fields.put("content-md5", RequestBody.create(MediaType.parse("text/plain"), checksum));
        if (name != null) fields.put("name", RequestBody.create(MediaType.parse("text/plain"), name));
        if (fileName != null) fields.put("filename", RequestBody.create(MediaType.parse("text/plain"), fileName));

        return fields;
    }

    public String getKey() {
        return key;
    }

    public String getAcl() {
        return acl;
    }

    public String getContentType() {
        return contentType;
    }

    public String getName() {
        return name;
    }

    public String getFileName() {
        return fileName;
    }

}
