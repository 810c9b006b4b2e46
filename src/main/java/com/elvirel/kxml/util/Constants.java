package com.elvirel.kxml.util;

public class Constants {
    public static final String TITLE = "App Market";
    /** Folder under the external storage root. It ends with '/', so a dirName follows directly. */
    public static final String APP_DIR = "kxml/";
    public static final String ICON_NAME = "icon";
    public static final String ICON_EXT = ".png";
    /** Stored in place of a catalogue, it makes the next setup fetch the catalogue again. */
    public static final String REFRESH_VALUE = "refresh";
    /** The catalogue server, on this machine. */
    public static String CATALOGUE_URL = "http://localhost:8717/apps.xml";
}
