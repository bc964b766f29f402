/*
 * Holds an ad's format string, which is empty by default.
 */
package com.dorvirio.feature.ad.mediator.entity

data class ExtInfo(
    var format: String = ""
)
