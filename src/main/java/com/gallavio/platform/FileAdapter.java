package com.gallavio.platform;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A file of the device's storage, opened by its path.
 */
public class FileAdapter {

    private final File file;

    public FileAdapter(String path) {
        file = new File(path);
    }

    /** The caller owns the stream; closing the adapter leaves it open. */
    public InputStream openInputStream() throws IOException {
        return new FileInputStream(file);
    }

    /**
     * Nothing to release: the adapter holds no stream of its own.
     */
    public void close() {
    }
}
