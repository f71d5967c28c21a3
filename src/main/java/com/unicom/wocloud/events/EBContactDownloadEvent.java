/*
 * Carries a result code and a message, fixed at construction; because the fields are private, they
 * can only be read through the two getters.
 */
package com.unicom.wocloud.events;

public class EBContactDownloadEvent {

    public EBContactDownloadEvent(int resultcode, String message){
        this.resultCode=resultcode;
        this.message=message;
    }


    private int resultCode;

    private String message;


    public int getResultCode(){
        return resultCode;
    }

    public String getMessage(){
        return message;
    }
}
