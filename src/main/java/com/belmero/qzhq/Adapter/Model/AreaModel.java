/*
 * Holds one checkable option. The id and name are fixed at construction, and checked is the only
 * value that can change afterwards, through setChecked, so a list can toggle options in place.
 */
package com.belmero.qzhq.Adapter.Model;

//选项模型 (区域、类型、价格、桌数等可勾选项)
public class AreaModel {
    private String id;
    private String name;
    private boolean checked;

    public AreaModel(String id, String name, boolean checked) {
        this.id = id;
        this.name = name;
        this.checked = checked;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
