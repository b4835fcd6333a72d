/*
 * Holds the target of a jump as five Strings: url, fkAlbumTid, view, albumType and op. Because
 * even fkAlbumTid is a String, it must be converted before comparing it with AlbumModel's int tid.
 */
package com.evvevex.quke.model;

public class JumpModel  {

    private String url;
    private String fkAlbumTid;
    private String op;

    private String view;
    private String albumType;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFkAlbumTid() {
        return fkAlbumTid;
    }

    public void setFkAlbumTid(String fkAlbumTid) {
        this.fkAlbumTid = fkAlbumTid;
    }

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public String getAlbumType() {
        return albumType;
    }

    public void setAlbumType(String albumType) {
        this.albumType = albumType;
    }
}
