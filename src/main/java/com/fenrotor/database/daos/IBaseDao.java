package com.fenrotor.database.daos;

import com.j256.ormlite.dao.Dao;
import com.fenrotor.transaction.TransactionResult;

import java.util.List;

/**
 * CRUD operations of a table: T is the entity, I the type of its id.
 */
public interface IBaseDao<T, I> {
    Dao<T, I> getDao();

    TransactionResult getAll();

    TransactionResult getById(I id);

    TransactionResult getByField(String fieldName, Object value);

    TransactionResult save(T entity);

    TransactionResult saveByKey(T entity);

    TransactionResult deleteById(I id);

    TransactionResult deleteByEntity(T entity);

    TransactionResult deleteByField(String fieldName, Object value);

    TransactionResult deleteAll();

    TransactionResult deleteListEntity(List<T> entities);
}
