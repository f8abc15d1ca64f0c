/*
 * Marker interface with no members; contract views extend it.
 */
package com.torvomex.citybrain.base

interface BaseView
