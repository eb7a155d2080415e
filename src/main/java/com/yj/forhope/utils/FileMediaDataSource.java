/*
 * Serves ijkplayer a local file through one read-only RandomAccessFile. readAt seeks to the
 * requested position before each read, so calls may come in any order. A size of 0 returns 0
 * without reading, and at end of file read's -1 is passed back.
 */
package com.yj.forhope.utils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public class FileMediaDataSource implements IMediaDataSource {
    private RandomAccessFile mFile;

    public FileMediaDataSource(File file) throws IOException {
        mFile = new RandomAccessFile(file, "r");
    }

    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        mFile.seek(position);
        return size == 0 ? 0 : mFile.read(buffer, offset, size);
    }

    @Override
    public long getSize() throws IOException {
        return mFile.length();
    }

    @Override
    public void close() throws IOException {
        if (mFile != null) mFile.close();
        mFile = null;
    }
}
