/*
 * One broadcast entry: an id, picture and text, plus a BehaviorBean holding its click type, URL
 * and data. All four are plain properties that stay null until set.
 */
package com.brinevan.anyvid.entity;

public class BroadcastEntity extends BaseMultiEntity {

    private BehaviorBean Behavior;

    private String id;
    private String Picture;
    private String Text;

    public BehaviorBean getBehavior() {
        return Behavior;
    }

    public String getId() {
        return id;
    }

    public String getPicture() {
        return Picture;
    }

    public String getText() {
        return Text;
    }

    public void setBehavior(BehaviorBean Behavior) {
        this.Behavior = Behavior;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPicture(String Picture) {
        this.Picture = Picture;
    }

    public void setText(String Text) {
        this.Text = Text;
    }
}
