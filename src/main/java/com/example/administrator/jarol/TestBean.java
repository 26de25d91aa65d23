package com.example.administrator.jarol;

/**
 * One display point of a DTU: its name, address (id), value (data) and unit (danwei).
 */
public class TestBean {
    private String name;
    private String id;
    private String data;
    private String danwei;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getid() {
        return id;
    }

    public void setid(String id) {
        this.id = id;
    }

    public String getdata() {
        return data;
    }

    public void setdata(String data) {
        this.data = data;
    }

    public String getdanwei() {
        return danwei;
    }

    public void setdanwei(String danwei) {
        this.danwei = danwei;
    }
}
