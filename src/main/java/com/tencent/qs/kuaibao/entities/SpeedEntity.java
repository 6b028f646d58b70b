/*
 * One row of a selectable list: title text, a selected flag, a display type and an id, plus an
 * optional FocusInVideoEntity. Each constructor sets only some fields and leaves the rest at their
 * defaults, so type is 0 unless given.
 */
package com.tencent.qs.kuaibao.entities;

public class SpeedEntity {
    public String title;
    public boolean isSelect;
    public int type; //1 时显示单位
    public int id;
    /**
     * Null until setFocusEntity is called; no constructor sets it.
     */
    private FocusInVideoEntity focusInVideoEntity;

    public SpeedEntity() {

    }

    public SpeedEntity(String title, boolean isSelect) {
        this.title = title;
        this.isSelect = isSelect;
    }

    public SpeedEntity(String title, boolean isSelect, int type) {
        this.title = title;
        this.isSelect = isSelect;
        this.type = type;
    }

    public SpeedEntity(String title, int id) {
        this.title = title;
        this.id = id;
    }

    public FocusInVideoEntity getFocusEntity() {
        return focusInVideoEntity;
    }

    public void setFocusEntity(FocusInVideoEntity entity) {
        this.focusInVideoEntity = entity;
    }

    public static class FocusInVideoEntity {
        public String userId;
        public int relation;
        public String icon;
        public int specialRelation;
        public boolean isGame;
    }
}
