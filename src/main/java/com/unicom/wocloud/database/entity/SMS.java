package com.unicom.wocloud.database.entity;

/**
 * Entity: a backed-up message (older SMS backup).
 */
public class SMS {

    /**
     * id is the only field. It is a Long, so it stays null until setId is called.
     */
    private Long id;

    public SMS() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
