/*
 * Wraps the "results" array of a geocoding response as an ArrayList of GoogleModel entries, which
 * Gson fills through the @SerializedName mapping.
 */
package com.telsavan.entities.models.geocodemodel;

import com.telsavan.entities.models.BaseFiModel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GoogleAdressResponseModel extends BaseFiModel {

    private static final long serialVersionUID = 7274135724464926926L;
    /**
     * Stays null, not empty, when the response has no "results" key, so callers must check for
     * null before iterating.
     */
    @SerializedName("results")
    private ArrayList<GoogleModel> listGoogleAdress;

    public GoogleAdressResponseModel() {
        super();
    }

    /**
     * @return the listGoogleAdress
     */
    public ArrayList<GoogleModel> getListGoogleAdress() {
        return listGoogleAdress;
    }

    /**
     * @param listGoogleAdress the listGoogleAdress to set
     */
    public void setListGoogleAdress(ArrayList<GoogleModel> listGoogleAdress) {
        this.listGoogleAdress = listGoogleAdress;
    }
}
