package datamatrix;

import java.util.List;
import java.util.Map;

import barcode.BarcodeFormat;
import barcode.ChecksumException;
import barcode.DecodeHintType;
import barcode.FormatException;
import barcode.NotFoundException;
import barcode.Reader;
import barcode.Result;
import barcode.ResultMetadataType;
import barcode.ResultPoint;

import common.BitMatrix;
import common.DecoderResult;

import decoder.Decoder;

import finder.RectangleDetector;

import imaging.BinaryBitmap;

import transform.PerspectiveTransform;

import app.update.MiscUtils;

/**
 * <p>This implementation can detect and decode Data Matrix codes in an image.</p>
 *
 */
public final class DataMatrixReader implements Reader {

  /**
   * Zero-length, so one shared instance serves every pure-barcode result, which reports no corner
   * points.
   */
  public static final ResultPoint[] NO_POINTS = new ResultPoint[0];

  public final Decoder detector = new Decoder(0);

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
    // Only the presence of PURE_BARCODE matters; its value is ignored. With a null map the
    // detector path below runs.
    if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
      BitMatrix matrix = image.getBlackMatrix();

      int left, top, right, bottom;

      int[] leftTopBlack = matrix.getTopLeftOnBit();
      int[] rightBottomBlack = matrix.getBottomRightOnBit();
      if (leftTopBlack == null || rightBottomBlack == null) {
        throw NotFoundException.INSTANCE;
      }

      int width = matrix.width;
      // Walks right along the row of the top-left black pixel while it stays black; the run length
      // is taken as one module width.
      for (right = leftTopBlack[0], top = leftTopBlack[1];
           right < width && matrix.get(right, top); right++) {
      }
      // The run reached the image edge, so no module boundary was found.
      if (right == width) {
        throw NotFoundException.INSTANCE;
      }

      left = leftTopBlack[0];
      int cellWidth = right - left;
      if (cellWidth == 0) {
        throw NotFoundException.INSTANCE;
      }

      top = leftTopBlack[1];
      bottom = rightBottomBlack[1];

      // Integer division floors. Example: left 10, bottom-right x 89 and cellWidth 4 give (89 - 10
      // + 1) / 4 = 20 modules.
      int matrixWidth = (rightBottomBlack[0] - left + 1) / cellWidth;
      int matrixHeight = (bottom - top + 1) / cellWidth;
      if (matrixWidth <= 0 || matrixHeight <= 0) {
        throw NotFoundException.INSTANCE;
      }

      // sample each module at its centre
      int halfCellWidth = cellWidth / 2;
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

      decoderResult = detector.decode(bits);
      points = NO_POINTS;
    } else {
      BitMatrix matrix = image.getBlackMatrix();
      BinaryBitmap locator = new BinaryBitmap(matrix);
      // Index 3 becomes C and index 2 becomes D, so the four counts below measure sides AB, BC, CD
      // and DA in cyclic order.
      ResultPoint[] cornerPoints = ((RectangleDetector) locator.rectangleDetector).detect();
      ResultPoint pointA = cornerPoints[0];
      ResultPoint pointB = cornerPoints[1];
      ResultPoint pointC = cornerPoints[3];
      ResultPoint pointD = cornerPoints[2];
      int transitionsAB = locator.transitionsBetween(pointA, pointB);
      int transitionsBC = locator.transitionsBetween(pointB, pointC);
      int transitionsCD = locator.transitionsBetween(pointC, pointD);
      int transitionsDA = locator.transitionsBetween(pointD, pointA);

      // reorder the corners by comparing the transition counts along each side
      ResultPoint[] corners = {pointD, pointA, pointB, pointC};
      // After these three tests the side with the fewest transitions lies between corners[1] and
      // corners[2]. Ties go to the earlier side in AB, BC, CD, DA order. transitionsAB and then
      // transitionsCD carry the running minimum.
      if (transitionsAB > transitionsBC) {
        corners[0] = pointA;
        corners[1] = pointB;
        corners[2] = pointC;
        corners[3] = pointD;
        transitionsAB = transitionsBC;
      }
      if (transitionsAB > transitionsCD) {
        corners[0] = pointB;
        corners[1] = pointC;
        corners[2] = pointD;
        corners[3] = pointA;
      } else {
        transitionsCD = transitionsAB;
      }
      if (transitionsCD > transitionsDA) {
        corners[0] = pointC;
        corners[1] = pointD;
        corners[2] = pointA;
        corners[3] = pointB;
      }

      ResultPoint first = corners[0];
      ResultPoint second = corners[1];
      ResultPoint third = corners[2];
      ResultPoint fourth = corners[3];
      // Addition binds before the shift, so this is (transitions + 1) * 4; 9 transitions give 40.
      int shift = locator.transitionsBetween(first, fourth) + 1 << 2;
      ResultPoint shiftedSecond = BinaryBitmap.shiftPoint(second, third, shift);
      ResultPoint shiftedThird = BinaryBitmap.shiftPoint(third, second, shift);
      // Picks which end of the fewest-transition side starts the list. The result is read below as
      // topLeft, bottomLeft, bottomRight, topRight.
      if (locator.transitionsBetween(shiftedSecond, first) < locator.transitionsBetween(shiftedThird, fourth)) {
        corners[0] = first;
        corners[1] = second;
        corners[2] = third;
        corners[3] = fourth;
      } else {
        corners[0] = second;
        corners[1] = third;
        corners[2] = fourth;
        corners[3] = first;
      }

      ResultPoint topLeft = corners[0];
      ResultPoint bottomLeft = corners[1];
      ResultPoint bottomRight = corners[2];
      ResultPoint topRight = corners[3];
      int transitionsTop = locator.transitionsBetween(topLeft, topRight);
      ResultPoint candidateLeft = BinaryBitmap.shiftPoint(topLeft, bottomLeft,
          locator.transitionsBetween(bottomLeft, topRight) + 1 << 2);
      ResultPoint candidateRight = BinaryBitmap.shiftPoint(bottomRight, bottomLeft, transitionsTop + 1 << 2);
      int transitionsLeftSide = locator.transitionsBetween(candidateLeft, topRight);
      int transitionsRightSide = locator.transitionsBetween(candidateRight, topRight);
      float topRightX = topRight.x;
      float bottomRightX = bottomRight.x;
      float bottomLeftX = bottomLeft.x;
      float divisorLeft = transitionsLeftSide + 1;
      float topRightY = topRight.y;
      float bottomRightY = bottomRight.y;
      float bottomLeftY = bottomLeft.y;
      // Extrapolates the fourth corner one step beyond topRight; the divisor is the transition
      // count plus one. Example: a bottom edge with dx 100 and 19 transitions moves x by 5.
      ResultPoint corrected = new ResultPoint((bottomRightX - bottomLeftX) / divisorLeft + topRightX,
          (bottomRightY - bottomLeftY) / divisorLeft + topRightY);
      float deltaX = topLeft.x - bottomLeftX;
      float divisorRight = transitionsRightSide + 1;
      float alternativeY = (topLeft.y - bottomLeftY) / divisorRight + topRightY;
      ResultPoint alternative = new ResultPoint(deltaX / divisorRight + topRightX, alternativeY);
      // Uses whichever candidate is valid; with neither, corrected becomes null and detection
      // fails. When both are valid, corrected is kept only if its summed transition count is
      // strictly greater.
      if (!locator.isValid(corrected)) {
        if (!locator.isValid(alternative)) {
          corrected = null;
        } else {
          corrected = alternative;
        }
      } else if (locator.isValid(alternative)) {
        int leftToCorrected = locator.transitionsBetween(candidateLeft, corrected);
        int sumCorrected = locator.transitionsBetween(candidateRight, corrected) + leftToCorrected;
        int leftToAlternative = locator.transitionsBetween(candidateLeft, alternative);
        if (sumCorrected <= locator.transitionsBetween(candidateRight, alternative) + leftToAlternative) {
          corrected = alternative;
        }
      }
      corners[3] = corrected;
      if (corrected == null) {
        throw NotFoundException.INSTANCE;
      }

      topLeft = corners[0];
      bottomLeft = corners[1];
      bottomRight = corners[2];
      int transitionsLeft = locator.transitionsBetween(topLeft, corrected) + 1;
      ResultPoint shiftedLeft = BinaryBitmap.shiftPoint(topLeft, bottomLeft,
          locator.transitionsBetween(bottomRight, corrected) + 1 << 2);
      ResultPoint shiftedRight = BinaryBitmap.shiftPoint(bottomRight, bottomLeft, transitionsLeft << 2);
      int dimensionTop = locator.transitionsBetween(shiftedLeft, corrected) + 1;
      int dimensionRight = locator.transitionsBetween(shiftedRight, corrected) + 1;
      // Odd counts are rounded up to even, since Data Matrix symbol sides have even module counts;
      // 17 becomes 18.
      int evenTop = (dimensionTop & 1) == 1 ? dimensionTop + 1 : dimensionTop;
      int evenRight = (dimensionRight & 1) == 1 ? dimensionRight + 1 : dimensionRight;
      // Each corner goes through moveAway relative to the centroid of all four, then is shifted
      // along its two edges.
      float centerX = (topLeft.x + bottomLeft.x + bottomRight.x + corrected.x) / 4.0F;
      float centerY = (topLeft.y + bottomLeft.y + bottomRight.y + corrected.y) / 4.0F;
      ResultPoint movedTopLeft = BinaryBitmap.moveAway(topLeft, centerX, centerY);
      ResultPoint movedBottomLeft = BinaryBitmap.moveAway(bottomLeft, centerX, centerY);
      ResultPoint movedBottomRight = BinaryBitmap.moveAway(bottomRight, centerX, centerY);
      ResultPoint movedTopRight = BinaryBitmap.moveAway(corrected, centerX, centerY);
      int shiftRight = evenRight << 2;
      ResultPoint shiftedTopLeft = BinaryBitmap.shiftPoint(movedTopLeft, movedBottomLeft, shiftRight);
      int shiftTop = evenTop << 2;
      ResultPoint finalTopLeft = BinaryBitmap.shiftPoint(shiftedTopLeft, movedTopRight, shiftTop);
      ResultPoint finalBottomLeft = BinaryBitmap.shiftPoint(
          BinaryBitmap.shiftPoint(movedBottomLeft, movedTopLeft, shiftRight), movedBottomRight, shiftTop);
      ResultPoint finalBottomRight = BinaryBitmap.shiftPoint(
          BinaryBitmap.shiftPoint(movedBottomRight, movedTopRight, shiftRight), movedBottomLeft, shiftTop);
      ResultPoint finalTopRight = BinaryBitmap.shiftPoint(
          BinaryBitmap.shiftPoint(movedTopRight, movedBottomRight, shiftRight), movedTopLeft, shiftTop);
      // Dimensions are recounted along the final edges and again rounded up to even.
      int dimensionX = locator.transitionsBetween(finalTopLeft, finalTopRight) + 1;
      int dimensionY = locator.transitionsBetween(finalBottomRight, finalTopRight) + 1;
      if ((dimensionX & 1) == 1) {
        dimensionX++;
      }
      if ((dimensionY & 1) == 1) {
        dimensionY++;
      }
      // nearly square symbols are sampled as square
      if (dimensionX * 4 < dimensionY * 7 && dimensionY * 4 < dimensionX * 7) {
        dimensionX = Math.max(dimensionX, dimensionY);
        dimensionY = dimensionX;
      }
      BitMatrix source = (BitMatrix) locator.image;
      // Module centres run from 0.5 to dimension - 0.5 and map onto the final corners in the order
      // top-left, top-right, bottom-right, bottom-left.
      float maxX = dimensionX - 0.5F;
      float maxY = dimensionY - 0.5F;
      BitMatrix bits = MiscUtils.sampleGrid(source, dimensionX, dimensionY,
          PerspectiveTransform.quadrilateralToQuadrilateral(0.5F, 0.5F, maxX, 0.5F, maxX, maxY, 0.5F, maxY,
              finalTopLeft.x, finalTopLeft.y, finalTopRight.x, finalTopRight.y,
              finalBottomRight.x, finalBottomRight.y, finalBottomLeft.x, finalBottomLeft.y));
      points = new ResultPoint[]{finalTopLeft, finalBottomLeft, finalBottomRight, finalTopRight};
      decoderResult = detector.decode(bits);
    }
    Result result = new Result(decoderResult.text, decoderResult.rawBytes, points,
                               BarcodeFormat.DATA_MATRIX);
    List<byte[]> byteSegments = decoderResult.byteSegments;
    // Optional metadata is attached only when the decoder supplied it.
    if (byteSegments != null) {
      result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
    }
    String ecLevel = decoderResult.ecLevel;
    if (ecLevel != null) {
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    return result;
  }

  @Override
  public final Result decode(BinaryBitmap image) throws ChecksumException, FormatException, NotFoundException {
    return decode(image, null);
  }

  @Override
  public final void reset() {
    // do nothing
  }

}
