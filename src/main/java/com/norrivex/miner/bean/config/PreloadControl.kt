/*
 * Holds mutable preload settings: a scene list whose default holds the values of twelve Tag
 * entries in a fixed order, and a format list that starts empty.
 */
package com.norrivex.miner.bean.config

class PreloadControl(
    var scene: ArrayList<String> = arrayListOf(
        Tag.AlphaTag.value,
        Tag.BravoTag.value,
        Tag.HotelTag.value,
        Tag.CharlieTag.value,
        Tag.LimaTag.value,
        Tag.DeltaTag.value,
        Tag.EchoTag.value,
        Tag.JulietTag.value,
        Tag.KiloTag.value,
        Tag.FoxtrotTag.value,
        Tag.IndiaTag.value,
        Tag.GolfTag.value
    ),
    var format: ArrayList<String> = arrayListOf()
)
