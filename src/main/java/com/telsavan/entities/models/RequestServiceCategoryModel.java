/*
 * Groups a category name, under the JSON key "name", with its RequestServiceModel entries. The
 * list field has no @SerializedName, so by default Gson maps it under its own field name,
 * "listService".
 */
package com.telsavan.entities.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RequestServiceCategoryModel extends BaseFiModel {

    private static final long serialVersionUID = 5306424236402928783L;
    @SerializedName("name")
    private String categoryName;

    List<RequestServiceModel> listService;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String name) {
        this.categoryName = name;
    }

    /**
     * Creates an empty list on the first call if Gson or a caller left the field null, so callers
     * always get a list they can add to; there is no setter.
     */
    public List<RequestServiceModel> getListService() {
        if (listService == null){
            listService = new ArrayList<>();
        }
        return listService;
    }
}
