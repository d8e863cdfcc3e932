/*
 * Holds an Aztec detection result: the bit matrix and corner points go to DetectorResult, plus
 * three values fixed at construction for compact form, data codeword count and layer count.
 */
package app.aztec;

import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.common.DetectorResult;

public final class AztecDetectorResult extends DetectorResult {
    public final boolean compact;
    public final int dataCodewords;
    public final int layers;

    public AztecDetectorResult(BitMatrix bitMatrix, ResultPoint[] cornerPoints, boolean compact, int dataCodewords, int layers) {
        super(bitMatrix, cornerPoints);
        this.compact = compact;
        this.dataCodewords = dataCodewords;
        this.layers = layers;
    }
}
