/*
 * Stores and loads TokenDto records through a SQLite token DAO taken from SQLiteFactory, reporting
 * the success of a save as a boolean.
 */
package com.telsavan.apis.impl;

import com.telsavan.apis.ITokenApi;
import com.telsavan.database.ISQLiteTokenDao;
import com.telsavan.entities.dto.TokenDto;
import com.telsavan.factory.SQLiteFactory;
import com.fenrotor.apis.BaseApi;
import com.fenrotor.transaction.TransactionResult;

public class TokenApi extends BaseApi implements ITokenApi {
    private ISQLiteTokenDao tokenDao;

    public TokenApi() {
        tokenDao = (ISQLiteTokenDao) SQLiteFactory.getInstance().factory(ISQLiteTokenDao.class);
    }

    @Override
    public boolean saveToken(TokenDto token) {
        TransactionResult cmd = tokenDao.saveByKey(token);
        return cmd.isSuccess;
    }

    @Override
    public TokenDto getTokenByUser(String userId) {
        // On a failed lookup, a new empty TokenDto is returned rather than null, so callers get an
        // object with unset fields.
        TokenDto result = new TokenDto();
        TransactionResult cmd = tokenDao.getTokenByUserId(userId);
        if (cmd.isSuccess) {
            result = (TokenDto) cmd.values;
        }
        return result;
    }
}
