/*
 * Pairs a list of folders with a list of files as one loaded result. The no-argument constructor
 * starts both lists empty, the other keeps the given list objects as passed, and the getters
 * return those same objects.
 */
package com.unicom.wocloud.mybackup.data;

import com.unicom.wocloud.database.daos.File;
import com.unicom.wocloud.database.daos.Folder;

import java.util.ArrayList;
import java.util.List;

public class ItemDataSet {
    private List<Folder> mFolders;
    private List<File> mFiles;
    public ItemDataSet() {
        mFolders = new ArrayList<>(0);
        mFiles = new ArrayList<>(0);
    }
    public ItemDataSet(List<Folder> folders, List<File> files) {
        mFolders = folders;
        mFiles = files;
    }
    public List<Folder> getmFolders() {
        return mFolders;
    }
    public List<File> getmFiles() {
        return mFiles;
    }
}
