package app.network.params;

/** The A/B bucket: 0..9 one each, then 10..99 by tens. */
public enum BucketType {
    B0, B1, B2, B3, B4, B5, B6, B7, B8, B9,
    B10_19, B20_29, B30_39, B40_49, B50_59, B60_69, B70_79, B80_89, B90_99
}
