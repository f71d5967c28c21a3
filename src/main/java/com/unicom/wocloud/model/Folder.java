package com.unicom.wocloud.model;

/**
 * A folder of the backup tree: its id, name and parent.
 */
public class Folder implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String parent_id;

    /**
     * All fields are set only here; this class has no setters.
     */
    public Folder(String id, String name, String parent_id) {
        this.id = id;
        this.name = name;
        this.parent_id = parent_id;
    }

    public String getName() {
        return name;
    }

    public String getParent_id() {
        return parent_id;
    }
}
