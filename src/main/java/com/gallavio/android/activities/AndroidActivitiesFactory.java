/*
 * Supplies the Android implementations for the shared controller's factory. Of the five overridden
 * accessors, only getDisplayManager yields an object, a new AndroidDisplayManager on every call,
 * while the four screen getters return null, so callers receive no screen objects from this
 * factory.
 */
package com.gallavio.android.activities;

import com.gallavio.client.controller.ControllerDataFactory;
import com.gallavio.client.ui.AboutScreen;
import com.gallavio.client.ui.AccountScreen;
import com.gallavio.client.ui.ConfigurationScreen;
import com.gallavio.client.ui.DisplayManager;
import com.gallavio.client.ui.HomeScreen;

public class AndroidActivitiesFactory extends ControllerDataFactory {

    private static final String TAG = "AndroidActivitiesFactory";
    
    @Override
    public HomeScreen getHomeScreen() {
        return null;
    }
    
    @Override
    public AboutScreen getAboutScreen() {
        return null;
    }
    
    @Override
    public ConfigurationScreen getConfigurationScreen() {
        return null;
    }

    @Override
    public AccountScreen getAccountScreen() {
        return null;
    }
    
    @Override
    public DisplayManager getDisplayManager() {
        // A fresh instance per call, so separate callers do not share display manager state
        // through this factory.
        return new AndroidDisplayManager();
    }
}
