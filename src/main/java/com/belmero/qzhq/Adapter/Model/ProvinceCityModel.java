/*
 * Pairs an id with a display name, both fixed at construction and read through getters only.
 */
package com.belmero.qzhq.Adapter.Model;

//省市区模型
public class ProvinceCityModel {
    private String id;
    private String name;

    public ProvinceCityModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
