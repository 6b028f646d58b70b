/*
 * Shared constants: package names, the channel id, and two sets of integer state codes.
 * DownloadState codes are what BaseDownloadEntity stores, so renumbering one changes the meaning
 * of states saved earlier. GameState has to keep matching the server's numbering.
 */
package com.tencent.qs.kuaibao.constants;

public class CommonConstants {
    //好游快爆（处理 hykb:// 链接）
    public static final String HYKB_PACKAGE = "com.xmcy.hykb";
    //游戏包名
    public static final String GAME_PACKAGE = "com.tencent.qs.game";
    public static final String GAME_PACKAGE_TEST = "com.tencent.qs.game.test";
    // Channel id for GameHelper and for the download notification.
    public static final String CHANNEL = "kuaibao";

    /**
     * 下载状态; a new BaseDownloadEntity starts at NONE.
     */
    public static class DownloadState {
        public static final int NONE = 0;
        public static final int PENDING = 1;
        public static final int DOWNLOAD_ING = 2;
        public static final int PAUSED = 3;
        public static final int COMPLETED = 4;
        public static final int ERROR = 5;
        /**
         * DELETE is the only state BaseDownloadEntity.isFileDelete tests.
         */
        public static final int DELETE = 6;
    }

    /**
     * 游戏状态, the numbering of the server's status.
     */
    public static class GameState {
        public static final int GAME_STATE_UN = 0;//未发布
        public static final int GAME_STATE_PRE = 1;//预发布
        public static final int GAME_STATE_UP = 2;//已上架
    }
}
