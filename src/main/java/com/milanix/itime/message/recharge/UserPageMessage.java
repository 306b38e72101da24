/*
 * Holds a uid with a page index and page size, all changeable through setters, and renders them as
 * one comma-separated line beginning with "12004".
 */
package com.milanix.itime.message.recharge;

public class UserPageMessage {
    private String uid;

    private int pageindex;

    private int pagesize;

    public UserPageMessage(String uid, int pageindex, int pagesize) {
        this.uid=uid;
        this.pageindex=pageindex;
        this.pagesize=pagesize;
    }

    /**
     * The uid goes in as is, with no encoding. For example, uid "7", page index 0 and size 20 give
     * "12004,7,0,20". A null uid is printed as "null" by string concatenation.
     */
    @Override
    public String toString() {
        return "12004,"+uid+","+pageindex+","+pagesize;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getPageindex() {
        return pageindex;
    }

    public void setPageindex(int pageindex) {
        this.pageindex = pageindex;
    }

    public int getPagesize() {
        return pagesize;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }
}
