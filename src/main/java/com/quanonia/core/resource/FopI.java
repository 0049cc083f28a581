/*
 * Lets each formatter take its own argument type instead of Object.
 */
package com.quanonia.core.resource;

abstract class FopI<T>
        extends Fop {

    public abstract String UstFromT(T t);

    @Override
    public String UstFromO(Object o) {
        //noinspection unchecked
        return
                UstFromT((T) o);
    }

}
