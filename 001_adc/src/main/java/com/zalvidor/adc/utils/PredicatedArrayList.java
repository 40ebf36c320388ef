/*
 * An ArrayList with predicate-based lookups. GetFirstOrNew builds on GetFirst and appends a new
 * element only when nothing matches.
 */
package com.zalvidor.adc.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

public class PredicatedArrayList<T> extends ArrayList<T> {
    /**
     * Returns null when no element matches, and also when the list is empty.
     */
    public T GetFirst(Predicate<T> pred){
        T ret = null;
        Optional<T> searchResult = this.stream().filter(pred).findFirst();
        if(searchResult.isPresent()) {
            ret = searchResult.get();
        }
        return ret;
    }

    /**
     * The supplied element is added at the end, so a later call with the same predicate finds it
     * instead of creating another.
     */
    public T GetFirstOrNew(Predicate<T> pred, Supplier<T> supplier) {
        T ret = GetFirst(pred);
        if(ret == null) {
            ret = supplier.get();
            this.add(ret);
        }
        return ret;
    }

    public List<T> GetAll(Predicate<T> pred) {
        return this.stream().filter(pred).collect(Collectors.toList());
    }


}
