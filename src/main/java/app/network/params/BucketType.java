package app.network.params;

/** The A/B bucket: 0..9 one each, then 10..99 by tens. */
public enum BucketType {
    L0, L1, L2, L3, L4, L5, L6, L7, L8, L9,
    L10_19, L20_29, L30_39, L40_49, L50_59, L60_69, L70_79, L80_89, L90_99
}
