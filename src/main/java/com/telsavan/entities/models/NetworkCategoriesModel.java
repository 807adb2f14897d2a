/*
 * Holds one network category name, carried under the JSON key "name" through Gson's
 * @SerializedName while the Java field is categoryName.
 */
package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;

public class NetworkCategoriesModel extends BaseFiModel {

    private static final long serialVersionUID = -5523897703110505578L;
    @SerializedName("name")
    private String categoryName;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String name) {
        this.categoryName = name;
    }

}
