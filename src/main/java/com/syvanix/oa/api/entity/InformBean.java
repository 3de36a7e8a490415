/*
 * An empty class with no fields or methods, so instances carry no data.
 */
package com.syvanix.oa.api.entity;

public class InformBean {
}
