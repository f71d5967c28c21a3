/*
 * Checks that ConfigStore.putFileValue adds a key without dropping what is already stored. A JSON
 * file is planted under .SystemConfig on mounted external storage and a value is put.
 * FileStore.read must then still find the old key "a", first through whatever it reads first (the
 * system property) and again from the file alone once the property is cleared.
 */
package com.alipay.apmobilesecuritysdk.storage;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import com.alipay.security.mobile.module.storage.FileStore;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigStoreTest {

    private static final String FILE = "config_store_test";

    /**
     * Runs after each test, so a property left by putFileValue cannot reach another test's
     * FileStore.read, which checks the property before the file.
     */
    @After
    public void clearProperty() {
        System.clearProperty(FILE);
    }

    @Test
    public void puttingAValueKeepsTheValuesAlreadyStoredInBothPlaces() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File stored = new File(Environment.getExternalStorageDirectory(), ".SystemConfig" + File.separator + FILE);
        stored.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(stored);
        out.write("{\"a\":\"1\"}".getBytes("UTF-8"));
        out.close();

        ConfigStore.putFileValue(FILE, "k", "v");

        assertEquals("1", new JSONObject(FileStore.read(FILE)).getString("a"));
        System.clearProperty(FILE);
        assertEquals("1", new JSONObject(FileStore.read(FILE)).getString("a"));
    }
}
