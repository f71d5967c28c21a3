/*
 * Each getInstance call builds a new object. Its constructor only hands the context to
 * Utils.checkNotNull and keeps nothing, and the class adds no data methods.
 */
package com.unicom.wocloud.mybackup.data.source.local;

import android.content.Context;
import android.support.annotation.NonNull;

import com.unicom.wocloud.Utils;
import com.unicom.wocloud.mybackup.data.source.MyBackupDataSourceContract;

public class MyBackupLocalDataSource implements MyBackupDataSourceContract.Local {
    private static MyBackupLocalDataSource INSTANCE;

    public static MyBackupLocalDataSource getInstance(@NonNull Context context) {
        return new MyBackupLocalDataSource(context);
    }

    private MyBackupLocalDataSource(@NonNull Context context) {
        Utils.checkNotNull(context);
    }
}
