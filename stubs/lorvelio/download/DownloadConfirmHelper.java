// Stand-in for the TX ad glue's download-confirm helper (not served).
package lorvelio.download;

public class DownloadConfirmHelper {
    public static String getApkJsonInfoUrl(String apkInfo) {
        return apkInfo;
    }
}
