/*
 * Builds the device's five sync sources once, in the constructor, and hands out that same Vector
 * on each call to getRegisteredSources, so a change to it reaches every holder. Four are folder
 * sources under the shared storage root and one reads the contacts provider; the third constructor
 * argument, 0 to 4, is the order HomeScreenController sorts the shown sources by.
 */
package com.gallavio.android;

import android.os.Environment;
import android.provider.ContactsContract;

import com.gallavio.client.source.AppSyncSource;

import java.io.File;
import java.util.Vector;

/**
 * The sync sources of this device, in the order the home screen shows them: pictures, music,
 * videos, files, contacts.
 */
public class AndroidAppSyncSourceManager {

    public static final int CONTACTS_ID = 1;
    public static final int PICTURES_ID = 16;
    public static final int MUSIC_ID = 128;
    public static final int VIDEOS_ID = 256;
    public static final int FILES_ID = 512;

    private final Vector<AppSyncSource> sources = new Vector<AppSyncSource>();

    public AndroidAppSyncSourceManager() {
        // The root is read once here; whether each folder exists is checked later, through
        // isWorking, when the home screen picks its sources.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String[] pictures = {".jpg", ".jpeg", ".png", ".gif", ".bmp"};
        String[] music = {".mp3", ".wma", ".aac", ".ogg", ".wav", ".m4a"};
        String[] videos = {".mp4", ".3gp", ".avi", ".mkv", ".mov", ".wmv"};
        sources.add(new AndroidAppSyncSource(PICTURES_ID, "图片", 0,
                root + File.separator + Environment.DIRECTORY_DCIM, pictures));
        sources.add(new AndroidAppSyncSource(MUSIC_ID, "音乐", 1,
                root + File.separator + Environment.DIRECTORY_MUSIC, music));
        sources.add(new AndroidAppSyncSource(VIDEOS_ID, "视频", 2,
                root + File.separator + Environment.DIRECTORY_MOVIES, videos));
        // The files folder holds everything that isn't a picture, a song or a video.
        String[] media = new String[pictures.length + music.length + videos.length];
        // Packs the three lists end to end: pictures at 0 to 4, music from 5 to 10, videos from 11
        // to 16, 17 entries in all.
        System.arraycopy(pictures, 0, media, 0, pictures.length);
        System.arraycopy(music, 0, media, pictures.length, music.length);
        System.arraycopy(videos, 0, media, pictures.length + music.length, videos.length);
        sources.add(new AndroidAppSyncSource(FILES_ID, "文件", 3,
                root + File.separator + "MediaHub-Files", media));
        sources.add(new AndroidAppSyncSource(CONTACTS_ID, "联系人", 4,
                ContactsContract.Contacts.CONTENT_URI));
    }

    public Vector<AppSyncSource> getRegisteredSources() {
        return sources;
    }
}
