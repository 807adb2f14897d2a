/*
 * Creates API objects by class name through reflection, accepting only classes that implement
 * IBaseApi and have a public no-argument constructor. Any failure, including a class that is not
 * an IBaseApi, prints the trace and returns null.
 */
package com.fenrotor.factory;

import com.fenrotor.apis.IBaseApi;

import java.lang.reflect.Constructor;

public abstract class BaseApiFactory extends BaseFactory {
    @Override
    public <T> T createInstance(String className) {
        Object instance = null;
        try {
            Class<? extends IBaseApi> clazz = Class.forName(className).asSubclass(IBaseApi.class);
            Constructor<?> constructor = clazz.getConstructor();
            instance = constructor.newInstance();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return (T) instance;
    }

    @Override
    public abstract void bindClasses();
}
