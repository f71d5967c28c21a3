/*
 * Looks up resource ids of the host app by name, through reflection on its generated R inner
 * classes. The first call stores the application context and tries to load each R$<type> class for
 * its package. A field stays null when its class is absent, and later calls with any context reuse
 * these results. getResourceId then reads the named static field: it throws
 * IllegalArgumentException for an unloaded class, and logs and returns -1 for a missing field.
 */
package com.jalnovia.android.util;

import android.content.Context;
import android.util.Log;

public class ResourceUtils {

    /**
     * Non-null after the first initialization and used as its guard, so the classes are resolved
     * once. A class that was absent then is never tried again.
     */
    private static Context appContext = null;

    private static Class drawableClass = null;
    private static Class layoutClass = null;
    private static Class idClass = null;
    private static Class animClass = null;
    private static Class styleClass = null;
    private static Class stringClass = null;
    private static Class arrayClass = null;
    private static Class rawClass = null;
    private static Class colorClass = null;
    private static Class xmlClass = null;

    public static int getDrawableId(Context context, String name) {
        initResourceClasses(context);
        return getResourceId(drawableClass, name);
    }
  
    private static int getResourceId(Class resClass, String field) {  
        if (resClass == null) {
        	// appContext is non-null here because both public callers run initResourceClasses
        	// first.
        	throw new IllegalArgumentException("ResClass is not initialized. Please make sure you have added necessary resources. Also make sure you have " + appContext.getPackageName() + ".R$* configured in obfuscation. field=" + field);
        }
  
        int id = -1;  
        try {  
            // getField finds public fields only, and for a static field getInt ignores its
            // argument. getDrawableId(context, "icon") reads R$drawable.icon this way.
            id = resClass.getField(field).getInt(field);  
        }   
        catch (Exception e) {  
            Log.e("ResUtils", "getRes(" + resClass.getName() + ", " + field + ")");  
            Log.e("ResUtils", "Error getting resource. Make sure you have copied all resources (res/) from SDK to your project.");  
        }  
        // Callers receive -1 on any lookup failure, such as an unknown name.
        return id;  
    }
    
	private static void initResourceClasses(Context context) {
	    if (appContext == null) {
	    	appContext = context.getApplicationContext();
	
		    try {
		    	// For package com.example.app this loads com.example.app.R$drawable. Each type has
		    	// its own try, so one missing class does not stop the rest from loading.
		    	drawableClass = Class.forName(appContext.getPackageName() + ".R$drawable");
		    }
		    catch (ClassNotFoundException e) {
		    	// ignore
		    }
		  
		    try {
		    	layoutClass = Class.forName(appContext.getPackageName() + ".R$layout");
		    }
		    catch (ClassNotFoundException e) {
		    	// ignore
		    }  
		          
		    try {
		    	idClass = Class.forName(appContext.getPackageName() + ".R$id");
		    }
		    catch (ClassNotFoundException e) {
		    	// ignore
		    }
		
		    try {
		    	animClass = Class.forName(appContext.getPackageName() + ".R$anim");
		    }
		    catch (ClassNotFoundException e) {
		    	// ignore
		    }
		
		    try {
		    	styleClass = Class.forName(appContext.getPackageName() + ".R$style");
		    }
		    catch (ClassNotFoundException e) {
		    	// ignore
		    }
		  
		    try {
		    	stringClass = Class.forName(appContext.getPackageName() + ".R$string");
		    }
		    catch (ClassNotFoundException e) {
		    	// ignore
		    }
		  
		    try {
		    	arrayClass = Class.forName(appContext.getPackageName() + ".R$array");
		    }
		    catch (ClassNotFoundException e) {
		    	// ignore
		    }
	
		    try {
		    	rawClass = Class.forName(appContext.getPackageName() + ".R$raw");
		    }
		    catch (ClassNotFoundException e) {
		    	// ignore
		    }
	
		    try {
		    	colorClass = Class.forName(appContext.getPackageName() + ".R$color");
		    }
		    catch (ClassNotFoundException e) {
		    	// ignore
		    }
	
		    try {
		    	xmlClass = Class.forName(appContext.getPackageName() + ".R$xml");
		    }
		    catch (ClassNotFoundException e) {
		    	// ignore
		    }
		}
	}

	public static int getRawId(Context context, String field) {
    	initResourceClasses(context);
    	return getResourceId(rawClass, field);
    }

}
