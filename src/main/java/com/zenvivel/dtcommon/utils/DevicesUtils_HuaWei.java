/*
 * Checks the device maker and platform, opens fixed system activities by explicit component, reads
 * a ROM version through a shell property lookup, and opens a store page from an Activity. As in
 * ChannelMgr, every literal comes from decodeString slicing this class's own encodedChars table
 * with a per-call key. isHuaWeiRom guards the settings launchers. getHWRomVersionCode depends on
 * getRom, which calls getSystemProperty. The launchers differ in failure handling: one retries and
 * then lets the second failure through, one throws freely, and one checks first and may do
 * nothing.
 */
package com.zenvivel.dtcommon.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class DevicesUtils_HuaWei {

	/**
	 * True when Class.forName loads the 34-character decoded class name. Any exception, such as
	 * ClassNotFoundException, gives false. The result is boxed as a Boolean.
	 */
	public static Boolean isHarmonyOs() {
        try {
            return Class.forName(
                    decodeString(40, 74,
                            -1701)) != null;
        } catch (final Exception e) {
            return false;
        }
    }

	/**
	 * Compares Build.MANUFACTURER with a 6-character decoded name, ignoring case but requiring the
	 * whole string to match.
	 */
	public static boolean isHuaWeiRom() {
		return Build.MANUFACTURER
				.equalsIgnoreCase(decodeString(79, 85, 10990));
	}

	/**
	 * Same test with a 5-character decoded name (slice 74..79).
	 */
	@SuppressWarnings("unused")
	public static boolean isHonorRom() {
		return Build.MANUFACTURER
				.equalsIgnoreCase(decodeString(74, 79, -2236));
	}

	/**
	 * Starts an explicit component with a decoded action, adds NEW_TASK so a non-Activity context
	 * can launch it, and passes this app's package name as a decoded extra.
	 */
	public static void openAutoHuaweiSetting(Context context) {
		final String extraName = decodeString(134, 147, -12495);
		final String packageName = decodeString(147, 171, -8875);
		final String action = decodeString(171, 211, -11919);
		try {
			// The early return sits inside the try, so devices that fail the maker check leave
			// silently without any launch.
			if (!isHuaWeiRom())
				return;
			final Intent intent = new Intent(action);
			intent.setClassName(packageName, decodeString(211,
                    278,
                    -14105));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(extraName, context.getPackageName());
			context.startActivity(intent);
		} catch (final Exception e) {
			// If the first launch throws, a second component is tried only when SDK_INT is above
			// N_MR1. Nothing catches that second attempt, so its exception reaches the caller. On
			// older versions the first failure is swallowed.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
				final Intent intent = new Intent(action);
				intent.setClassName(packageName,
                        decodeString(278, 348,
                                -16007));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(extraName, context.getPackageName());
				context.startActivity(intent);
			}

		}

	}

	/**
	 * Launches a fixed explicit component with no try and no availability check, so an absent
	 * activity throws to the caller.
	 */
	@SuppressWarnings("unused")
	public static void openHuaweiProtectActivity(Context context) {
		if (!isHuaWeiRom()) {
			return;
		}
		Intent intent = new Intent();
		intent.setClassName(decodeString(348,
                372, -7268),
                decodeString(372, 429,
                        -6400));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Starts the activity only when isIntentAvailable finds a match and context is an Activity.
	 * Otherwise it returns quietly, even on a matching device.
	 */
	@SuppressWarnings("unused")
	public static void openHuaweiWindowActivity(Context context) {
		if (!isHuaWeiRom()) {
			return;
		}
		Intent intent = new Intent(
				decodeString(429, 469, 14080));
		intent.setClassName(decodeString(469, 493, 1014),
                decodeString(493, 555,
                        11216));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(decodeString(555, 568, 1131),
                context.getPackageName());
		if (isIntentAvailable(context, intent)) {
			if (context instanceof Activity)
				((Activity) context).startActivity(intent);
		}
	}

	/**
	 * A null intent gives false. Otherwise it is true when queryIntentActivities resolves at least
	 * one activity.
	 */
	public static boolean isIntentAvailable(Context context, Intent intent) {
		if (intent == null) {
			return false;
		}
		final PackageManager packageManager = context.getPackageManager();
		final List<?> list = packageManager.queryIntentActivities(intent,
				PackageManager.GET_ACTIVITIES);
		return list.size() > 0;
	}

	/**
	 * Returns null when the property is missing, when reading fails, or when the text lacks the
	 * expected separators.
	 */
	public static String getHWRomVersionCode() {
		String version = null;
		try {
			String emuiVersion = getRom();
			if (null != emuiVersion) {
				Log.i(decodeString(0, 5, 13733),
						emuiVersion);
				// Both split calls take their decoded argument as a regular expression. If nothing
				// follows the second separator in the first piece, index [1] throws
				// ArrayIndexOutOfBoundsException, the catch below handles it, and version stays
				// null.
				version = emuiVersion.split(decodeString(5,
                                8, 9790))[0]
						.split(decodeString(8, 11, 8332))[1];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Reads the property named by the 21-character decoded string.
	 */
	private static String getRom() {
		return getSystemProperty(decodeString(11, 32, 30440));
	}

	/**
	 * Runs the decoded command prefix followed by propName through Runtime.exec and returns only
	 * the first line of standard output. An IOException gives null, and so does empty output,
	 * because readLine returns null at end of stream.
	 */
	private static String getSystemProperty(String propName) {
		String line;
		BufferedReader input = null;
		String commandPrefix = decodeString(32, 40, -2970);
		try {
			java.lang.Process p = Runtime.getRuntime().exec(
					commandPrefix + propName);
			input = new BufferedReader(new InputStreamReader(
					p.getInputStream()), 1024);
			line = input.readLine();
			input.close();
			// The process is destroyed after that one line is read, so any later output is
			// dropped.
			p.destroy();
		} catch (IOException ex) {
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
		}
		return line;
	}


    /**
     * Same data-URI launch as ChannelMgr's method of this name, but it decodes from this class's
     * table and takes an Activity. Exceptions reach the caller.
     */
    public static void jump2HuaweiMarket(Activity context,
                                         String pkgname) {
        final String KEYS_ACTION_VIEW = decodeString(85, 111, 10245);
        Intent intent = new Intent(KEYS_ACTION_VIEW);
        intent.setData(Uri.parse(decodeString(111, 134, 15946)
                + pkgname));
        context.startActivity(intent);
    }



    /**
     * Read only by this class's decodeString. The slices used here adjoin one another from 0 to
     * 568 without overlap.
     */
    private static short[] encodedChars = new short[] { 13805, 13810, 13815, 13770, 13768,
            9829, 9744, 9827, 8407, 8403, 8401, 30362, 30343, 30406, 30346, 30365, 30337,
            30340, 30348, 30406, 30366, 30349, 30362, 30363, 30337, 30343, 30342, 30406,
            30349, 30341, 30365, 30337, -3071, -3069, -3054, -3050, -3052, -3063, -3050,
            -3002, -1740, -1741, -1740, -1752, -1675, -1746, -1745, -1742, -1737, -1752,
            -1675, -1752, -1758, -1752, -1745, -1730, -1738, -1675, -1784, -1758, -1752,
            -1745, -1730, -1738, -1768, -1734, -1749, -1734, -1735, -1742, -1737, -1742,
            -1745, -1758, -2292, -2293, -2294, -2293, -2282, 10918, 10939, 10927, 10937,
            10923, 10919, 10340, 10347, 10337, 10359, 10346, 10348, 10337, 10283, 10348,
            10347, 10353, 10336, 10347, 10353, 10283, 10340, 10342, 10353, 10348, 10346,
            10347, 10283, 10323, 10316, 10304, 10322, 15915, 15930, 15930, 15911, 15915,
            15928, 15905, 15919, 15934, 15984, 15973, 15973, 15918, 15919, 15934, 15915,
            15907, 15910, 15929, 15989, 15907, 15918, 15991, -12460, -12471, -12475, -12477,
            -12464, -12434, -12479, -12454, -12458, -12449, -12464, -12452, -12460, -8906,
            -8902, -8904, -8837, -8899, -8928, -8908, -8926, -8912, -8900, -8837, -8922,
            -8916, -8922, -8927, -8912, -8904, -8904, -8908, -8901, -8908, -8910, -8912,
            -8921, -12007, -12028, -12016, -12026, -12012, -12008, -11937, -12008, -12001,
            -12027, -12012, -12001, -12027, -11937, -12016, -12014, -12027, -12008, -12002,
            -12001, -11937, -11975, -11998, -11972, -11986, -11981, -11970, -11970, -11995,
            -11984, -11999, -11999, -11986, -11972, -11984, -11969, -11984, -11978, -11980,
            -11997, -14204, -14200, -14198, -14135, -14193, -14190, -14202, -14192, -14206,
            -14194, -14135, -14188, -14178, -14188, -14189, -14206, -14198, -14198, -14202,
            -14199, -14202, -14208, -14206, -14187, -14135, -14188, -14189, -14202, -14187,
            -14189, -14190, -14185, -14198, -14208, -14187, -14135, -14190, -14194, -14135,
            -14156, -14189, -14202, -14187, -14189, -14190, -14185, -14167, -14200, -14187,
            -14198, -14202, -14197, -14170, -14185, -14185, -14165, -14194, -14188, -14189,
            -14170, -14204, -14189, -14194, -14191, -14194, -14189, -14178, -16102, -16106,
            -16108, -16041, -16111, -16116, -16104, -16114, -16100, -16112, -16041, -16118,
            -16128, -16118, -16115, -16100, -16108, -16108, -16104, -16105, -16104, -16098,
            -16100, -16117, -16041, -16104, -16119, -16119, -16102, -16106, -16105, -16115,
            -16117, -16106, -16107, -16041, -16104, -16102, -16115, -16112, -16113, -16112,
            -16115, -16128, -16041, -16086, -16115, -16104, -16117, -16115, -16116, -16119,
            -16072, -16119, -16119, -16070, -16106, -16105, -16115, -16117, -16106, -16107,
            -16072, -16102, -16115, -16112, -16113, -16112, -16115, -16128, -7169, -7181,
            -7183, -7246, -7180, -7191, -7171, -7189, -7175, -7179, -7246, -7185, -7195,
            -7185, -7192, -7175, -7183, -7183, -7171, -7182, -7171, -7173, -7175, -7186,
            -6301, -6289, -6291, -6354, -6296, -6283, -6303, -6281, -6299, -6295, -6354,
            -6285, -6279, -6285, -6284, -6299, -6291, -6291, -6303, -6290, -6303, -6297,
            -6299, -6286, -6354, -6289, -6288, -6284, -6295, -6291, -6295, -6278, -6299,
            -6354, -6288, -6286, -6289, -6301, -6299, -6285, -6285, -6354, -6320, -6286,
            -6289, -6284, -6299, -6301, -6284, -6335, -6301, -6284, -6295, -6282, -6295,
            -6284, -6279, 14184, 14197, 14177, 14199, 14181, 14185, 14126, 14185,
            14190, 14196, 14181, 14190, 14196, 14126, 14177, 14179, 14196,
            14185, 14191, 14190, 14126, 14158, 14159, 14164, 14153, 14150,
            14153, 14147, 14145, 14164, 14153, 14159, 14158, 14157, 14145,
            14158, 14145, 14151, 14149, 14162, 917, 921, 923, 984, 926, 899, 919,
            897, 915, 927, 984, 901, 911, 901, 898, 915, 923, 923, 919, 920, 919,
            913, 915, 900, 11187, 11199, 11197, 11262, 11192, 11173, 11185,
            11175, 11189, 11193, 11262, 11171, 11177, 11171, 11172, 11189,
            11197, 11197, 11185, 11198, 11185, 11191, 11189, 11170, 11262,
            11185, 11188, 11188, 11174, 11193, 11189, 11175, 11197, 11199,
            11198, 11193, 11172, 11199, 11170, 11262, 11153, 11188, 11188,
            11142, 11193, 11189, 11175, 11165, 11199, 11198, 11193, 11172,
            11199, 11170, 11153, 11187, 11172, 11193, 11174, 11193, 11172,
            11177, 1038, 1043, 1055, 1049, 1034, 1076, 1051, 1024, 1036, 1029,
            1034, 1030, 1038 };

    /**
     * Works the same way as ChannelMgr.decodeString, but on this class's table. For example,
     * decodeString(5, 8, 9790) XORs entries 5, 6 and 7 with 9790 to make a 3-character string, and
     * it has the same bounds preconditions.
     */
    private static String decodeString(int i, int j, int k) {
        char[] c = new char[j - i];
        for (int x = 0; x < j - i; ++x) {
            c[x] = (char) (encodedChars[i + x] ^ k);
        }
        return new String(c);
    }
}
