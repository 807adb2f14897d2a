/*
 * Reflective creation restricted to IBaseDao implementations and made final: the named class is
 * loaded, checked with asSubclass, and built through its public no-argument constructor, with null
 * returned on any failure.
 */
package com.fenrotor.factory;

import com.fenrotor.database.daos.IBaseDao;

import java.lang.reflect.Constructor;

public abstract class BaseDaoFactory<I> extends BaseFactory {
    @Override
    public final <T> T createInstance(String className) {
        Object instance = null;
        try {
            Class<? extends IBaseDao> cls = Class.forName(className).asSubclass(IBaseDao.class);
            Constructor<?> constructor = cls.getConstructor();
            instance = constructor.newInstance();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return (T) instance;
    }

    @Override
    public abstract void bindClasses();
}
