/*
 * Plain holder for a user's id, name, face and times, with unchecked getters and setters. It does
 * not implement Serializable, unlike most models beside it, so Java serialization of it fails.
 */
package com.milanix.itime.model.profile;

public class SimpleUser {
    private int id;
    private String name;
    private String face;
    private String times;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }


}
