package com.evberia.wocloud.android.lib.pojos.files;

import java.util.List;

/**
 * The entries of a zip file held in the cloud: its folders and its files.
 */
public class GetZipFileInfoResult {
    /**
     * Either list is null when its key is absent.
     */
    private List<ZipFolder> folders;
    private List<ZipFile> files;
    private String response_time;

    public List<ZipFolder> getFolders() {
        return folders;
    }

    public List<ZipFile> getFiles() {
        return files;
    }

    /**
     * A folder inside the zip file.
     */
    public static class ZipFolder {
        private String path;
        private String name;

        public String getPath() {
            return path;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * A file inside the zip file, with its size in bytes.
     */
    public static class ZipFile {
        /**
         * Shares its name with java.util.zip.ZipFile; where both are used, one has to be written
         * out in full.
         */
        private String path;
        private String name;
        /**
         * The byte count is text and must be parsed before any arithmetic; "2048" is 2 KiB.
         */
        private String size;

        public String getPath() {
            return path;
        }

        public String getName() {
            return name;
        }

        public String getSize() {
            return size;
        }
    }
}
