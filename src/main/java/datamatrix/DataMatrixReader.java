/*
 * Implements ZXing's Reader for Data Matrix codes along two paths. With the PURE_BARCODE hint it
 * assumes an upright, unskewed code on a plain background, measures the module size from the top
 * edge and samples a grid directly. Otherwise Detector locates the code and returns sampled bits
 * and corner points. Both paths feed the same Decoder, and the result carries the text, raw bytes
 * and points, plus any byte-segment or error-correction metadata.
 */
package datamatrix;

import java.util.List;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;

import com.google.zxing.datamatrix.decoder.Decoder;

import com.google.zxing.datamatrix.detector.Detector;

import com.google.zxing.BinaryBitmap;

import com.google.zxing.common.DetectorResult;

/**
 * <p>This implementation can detect and decode Data Matrix codes in an image.</p>
 *
 */
public final class DataMatrixReader implements Reader {

  /**
   * Shared empty array returned as the points on the pure path, which locates no corners.
   */
  public static final ResultPoint[] NO_POINTS = new ResultPoint[0];

  public final Decoder decoder = new Decoder();

  /**
   * Locates and decodes a Data Matrix code in an image.
   *
   * @throws NotFoundException if a Data Matrix code cannot be found
   */
  @Override
  public final Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints)
      throws ChecksumException, FormatException, NotFoundException {
    DecoderResult decoderResult;
    ResultPoint[] points;
    if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
      BitMatrix matrix = image.getBlackMatrix();

      int left, top, right, bottom;

      int[] leftTopBlack = matrix.getTopLeftOnBit();
      int[] rightBottomBlack = matrix.getBottomRightOnBit();
      // An image with no dark pixel gives nothing to measure.
      if (leftTopBlack == null || rightBottomBlack == null) {
        throw NotFoundException.getNotFoundInstance();
      }

      int width = matrix.getWidth();
      // A Data Matrix top edge alternates dark and light modules, so the first dark run from the
      // top-left corner is exactly one module wide.
      for (right = leftTopBlack[0], top = leftTopBlack[1];
           right < width && matrix.get(right, top); right++) {
      }
      // A run that reaches the right edge has no light module to end it, so the module width is
      // unknown.
      if (right == width) {
        throw NotFoundException.getNotFoundInstance();
      }

      left = leftTopBlack[0];
      int cellWidth = right - left;
      if (cellWidth == 0) {
        throw NotFoundException.getNotFoundInstance();
      }

      top = leftTopBlack[1];
      bottom = rightBottomBlack[1];

      // Example: left 10 and a run ending at right 14 give cellWidth 4; a bottom-right dark pixel
      // at x 49 then gives (49-10+1)/4 = 10 columns, with any remainder truncated.
      int matrixWidth = (rightBottomBlack[0] - left + 1) / cellWidth;
      int matrixHeight = (bottom - top + 1) / cellWidth;
      if (matrixWidth <= 0 || matrixHeight <= 0) {
        throw NotFoundException.getNotFoundInstance();
      }

      // sample each module at its centre
      int halfCellWidth = cellWidth / 2;
      // With cellWidth 4, halfCellWidth is 2, so left becomes 12 and column 3 is sampled at pixel
      // x 12 + 12 = 24.
      top += halfCellWidth;
      left += halfCellWidth;

      BitMatrix bits = new BitMatrix(matrixWidth, matrixHeight);
      for (int y = 0; y < matrixHeight; y++) {
        int currY = y * cellWidth + top;
        for (int x = 0; x < matrixWidth; x++) {
          if (matrix.get(x * cellWidth + left, currY)) {
            bits.set(x, y);
          }
        }
      }

      decoderResult = decoder.decode(bits);
      points = NO_POINTS;
    } else {
      BitMatrix matrix = image.getBlackMatrix();
      DetectorResult detectorResult = new Detector(matrix).detect();
      points = detectorResult.getPoints();
      decoderResult = decoder.decode(detectorResult.getBits());
    }
    Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), points,
                               BarcodeFormat.DATA_MATRIX);
    List<byte[]> byteSegments = decoderResult.getByteSegments();
    // Metadata is added only when the decoder supplied it.
    if (byteSegments != null) {
      result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
    }
    String ecLevel = decoderResult.getECLevel();
    if (ecLevel != null) {
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    return result;
  }

  @Override
  public final Result decode(BinaryBitmap image) throws ChecksumException, FormatException, NotFoundException {
    // Passing no hints means this overload always takes the detector path.
    return decode(image, null);
  }

  @Override
  public final void reset() {
    // do nothing
  }

}
