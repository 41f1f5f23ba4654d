package ad.slot

data class SlotChoice(
    var index: Int,
    var slot: BannerAd,
)
