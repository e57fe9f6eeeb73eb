/*
 * Adapts a file on disk to the DataSource interface by wrapping one RandomAccessFile opened in the
 * constructor; every other method forwards to that handle, so callers must close it once reading
 * is done.
 */
package com.ss.android.digest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileDataSource implements DataSource {
    private static short[] keyTable = {6997};

    private final RandomAccessFile file;

    public FileDataSource(File file) throws FileNotFoundException {
        this.file = new RandomAccessFile(file, decodeString(0, 1, 6951));
    }

    @Override
    public long length() throws IOException {
        return file.length();
    }

    @Override
    public int read(byte[] buffer, int offset, int size) throws IOException {
        return file.read(buffer, offset, size);
    }

    @Override
    public void seek(long offset, long limit) throws IOException {
        // Only the file pointer moves; the limit argument is not used here.
        file.seek(offset);
    }

    @Override
    public void close() throws IOException {
        file.close();
    }
    /**
     * Builds a string by XORing each table entry from startIndex up to, but not including,
     * endIndex with start, one char per entry.
     */
    private static String decodeString(int startIndex, int endIndex, int start) {
        char[] chars = new char[endIndex - startIndex];
        for (int i=0; i < endIndex - startIndex; i++) {
            chars[i] = (char) (keyTable[startIndex + i] ^ start);
        }
        return new String(chars);
    }
}
