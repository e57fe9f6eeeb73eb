/*
 * Holds compliance details for an app download: top-level flags and text, an AppDetail with app
 * metadata and permission items, and a PermissionInfo. fromJson fills an instance from a JSON
 * string, and toJson writes the same fields back out. toString goes through toJson, so printing an
 * instance yields its JSON form. All JSON keys come from slices of encodedStrings through $, so
 * reading and writing only match where both sides use the same slice.
 */
package com.ss.android.downloadlib.addownload.compliance;

import com.ss.android.downloadlib.logging.AdLogger;
import com.ss.android.downloadlib.settings.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplianceInfo {
    /**
     * Written to JSON as 1 or 0 and read back as true only for exactly 1.
     */
    private boolean enabled;
    private int sdkVersion;
    private int type;
    /**
     * The default of 15 matches the fallback used in fromJson, so a missing key and an unparsed
     * instance agree.
     */
    private int retryLimit = 15;
    private int mode;
    private String title;
    private String message;
    private int count;
    private String url;
    private long length;
    private PermissionInfo permissionInfo;
    private String packageName;
    private String name;
    private String link;
    private AppDetail detailInfo;

    /**
     * Plain holder with setters only. Its fields are read directly by detailToJson and itemsToJson
     * in the enclosing class.
     */
    public static class AppDetail {
        private String appName;
        private long size;
        private String version;
        private long updateTime;
        private String developer;
        private String publisher;
        private String privacyPolicyUrl;

        private List<PermissionItem> permissionItems;

        /**
         * One name/value pair from the permission array, filled by parsePermissionItems and
         * written back by itemsToJson.
         */
        public static class PermissionItem {
            private String name;
            private String value;

            public void setName(String name) {
                this.name = name;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }

        private String permissionDesc;
        private String descriptionUrl;
        private String functionDesc;

        private String privacyUrl;

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public void setDeveloper(String developer) {
            this.developer = developer;
        }

        public void setPublisher(String publisher) {
            this.publisher = publisher;
        }

        public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
            this.privacyPolicyUrl = privacyPolicyUrl;
        }

        public void setPrivacyUrl(String privacyUrl) {
            this.privacyUrl = privacyUrl;
        }

        public void setPermissionItems(List<PermissionItem> permissionItems) {
            this.permissionItems = permissionItems;
        }

        public void setPermissionDesc(String permissionDesc) {
            this.permissionDesc = permissionDesc;
        }

        public void setDescriptionUrl(String descriptionUrl) {
            this.descriptionUrl = descriptionUrl;
        }

        public void setFunctionDesc(String functionDesc) {
            this.functionDesc = functionDesc;
        }
    }

    /**
     * Holds a level and label read by parsePermission and written by permissionToJson.
     */
    public static class PermissionInfo {
        private int level;
        private String label;

        public void setLevel(int level) {
            this.level = level;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDetailInfo(AppDetail detailInfo) {
        this.detailInfo = detailInfo;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * count and link are the only top-level fields with getters. Everything else leaves the object
     * only through toJson.
     */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setPermissionInfo(PermissionInfo permissionInfo) {
        this.permissionInfo = permissionInfo;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Returns the JSON text, so logging an instance serialises every field, including nested
     * detail and permission objects.
     */
    @Override
    public String toString() {

        return ComplianceInfo.toJson(this);
    }

    /**
     * org.json's putOpt skips null values, so unset strings are left out rather than written as
     * null. The nested detail and permission entries are always present, possibly empty, because
     * their helpers never return null.
     */
    static public String toJson(ComplianceInfo info) {
        JSONObject obj = new JSONObject();
        try {
            obj.putOpt($(170, 179, 8272), info.enabled ? 1 : 0);
            obj.putOpt($(179, 194, 3182), info.sdkVersion);
            obj.putOpt($(194, 209, 6532), info.type);
            obj.putOpt($(209, 229, 9313), info.retryLimit);
            obj.putOpt($(229, 242, 5679), info.mode);
            obj.putOpt($(242, 254, 1349), info.title);
            obj.putOpt($(254, 264, 3729), info.message);
            obj.putOpt($(264, 268, 141), info.count);
            obj.putOpt($(268, 275, 7392), info.url);
            obj.putOpt($(275, 291, 3703), info.length);
            obj.putOpt($(291, 300, 2180), detailToJson(info.detailInfo));
            obj.putOpt($(300, 306, 5135), permissionToJson(info.permissionInfo));
            obj.putOpt($(306, 318, 7473), info.packageName);
            obj.putOpt($(318, 327, 4578), info.name);
            obj.putOpt($(327, 336, 4664), info.link);
        } catch (JSONException e) {
            AdLogger.getInstance().logException(e, $(336, 359, 5723));
        }
        return obj.toString();
    }

    /**
     * Nested objects are parsed before the top-level fields. If one getter throws, the catch keeps
     * whatever has been set so far.
     */
    public static ComplianceInfo fromJson(String json) {
        ComplianceInfo info = new ComplianceInfo();
        try {
            // Malformed input throws here, and the caller then gets an instance with only field
            // defaults: retryLimit 15, enabled false, and null detail and permission.
            JSONObject jsonObject = new JSONObject(json);

            AppDetail detailInfo = parseDetail(jsonObject);
            PermissionInfo permissionInfo = parsePermission(jsonObject);

            info.setDetailInfo(detailInfo);
            info.setPermissionInfo(permissionInfo);

            // Any value other than 1, or a missing key, leaves enabled false.
            info.setEnabled(jsonObject.optInt($(592, 601, 186), 0) == 1);
            info.setSdkVersion(jsonObject.optInt($(601, 616, 3668)));
            info.setType(jsonObject.optInt($(616, 631, 7655)));
            // Falls back to 15 when the key is missing, matching the field default.
            info.setRetryLimit(jsonObject.optInt($(631, 651, 9438), 15));
            info.setMode(jsonObject.optInt($(651, 664, 4096)));
            // optString yields an empty string for a missing key, so parsed strings are never
            // null, unlike those of a fresh instance.
            info.setTitle(jsonObject.optString($(664, 676, 655)));
            info.setMessage(jsonObject.optString($(676, 686, 5360)));
            info.setCount(jsonObject.optInt($(686, 690, 6088)));
            info.setUrl(jsonObject.optString($(690, 697, 31)));
            info.setLength(jsonObject.optLong($(697, 713, 5331), 0));
            info.setPackageName(jsonObject.optString($(713, 725, 1323)));
            info.setName(jsonObject.optString($(725, 734, 1971)));
            info.setLink(jsonObject.optString($(734, 743, 9624)));
        } catch (Exception e) {
            AdLogger.getInstance().logException(e, $(743, 768, 6156));
        }
        return info;
    }

    /**
     * Always returns a non-null AppDetail. When the nested object is absent every field keeps its
     * default, so a parsed instance always writes a detail object.
     */
    private static AppDetail parseDetail(JSONObject jsonObject) {
        AppDetail detail = new AppDetail();

        try {
            JSONObject appNode = jsonObject.optJSONObject($(0, 9, 8813));
            if (appNode != null) {
                detail.setAppName(appNode.optString($(9, 17, 4761)));
                detail.setVersion(appNode.optString($(17, 29, 8700)));
                detail.setSize(JsonUtils.getLong(appNode, $(29, 40, 4048)));
                detail.setUpdateTime(JsonUtils.getLong(appNode, $(40, 44, 6715)));
                detail.setPublisher(appNode.optString($(44, 58, 632)));
                detail.setDeveloper(appNode.optString($(58, 70, 2038)));

                JSONArray permissionArray = appNode.optJSONArray($(70, 81, 5933));
                // Without the array, permissionItems stays null. itemsToJson then writes an empty
                // array.
                if (permissionArray != null) {
                    List<AppDetail.PermissionItem> permissionItems = new ArrayList<>();
                    parsePermissionItems(permissionArray, permissionItems);

                    detail.setPermissionItems(permissionItems);
                }

                detail.setPrivacyUrl(appNode.optString($(81, 104, 405)));
                detail.setPrivacyPolicyUrl(appNode.optString($(104, 114, 6887)));
                detail.setFunctionDesc(appNode.optString($(114, 122, 942)));
                detail.setDescriptionUrl(appNode.optString($(122, 134, 5257)));
                detail.setPermissionDesc(appNode.optString($(134, 142, 7012)));
            }
        } catch (Exception e) {
            AdLogger.getInstance().logException(e, $(142, 170, 7507));
        }
        return detail;
    }

    /**
     * A null detail gives an empty object rather than null, so toJson always writes this key.
     */
    private static JSONObject detailToJson(AppDetail detailInfo) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        if (detailInfo != null) {
            jsonObject.putOpt($(428, 436, 7529), detailInfo.appName);
            jsonObject.putOpt($(436, 448, 5054), detailInfo.version);
            jsonObject.putOpt($(448, 459, 5253), detailInfo.size);
            jsonObject.putOpt($(459, 463, 9518), detailInfo.updateTime);
            jsonObject.putOpt($(463, 477, 2482), detailInfo.publisher);
            // Uses the same slice and mask as the developer key in parseDetail, so this field
            // survives a round trip under the same name.
            jsonObject.putOpt($(58, 70, 2038), detailInfo.developer);
            jsonObject.putOpt($(477, 487, 5316), detailInfo.privacyPolicyUrl);
            jsonObject.putOpt($(487, 495, 2500), detailInfo.functionDesc);
            jsonObject.putOpt($(495, 507, 1535), detailInfo.descriptionUrl);

            // Always a non-null array, empty when there are no items, so the permission-items key
            // is always written.
            JSONArray items = itemsToJson(detailInfo);
            jsonObject.putOpt($(507, 518, 3540), items);

            jsonObject.putOpt($(518, 541, 9435), detailInfo.privacyUrl);
            jsonObject.putOpt($(541, 549, 8387), detailInfo.permissionDesc);
        }
        return jsonObject;
    }

    /**
     * The same decoded string is used both as the nested object's key and as the key for level
     * inside it.
     */
    private static PermissionInfo parsePermission(JSONObject jsonObject) {

        String permissionField = $(389, 395, 8209);
        PermissionInfo info = new PermissionInfo();
        try {
            JSONObject permissionNode = jsonObject.optJSONObject(permissionField);
            if (permissionNode != null) {
                // optInt gives 0 when the level key is missing.
                info.setLevel(permissionNode.optInt(permissionField));
                info.setLabel(permissionNode.optString($(395, 402, 8988)));
            }
        } catch (Exception e) {
            AdLogger.getInstance().logException(e, $(402, 428, 5995));
        }
        return info;
    }

    /**
     * Mirrors parsePermission, but with its own slices for the keys. A null input gives an empty
     * object.
     */
    private static JSONObject permissionToJson(PermissionInfo permissionInfo) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (permissionInfo != null) {
            jsonObject.putOpt($(549, 555, 4904), permissionInfo.level);
            jsonObject.putOpt($(555, 562, 4690), permissionInfo.label);
        }
        return jsonObject;
    }

    /**
     * Appends to the caller's list instead of returning a new one. Entries that are not JSON
     * objects are skipped, so the list can be shorter than the array.
     */
    private static void parsePermissionItems(JSONArray permissionArray, List<AppDetail.PermissionItem> permissionItems) {
        if (permissionArray == null || permissionItems == null) return;

        for (int i = 0; i < permissionArray.length(); i++) {
            JSONObject item = permissionArray.optJSONObject(i);
            if (item != null) {
                AppDetail.PermissionItem permissionItem = new AppDetail.PermissionItem();
                permissionItem.setName(item.optString($(359, 374, 7915)));
                permissionItem.setValue(item.optString($(374, 389, 2138)));
                permissionItems.add(permissionItem);
            }
        }
    }

    /**
     * Writes items in list order, each as an object with its own name and value keys. Null or
     * empty lists give an empty array.
     */
    private static JSONArray itemsToJson(AppDetail detailInfo) throws JSONException {
        JSONArray array = new JSONArray();
        List<AppDetail.PermissionItem> items = detailInfo.permissionItems;

        if (items != null && items.size() > 0) {
            for (AppDetail.PermissionItem item : items) {
                JSONObject itemJson = new JSONObject();
                itemJson.putOpt($(562, 577, 2709), item.name);
                itemJson.putOpt($(577, 592, 166), item.value);
                array.put(itemJson);
            }
        }
        return array;
    }

    /**
     * One table backs every key in this class. Read and write keys use separate ranges, except the
     * developer key.
     */
    private static short[] encodedStrings = {};

    // Decodes a string stored XOR-masked in encodedStrings.
    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }


}
