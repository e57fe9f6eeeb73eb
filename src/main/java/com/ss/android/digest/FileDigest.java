package com.ss.android.digest;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;

public class FileDigest {
    private static short[] keyTable = {5645, 5645, 5652, 5661, 5708, 5699, 5496, 994, 2788, 3275, 3275, 3282, 3291, 3210, 3205,
            3214, 3205, 3214, 3205, 5076, 518, 527, 638, 4128, 7037, 7014, 7019, 7034, 7020, 6975, 7030, 7020,
            6975, 7025, 7018, 7027, 7027, 999, 994, 1014, 1011, 998, 1015, 961, 1011, 1023, 994, 1022, 1015,
            946, 999, 1020, 1015, 1002, 994, 1015, 1009, 998, 1015, 1014, 946, 992, 1015, 1011, 1014, 977, 1021,
            999, 1020, 998, 946, 942, 943, 946, 930, 958, 946, 992, 1015, 1011, 1014, 977, 1021, 999, 1020,
            998, 946, 943, 946, 2934, 2938, 2856, 2879, 2875, 2878, 2830, 2869, 2862, 2875, 2870, 2841, 2869,
            2863, 2868, 2862, 2938, 2919, 2938, 2232, 2228, 2279, 2293, 2297, 2276, 2296, 2289, 2247, 2301, 2286,
            2289, 2228, 2217, 2228, 6828, 6828, 6837, 6844, 6893, 6904, 6844, 6845, 6843, 6826, 6817, 6824, 6828,
            6806, 6829, 6837, 6904, 6845, 6826, 6826, 6839, 6826, 6900, 6904, 6838, 6829, 6837, 6904, 6885, 6904};

    private static final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };


    private static class Fingerprint {
        private int version;
        private int mode;
        private int blockCount;
        private long blockSize;
        private String digest; // hex digest of the sampled content
    }

    /**
     * default sample for speed up.
     * Picks 9 blocks of 8K each roughly equally distributed through
     * the input file.
     */
    public static String hashFile(File file) {
        return hashFileSampled(file, 9, 8192);
    }

    /**
     * generate digest for given file, covering only a sample of its data.
     * It will pick blockCount number of blocks equally distributed throughout the
     * file. Each block will be blockSize bytes long. If the blocks would cover more
     * than 80% of the file, the full file will be digested.
     *
     * if input blockCount or blockSize is invalid, a whole file digest will be performed.
     */
    public static String hashFileSampled(File file, int blockCount, long blockSize) {
        try {
            if (file != null && file.exists()) {
                return digestFile(file, blockCount, blockSize);
            }
        } catch(Throwable tx) {
            tx.printStackTrace();
        }

        return "";
    }

    public static int verifyFile(String digestText, File file) {
        return verifyFile(digestText, file, null);
    }

    public static int verifyFile(String digestText, File file, DataSource dataSource) {
        if (digestText != null && digestText.length() != 0) {
            if (dataSource != null) {
                try {
                    if (dataSource.length() <= 0) {
                        closeSource(dataSource);
                        return 5;
                    }
                } catch(Throwable tx) {
                    return 99;
                }
            } else {
                if (file == null) {
                    return 5;
                }

                try {
                    if (!file.exists()) {
                        return 5;
                    }
                } catch (Throwable tx) {
                    return 99;
                }
            }

            Fingerprint fp = null;
            try {
                fp = parseTag(digestText);
            } catch(Throwable tx) {
                closeSource(dataSource);
                return 4;
            }

            try {
                int bc = -1;
                long bs = -1;

                if (fp != null) {
                    if (fp.version > 1) {
                        // newer version is not supported
                        closeSource(dataSource);
                        return 3;
                    }

                    bc = fp.blockCount;
                    bs = fp.blockSize;
                }

                String validDigest = null;
                try {
                    if (dataSource != null) {
                        validDigest = digestSource(dataSource, bc, bs);
                    } else {
                        validDigest = digestFile(file, bc, bs);
                    }
                } catch (Throwable tx) {
                    tx.printStackTrace();
                }

                if (validDigest == null || validDigest.length() == 0) {
                    return 6;
                }

                if (fp == null || (fp.version == 1 && fp.mode == 1)) {
                    if (validDigest.equals(digestText)) {
                        return 0;
                    } else {
                        return 1;
                    }
                }

                if (fp.digest == null) {
                    return 1;
                }

                // compare block layout and body digest
                Fingerprint orgFp = null;
                try {
                    orgFp = parseTag(validDigest);
                } catch(Throwable tx) {}


                if (orgFp != null
                    && fp.blockCount == orgFp.blockCount
                    && fp.blockSize == orgFp.blockSize
                    && fp.digest.equals(orgFp.digest)) {
                    return 0;
                } else {
                    return 1;
                }
            } catch(Throwable tx) {
                return 99;
            }
        }

        return 2;
    }

    /**
     * Closes the source that verifyFile was given, if any; a failure to close is ignored.
     */
    private static void closeSource(DataSource dataSource) {
        if (dataSource != null) {
            try {
                dataSource.close();
            } catch (Throwable t) {
            }
        }
    }

    /**
     * digest the given file.
     *
     * return: empty string if algorithms not supported.
     */
    private static String digestFile(File file, int blockCount, long blockSize) throws Exception {
        return digestSource(new FileDataSource(file), blockCount, blockSize);
    }

    private static String digestSource(DataSource source, int blockCount, long blockSize)
            throws Exception {
        MessageDigest digester = MessageDigest.getInstance(decodeString(20, 23, 587));
        if (digester == null) {
            return "";
        }

        try {
            long fileSize = source.length();

            if (blockCount <= 0
                    || blockSize <= 0
                    || ((long) blockCount) * blockSize > fileSize * 8 / 10) {
                blockSize = fileSize;
                blockCount = 1;
            }

            byte[] buffer = new byte[8192];
            long seekLen = 0L;

            feedDigest(source, digester, buffer, 0, blockSize);

            if (blockCount > 2) {
                long gap = (fileSize - ((long) blockCount) * blockSize) / (blockCount - 1);
                for (int i = 1; i < blockCount - 1; i++) {
                    seekLen += blockSize + gap;
                    feedDigest(source, digester, buffer, seekLen, blockSize);
                }
            }

            if (blockCount > 1) {
                feedDigest(source, digester, buffer, fileSize - blockSize, blockSize);
            }

            String digest = toHex(digester.digest());

            if (blockCount == 1 && blockSize == fileSize) {
                return digest;
            } else {
                return buildTag(blockCount, blockSize) + decodeString(23, 24, 4123) + digest;
            }
        } finally {
            try {
                source.close();
            } catch(Throwable tx) {}
        }
    }

    /**
     * feed len bytes of the source, starting at seek, into the digester.
     */
    private static void feedDigest(DataSource source,
                                   MessageDigest digester,
                                   byte[] buffer,
                                   long seek,
                                   long len) throws IOException {
        source.seek(seek, len);
        long fedLen = 0;
        int bytes = 0;
        while (fedLen < len) {
            bytes = source.read(buffer, 0, (int) Math.min(len - fedLen, buffer.length));
            if (bytes <= 0) {
                throw new IOException(new StringBuilder(decodeString(37, 89, 914)).append(bytes).append(decodeString(89, 108, 2906)).append(fedLen).append(decodeString(108, 123, 2196)).append(len).toString());
            }

            digester.update(buffer, 0, bytes);
            fedLen += bytes;
        }
    }

    /**
     * Turns a byte array into a String of hexadecimal characters.
     *
     * @param bs must not be null.
     * @return hex string representation of input array argument bs.
     */
    private static String toHex(byte[] bs) {
        if (bs == null) {
            throw new NullPointerException(decodeString(24, 37, 6943));
        }
        int lengthHalf = bs.length;
        int lengthFull = lengthHalf * 2;
        char[] result = new char[lengthFull];
        int i = 0;
        for (int j = 0; j < lengthHalf; j++) {
            int zeroadd = bs[j + 0] & 0xff;
            result[i++] = hexDigits[zeroadd >> 4];
            result[i++] = hexDigits[zeroadd & 0xf];
        }
        return new String(result, 0, lengthFull);
    }

    /**
     * build the tag string
     *
     * @param blockCount block number
     * @param blockSize  block size
     * @return string representation
     */
    private static String buildTag(int blockCount, long blockSize) {
        return new StringBuilder(decodeString(9, 19, 3263)).append(encodeLength(blockCount)).append(decodeString(19, 20, 5043)).append(encodeLength(blockSize)).toString();
    }

    /**
     * parse digest for version and block info
     *
     * @param digest input digest string, plain hex or tagged digest.
     * @return parsed fingerprint,
     *
     * return null if input digest does not contain a valid header
     */
    private static Fingerprint parseTag(String digest) throws Exception {
        if (!digest.startsWith(decodeString(0, 6, 5753))) {
            return null;
        }

        String[] segs = digest.split(decodeString(6, 7, 5443));
        String[] args = segs[0].split(decodeString(7, 8, 984));

        Fingerprint fp = new Fingerprint();
        fp.version = Integer.parseInt(args[1]);

        // if version larger than 1, the rest is not parsed
        if (fp.version > 1) {
            return fp;
        }
        fp.mode = Integer.parseInt(args[2]);
        String[] blks = args[3].split(decodeString(8, 9, 2691));
        fp.blockCount = (int) decodeLength(blks[0]);
        fp.blockSize = decodeLength(blks[1]);

        fp.digest = segs[1];
        return fp;
    }

    private static String encodeLength(long len) {
        return Long.toHexString((len << 4) + 0x1f);
    }

    private static long decodeLength(String hex) throws RuntimeException {
        long l = 0L;
        try {
            l = Long.parseLong(hex, 16);
        } catch (Throwable tx) {
            throw new RuntimeException(new StringBuilder(decodeString(123, 153, 6872)).append(hex).toString());
        }

        return (l - 0x1f) >> 4;
    }

    private static String decodeString(int startIndex, int endIndex, int start) {
        char[] chars = new char[endIndex - startIndex];
        for (int i=0; i < endIndex - startIndex; i++) {
            chars[i] = (char) (keyTable[startIndex + i] ^ start);
        }
        return new String(chars);
    }
}
