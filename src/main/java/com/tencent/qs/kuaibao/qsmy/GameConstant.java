/*
 * Holds the game's identifiers and the endpoint addresses built from them, as public static fields
 * that other classes read and may reassign.
 */
package com.tencent.qs.kuaibao.qsmy;

public class GameConstant {

    //用于获取游戏相关安装软件包信息 及 启动加载游戏数据使用
    public static String GAME_ID = "151743";//游戏ID
    public static String FORUM_ID = "";//论坛板块ID
    public static String POST_ID = "";//帖子ID


    /**
     * Concatenated once when the class initializes, so reassigning GAME_ID later leaves this URL
     * and DETAIL_DEF_URL unchanged.
     */
    public static String GET_INSTALL_PACKAGE_URL = "https://w.gamedata.example/game_"+GAME_ID+"_data.json"; //获取相关包名信息
    public static String POST_STATISTICS_URL = "http://api.portal-app.example/kuaibao/android/api.res.download.php"; //上报下载统计
    public static String DETAIL_DEF_URL = "https://m.portal.example/a/"+GAME_ID+".htm";
    public static String FORUM_DEF_URL = "https://m.bbs.portal.example/forum-";
    public static String POST_DEF_URL = "https://m.bbs.portal.example/thread-";

}
