/*
 * Exposes a status as a numeric code and its message.
 */
package com.torvomex.citybrain.network;

public interface ResStatus {
    int getCode();
    String getMes();
}
