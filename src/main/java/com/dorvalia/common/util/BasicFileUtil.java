package com.dorvalia.common.util;

/**
 * File helpers of the common library: the ones of FileUtil.
 */
public class BasicFileUtil extends FileUtil {
}
