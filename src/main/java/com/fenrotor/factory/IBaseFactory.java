package com.fenrotor.factory;

/**
 * Creates the implementation bound to an interface.
 */
public interface IBaseFactory {
    <T> T factory(Class<?> clazz);

    void bind(Class<?> implClazz);

    void bindClasses();

    <T> T createInstance(String className);
}
