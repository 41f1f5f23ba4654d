/*
 * Defines a closed set of tag singletons, each exposing a string value obtained by passing its own
 * literal to XorStrings.decrypt.
 */
package com.norrivex.miner.bean.config

import app.strings.XorStrings

/**
 * Being sealed, a when over Tag that names all twelve objects below needs no else branch.
 */
sealed class Tag {
    /**
     * Each object stores value as a property, so decrypt runs once, when that object is first
     * initialised, not on every read.
     */
    abstract val value: String

    object AlphaTag : Tag() {
        override val value: String =  XorStrings.decrypt("")
    }

    object BravoTag : Tag() {
        override val value: String = XorStrings.decrypt("")
    }

    object CharlieTag : Tag() {
        override val value: String = XorStrings.decrypt("")
    }

    object DeltaTag : Tag() {
        override val value: String = XorStrings.decrypt("")
    }

    object EchoTag : Tag() {
        override val value: String = XorStrings.decrypt("")
    }

    object FoxtrotTag : Tag() {
        override val value: String =XorStrings.decrypt("")
    }

    object GolfTag : Tag() {
        override val value: String = XorStrings.decrypt("")
    }

    object HotelTag : Tag() {
        override val value: String = XorStrings.decrypt("")
    }

    object IndiaTag : Tag() {
        override val value: String =XorStrings.decrypt("")
    }

    object JulietTag : Tag() {
        override val value: String =XorStrings.decrypt("")
    }

    object KiloTag : Tag() {
        override val value: String = XorStrings.decrypt("")
    }

    object LimaTag : Tag() {
        override val value: String = XorStrings.decrypt("")
    }
}
