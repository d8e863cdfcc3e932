/*
 * Decodes one Aztec symbol from a bitmap. It builds a Detector on the bitmap's black matrix and
 * tries detection plus decoding with detect(false), and only if that yields no result it tries
 * again with detect(true). The points from the successful attempt are sent to an optional
 * result-point callback taken from the hints. Then the text, raw bytes, points and current time
 * become a Result, with byte segments and error-correction level added as metadata when present.
 * Every throwable leaves through sneakyRethrow unchanged, and the reader keeps no state between
 * calls.
 */
package app.aztec;

import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;

import com.google.zxing.aztec.decoder.Decoder;

import com.google.zxing.aztec.detector.Detector;

import com.google.zxing.aztec.AztecDetectorResult;

import com.google.zxing.BinaryBitmap;

public final class AztecReader implements Reader {

    @Override
    public final Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints) {
        // Checked reader exceptions are rethrown without being declared
        try {
            BitMatrix bitMatrix = image.getBlackMatrix();
            Detector detector = new Detector(bitMatrix);
            // These stay null until a step succeeds, so a null decoderResult after the first try
            // means one of the two exceptions was recorded.
            ResultPoint[] points = null;
            NotFoundException notFoundException = null;
            FormatException formatException = null;
            DecoderResult decoderResult = null;
            try {
                // The first attempt passes false; its points are kept even if decoding then fails,
                // until the retry overwrites them.
                AztecDetectorResult detectorResult = detector.detect(false);
                points = detectorResult.getPoints();
                decoderResult = new Decoder().decode(detectorResult);
            } catch (NotFoundException e) {
                notFoundException = e;
            } catch (FormatException e) {
                formatException = e;
            }
            if (decoderResult == null) {
                // Retry detection in the alternate mode; the first error wins if this fails too
                try {
                    AztecDetectorResult detectorResult = detector.detect(true);
                    points = detectorResult.getPoints();
                    decoderResult = new Decoder().decode(detectorResult);
                } catch (NotFoundException | FormatException e) {
                    // The first attempt's exception is preferred; the retry's own exception e is
                    // thrown only when the first attempt recorded none.
                    if (notFoundException != null) {
                        throw notFoundException;
                    }
                    if (formatException != null) {
                        throw formatException;
                    }
                    throw e;
                }
            }

            if (hints != null) {
                // The hint value is cast, so a value of another type throws ClassCastException,
                // which the outer catch rethrows as is.
                ResultPointCallback rpcb = (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
                if (rpcb != null) {
                    // Each point is reported in array order before the Result is built.
                    for (ResultPoint point : points) {
                        rpcb.foundPossibleResultPoint(point);
                    }
                }
            }

            String text = decoderResult.getText();
            byte[] bytes = decoderResult.getRawBytes();
            var format = BarcodeFormat.AZTEC;
            long timestamp = System.currentTimeMillis();
            var result = new Result(text, bytes, points, format, timestamp);
            var byteSegments = decoderResult.getByteSegments();
            // Metadata is added only when present, so a missing entry means the decoder supplied
            // none.
            if (byteSegments != null) {
                result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
            }
            String ecLevel = decoderResult.getECLevel();
            if (ecLevel != null) {
                result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
            }
            return result;
        } catch (Throwable thrown) {
            throw sneakyRethrow(thrown);
        }
    }

    @Override
    public final Result decode(BinaryBitmap image) {
        // Null hints means no result-point callback is looked up.
        return decode(image, null);
    }

    @Override
    public final void reset() {
        // do nothing
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
