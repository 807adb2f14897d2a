/*
 * Registry that maps interface names to implementation classes: bind records a class under each
 * interface it directly declares, and factory looks up an interface and has the subclass's
 * createInstance build the bound class by name.
 */
package com.fenrotor.factory;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseFactory implements IBaseFactory {
    private Map<String, Class<?>> classes;

    public BaseFactory() {
        this.classes = new LinkedHashMap<>();
    }

    @Override
    public final <T> T factory(Class<?> clazz) {
        // The interface must be bound first; otherwise findClass returns null and getName throws
        // NullPointerException.
        return createInstance(findClass(clazz.getName()).getName());
    }

    @Override
    public final void bind(Class<?> implClazz) {
        for (Class<?> intf : implClazz.getInterfaces()) {
            this.classes.put(intf.getName(), implClazz);
        }
    }

    private Class<?> findClass(String intfClass) {
        Class<?> clazz = null;
        if (this.classes.size() > 0) {
            clazz = this.classes.get(intfClass);
        }
        return clazz;
    }

    @Override
    public abstract void bindClasses();

    @Override
    public abstract <T> T createInstance(String className);
}
