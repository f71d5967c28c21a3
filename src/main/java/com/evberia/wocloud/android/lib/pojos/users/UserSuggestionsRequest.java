package com.evberia.wocloud.android.lib.pojos.users;

/**
 * Body of a suggestion sent by the user.
 */
public class UserSuggestionsRequest {
    private String mail;
    private String title;
    private String content;

    /**
     * Set once here; there are no setters or getters.
     */
    public UserSuggestionsRequest(String mail, String title, String content) {
        this.mail = mail;
        this.title = title;
        this.content = content;
    }
}
