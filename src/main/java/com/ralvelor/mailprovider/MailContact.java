/*
 * A mail contact that exposes a display name and an address.
 */
package com.ralvelor.mailprovider;

public interface MailContact {

    String getName();

    String getAddress();


}
