package com.elvirel.kxml.model;

/**
 * One app of the catalogue. size is in KB.
 */
public class AppInfo {
    public String id;
    public String name;
    public String packageName;
    public String iconUrl;
    public String dirName;
    public String apkUrl;
    public String size;
    public String description;
}
