/*
 * Declares an empty class with no members, fields or behaviour.
 */
package com.torvomex.citybrain.network

class RetrofitHelper {
}
