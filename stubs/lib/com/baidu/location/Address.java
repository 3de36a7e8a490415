// Stand-in for the Baidu Location SDK (com.baidu.location), not served by any registry here and built on Android native
// code: a plain stand-in holding only the members this project calls.
package com.baidu.location;

/** The address of a location, as one line. */
public class Address {
    public final String address;

    Address(String address) {
        this.address = address;
    }
}
