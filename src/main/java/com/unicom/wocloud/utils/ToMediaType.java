/*
 * Maps picture, music and video to themselves; any other type, including null, becomes file.
 */
package com.unicom.wocloud.utils;

public class ToMediaType {

	
    public static final  String getMediaType(String type){
    	if(type !=null){
    		if(type .equals("picture")){
    			return "picture";
    		}else if(type .equals("music")){
    			return "music";
    		}else if(type .equals("video")){
    			return "video";
    		}else{
    			return "file";
    		}
    	}else{
    		return "file";
    	}
    	
    }
}
