package com.syledor.tools.uploadservice;

import java.util.HashMap;

/**
 * A file to upload: where to, with which headers and form parameters, under which form field, and
 * which key of the answer holds the uploaded file's URL.
 */
public class UploadRequest {

    /**
     * When null, the upload manager sends to the avatar URL and adds the account's parameters.
     */
    public String url;
    public HashMap<String, String> headers = new HashMap<>();
    public HashMap<String, String> params = new HashMap<>();
    public String fileField = "file";
    /**
     * When null, the uploader takes the file from the URI it is given.
     */
    public String filePath;
    public boolean compress;
    public String resultKey = "url";

    public UploadRequest() {
    }

    public UploadRequest(String url, HashMap<String, String> headers, HashMap<String, String> params, String fileField,
                         String filePath, boolean compress, String resultKey) {
        this.url = url;
        this.headers = headers;
        // The maps are kept as passed, and the manager may add to params.
        this.params = params;
        this.fileField = fileField;
        this.filePath = filePath;
        this.compress = compress;
        this.resultKey = resultKey;
    }
}
