/*
 * Exposes BasicFileUtil's inherited members unchanged under this package.
 */
package com.dorvalia.screen.capture.util.floa;

import com.dorvalia.common.util.BasicFileUtil;

public class FileUtil extends BasicFileUtil {
}
