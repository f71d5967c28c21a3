package com.gallavio.client.ui;

/**
 * A picture the framework hands to the platform's views; the descriptor is what the platform
 * knows it by (on Android, a drawable resource id).
 */
public class Bitmap {

    private final Object descriptor;

    public Bitmap(Object descriptor) {
        this.descriptor = descriptor;
    }

    /**
     * The framework never looks inside. On Android it holds a drawable resource id.
     */
    public Object getOpaqueDescriptor() {
        return descriptor;
    }
}
