package com.ralvelor.face.utils;

import com.ralvelor.face.exception.FaceError;

/**
 * The answer of a face service request: a result or an error.
 */
public interface OnResultListener<T> {

    void onResult(T result);

    void onError(FaceError error);
}
