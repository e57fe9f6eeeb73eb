/*
 * Tests FileDigest's full and sampled digests and the result codes of verifyFile. The codes are 0
 * for a match, 1 once the file's last byte changes, 2 for an empty expected digest, and 5 for a
 * missing file. hashFile of a missing file gives an empty string.
 */
package com.ss.android.digest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Random;

public class FileDigestTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void sampledDigestVerifiesAndRefusesAChangedFile() throws Exception {
        // Seed 7 makes the 200,000 bytes the same on each run.
        byte[] data = new byte[200_000];
        new Random(7).nextBytes(data);
        File file = tmp.newFile("big.bin");
        Files.write(file.toPath(), data);

        String digest = FileDigest.hashFile(file);
        // The sampled digest taken with arguments 0, 0 must differ from the whole-file digest.
        assertNotEquals(digest, FileDigest.hashFileSampled(file, 0, 0));
        assertEquals(0, FileDigest.verifyFile(digest, file));

        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // Only the last byte changes, to its value plus one written as a single byte, so
            // verifyFile has to notice a change at the very end of the file.
            raf.seek(data.length - 1);
            raf.write(data[data.length - 1] + 1);
        }
        assertEquals(1, FileDigest.verifyFile(digest, file));
    }

    @Test
    public void wholeFileDigestAndBadInput() throws Exception {
        File file = tmp.newFile("small.txt");
        Files.write(file.toPath(), "screen capture".getBytes("UTF-8"));
        String digest = FileDigest.hashFile(file);

        // The overload that also takes a FileDataSource over the same file gives the same match
        // result.
        assertEquals(0, FileDigest.verifyFile(digest, file, new FileDataSource(file)));
        assertEquals(5, FileDigest.verifyFile(digest, new File(tmp.getRoot(), "missing")));
        assertEquals(2, FileDigest.verifyFile("", file));
        assertEquals("", FileDigest.hashFile(new File(tmp.getRoot(), "missing")));
    }
}
