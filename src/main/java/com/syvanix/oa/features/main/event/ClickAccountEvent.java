/*
 * Empty class with no fields or methods; only its type carries meaning.
 */
package com.syvanix.oa.features.main.event;

public class ClickAccountEvent {
}
