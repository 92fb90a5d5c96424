/*
 * Turns barcode contents and a ZXing format into a bitmap, plus a view that shows the
 * human-readable digits under it. barcode() is the entry point and runs the steps in order. It
 * picks encode hints for the format and reshapes the contents with translateBarcodeContent. It
 * then encodes with MultiFormatWriter, paints the bit matrix with bitmapForMatrix, and builds the
 * caption with barcodeText, which lays out the section labels through splitText. A static table
 * converts between string format names and ZXing's enum, and an instance holds only the Context
 * used to create views and read display metrics.
 */
package com.calmera.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class BarcodeGenerator {
    /**
     * Inset in dp, converted to pixels in splitText, applied to the outer left and right caption
     * sections.
     */
    private static final int barcodeTextMargin = 5;
    /**
     * Characters accepted as Codabar start or stop symbols; contents lacking one at either end get
     * an A added at that end.
     */
    private static final String codabarStartStopCharacters = "ABCDEN*T";
    /**
     * Maps format names to ZXing enums; it is filled once in the static block, and keys are
     * matched exactly, case included.
     */
    private static final Map<String, BarcodeFormat> formatMap = new HashMap<>();
    private static final String TAG = LogTag.LOG_TAG("BarcodeGenerator");
    /**
     * Used to create the caption TextViews and to read display metrics, so it must stay valid
     * while captions are built.
     */
    private Context mContext;

    public BarcodeGenerator( Context context ) {
        this.mContext = context;
    }

    static {
        // Several names share one enum: CODE128A, CODE128B and CODE128C all map to CODE_128, and
        // QR and QRCODE both map to QR_CODE. A round trip through keyRingFormatForZxFormat
        // therefore yields CODE128 or QR.
        formatMap.put( "EAN13", BarcodeFormat.EAN_13 );
        formatMap.put( "CODE39", BarcodeFormat.CODE_39 );
        formatMap.put( "UPCA", BarcodeFormat.UPC_A );
        formatMap.put( "CODE128", BarcodeFormat.CODE_128 );
        formatMap.put( "CODE128A", BarcodeFormat.CODE_128 );
        formatMap.put( "CODE128B", BarcodeFormat.CODE_128 );
        formatMap.put( "CODE128C", BarcodeFormat.CODE_128 );
        formatMap.put( "ITF", BarcodeFormat.ITF );
        formatMap.put( "CODABAR", BarcodeFormat.CODABAR );
        formatMap.put( "EAN8", BarcodeFormat.EAN_8 );
        formatMap.put( "PDF417", BarcodeFormat.PDF_417 );
        formatMap.put( "QRCODE", BarcodeFormat.QR_CODE );
        formatMap.put( "QR", BarcodeFormat.QR_CODE );
        formatMap.put( "AZTEC", BarcodeFormat.AZTEC );
    }

    /**
     * Reverse of formatMap, picking one name per enum; any format not listed in the switch, such
     * as UPC_E, gives the empty string.
     */
    public static String keyRingFormatForZxFormat(BarcodeFormat format) {
        switch (format) {
            case EAN_13:     return "EAN13";
            case CODE_39:    return "CODE39";
            case UPC_A:      return "UPCA";
            case CODE_128:   return "CODE128";
            case ITF:        return "ITF";
            case CODABAR:    return "CODABAR";
            case EAN_8:      return "EAN8";
            case PDF_417:    return "PDF417";
            case QR_CODE:    return "QR";
            case AZTEC:      return "AZTEC";
        }
        return "";
    }

    /**
     * A null or unknown name falls back to CODE_128 rather than returning null, so callers always
     * get a format to encode with.
     */
    public static BarcodeFormat zxFormatForKeyRingFormat(String keyRingFormat) {
        BarcodeFormat format = null;

        if (keyRingFormat != null) {
            format = formatMap.get(keyRingFormat);
        }

        if (format == null) {
            format = BarcodeFormat.CODE_128;
        }

        return format;
    }

    /**
     * Computes the UPC-A check digit for 11 digits, weighting digits at even indexes by 3; any
     * other length yields an empty string. For 03600029145 the even indexes sum to 0+6+0+2+1+5=14,
     * and 14 times 3 is 42. The odd indexes add 3+0+0+9+4=16, giving 58, and 58 mod 10 is 8, so
     * the check digit is 2.
     */
    private static String upcaCheckDigit(String contents) {
        if (contents.length() != 11) {
            return "";
        }

        int total = 0;
        for (int i = 0; i < 11; i++) {
            int digit = Integer.parseInt(contents.substring(i, i + 1));
            if ((i % 2) == 0) { // this appears wrong, but it is not!
                total += digit * 3;
            } else {
                total += digit;
            }
        }
        // When the sum is already a multiple of 10, the check digit stays 0 instead of becoming
        // 10.
        total %= 10;
        if (total > 0) {
            total = 10 - total;
        }

        return String.valueOf(total);
    }

    /**
     * Same scheme as UPC-A, but over 12 digits with the weight of 3 on odd indexes. For
     * 400638133393 the even indexes sum to 20 and the odd ones to 23, so the total is 20+69=89 and
     * the check digit is 10-9=1.
     */
    private static String ean13CheckDigit(String contents) {
        if (contents.length() != 12) {
            return "";
        }

        int total = 0;
        for (int i = 0; i < 12; i++) {
            int digit = Integer.parseInt(contents.substring(i, i + 1));
            if (i % 2 != 0) { // here, too!
                total += digit * 3;
            } else {
                total += digit;
            }
        }
        total %= 10;
        if (total > 0) {
            total = 10 - total;
        }

        return String.valueOf(total);
    }

    // Adapts KeyRing barcode contents to what ZXing expects for the given format.
    private String translateBarcodeContent(String contents, com.google.zxing.BarcodeFormat format) {
        // Whitespace is stripped before the length checks below, so 12 digits entered with spaces
        // still get an EAN-13 check digit appended.
        if (format == com.google.zxing.BarcodeFormat.EAN_13 || format == com.google.zxing.BarcodeFormat.EAN_8 || format == com.google.zxing.BarcodeFormat.ITF || format == com.google.zxing.BarcodeFormat.UPC_A || format == com.google.zxing.BarcodeFormat.UPC_E) {
            // Numeric symbologies: strip all whitespace.
            contents = contents.replaceAll("\\s", "");

        }

        if (format == com.google.zxing.BarcodeFormat.CODABAR) {
            // For example, 12345 becomes A12345A, while B1234D is left as is because both ends are
            // already start/stop characters.
            if (!codabarStartStopCharacters.contains(contents.substring(0, 1))) {
                contents = "A" + contents;
            }
            int contentLength = contents.length();
            if (!codabarStartStopCharacters.contains(contents.substring(contentLength - 1, contentLength))) {
                contents = contents + "A";
            }

        } else if (format == com.google.zxing.BarcodeFormat.UPC_A) {
            // Only an 11-digit body gets a computed check digit appended; any other length is
            // passed through as given.
            if (contents.length() == 11) {
                contents = contents + upcaCheckDigit(contents);
            }

        } else if (format == com.google.zxing.BarcodeFormat.EAN_13) {
            // A 12-digit body gets its check digit appended; 13-digit input is passed through
            // unchanged.
            if (contents.length() == 12) {
                contents = contents + ean13CheckDigit(contents);
            }

        }

        return contents;
    }

    /**
     * Draws each matrix module as one pixel, black when set and white otherwise, so the bitmap has
     * exactly the matrix's width and height. Each row is filled into one reused buffer and copied
     * with a single setPixels call.
     */
    public static Bitmap bitmapForMatrix(BitMatrix matrix) {
        int height = matrix.getHeight();
        int width = matrix.getWidth();
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        int[] rowPixels = new int[width];
        for (int y = 0; y < height; y++) {

            for (int x = 0; x < width; x++) {
                rowPixels[x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }

            bmp.setPixels(rowPixels, 0, width, 0, y, width, 1);
        }

        return bmp;
    }

    /**
     * Default caption cell: centered both ways, one line, ellipsized at the end, and monospaced so
     * the digits line up.
     */
    private TextView createTextView() {
        return createTextView(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    }

    private TextView createTextView(int gravity) {
        TextView tv = new TextView( mContext );
        tv.setLines(1);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setTypeface(Typeface.MONOSPACE);
        tv.setGravity(gravity);
        return tv;
    }

    /**
     * Builds a caption row as wide as the barcode bitmap with up to four single-line labels; an
     * empty section adds no view. The outer sections sit at the layout edges, inset by
     * barcodeTextMargin dp. The middle two are placed from whiteSpace, the bars' bounding box
     * {left, top, width, height} in bitmap pixels. All labels match the parent width and overlap,
     * so their margins and gravity decide where each text appears.
     */
    private View splitText(String firstSection, String secondSection, String thirdSection, String fourthSection, int barcodeViewWidth, int[] whiteSpace) {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        int margin = barcodeTextMargin;

        RelativeLayout layout = new RelativeLayout( mContext );
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(barcodeViewWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);

        if (firstSection.length() > 0) {
            TextView tv = createTextView(Gravity.LEFT);
            RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            tvParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            tvParams.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    margin, metrics), 0, 0, 0);
            tv.setLayoutParams(tvParams);
            tv.setText(firstSection);
            layout.addView(tv);
        }

        if (secondSection.length() > 0) {
            TextView tv = createTextView();
            RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            tvParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // whiteSpace is the enclosing rectangle: {left, top, width, height}
            final int barcodeWidth = whiteSpace[2];
            // Confines this label to the left half of the bars. With a 300-pixel view and
            // whiteSpace {28, 0, 244, h}, the right margin is 122 + 28 = 150, so the text spans
            // pixels 28 to 150.
            tvParams.setMargins(whiteSpace[0],
                    0,
                    barcodeWidth / 2 + (barcodeViewWidth - whiteSpace[0] - barcodeWidth), 0);
            tv.setLayoutParams(tvParams);
            tv.setText(secondSection);
            layout.addView(tv);
        }

        if (thirdSection.length() > 0) {
            TextView tv = createTextView();
            RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            tvParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            final int barcodeWidth = whiteSpace[2];
            // Confines this label to the right half of the bars. With the same numbers, the left
            // margin is 28 + 122 = 150 and the right margin is 28, so the text spans pixels 150 to
            // 272.
            tvParams.setMargins(whiteSpace[0] + ((barcodeWidth / 2)),
                    0,
                    barcodeViewWidth - whiteSpace[0] - barcodeWidth, 0);
            tv.setLayoutParams(tvParams);
            tv.setText(thirdSection);
            layout.addView(tv);
        }

        if (fourthSection.length() > 0) {
            TextView tv = createTextView(Gravity.RIGHT);
            RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            tvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tvParams.setMargins(0,
                    0,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            margin, metrics), 0);
            tv.setLayoutParams(tvParams);
            tv.setText(fourthSection);
            layout.addView(tv);
        }

        return layout;
    }

    /**
     * Chooses the caption layout per format from the translated contents, so check digits added
     * earlier are shown. EAN-13 shows 1 + 6 + 6 characters and UPC-A shows 1 + 5 + 5 + 1. EAN-8
     * shows characters 0–3 and 4–6 with no outer sections. PDF417, QR and Aztec get no caption
     * (null), and every other format shows the whole string centered across the bitmap width.
     */
    private View barcodeText(Bitmap bitmap, com.google.zxing.BarcodeFormat format, String contents, int[] whiteSpace) {
        View textContainer;
        int barcodeViewWidth = bitmap.getWidth();

        switch (format) {
            case EAN_13:
                textContainer = splitText(contents.substring(0, 1), contents.substring(1, 7), contents.substring(7, 13), "", barcodeViewWidth, whiteSpace);
                break;

            case UPC_A:
                textContainer = splitText(contents.substring(0, 1), contents.substring(1, 6), contents.substring(6, 11), contents.substring(11, 12), barcodeViewWidth, whiteSpace);
                break;

            case EAN_8:
                textContainer = splitText("", contents.substring(0, 4), contents.substring(4, 7), "", barcodeViewWidth, whiteSpace);
                break;

            case PDF_417:
                textContainer = null;
                break;

            case QR_CODE:
                textContainer = null;
                break;

            case AZTEC:
                textContainer = null;
                break;

            default:
                TextView tv = createTextView();
                tv.setWidth(bitmap.getWidth());
                tv.setText(contents);
                textContainer = tv;
                break;
        }

        return textContainer;
    }

    /**
     * Pairs the bitmap with its caption view. Both are null when encoding fails, and only the
     * caption is null for PDF417, QR and Aztec. As an inner class, each instance holds a reference
     * to its generator.
     */
    public class Result {
        public Bitmap barcodeImage;
        public View textView;

        Result( Bitmap barcodeImage, View textView ) {
            this.barcodeImage = barcodeImage;
            this.textView = textView;
        }
    }

    /**
     * Encodes contents at the requested pixel size and returns the image plus its caption;
     * kRefProgramID is used only in the failure log. A WriterException from the encoder propagates
     * to the caller. An ArrayIndexOutOfBoundsException is caught and turned into a Result with
     * both fields null.
     */
    public Result barcode(String contents, BarcodeFormat format, int kRefProgramID, int imgWidth, int imgHeight) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        switch( format ) {
            case EAN_13:
            case EAN_8:
            case UPC_A:
            case ITF:
            case CODE_39:
            case CODE_128:
            case CODABAR:
                // Sets a quiet-zone margin for the linear symbologies; it offsets the bars from
                // the bitmap edges, and splitText follows the bars through the enclosing
                // rectangle.
                hints.put(EncodeHintType.MARGIN, 14);
                break;
            case PDF_417:
                hints.put(EncodeHintType.CHARACTER_SET, "ISO-8859-1");
                // PDF417 is kept no taller than it is wide; for a 600x800 request the height
                // becomes 600.
                imgHeight = Math.min(imgWidth, imgHeight);
                break;
            case QR_CODE:
                // No special handling!
                break;
            case AZTEC:
                // No special handling!
                break;
        }
        // Translate the KeyRing-specific format to something ZXing can handle
        String translatedContents = translateBarcodeContent(contents, format);

        BitMatrix matrix;
        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            // The translated contents are encoded, while the error message below logs the contents
            // as received.
            matrix = writer.encode( translatedContents, format, imgWidth, imgHeight, hints );
        } catch (ArrayIndexOutOfBoundsException e) {
            String err = (
                "MultiFormatWriter.encode failed: content=" + contents
                    + ", symbology=" + format
                    + ", programId=" + kRefProgramID
                    + ", int width=" + imgWidth
                    + ", int height=" + imgHeight
            );
            // A failure is sent to Crashlytics as a log line and a non-fatal exception, and is
            // also written to logcat.
            FirebaseCrashlytics.getInstance().log( err );
            FirebaseCrashlytics.getInstance().recordException( e );

            Log.e( TAG, err, e );

            return new Result( null, null );
        }

        Bitmap barcodeImage = BarcodeGenerator.bitmapForMatrix(matrix);
        // The bars' bounding box lets splitText line up the middle caption sections with the bars
        // inside the margin.
        View barcodeTextView = barcodeText(
                barcodeImage,
                format,
                translatedContents,
                matrix.getEnclosingRectangle()
        );

        return new Result( barcodeImage, barcodeTextView );
    }
}
