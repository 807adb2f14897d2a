/*
 * Maps one row of the DataUsage table through ORMLite: a user id, carrier, Wi-Fi and total usage
 * counts, a start and end value, and an original flag. Every column name comes from the statically
 * imported DataUsageTable constants, so the annotations and tableName() share one set of strings.
 */
package com.telsavan.entities.dto;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import static com.telsavan.entities.dto.IBaseFiDto.DataUsageTable.*;

@DatabaseTable(tableName = TABLE_NAME)
public class DataUsageDto extends BaseFiDto {
    private static final long serialVersionUID = 1L;

    @DatabaseField(columnName = DATA_USAGE_USER)
    private String userId;
    @DatabaseField(columnName = DATA_USAGE_CARRIER)
    private Long carrierData = 0l;
    @DatabaseField(columnName = DATA_USAGE_WIFI)
    private Long wifiData = 0l;
    @DatabaseField(columnName = DATA_USAGE_TOTAL)
    private Long totalDataUsage = 0l;
    @DatabaseField(columnName = DATA_USAGE_START_DATE)
    private Long startDate;
    @DatabaseField(columnName = DATA_USAGE_END_DATE)
    private Long endDate;
    @DatabaseField(columnName = DATA_USAGE_ORIGINAL, dataType = DataType.BOOLEAN)
    private boolean isOriginal = false;

    @Override
    public String tableName() {
        return TABLE_NAME;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Long getCarrierData() {
        return carrierData;
    }

    public void setCarrierData(Long carrierData) {
        this.carrierData = carrierData;
    }

    public Long getWifiData() {
        return wifiData;
    }

    public void setWifiData(Long wifiData) {
        this.wifiData = wifiData;
    }

    public Long getTotalDataUsage() {
        return totalDataUsage;
    }

    public void setTotalDataUsage(Long totalDataUsage) {
        this.totalDataUsage = totalDataUsage;
    }

    public Long getStartDate() {
        return startDate;
    }

    public void setStartDate(Long startDate) {
        this.startDate = startDate;
    }

    public Long getEndDate() {
        return endDate;
    }

    public void setEndDate(Long endDate) {
        this.endDate = endDate;
    }

    public boolean isOriginal() {
        return isOriginal;
    }

    public void setIsOriginal(boolean isOriginal) {
        this.isOriginal = isOriginal;
    }
}
