/*
 * Looks up merchants by the Wi-Fi network a device is on, by merchant id and by distance from a
 * point, and deletes merchants one at a time or all at once. The network lookup pairs a loose LIKE
 * match in SQL with a stricter CommonUtils.compareBSSID check in Java. The location lookup reads
 * only ids and coordinates, filters them in Java, then fetches the full rows for the ids that
 * pass.
 */
package com.telsavan.database.impl;

import android.util.Log;

import com.telsavan.database.ISQLiteMerchantDao;
import com.telsavan.entities.dto.MerchantDto;
import com.telsavan.utility.CommonUtils;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.fenrotor.transaction.TransactionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * SQLite DAO implementation class for Merchant table
 *
 */
public class SQLiteMerchantDao extends SQLiteBaseDao<MerchantDto, Integer> implements ISQLiteMerchantDao{
	private final String TAG = SQLiteMerchantDao.class.getName();
    public SQLiteMerchantDao(){
        super(MerchantDto.class);
    }

    @Override
    public TransactionResult getAvailableMerchantByBSSID(String ssid, String bssid) {
        TransactionResult result = new TransactionResult();
        try{
            QueryBuilder<MerchantDto, Integer> queryBuilder = dao.queryBuilder();
            Where<MerchantDto, Integer> where = queryBuilder.where();
            // The platform reports a connected network's SSID in quotes; the hotspot holds the bare name.
            if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            // The wildcards let the hotspot column contain the BSSID and, somewhere after it, the
            // SSID; for bssid aa:bb and ssid Cafe the pattern is %aa:bb%%Cafe%, where the doubled
            // % acts as one.
            String condition = "%" + bssid + "%" + "%" + ssid  + "%";
            where.like("hotspot", condition);
            // Only the first LIKE match is checked against compareBSSID; if that check fails, no
            // other row is tried and the result stays unsuccessful.
            MerchantDto record = queryBuilder.queryForFirst();
            if (record != null){
	            if (!CommonUtils.compareBSSID(record.getHotSpot(), bssid, ssid))
	            	record = null;
            }
            
            if(record != null){
                result.isSuccess = true;
                result.values = record;
            }
        }catch (Exception e){
            Log.e(TAG, e.getMessage());
        }
        return result;
    }

    @Override
    public TransactionResult getMerchantByID(String id) {
    	TransactionResult result = new TransactionResult();
		try {
			QueryBuilder<MerchantDto, Integer> queryBuilder = dao.queryBuilder();
			Where<MerchantDto, Integer> where = queryBuilder.where();
			where.eq("merchantId", new SelectArg(id));
				
			MerchantDto record = queryBuilder.queryForFirst();
			if (record != null) {
				result.isSuccess = true;
				result.values = record;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
    }
    
    @Override
    public TransactionResult getListMerchantArroundLocation(double latitude ,double longitude) {
    	TransactionResult result = new TransactionResult();
		try {
			QueryBuilder<MerchantDto, Integer> queryBuilder = dao.queryBuilder();
			// The first pass reads only the id and coordinate columns, with duplicates removed.
			queryBuilder.distinct().selectColumns("merchantId", "longitude", "latitude");
			List<MerchantDto> records = queryBuilder.query();
			List<String> listMerchantId = new ArrayList<String>();
			for (int i = 0; i < records.size(); i++) {
				// Keeps the ids whose distance from the given point is below 3;
				// CommonUtils.distance takes longitude before latitude for both points.
				if((CommonUtils.distance(longitude, latitude,
						records.get(i).getLongitude(), records.get(i).getLatitude())) < 3)
					listMerchantId.add(records.get(i).getMerchantId());
			}
			
			// reset clears the distinct flag and the column selection, so the second query returns
			// whole rows.
			queryBuilder.reset();
			
			// The second pass fetches the full rows for the kept ids.
			Where<MerchantDto, Integer> where = queryBuilder.where();
			where.in("merchantId", listMerchantId);
			records.clear();
			records = queryBuilder.query();
			if (records != null) {
				result.isSuccess = true;
				result.values = records;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
    }
    
    @Override
	public TransactionResult deleteMerchantById(String merchantId) {
		TransactionResult result = new TransactionResult();
		try{
			// Delegates to BaseDao; on an exception the fresh result created above is returned
			// unchanged.
			result = deleteByField("merchantId", merchantId);
		}catch (Exception e){
			Log.e(TAG, e.getMessage());
		}
		return result;
	}
    
    @Override
	public TransactionResult deleteAllMerchant() {
		TransactionResult result = new TransactionResult();
		try{
			// Handled the same way as deleteMerchantById, but removes every row through the
			// inherited deleteAll.
			result = deleteAll();
		}catch (Exception e){
			Log.e(TAG, e.getMessage());
		}
		return result;
	}
}
