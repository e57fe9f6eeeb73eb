/*
 * An interface only: implementers supply the length, reads into a caller's buffer, seek with a
 * limit, and close.
 */
package com.ss.android.digest;

import java.io.IOException;

/**
 * Random-access bytes that FileDigest reads.
 */
public interface DataSource {
    long length() throws IOException;

    int read(byte[] buffer, int offset, int size) throws IOException;

    void seek(long offset, long limit) throws IOException;

    void close() throws IOException;
}
