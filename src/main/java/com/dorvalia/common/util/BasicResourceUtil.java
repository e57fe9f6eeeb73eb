/*
 * Resolves resource ids and names through the application's Resources, tints vector drawables into
 * an ImageView, and launches a system document picker aimed at a folder. The resource type names,
 * intent action, category, MIME type and extra key are XOR-encoded slices of ENCODED, decoded by
 * decodeString. openAssignFolder builds its intent one of two ways depending on SDK level, and in
 * both cases it expects the context to be an Activity.
 */
package com.dorvalia.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.widget.ImageView;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.dorvalia.common.BasicApplication;
import com.dorvalia.common.BasicConstant;
import com.dorvalia.common.util.sys.BasicSystemUtil;

import java.io.File;
import java.util.Objects;

public class BasicResourceUtil {

    /**
     * Negative entries and keys XOR as sign-extended ints, and the cast to char keeps the low 16
     * bits. This is why a negative key such as -15368 decodes the first slice.
     */
    private static short[] ENCODED = {-15461, -15465, -15468, -15465, -15478, 8099, 8117, 8102, 8112, 8102, 8101, 8107, 8098,
            10604, 10601, 10604, 15333, 15338, 15328, 15350, 15339, 15341, 15328, 15274, 15341, 15338, 15344, 15329,
            15338, 15344, 15274, 15335, 15333, 15344, 15329, 15331, 15339, 15350, 15357, 15274, 15307, 15316, 15297,
            15306, 15301, 15302, 15304, 15297, 11016, 11015, 11021, 11035, 11014, 11008, 11021, 11079, 11008, 11015,
            11037, 11020, 11015, 11037, 11079, 11016, 11018, 11037, 11008, 11014, 11015, 11079, 11054, 11052, 11069,
            11062, 11050, 11046, 11047, 11069, 11052, 11047, 11069, 8332, 8320, 8321, 8347, 8330, 8321, 8347, 8405,
            8384, 8384, 8332, 8320, 8322, 8385, 8334, 8321, 8331, 8349, 8320, 8326, 8331, 8385, 8330, 8343, 8347, 8330,
            8349, 8321, 8334, 8323, 8348, 8347, 8320, 8349, 8334, 8328, 8330, 8385, 8331, 8320, 8332, 8346, 8322, 8330,
            8321, 8347, 8348, 8384, 8331, 8320, 8332, 8346, 8322, 8330, 8321, 8347, 8384, 8351, 8349, 8326, 8322, 8334,
            8349, 8342, 8405, 13200, 13215, 13205, 13187, 13214, 13208, 13205, 13279, 13185, 13187, 13214, 13191, 13208,
            13205, 13204, 13187, 13279, 13204, 13193, 13189, 13187, 13200, 13279, 13240, 13247, 13240, 13221, 13240,
            13232, 13245, 13230, 13220, 13219, 13240};

    public static int getDrawableResourceIdByName(String resourceName) {
        Resources resources = BasicApplication.getContext().getResources();
        String packageName = BasicSystemUtil.getPackageName(BasicApplication.getContext());
        // getIdentifier returns 0 when no resource of that name and type exists in the package, so
        // callers must treat 0 as not found.
        return resources.getIdentifier(resourceName, decodeString(5, 13, 8135), packageName);
    }

    public static int getColorResourceIdByName(String resourceName) {
        Resources resources = BasicApplication.getContext().getResources();
        String packageName = BasicSystemUtil.getPackageName(BasicApplication.getContext());
        return resources.getIdentifier(resourceName, decodeString(0, 5, -15368), packageName);
    }

    public static String getDrawableResourceNameById(int resourceID) {
        return BasicApplication.getContext().getResources().getResourceEntryName(resourceID);
    }

    public static void setSvg(Context context, int id, int color, ImageView view) {
        try {
            // If create fails or returns null, the exception is swallowed and the view keeps its
            // previous drawable.
            VectorDrawableCompat vectorDrawableCompat = VectorDrawableCompat.create(context.getResources(), id, context.getTheme());
            vectorDrawableCompat.setTint(color);
            view.setImageDrawable(vectorDrawableCompat);
        } catch (Exception e) {
        }
    }

    /**
     * The casts to Activity are outside the try blocks, so a non-Activity context throws
     * ClassCastException to the caller.
     */
    public static void openAssignFolder(Context context, String filePath, String realPhysicalPath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String mimeType = decodeString(13, 16, 10566);
            Intent intent = new Intent(decodeString(48, 81, 11113));
            intent.addCategory(decodeString(16, 48, 15236));
            intent.setType(mimeType);

            // filePath is appended to the decoded prefix without escaping, so it must already be
            // in the form that prefix expects.
            Uri uri = Uri.parse(new StringBuilder(decodeString(81, 146, 8431)).append(filePath).toString());
            intent.putExtra(decodeString(146, 180, 13297), uri);

            try {
                ((Activity) context).startActivityForResult(intent, BasicConstant.IntentKeysBase.IntentRequest.REQUEST_SYSTEM_PATH_OPEN);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            String mimeType = decodeString(13, 16, 10566);
            File openFile = new File(realPhysicalPath);
            // Throws NullPointerException when realPhysicalPath has no parent component, such as a
            // bare file name. This path is only used below API 26.
            File inPath = new File(Objects.requireNonNull(openFile.getParent()));
            Intent intent = new Intent(decodeString(48, 81, 11113));
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                // Read permission on the Uri is granted only from API 24 up, which within this
                // branch means API 24 and 25.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // The Uri points at the parent directory, not at the file itself.
            Uri uri = FileUtil.getUriForFile(context, inPath);
            intent.setDataAndType(uri, mimeType);
            intent.addCategory(decodeString(16, 48, 15236));
            try {
                ((Activity) context).startActivityForResult(intent, BasicConstant.IntentKeysBase.IntentRequest.REQUEST_SYSTEM_PATH_OPEN);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    // XOR-decodes a slice of ENCODED
    private static String decodeString(int start, int end, int key) {
        // Decodes end − start chars from ENCODED, starting at index start, each XORed with key.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

}
