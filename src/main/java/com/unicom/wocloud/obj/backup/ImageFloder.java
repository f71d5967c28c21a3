package com.unicom.wocloud.obj.backup;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A local photo album (one directory): its path, picture count and the first pictures as previews.
 */
public class ImageFloder {

    private String dir;
    private int count;
    private boolean checked;
    private boolean selected;
    /**
     * previewIds and previewNames run in parallel, entry i of one matching entry i of the other;
     * add only through addPreviewPic.
     */
    private final List<String> previewIds = new ArrayList<>();
    private final List<String> previewNames = new ArrayList<>();

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    /** The album name: the last part of its directory */
    public String getName() {
        // e.g. dir "/sdcard/DCIM/Camera" gives "Camera".
        return dir == null ? null : new File(dir).getName();
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void addPreviewPic(String id, String name) {
        previewIds.add(id);
        previewNames.add(name);
    }

    /** File name of the index-th preview picture, or null */
    public String getPreviewPic(int index) {
        // Only a too large index gives null; a negative one throws IndexOutOfBoundsException.
        return index < previewNames.size() ? previewNames.get(index) : null;
    }

    /** The preview pictures, id to file name, in the order they were added. */
    public LinkedHashMap<String, String> getPreviewSubMap() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < previewIds.size(); i++) {
            // A repeated id keeps its first position and takes the last name added.
            map.put(previewIds.get(i), previewNames.get(i));
        }
        return map;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Albums with more pictures first, then by name */
    public static class SortComparator implements Comparator<ImageFloder> {
        @Override
        public int compare(ImageFloder a, ImageFloder b) {
            if (a.count != b.count) {
                // e.g. counts 10 and 3 give 3 - 10 = -7, so the album with 10 pictures sorts
                // first.
                return b.count - a.count;
            }
            // A null name compares as "", so among equal counts an album without dir sorts first.
            String na = a.getName() == null ? "" : a.getName();
            String nb = b.getName() == null ? "" : b.getName();
            return na.compareToIgnoreCase(nb);
        }
    }
}
