/*
 * Turns a raw response string into a typed value, and may fail with FaceError.
 */
package com.ralvelor.face.parser;

import com.ralvelor.face.exception.FaceError;

public interface Parser<T> {
    T parse(String json) throws FaceError;
}
