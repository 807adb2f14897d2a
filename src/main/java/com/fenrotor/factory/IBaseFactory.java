package com.fenrotor.factory;

/**
 * Creates the implementation bound to an interface.
 */
public interface IBaseFactory {
    <T> T factory(Class<?> clazz);

    void bind(Class<?> interfaceClazz);

    void bindClasses();

    <T> T createInstance(String className);
}
