package app.aztec;

import barcode.ResultPoint;

import common.BitMatrix;

import dispatch.BaseResult;

/**
 * Detector output for an Aztec symbol: the matrix, its corner points, the compact flag, and the
 * codeword and layer counts.
 */
public final class AztecDetectorResult extends BaseResult {
    public final boolean compact;
    public final int dataCodewords;
    public final int layers;

    public AztecDetectorResult(BitMatrix bitMatrix, ResultPoint[] cornerPoints, boolean compact, int dataCodewords, int layers) {
        super(4, bitMatrix, cornerPoints);
        this.compact = compact;
        this.dataCodewords = dataCodewords;
        this.layers = layers;
    }
}
