package ad.slot

/** Banner slot buckets chosen per install by SlotPicker: S1..S10 small, L1..L9 large. */
enum class BannerAd {
    S1, S2, S3, S4, S5, S6, S7, S8, S9, S10,
    L1, L2, L3, L4, L5, L6, L7, L8, L9
}
