/*
 * Registration result type that adds nothing to ResponseResult's inherited fields.
 */
package com.ralvelor.face.model;

public class RegResult extends ResponseResult {
}
