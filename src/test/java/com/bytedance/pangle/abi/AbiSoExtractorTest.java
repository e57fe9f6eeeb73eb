/*
 * Builds a zip with one library under the process's own ABI folder and one under another ABI. It
 * extracts the zip, then checks that only the first library lands directly in the target folder,
 * with its bytes intact.
 */
package com.bytedance.pangle.abi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AbiSoExtractorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void extractsOnlyTheLibrariesOfTheProcessAbi() throws Exception {
        String abi = AbiSoExtractor.getAbi();
        // If getAbi returns "x86" the other folder is "mips", otherwise "x86", so the two entries
        // never share an ABI.
        String other = "x86".equals(abi) ? "mips" : "x86";
        byte[] body = {1, 2, 3, 4};
        File plugin = tmp.newFile("plugin.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(plugin))) {
            zip.putNextEntry(new ZipEntry("lib/" + abi + "/libdemo.so"));
            zip.write(body);
            zip.putNextEntry(new ZipEntry("lib/" + other + "/libother.so"));
            zip.write(new byte[]{9});
            zip.closeEntry();
        }
        // Not created here, so the test relies on extractSoFiles to make it.
        File target = new File(tmp.getRoot(), "so");

        AbiSoExtractor.extractSoFiles(plugin, target, "com.example.plugin", null);

        System.out.println("ABI " + abi + " " + java.util.Arrays.toString(target.list()));
        // The entry path lib/<abi>/libdemo.so ends up flattened to target/libdemo.so.
        assertArrayEquals(body, Files.readAllBytes(new File(target, "libdemo.so").toPath()));
        assertFalse(new File(target, "libother.so").exists());
        assertTrue(AbiSoExtractor.checkSoEntries(plugin).first);
    }
}
