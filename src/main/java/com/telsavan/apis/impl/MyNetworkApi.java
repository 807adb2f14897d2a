/*
 * Adapts the private REST client to the network-management interface. Each method forwards to the
 * shared IPrivateRestful instance, and where the client returns generic MapResponseModel maps, it
 * converts them into MerchantDto objects with Converter.convertToEntity. No other state is kept,
 * so the methods can be called in any order. Passwords are MD5-hashed through CommonUtils before
 * they leave this layer.
 */
package com.telsavan.apis.impl;

import com.telsavan.apis.IMyNetworkApi;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.entities.models.CheckMerchantInUseRequestModel;
import com.telsavan.entities.models.DeleteMerchantModel;
import com.telsavan.entities.models.MapResponseModel;
import com.telsavan.entities.models.MyNetworkCreateNewModel;
import com.telsavan.entities.models.NetworkCategoriesModel;
import com.telsavan.restful.IPrivateRestful;
import com.telsavan.restful.PrivateRestful;
import com.telsavan.utility.CommonUtils;
import com.fenrotor.apis.BaseApi;
import com.fenrotor.converter.Converter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyNetworkApi extends BaseApi implements IMyNetworkApi {
    /**
     * One client instance per MyNetworkApi object, created with the object and reused by every
     * method.
     */
    private IPrivateRestful priRestful = new PrivateRestful();

    @Override
    public List<MerchantDto> getMyListShareNetwork() {
        List<MapResponseModel> listMerchantModel = priRestful.getListMyNetwork();
        List<MerchantDto> listMerchantDto = new ArrayList<>();
        if (listMerchantModel != null && listMerchantModel.size() > 0) {
            for (MapResponseModel merchant : listMerchantModel) {
                listMerchantDto.add((MerchantDto)
                        Converter.convertToEntity(merchant, MerchantDto.class, false));
            }
        } else {
            // An absent or empty server list yields null rather than an empty list, so callers
            // must null-check; for example, zero merchants returns null.
            listMerchantDto = null;
        }
        return listMerchantDto;
    }

    @Override
    public MerchantDto createNewNetwork(MyNetworkCreateNewModel model) {
        MapResponseModel resultModel = priRestful.createNewNetwork(model);
        return (MerchantDto) Converter.convertToEntity(resultModel, MerchantDto.class, false);
    }

    @Override
    public MerchantDto editNetwork(MyNetworkCreateNewModel model) {
        MapResponseModel modelResponse = priRestful.updateNewNetwork(model);
        // A null response from the update call is passed through as null instead of being
        // converted.
        return modelResponse != null ? (MerchantDto) Converter.convertToEntity(modelResponse, MerchantDto.class, false) : null;
    }

    @Override
    public List<NetworkCategoriesModel> getListNetworkCategories() {
        return priRestful.getListNetworkCategories();
    }

    @Override
    public String uploadMerchantAvatar(String merchantId, File file) {
        // The literal field name "avatar" is what separates this upload from the cover upload,
        // which uses the same client argument order: merchant id, field name, file.
        return priRestful.uploadMerchantAvatar(merchantId, "avatar", file);
    }

    @Override
    public String uploadMerchantCover(String merchantId, File file) {
        // Same call shape as the avatar upload, with the field name "cover".
        return priRestful.uploadMerchantCover(merchantId, "cover", file);
    }

    @Override
    public boolean isConnectBssidInUse(String bssid, String wifiName) {
        CheckMerchantInUseRequestModel model = new CheckMerchantInUseRequestModel();
        model.setBssid(bssid);
        model.setWifiName(wifiName);
        List<MapResponseModel> listMerchant = priRestful.isConnectBssidInUse(model);
        // The BSSID counts as in use when the server returns at least one merchant; a null or
        // empty list gives false.
        return listMerchant != null && listMerchant.size() > 0;
    }

    @Override
    public boolean deleteMerchant(String merchantId, String password) {
        DeleteMerchantModel model = new DeleteMerchantModel();
        model.setMerchantId(merchantId);
        // The plain password is MD5-hashed before it is placed in the request, as UserApi does for
        // user passwords.
        model.setPassword(CommonUtils.MD5Encrypt(password));
        return priRestful.deleteMerchantById(model);
    }
}
