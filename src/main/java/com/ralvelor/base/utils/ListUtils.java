/*
 * Collects into a new ArrayList, in their original order, the elements that a ListUtilsHook
 * accepts; the input list is not modified.
 */
package com.ralvelor.base.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表工具。
 */
public class ListUtils {

    /** 返回满足条件的元素组成的新列表；list 为 null 时返回空列表 */
    public static <T> List<T> filter(List<T> list, ListUtilsHook<T> hook) {
        List<T> result = new ArrayList<>();
        if (list != null) {
            for (T t : list) {
                // hook is called once per element, so it must be non-null whenever the list has
                // elements.
                if (hook.test(t)) {
                    result.add(t);
                }
            }
        }
        return result;
    }
}
