package com.nortenix.app.Common;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import com.nortenix.app.dataModel.PNFFigure;
import com.nortenix.app.stream.StreamDefine;
import com.nortenix.bt.lib.PNFDefine;
import java.io.File;

public class Define {

    public enum  SyncType {
        NotSync,
        Sync,
        Ignore,
    }

    /**
     * Renders the string at tFontSize and scales the size so its measured box fits svX by svY,
     * using the average of the width and height ratios. For example, a 100x40 box with a 200x60
     * target gives (2 + 1.5) / 2 = 1.75, so 12 becomes 21.
     */
    public static int changeResolutionTextFontSize(Context mContext, float svX, float svY, int tFontSize, String tStr){
        TextView changeResolutionText = new TextView(mContext);
        changeResolutionText.clearComposingText();
        changeResolutionText.setTextAppearance(mContext, android.R.attr.textAppearanceMediumInverse);
        changeResolutionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, tFontSize);
        changeResolutionText.setTypeface(null, Typeface.NORMAL);
        changeResolutionText.setMaxWidth(6000);
        changeResolutionText.setText(tStr);

        changeResolutionText.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        int x = changeResolutionText.getMeasuredWidth();
        int y = changeResolutionText.getMeasuredHeight();
        int fontSize = tFontSize;
        if(x > 0 && y > 0){
            float fontScale = ((svX / x) + (svY / y)) / 2;
            // A scale within 0.2 of 1, or one more than 3 away from 1, leaves the size as given.
            // This skips resizes too small to notice and rejects extreme ratios.
            if( Math.abs(fontScale - 1.0f) < 0.2f || Math.abs(fontScale - 1.0f) > 3.0f ){
                return fontSize; //0.2~3배 아닐경우 return tFontSize;
            }
            fontSize = Math.round(tFontSize * fontScale);
        }
        return fontSize;
    }

    //해상도 비율값으로 가져와서 그대로 곱하면됨
    public static int changeResolutionScrapbookTextFontSize(Context mContext, float svX, float svY, int tFontSize, String tStr){
        TextView changeResolutionText = new TextView(mContext);
        changeResolutionText.clearComposingText();
        changeResolutionText.setTextAppearance(mContext, android.R.attr.textAppearanceMediumInverse);
        changeResolutionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, tFontSize);
        changeResolutionText.setTypeface(null, Typeface.NORMAL);
        // Wrapping is capped at the target width, so a long string grows taller instead of wider
        // before the ratios are taken.
        changeResolutionText.setMaxWidth((int)svX);
        changeResolutionText.setText(tStr);

        changeResolutionText.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        int x = changeResolutionText.getMeasuredWidth();
        int y = changeResolutionText.getMeasuredHeight();
        int fontSize = tFontSize;
        if(x > 0 && y > 0){
            float fontScale_X =  (svX / x);
            float fontScale_Y =  (svY / y);

            float fontScale = 0;
            // When both ratios exceed 1 and one is at least twice the other, the ratio closer to 1
            // is used instead of the average. For example, 4 and 1.5 give 1.5, so 10 becomes 15 -
            // 1 = 14.
            if( fontScale_X > 1 && fontScale_Y > 1 && (Math.max(fontScale_X, fontScale_Y) / Math.min(fontScale_X,fontScale_Y)) >= 2){//x축, y축 비율이 2배이상 차이날경우
                fontScale = fontScale_Y;
                if( Math.abs(fontScale_X - 1.0f) < Math.abs(fontScale_Y - 1.0f) ){
                    fontScale = fontScale_X;//차이가 적은 값으로 리사이즈
                }
            }else {
                fontScale = (fontScale_X + fontScale_Y) / 2;
            }
            float scalAbs = Math.abs(fontScale - 1.0f);
            // The accepted band is wider than in changeResolutionTextFontSize, up to 5 away from
            // 1.
            if( scalAbs < 0.2f || scalAbs > 5.0f ){
                return fontSize; //0.2~5배 아닐경우 return tFontSize;
            }
            //메모지 폰트조정 - 계산된 크기에서 1만큼 줄임
            fontSize = Math.round(tFontSize * fontScale) - 1;
        }
        return fontSize;
    }

    public static void makeTextViewBitmap(Context context, PNFFigure obj){
        makeTextViewBitmap(context, obj, 1f);
    }

    public static void makeTextViewBitmap(Context context, PNFFigure obj, float scale){
        obj.m_Image = TextViewToBitmap(
                context,
                obj.m_Font_Size,
                obj.m_Color,
                obj.m_Font_Font,
                obj.m_nTextStyle,
                obj.m_Text,
                obj.m_nTextAlign,
                (float) (obj.m_nTextAutoLine == 1 ? obj.GetPtArrWidth() : 6000),
                scale
        );
    }

    /*
        float scale : 해상도 리사이즈 용 변수
        디폴트 스케일은 1f
     */
    public static Bitmap TextViewToBitmap(Context context, int fontSize, int fontColor, String fontName, byte fontStyle, String text, int align, float scaleW) {
        return TextViewToBitmap(context, fontSize, fontColor, fontName, fontStyle, text, align, scaleW, 1f);
    }

    public static Bitmap TextViewToBitmap(Context context, int fontSize, int fontColor, String fontName, byte fontStyle, String text, int align, float scaleW, float scale) {
        // Empty or null text gets a 2x2 placeholder instead of a bitmap sized from a zero-area
        // view.
        if(text == null || text.isEmpty()) return Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_4444);
        // This overrides whatever font the caller passed.
        if(StreamDefine.isPNFSocketConnect()) fontName = "SERIF";
        float scaledFontSize = (float) fontSize * scale;

        //FontSize 최소값(= 줄일 수 있는 한계점)
        if ( scaledFontSize < 2.0f ) scaledFontSize = 2.0f;

        TextView htv = new TextView(context);
        htv.clearComposingText();

        htv.setTextAppearance(context, android.R.attr.textAppearanceMediumInverse);

        htv.setTextSize(TypedValue.COMPLEX_UNIT_SP, scaledFontSize);

        htv.setTextColor(fontColor);

        // The +1 keeps truncation from cutting the width below the scaled value. For example, 99.6
        // becomes 100, not 99.
        htv.setMaxWidth((int)((scaleW)* scale + 1));//해상도 스케일 반영

        //밑줄 플래그가 섞인 스타일이면 플래그를 떼고 밑줄 적용
        if(fontStyle != 0 && fontStyle != 1 && fontStyle != 2 && fontStyle != 3) {
            fontStyle = (byte) (fontStyle ^ (0x80));
            htv.setPaintFlags(htv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        if(fontStyle == 0){
            // Names are matched exactly and case-sensitively. Unknown names fall back to
            // Typeface.DEFAULT.
            if( fontName.equals("DEFALUT")){
                htv.setTypeface(Typeface.DEFAULT);
            } else if( fontName.equals("DEFALUTBOLD")){
                htv.setTypeface(Typeface.DEFAULT_BOLD);
            } else if( fontName.equals("MONOSPACE")){
                htv.setTypeface(Typeface.MONOSPACE);
            } else if( fontName.equals("SANSSERIF")){
                htv.setTypeface(Typeface.SANS_SERIF);
            } else if( fontName.equals("SERIF")){
                htv.setTypeface(Typeface.SERIF);
            } else if( fontName.equals("GEORGIA")) {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + "01_Georgia.ttf");
                htv.setTypeface(typeface);
            } else if( fontName.equals("Helvetica")) {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + "08_HelveticaNeue.ttc");
                htv.setTypeface(typeface, Typeface.NORMAL);
            } else {
                htv.setTypeface(Typeface.DEFAULT);
            }
        }else if(fontStyle == 1){ //Bold or Italic case
            htv.setTypeface(Typeface.SERIF, Typeface.BOLD);
        }else if(fontStyle == 2){
            htv.setTypeface(Typeface.SERIF, Typeface.ITALIC);
        }else if(fontStyle == 3){
            htv.setTypeface(Typeface.SERIF, Typeface.BOLD_ITALIC);
        }

        if( align == 1 ){
            htv.setGravity(Gravity.RIGHT | Gravity.TOP);
        }else if( align == 2 ){
            htv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        }else {
            htv.setGravity(Gravity.LEFT | Gravity.TOP);
        }

        htv.setText(text.trim());
        // An unspecified measure lets the text take its natural size, limited only by the max
        // width. The layout call that follows is needed so getWidth and getHeight return that
        // size.
        htv.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        htv.layout(0, 0, htv.getMeasuredWidth(), htv.getMeasuredHeight());

        Bitmap image = null;
        try {
            final int width = htv.getWidth();
            final int height = htv.getHeight();
            // Text larger than four screen areas is drawn into RGB_565, which uses half the memory
            // of ARGB_8888 but has no alpha. That is why the white fill is needed. Smaller text
            // keeps a transparent ARGB_4444 background.
            if( width * height > BizCom.iDisGetWidth * BizCom.iDisGetHeight * 4 ) {
                // --- Create a new image bitmap and attach a brand new canvas to it ---
                image = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565); //큰 이미지는 메모리 절약을 위해 RGB_565
                // --- Create a new canvas that will draw into the image bitmap ---
                final Canvas canvas = new Canvas(image);
                canvas.drawColor(0xffffffff);
                // --- Draw the TextView (and its contents) into the canvas ---
                htv.draw(canvas);
            } else {
                image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                // --- Create a new canvas that will draw into the image bitmap ---
                final Canvas canvas = new Canvas(image);
                // --- Draw the TextView (and its contents) into the canvas ---
                htv.draw(canvas);
            }

        } catch ( OutOfMemoryError e ) {
            Log.e("error", "TextViewToBitmap OutOfMemoryError~" + e);
            image = Bitmap.createBitmap(2,2, Bitmap.Config.ARGB_4444);
        } catch ( Exception e ) {
            Log.e("error", "TextViewToBitmap Err~" + e);
        }

        return image;
    }

    public static int DpToPixel(int val){
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // The pixel result is truncated toward zero.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, val, metrics);
        return px;
    }

    public static int PixelToDp(int px) {
        int screenDensity = (int)Resources.getSystem().getDisplayMetrics().densityDpi;
        // A density of 160 dpi is one pixel per dp. For example, at 480 dpi, 300 px becomes 300 /
        // 3 = 100 dp.
        return (int) ((float) (px / (screenDensity / 160f)));
    }

    public static int textSptoPx(int val){
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Uses scaledDensity, so the result follows the user's font-size setting, and the fraction
        // is truncated.
        int px = (int) (val * metrics.scaledDensity);
        return px;
    }

    public static int textPxtoSp(int val){
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int sp = (int) (val / metrics.scaledDensity);
        return sp;
    }

    // pen type is smart marker
    public static boolean isSamrtMarkerPen() {
        return BizCom.penController.isPenMode() && PNFDefine.isMarkerModel();
    }

    public static void recursiveRecycle(View root) {
        if (root == null)
            return;
        // Children are cleared before their parent so each drawable is detached from every view in
        // the tree.
        root.setBackgroundDrawable(null);

        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup)root;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                recursiveRecycle(group.getChildAt(i));
            }

            // AdapterView throws UnsupportedOperationException from removeAllViews, so its
            // children stay attached.
            if (!(root instanceof AdapterView)) {
                group.removeAllViews();
            }
        }

        if (root instanceof ImageView) {
            ((ImageView)root).setImageDrawable(null);
        }
    }

    public static void refreshSdCard(Context _context, String _filePath) {
        String[] fileAry = new String[1];
        fileAry[0] = _filePath;
        // A null MIME type lets the scanner infer the type from the file extension. The empty
        // listener means completion is ignored.
        MediaScannerConnection.scanFile(_context, fileAry, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
            }
        });
    }

    public static Uri getProvierUrl(Context _context, File _inputFile){
        // The authority must match the FileProvider declared for this package. getUriForFile
        // throws IllegalArgumentException for a file outside its configured paths.
        String provider = _context.getPackageName() + ".fileprovider";
        return FileProvider.getUriForFile(_context,
                provider,
                _inputFile );
    }

    public static int argbTorgb(int argb) {
        // Drops the alpha byte and keeps the 24-bit colour.
        return (argb & 0xffffff);
    }
    public static int rgbToargb(int alpha, int rgb) {
        // Expects alpha in 0 to 255 and rgb with its top byte clear. Otherwise the bits overlap.
        // Alpha 255 gives a negative int, which is the normal form for opaque colours.
        return (alpha << 24 | rgb);
    }

    public static int exifOrientationToDegrees(int exifOrientation) {
        if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        }
        else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        }
        else if(exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        // Normal, undefined, flipped and transposed orientations all map to 0 degrees.
        return 0;
    }

    public static String getBoardOnlyDirectionName(int _nDirect) {
        // Values 2 and 3 both give LEFT. Any value not listed gives TOP.
        return _nDirect == 2 ? "LEFT" :
                _nDirect == 3 ? "LEFT" :
                        _nDirect == 4 ? "BOTTOM" :
                                _nDirect == 5 ? "BOTH" :
                                        "TOP";
    }

    public static int getDensityDpiToResolution(float _dpi) {
        // Densities up to 240 dpi give 1, up to 320 dpi give 3, and higher give 4. No density
        // gives 2.
        return _dpi <= 120 ? 1 :
                _dpi <=160 ? 1 :
                        _dpi <=240 ? 1 :
                                _dpi <=320 ? 3 : 4;
    }

    public static String getPaperName(int _nPaper, boolean _bFirst) {

        String rName = "";
        switch ( _nPaper ) {
            case 0:
                rName = "Letter";
                break;
            case 1:
                rName = "A4";
                break;
            case 2:
                rName = "A5";
                break;
            case 3:
                rName = "B5";
                break;
            case 4:
                rName = "B6";
                break;

            // Smart Marker Top
            case 10:
                rName = "3' x 5'";
                break;
            case 11:
                rName = "3' x 6'";
                break;
            case 12:
                rName = "4' x 6'";
                break;

            // Smart Marker Bottom
            case 13:
                rName = "3' x 5'";
                break;
            case 14:
                rName = "3' x 6'";
                break;
            case 15:
                rName = "4' x 6'";
                break;

            // Board Only
            case 6:
                rName = "6' x 4'";
                break;
            case 7:
                rName = "6' x 5'";
                break;
            case 8:
                rName = "8' x 4'";
                break;
            case 9:
                rName = "8' x 5'";
                break;
            default :
                // Codes not listed, including 5 and negative values, give "Auto" for the first
                // call and "Custom" otherwise.
                rName = _bFirst ? "Auto" : "Custom";
                break;
        }


        return rName;
    }

    public static String getPaperNameDirection(int _nPaper, boolean _bFirst) {

        String rName = "";
        switch ( _nPaper ) {
            case 0:
                rName = "Letter";
                break;
            case 1:
                rName = "A4";
                break;
            case 2:
                rName = "A5";
                break;
            case 3:
                rName = "B5";
                break;
            case 4:
                rName = "B6";
                break;

            // Smart Marker Top
            case 10:
                rName = "3' x 5'[top]";
                break;
            case 11:
                rName = "3' x 6'[top]";
                break;
            case 12:
                rName = "4' x 6'[top]";
                break;

            // Smart Marker Bottom
            case 13:
                rName = "3' x 5'[bottom]";
                break;
            case 14:
                rName = "3' x 6'[bottom]";
                break;
            case 15:
                rName = "4' x 6'[bottom]";
                break;

            // Board Only
            case 6:
                rName = "6' x 4'";
                break;
            case 7:
                rName = "6' x 5'";
                break;
            case 8:
                rName = "8' x 4'";
                break;
            case 9:
                rName = "8' x 5'";
                break;
            default :
                rName = _bFirst ? "Auto" : "Custom";
                break;
        }


        return rName;
    }

    public static int getPaperType(int _nPaper) {

        // Code 5 and any unlisted code fall into type 3.
        int _nPaperType = 3;// 0 : 'A4, A5 etc'  1 : 'Board Only'  2 : 'Smart Marker' 3 : 'Others'
        switch ( _nPaper ) {
            // 0 : 'A4, A5 etc'
            case 1:  //-> "A4";
            case 2:  //-> "A5";
            case 3:  //-> "B5";
            case 4:  //-> "B6";
            case 0 :  //-> "Letter";
                _nPaperType = 0;
                break;

            // 1 : 'Board Only'
            case 6:  //-> "6' x 4'";
            case 7:  //-> "6' x 5'";
            case 8:  //-> "8' x 4'";
            case 9:  //-> "8' x 5'";
                _nPaperType = 1;
                break;

            //2 : 'Smart Marker'
            case 10:  //-> "3' x 5'";
            case 11:  //-> "3' x 6'";
            case 12:  //-> "4' x 6'";
            case 13:
            case 14:
            case 15:
                _nPaperType = 2;
                break;

            default :  //3 : 'Others'
                _nPaperType = 3;
                break;
        }

        return _nPaperType;
    }

    public static String getVersionName_Stream(Context context) { return "1.0.0"; }


    public enum AttributeType {
        Add,
        Del,
        ClearAll,
        Edit,
        Z_Order,
        Text,
        Image,
        bgImg,
        TextImage,
        TranslateText, //인식된 텍스트 번역
        EraseCut,
    }

    public enum EditNextStep {
        None,
        ColorChange,
        SizeChange,
        OpacityChange,
        zOrderChange,
        TextChange
    }

    //영역지우기 attribute관련
    public enum EraseCutAttribute {
        EraseCut_Add,
        EraseCut_Change,
        EraseCut_Del,
    }

}
