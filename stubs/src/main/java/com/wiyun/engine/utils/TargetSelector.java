// Plain stand-in for WiEngine (com.wiyun.engine): calls target.name(args) by reflection; "name(int,float)" gives the types.
package com.wiyun.engine.utils;

import java.lang.reflect.InvocationTargetException;

public class TargetSelector {
    private final Object target;
    private final String name;
    private final Class<?>[] types;
    private final Object[] args;

    public TargetSelector(Object target, String selector, Object[] args) {
        this.target = target;
        int i = selector.indexOf('(');
        name = i < 0 ? selector : selector.substring(0, i);
        String list = i < 0 ? "" : selector.substring(i + 1, selector.indexOf(')', i)).replace(" ", "");
        String[] t = list.isEmpty() ? new String[0] : list.split(",");
        types = new Class<?>[t.length];
        for (int k = 0; k < t.length; k++) {
            types[k] = t[k].equals("int") ? int.class : t[k].equals("float") ? float.class
                    : t[k].equals("boolean") ? boolean.class : t[k].equals("long") ? long.class
                    : t[k].equals("double") ? double.class : Object.class;
        }
        this.args = args != null ? args : new Object[0];
    }

    public void setArgument(int index, Object value) {
        args[index] = value;
    }

    public void invoke(float delta) {
        if (types.length > 0 && types[0] == float.class) args[0] = delta;
        invoke();
    }

    public void invoke() {
        try {
            target.getClass().getMethod(name, types).invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable c = e.getCause();
            if (c instanceof RuntimeException) throw (RuntimeException) c;
            if (c instanceof Error) throw (Error) c;
            throw new RuntimeException(c);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
