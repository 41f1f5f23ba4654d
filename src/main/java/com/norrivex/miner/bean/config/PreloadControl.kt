package com.norrivex.miner.bean.config

class PreloadControl(
    var scene: ArrayList<String> = arrayListOf(
        Tag.AlphaTag.getValue(),
        Tag.BravoTag.getValue(),
        Tag.HotelTag.getValue(),
        Tag.CharlieTag.getValue(),
        Tag.LimaTag.getValue(),
        Tag.DeltaTag.getValue(),
        Tag.EchoTag.getValue(),
        Tag.JulietTag.getValue(),
        Tag.KiloTag.getValue(),
        Tag.FoxtrotTag.getValue(),
        Tag.IndiaTag.getValue(),
        Tag.GolfTag.getValue()
    ),
    var format: ArrayList<String> = arrayListOf()
)
