/*
 * Holds fixed debug and production server addresses next to mutable static fields that select one
 * set at run time. UPLOAD_PATH, REQUEST_BASE_PATH, KNOWLEDGE_PREPARE_CLASS_WEB_PATH and
 * SOCKET_SERVER_IP start as null. They must be assigned from the matching DEBUG_ or REAL_
 * constants before any request or socket uses them. IS_ENCRYPT is a separate flag that starts
 * false.
 */
package com.example.callteacherapp.constant;

import java.io.File;

public class ServerConstant {

    // 接口基本路径
    public final static String DEBUG_REQUEST_BASE_PATH = "http://192.168.0.200/coacher/api/flashapi.php?";
    /**
     * Both request base paths end in '?', so query parameters are appended straight after them;
     * the encrypt variant differs only in the script name.
     */
    public final static String DEBUG_REQUEST_BASE_PATH_ENCRYPT = "http://192.168.0.200/coacher/api/flashapi2.php?";

    /**
     * 200 服务器上传接口
     */
    public final static String DEBUG_UPLOAD_PATH = "http://192.168.0.200"
            + File.separator + "coacher/api/upload.php";

    /**
     * Production counterparts of the debug base paths, same layout with another host.
     */
    public final static String REAL_REQUEST_BASE_PATH = "http://203.0.113.10/coacher/api/flashapi.php?";
    public final static String REAL_REQUEST_BASE_PATH_ENCRYPT = "http://203.0.113.10/coacher/api/flashapi2.php?";

    /**
     * File.separator is '/' on Android, so the concatenation yields an ordinary URL path.
     */
    public final static String REAL_UPLOAD_PATH = "http://203.0.113.10"
            + File.separator + "coacher/api/upload.php";

    public final static String DEBUG_IMAGE_LOAD = "http://192.168.0.200/coacher/data/upload/";
    public final static String REAL_IMAGE_LOAD = "http://203.0.113.10/coacher/data/upload/";

    public final static String COMPRESS_PATH = "http://api.sportapp.example/thumb/d/";

    public static final String DEBUG_KNOWLEDGE_PREPARE_CLASS_DETAIL_PATH = "http://192.168.0.200"
            + File.separator + "coacher/web/index.php/Api/";

    public static final String REAL_KNOWLEDGE_PREPARE_CLASS_DETAIL_PATH = "http://www.sportapp.example/index.php/Api/";

    /**
     * Null until assigned at run time from one of the DEBUG_ or REAL_ values above.
     */
    public static String UPLOAD_PATH = null;

    public static String REQUEST_BASE_PATH = null;

    public static String KNOWLEDGE_PREPARE_CLASS_WEB_PATH = null;

    /**
     * Defaults to false until changed at run time.
     */
    public static boolean IS_ENCRYPT = false;

    // ==============socket接口 start==============

    public static final String DEBUG_SOCKET_SERVER_IP = "192.168.0.200";//200服务器socket链接的ip地址

    public static final String REAL_SOCKET_SERVER_IP = "203.0.113.10";//正式服务器socket链接的ip地址

    public static String SOCKET_SERVER_IP = null;

    // ==============socket接口 end==============

    public static final String DEBUG_SERVER_IP = "http://192.168.0.200";

    public static final String REAL_SERVER_IP = "http://203.0.113.10";

    /**
     * String key under which a win parameter is passed.
     */
    public static final String WIN_PARAM = "win_param";

}
