// A replacement for okhttputils' PostFormBuilder (com.zhy.http.okhttp), written for this app: it
// collects the URL, the form fields and the files of one POST.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PostFormBuilder {

    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final List<FileInput> files = new ArrayList<>();

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder addParams(String key, String val) {
        params.put(key, val);
        return this;
    }

    /** Every file of the map goes under the form field {@code name}; each map key is its file name. */
    public PostFormBuilder files(String name, Map<String, File> files) {
        for (Map.Entry<String, File> entry : files.entrySet()) {
            this.files.add(new FileInput(name, entry.getKey(), entry.getValue()));
        }
        return this;
    }

    public RequestCall build() {
        return new RequestCall(url, params, files);
    }

    /** One file part of a multipart form. */
    public static class FileInput {
        public final String key;
        public final String filename;
        public final File file;

        public FileInput(String key, String filename, File file) {
            this.key = key;
            this.filename = filename;
            this.file = file;
        }
    }
}
