/*
 * A predicate that ListUtils.filter calls once per element to decide whether to keep it.
 */
package com.ralvelor.base.utils;

/**
 * 列表过滤条件。
 */
public interface ListUtilsHook<T> {
    boolean test(T t);
}
