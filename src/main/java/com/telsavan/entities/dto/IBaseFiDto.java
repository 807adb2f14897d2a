/*
 * Groups the table and column names of the persisted DTOs into nested interfaces, one per table,
 * each holding a TABLE_NAME plus its column strings. DTO classes statically import one nested
 * interface and pass these constants to @DatabaseTable and @DatabaseField, so each string here is
 * the real name of a table or column in the database. Changing a value renames what the mapping
 * reads and writes, not only a Java identifier.
 */
package com.telsavan.entities.dto;

import com.fenrotor.entities.dto.IBaseDto;

/**
 * Extends IBaseDto, so anything typed as IBaseFiDto also carries that interface's contract; the
 * nested interfaces add only constants.
 */
public interface IBaseFiDto extends IBaseDto {

    /**
     * Names such as TABLE_NAME, NAME and EMAIL repeat across the nested interfaces. A class that
     * statically imports two of them by wildcard must qualify any shared name it uses, as
     * MerchantDto does with UserTable.USER_ID.
     */
    interface PhoneTable {
        String TABLE_NAME = "Phones";
        String PHONE_USER = "userId";
        String PHONE_VALUE = "phone";
    }

    /**
     * USER_ID is the column MerchantDto gives as foreignColumnName, so the Merchants userId column
     * joins on this value rather than on a generated id.
     */
    interface UserTable {

        String TABLE_NAME = "User";
        String USER_ID = "userId";
        String USER_NAME = "userName";
        String EMAIL = "email";
        String EMAILS = "emails";
        String PHONE = "phone";
        String PHONES = "phones";
        String NAME = "name";

        String DEVICES = "devices";
        String PASSWORD = "password";
        String SALT = "salt";

        String AVATAR = "avatar";
        String BIRTHDAY = "birthday";
        String DESCRIPTION = "description";

        /**
         * Fields in an interface are implicitly public, static and final, so the explicit
         * modifiers from here on add nothing, and mixing both styles changes no behaviour.
         */
        public static final String ROLE = "role";

        public static final String LOGIN_STATUS = "loginStatus";
        public static final String ZIPCODE = "zipCode";
        public static final String LOCATION = "location";
        public static final String USER_STATUS = "userStatus";
        public static final String ENABLE = "enable";

        public static final String GENDER = "gender";

    }

    interface MerchantTable {
        public static final String TABLE_NAME = "Merchants";
        public static final String MERCHANT_ID = "merchantId";
        public static final String NAME = "name";
        public static final String DESC = "desc";
        public static final String AVATAR = "avatar";
        public static final String COVER = "cover";
        public static final String ADDRESS = "address";
        public static final String COUNTRY = "country";
        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
        public static final String WEBSITE = "website";
        /**
         * MERCHANT_USER holds the same text as UserTable.USER_ID and as the owner columns of
         * Phones, Devices, Token, Settings and DataUsage; each of these tables names that column
         * "userId".
         */
        public static final String MERCHANT_USER = "userId";
        public static final String SPARKS_COUNT = "sparksCount";
        public static final String WORKING_TIME = "workingTime";
        public static final String EMAIL = "email";
        public static final String PHONE = "phone";
        public static final String CHAT_COUNT = "chatCount";
        public static final String SHARE_COUNT = "shareCount";
        public static final String DEAL_COUNT = "dealCount";
        public static final String FILE_COUNT = "fileCount";
        public static final String PHOTO_COUNT = "photoCount";
        public static final String FREEBIE_COUNT = "freebieCount";
        public static final String CONNECT_PEOPLE = "connectPeople";
        public static final String FOLLOWER_COUNT = "followerCount";
        public static final String IS_FOLLOW = "isFollow";
        public static final String HOT_SPOT = "hotspot";
        public static final String CATEGORY = "category";
        public static final String MERCHANT_OWNER = "merchantOwner";
        public static final String OWNER = "owner";
        public static final String FACEBOOK = "facebook";
        public static final String TWITTER = "twitter";
        public static final String ENABLE = "enable";

    }

    interface DevicesTable {
        public static final String TABLE_NAME = "Devices";
        public static final String DEVICE_SERIAL_NUMBER = "serialNumber";
        public static final String DEVICE_FIRWARE = "firmware";
        public static final String DEVICE_MODEL = "deviceModel";
        public static final String GOOGLE_DEVICE_ID = "googleDeviceId";
        public static final String DEVICE_USER = "userId";
    }

    interface TokenTable {
        public static final String TABLE_NAME = "Token";
        public static final String TOKEN = "token";
        public static final String USER_ID = "userId";
        public static final String DEVICE_ID = "deviceId";
        public static final String EXPIRE_TIME = "expireTime";
    }

    interface SettingsTable {
        public static final String TABLE_NAME = "Settings";
        public static final String SETTINGS_USERID = "userId";
        public static final String VARIABLE_NAME = "varName";
        public static final String VARIABLE_VALUE = "varValue";
        public static final String DESCRIPTION = "desc";
    }

    /**
     * Each constant here matches one annotated field of DataUsageDto, so adding a column means
     * adding both the constant and the field.
     */
    interface DataUsageTable {
        public static final String TABLE_NAME = "DataUsage";
        public static final String DATA_USAGE_USER = "userId";
        public static final String DATA_USAGE_CARRIER = "carrierData";
        public static final String DATA_USAGE_WIFI = "wifiData";
        public static final String DATA_USAGE_TOTAL = "totalDataUsage";
        public static final String DATA_USAGE_START_DATE = "startDate";
        public static final String DATA_USAGE_END_DATE = "endDate";
        public static final String DATA_USAGE_ORIGINAL = "isOriginal";
    }
}
