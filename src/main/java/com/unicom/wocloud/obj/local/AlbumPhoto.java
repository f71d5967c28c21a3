package com.unicom.wocloud.obj.local;

/**
 * A picture of a local album: its media store id, file name, size and selection state.
 */
public class AlbumPhoto {

    /**
     * Getters and setters keep the underscore names: get_id, get_name, get_path.
     */
    private String _id;
    private String _name;
    /**
     * size is a String, so parse it before comparing or adding sizes.
     */
    private String size;
    /**
     * The field is path, but its accessors are get_path and set_path.
     */
    private String path;
    private boolean checked;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String get_name() {
        return _name;
    }

    public void set_name(String _name) {
        this._name = _name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /** The picture's file on the device */
    public String get_path() {
        return path;
    }

    public void set_path(String path) {
        this.path = path;
    }
}
