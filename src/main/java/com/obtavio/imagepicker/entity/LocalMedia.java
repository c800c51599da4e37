package com.obtavio.imagepicker.entity;

import java.io.Serializable;

/**
 * One picked image: its own path and, when compression is on, the compressed copy's path.
 */
public class LocalMedia implements Serializable {
    private String path;
    private String compressPath;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
