package com.fenrotor.database.daos;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.fenrotor.entities.dto.BaseIntDto;
import com.fenrotor.mapping.Key;
import com.fenrotor.transaction.TransactionResult;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Khởi tạo lớp kế thừa các thao tác DAO base : CRUD.
 */
public class BaseDao<T, I> implements IBaseDao<T, I> {
    /**
     * The subclass must assign this before any method here is called.
     */
    protected Dao<T, I> dao;
    private final String TAG = BaseDao.class.getName();

    /**
     * Hàm trả về đối tượng Dao để lưu trữ đối tượng Entity kế thừa tùy vào Entity được khởi tạo.
     *
     * @return Dao<T, I>
     * @see IBaseDao
     */
    @Override
    public final Dao<T, I> getDao() {
        return this.dao;
    }

    /**
     * Phương thức lấy về danh sách đối tượng bảng.
     *
     * @return TransactionResult
     */
    @Override
    public final TransactionResult getAll() {
        TransactionResult result = new TransactionResult();
        try {
            List<T> records = this.dao.queryForAll();
            // An empty table leaves isSuccess false, the same as a failed query.
            if (records.size() > 0) {
                result.isSuccess = true;
                result.values = records;
            }
        } catch (Exception ex) {
            // Errors are only logged, so callers cannot tell a failure from an empty result.
            Log.e(TAG, ex.getMessage());
        }
        return result;
    }

    /**
     * Phương thức lấy về đối tượng theo khóa chính.
     *
     * @param id KeyValue
     * @return TransactionResult
     */
    @Override
    public final TransactionResult getById(I id) {
        TransactionResult result = new TransactionResult();
        try {
            T record = this.dao.queryForId(id);
            // Success is reported even when no row has the id; values is then null.
            result.isSuccess = true;
            result.values = record;
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
        return result;
    }

    /**
     * Phương thức lấy về đối tượng theo field và value.
     *
     * @param fieldName String
     * @param value     Object
     * @return TransactionResult
     */
    @Override
    public final TransactionResult getByField(String fieldName, Object value) {
        TransactionResult result = new TransactionResult();
        try {
            QueryBuilder<T, I> queryBuilder = this.dao.queryBuilder();
            Where<T, I> where = queryBuilder.where();
            where.eq(fieldName, value);
            T entity = this.dao.queryForFirst(queryBuilder.prepare());

            // Only the first matching row is returned. No match leaves isSuccess false.
            if (entity != null) {
                result.isSuccess = true;
                result.values = entity;
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
        return result;
    }

    /**
     * Phương thức lưu đối tượng vào database. Nếu chưa tồn tại, thực hiện insert, nếu đã tồn tại thực hiện update.
     *
     * @param entity T
     * @return TransactionResult
     */
    @Override
    public final TransactionResult save(T entity) {
        TransactionResult result = new TransactionResult();
        if (entity != null) {
            try {
                Dao.CreateOrUpdateStatus statusSave = this.dao.createOrUpdate(entity);
                if (statusSave != null) {
                    // Success needs at least one changed row. A null entity or a failure leaves it
                    // false.
                    if (statusSave.getNumLinesChanged() > 0) {
                        result.isSuccess = true;
                    }
                }
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
            }
        }
        return result;
    }

    /**
     * Phương thức lưu đối tượng vào database. Nếu chưa tồn tại theo key, thực hiện insert, nếu đã tồn tại thực hiện update.
     *
     * @param entity T
     * @return TransactionResult
     */
    @Override
    public final TransactionResult saveByKey(T entity) {
        TransactionResult result = new TransactionResult();

        try {
            QueryBuilder<T, I> queryBuilder = this.dao.queryBuilder();
            Where<T, I> where = queryBuilder.where();
            // A null entity throws here and ends in the catch with isSuccess false.
            Class classEntity = entity.getClass();
            int index = 0;
            // The loop walks up the hierarchy and stops before Object, whose superclass is null,
            // so @Key fields declared in base classes count too.
            while (classEntity.getSuperclass() != null) {
                Field[] fields = classEntity.getDeclaredFields();
                for (Field field : fields) {
                    if (field.isAnnotationPresent(Key.class)) { // nếu trường được khai báo đối tượng cần so sánh
                        field.setAccessible(true);
                        // Key fields are joined with AND, passing the Java field name as the
                        // column name. For example, fields code and type give code = ? AND type =
                        // ?.
                        if (index == 0) {
                            where.eq(field.getName(), field.get(entity));
                        } else {
                            where.and();
                            where.eq(field.getName(), field.get(entity));
                        }
                        index++;
                    }
                }

                classEntity = classEntity.getSuperclass();
            }

            if (index > 0) {
                // If several rows match the keys, only the first one found is used.
                T value = this.dao.queryForFirst(queryBuilder.prepare());
                if (value != null) {
                    // Copying the stored id onto the entity makes createOrUpdate update that row
                    // instead of inserting a second one. Other entity types get no id copy.
                    if (entity instanceof BaseIntDto) {
                        ((BaseIntDto) entity).setId(((BaseIntDto) value).getId());
                    }
                }
            }

            // This runs whether or not a match was found, so an entity with no @Key fields is
            // simply saved.
            result = this.save(entity);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }

        return result;
    }

    /**
     * Phương thức xóa đối tượng khỏi Table.
     *
     * @param id I
     * @return TransactionResult
     */
    @Override
    public final TransactionResult deleteById(I id) {
        TransactionResult result = new TransactionResult();
        try {
            int execResult = this.dao.deleteById(id);
            // Zero deleted rows, such as for a missing id, leaves isSuccess false.
            if (execResult > 0) {
                result.isSuccess = true;
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
        return result;
    }

    /**
     * Phương thức xóa đối tượng khỏi Database.
     *
     * @param entity T
     * @return TransactionResult
     */
    @Override
    public final TransactionResult deleteByEntity(T entity) {
        TransactionResult result = new TransactionResult();
        try {
            int execResult = this.dao.delete(entity);
            if (execResult > 0) {
                result.isSuccess = true;
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
        return result;
    }

    /**
     * Phương thức xóa đối tượng khỏi Database theo field và value.
     *
     * @param fieldName String
     * @param value     Object
     * @return TransactionResult
     */
    @Override
    public final TransactionResult deleteByField(String fieldName, Object value) {
        TransactionResult result = new TransactionResult();
        try {
            DeleteBuilder<T, I> deleteBuilder = this.dao.deleteBuilder();
            Where<T, I> where = deleteBuilder.where();
            where.eq(fieldName, value);
            int execResult = this.dao.delete(deleteBuilder.prepare());

            if (execResult > 0) {
                result.isSuccess = true;
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
        return result;
    }

    /**
     * Phương thức xóa toàn bộ đối tượng khỏi Table.
     *
     * @return TransactionResult
     * @see IBaseDao
     */
    @Override
    public TransactionResult deleteAll() {
        TransactionResult result = new TransactionResult();
        try {
            DeleteBuilder<T, I> deleteBuilder = this.dao.deleteBuilder();
            int execResult = deleteBuilder.delete();
            // Clearing an already empty table reports isSuccess false even though nothing failed.
            if (execResult > 0) {
                result.isSuccess = true;
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
        return result;
    }

    /**
     * Phương thức xóa danh sách đối tượng khỏi Database.
     *
     * @param entities List<T>
     * @return TransactionResult
     * @see IBaseDao
     */
    @Override
    public TransactionResult deleteListEntity(List<T> entities) {
        TransactionResult result = new TransactionResult();
        try {
            int execResult = this.dao.delete(entities);
            // An empty list deletes nothing and so reports isSuccess false.
            if (execResult > 0) {
                result.isSuccess = true;
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
        return result;
    }
}
