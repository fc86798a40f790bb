/*
 * Holds one figure drawn on an Android canvas: a plain or pressure stroke kept as a point list, a
 * two-point line with optional arrow heads, an ellipse, a rectangle or a bitmap, and carries it
 * through building, editing, hit testing and drawing. The integer m_nMode picks the branch in the
 * build, move, hit-test and draw methods: modes 1–3 and 12 keep their points in m_Stroke, and
 * modes 4–7, 9 and 18 keep theirs in the corner array m_ptArr. After points change, MakeFigure
 * derives m_ptStart/m_ptEnd, m_Rect and m_ptArr, and SetEditPoints places the nine handles;
 * drawing calls SetDrawConfig to prepare the paints before DrawOnly uses them. Hit tests map
 * figure points to the view by rotating them about the centre by m_dFigAngle (radians) and scaling
 * by m_WorkAreaCur over m_WorkAreaOrg.
 */
package com.nortenix.app.dataModel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;

import com.nortenix.app.Common.BaseCom;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fields are public and are changed in place by callers and by the methods below. The derived
 * fields (m_ptStart/m_ptEnd, m_Rect, m_ptArr for stroke modes, m_ptEdit) are refreshed by
 * MakeFigure and SetEditPoints, not automatically when points are added or moved.
 */
public class PNFFigure {

        /**
         * Compared against literal values throughout the class (1–7, 9, 12, 18) to choose how
         * points are stored, moved, tested and drawn.
         */
        public int m_nMode;
        /**
         * For mode 4 it picks the arrow-head layout in DrawOnly (33–36). For mode 12 it picks the
         * paint and whether anything is drawn (41–45, 71–73).
         */
        public int m_nSubMode;
        /**
         * Each single list call locks itself, but a for-each loop needs synchronized(m_Stroke)
         * around it, as dealloc and CopyTo do. m_Stroke_ClearAndNull can leave this field null.
         */
        public List<PNFStrokePoint> m_Stroke = Collections.synchronizedList(new ArrayList<PNFStrokePoint>());
        public PointF m_ptStart = new PointF();
        public PointF m_ptEnd = new PointF();
        /**
         * Mode 4 uses only slots 0 and 1 and keeps (0,0) in slots 2 and 3. MovePtArr,
         * FixPtArrByRotate and the min/max methods skip any slot equal to (0,0).
         */
        public PointF[] m_ptArr = new PointF[4];
        public RectF m_Rect = new RectF();
        /**
         * The per-axis ratios m_WorkAreaCur/m_WorkAreaOrg scale figure coordinates into the
         * current view in hit tests and stroke widths. When the two pairs are equal, IsTranslated
         * is false and no scaling happens.
         */
        public PointF m_WorkAreaOrg = new PointF();
        public PointF m_WorkAreaCur = new PointF();
        /**
         * Filled by SetEditPoints. Slots 0–7 are the corners and edge midpoints of the edit
         * rectangle and slot 8 is the rotate point; IsInsideEditPoint maps each slot to an edit
         * code.
         */
        public PointF[] m_ptEdit = new PointF[9];
        public int m_Color;
        /**
         * Holds an index into BizCom.gLineThickArr (gEraserThickArr for several mode-12
         * sub-modes), not a width. SetDrawConfig resets it to 0 when it is out of range for stroke
         * modes, while GetThickRect uses the index value itself as a length.
         */
        public int m_nThick;
        /**
         * Holds the widest piece drawn by mode-3 DrawLastStroke so far. SetRectFromPt and
         * GetRectWithRate pad by half of it.
         */
        float maxThick;
        /**
         * Opacity from 0 to 1, multiplied by 255 for Paint.setAlpha. On a filled mode-6 figure, a
         * value below 1 switches on the separate outline paint.
         */
        public float m_AlphaVal;

        public byte m_nTextAutoLine;
        public byte m_nTextStyle;
        public byte m_nTextAlign;
        public byte m_nLineShape;

        /**
         * Drawn for modes 9 and 18. This figure owns it: dealloc recycles it and CopyTo gives the
         * copy its own Bitmap.copy duplicate.
         */
        public Bitmap m_Image;

        public int m_Font_Size;
        public String m_Font_Font = "";

        public boolean m_bFilled;
        public boolean m_bSelected;

        /**
         * Rotation in radians, since DrawOnly converts it with Math.toDegrees, applied about the
         * figure centre at draw and hit-test time. Stored points stay unrotated unless
         * FixStrokeByRotate or FixPtArrByRotate writes a rotation into them.
         */
        public float m_dFigAngle;

        public String m_Text = "";

        /**
         * Taken from BaseCom.GetUniqNumber in init. CopyTo carries it over, so a copy has the same
         * id unless CopyTo(copy, false) is used.
         */
        public long objId;
        public String streamId;
        public int orderKey;
        public int[] fgReserved = new int[10];

        /**
         * Only IsFailureImageRemoveCheck reads it, and only for mode 18.
         */
        public boolean isFailureImage = false;
        public boolean imageExist;

        final int TEXT_SAFE_W = 6;
        final int TEXT_SAFE_H = 8;

        /**
         * Passed to BizGetRectFromPtWithR to size each handle's hit area. GetEditRect uses it,
         * together with SELECT_EDIT_T, as padding around the thick rectangle.
         */
        final int SELECT_EDIT_R = 4;
        final int SELECT_EDIT_T = 4;
        /**
         * Distance of the rotate handle, m_ptEdit[8], below the bottom row of handles.
         */
        final int SELECT_ROTATE_POINT = 30;

        /**
         * MoveRect refuses an edge move that would leave the figure 5 or less across on that axis;
         * a refused move is dropped, not clamped.
         */
        final int resizeMininum = 5;

        public boolean isGather = false;
        public Paint outLinePaint = new Paint();
        public Paint figurePaint = new Paint();
        /**
         * Path for mode 2. SetDrawConfig resets it, DrawOnly seeds it with the first point,
         * DrawLastStroke appends each curve, and DrawOnly paints it once at the end.
         */
        public Path HPenPath = new Path();
        /**
         * End of the last curve DrawLastStroke built, which is the midpoint of the last two
         * points. DrawOnly draws a straight tail from here to the final stroke point.
         */
        public PointF PathLastPoint = new PointF();

        /**
         * Degrees each arrow barb is turned away from the shaft, converted with BizDegreeToRadian
         * before rotating.
         */
        final int arrowAngle = 30;
        /**
         * Shaft-length thresholds that GetArrowLen uses to pick the arrow-head ratio.
         */
        public int[] maxArrowLen = new int[]{30, 100, 300, 500};

        public PNFFigure() {
            init();
        }

        /**
         * Lets each point release its resources through delloc, then empties the list while
         * holding its lock, then recycles the bitmap. m_Image becomes null, so DrawOnly skips the
         * image afterwards.
         */
        public void dealloc() {
            if(m_Stroke != null) {

                synchronized(m_Stroke) {
                    for (PNFStrokePoint obj : m_Stroke) {
                        obj.delloc();
                    }
                    m_Stroke.clear();
                }
            }
            if(m_Image != null) {
                m_Image.recycle();
                m_Image = null;
            }
        }

        /**
         * Captures fill, line shape and alpha from the BizCom globals at construction, so later
         * changes to those globals leave existing figures alone. Every m_ptArr and m_ptEdit slot
         * gets an object here, so in-place writes such as SetPolygonFromRect find one.
         */
        void init() {

            m_Color = Color.BLACK;

            m_ptArr[0] = new PointF();
            m_ptArr[1] = new PointF();
            m_ptArr[2] = new PointF();
            m_ptArr[3] = new PointF();

            m_ptEdit[0] = new PointF();
            m_ptEdit[1] = new PointF();
            m_ptEdit[2] = new PointF();
            m_ptEdit[3] = new PointF();
            m_ptEdit[4] = new PointF();
            m_ptEdit[5] = new PointF();
            m_ptEdit[6] = new PointF();
            m_ptEdit[7] = new PointF();
            m_ptEdit[8] = new PointF();

            m_bSelected = false;
            m_bFilled = BizCom.g_FigFillYn;
            m_nTextAutoLine = 0;
            m_nTextStyle = 0;
            m_nTextAlign = 0;
            m_nLineShape = (byte) BizCom.g_LineShape;
            m_AlphaVal = BizCom.g_AlphaVal;
            maxThick = 0;
            m_Image = null;
            objId = BaseCom.GetUniqNumber();
            streamId = "255";
            orderKey = 0;
            isFailureImage = false;
            isGather = false;
        }

        /**
         * Reads the size while holding the list lock. Requires m_Stroke to be non-null.
         */
        public int m_Stroke_Size() {
            synchronized(m_Stroke) {
                return m_Stroke.size();
            }
        }

        public void m_Stroke_Add(PNFStrokePoint val) {
                m_Stroke.add(val);
        }

        /**
         * An index beyond the end appends instead of inserting; an index equal to the size also
         * ends up at the end through List.add(idx).
         */
        public void m_Stroke_Add(int idx, PNFStrokePoint val) {
                if (idx > (m_Stroke.size()))
                    m_Stroke.add(val);
                else
                    m_Stroke.add(idx, val);
        }

        /**
         * Indices at or past the end are ignored, which lets SplitOverIdx and SplitUnderIdx call
         * this without checking the length.
         */
        public void m_Stroke_Remove(int idx) {
                if (idx < m_Stroke.size())
                    m_Stroke.remove(idx);
        }

        /**
         * Out-of-range indices, negative ones included, are ignored.
         */
        public void m_Stroke_Set(int idx, PNFStrokePoint val) {
                if(idx >= 0 && idx < m_Stroke.size())
                    m_Stroke.set(idx, val);
        }

        /**
         * Empties the list while holding its lock and keeps the list object, unlike
         * m_Stroke_ClearAndNull.
         */
        public void m_Stroke_Clear() {
            synchronized (m_Stroke) {

                m_Stroke.clear();
            }


        }

        /**
         * Leaves m_Stroke null. AddStrokePoint and InsertStrokePoint recreate the list, and
         * ClearStroke, dealloc and CopyTo's source side check for null; the other stroke methods
         * use the field directly.
         */
        public void m_Stroke_ClearAndNull() {
            synchronized (m_Stroke) {
                m_Stroke.clear();
                m_Stroke = null;
            }
        }

        public void setColor(int fColor) {
            m_Color = fColor;
        }

        /**
         * Deep-copies this figure into theCopy: stroke points and the bitmap become new objects,
         * so editing one figure leaves the other alone. Source points are appended to whatever
         * theCopy already holds, so the target should be fresh or cleared. Near the end, SetPoints
         * copies m_ptArr first, and then SetEditPoints rebuilds the handles from the m_Rect, mode,
         * sub-mode and thickness copied above. m_ptEdit itself is not copied.
         */
        public void CopyTo(PNFFigure theCopy) {
            if (m_Stroke != null) {
                synchronized (theCopy.m_Stroke) {
                    for (PNFStrokePoint pf : m_Stroke) {
                        theCopy.AddStrokePoint(new PointF(pf.pt.x, pf.pt.y), pf.press);
                    }
                }
            }

            theCopy.m_Color = m_Color;
            theCopy.m_nMode = m_nMode;
            theCopy.m_nSubMode = m_nSubMode;
            theCopy.m_ptStart = new PointF(m_ptStart.x, m_ptStart.y);
            theCopy.m_ptEnd = new PointF(m_ptEnd.x, m_ptEnd.y);
            theCopy.m_Rect = new RectF(m_Rect);
            theCopy.m_nThick = m_nThick;
            theCopy.m_AlphaVal = m_AlphaVal;
            theCopy.m_nTextAutoLine = m_nTextAutoLine;
            theCopy.m_nTextStyle = m_nTextStyle;
            theCopy.m_nTextAlign = m_nTextAlign;
            theCopy.m_nLineShape = m_nLineShape;
            theCopy.m_bFilled = m_bFilled;
            theCopy.m_bSelected = m_bSelected;
            theCopy.m_WorkAreaOrg = new PointF(m_WorkAreaOrg.x, m_WorkAreaOrg.y);
            theCopy.m_WorkAreaCur = new PointF(m_WorkAreaCur.x, m_WorkAreaCur.y);
            if (m_Image == null)
                theCopy.m_Image = null;
            else
                theCopy.m_Image = m_Image.copy(m_Image.getConfig(), m_Image.isMutable());
            theCopy.m_dFigAngle = m_dFigAngle;
            theCopy.m_Text = m_Text;
            theCopy.maxThick = maxThick;

            theCopy.m_Font_Size = m_Font_Size;
            theCopy.m_Font_Font = m_Font_Font;
            theCopy.imageExist = imageExist;
            theCopy.SetPoints(m_ptArr);
            theCopy.SetEditPoints();

            // Copies figurePaint's settings only. outLinePaint is not copied; the next
            // SetDrawConfig rebuilds both paints anyway.
            theCopy.figurePaint.set(figurePaint);


            theCopy.objId = objId;
            theCopy.streamId = streamId;
            theCopy.orderKey = orderKey;
            theCopy.isFailureImage = isFailureImage;
            theCopy.isGather = isGather;
        }

        /**
         * Same copy as CopyTo(PNFFigure) except for objId. With keepId false, theCopy keeps the id
         * its own init gave it.
         */
        public void CopyTo(PNFFigure theCopy, boolean keepId)
        {
            if( m_Stroke!=null )
            {
                synchronized(theCopy.m_Stroke)
                {
                    for( PNFStrokePoint pf :  m_Stroke )
                    {
                        theCopy.AddStrokePoint(new PointF(pf.pt.x, pf.pt.y),  pf.press);
                    }
                }
            }

            theCopy.m_Color = m_Color;
            theCopy.m_nMode = m_nMode;
            theCopy.m_nSubMode = m_nSubMode;
            theCopy.m_ptStart = new PointF(m_ptStart.x, m_ptStart.y);
            theCopy.m_ptEnd = new PointF(m_ptEnd.x, m_ptEnd.y);
            theCopy.m_Rect = new RectF(m_Rect);
            theCopy.m_nThick = m_nThick;
            theCopy.m_AlphaVal = m_AlphaVal;
            theCopy.m_nTextAutoLine = m_nTextAutoLine;
            theCopy.m_nTextStyle = m_nTextStyle;
            theCopy.m_nTextAlign = m_nTextAlign;
            theCopy.m_nLineShape = m_nLineShape;
            theCopy.m_bFilled = m_bFilled;
            theCopy.m_bSelected = m_bSelected;
            theCopy.m_WorkAreaOrg = new PointF( m_WorkAreaOrg.x,  m_WorkAreaOrg.y );
            theCopy.m_WorkAreaCur = new PointF( m_WorkAreaCur.x,  m_WorkAreaCur.y );
            if(m_Image == null)
                theCopy.m_Image = null;
            else
                theCopy.m_Image = m_Image.copy( m_Image.getConfig(), m_Image.isMutable() );
            theCopy.m_dFigAngle = m_dFigAngle;
            theCopy.m_Text = m_Text;
            theCopy.maxThick = maxThick;

            theCopy.m_Font_Size = m_Font_Size;
            theCopy.m_Font_Font = m_Font_Font;
            theCopy.imageExist = imageExist;
            theCopy.SetPoints( m_ptArr );
            theCopy.SetEditPoints();

            theCopy.figurePaint.set(figurePaint);

            if (keepId) {
                theCopy.objId = objId;
            }
            theCopy.streamId = streamId;
            theCopy.orderKey = orderKey;
            theCopy.isFailureImage = isFailureImage;
            theCopy.isGather = isGather;
        }

        public void SetProperty(int fThickIdx, int fColor)
        {
            m_nThick = fThickIdx;
            m_Color = fColor;
        }

        public void SetProperty(int fThickIdx, int fColor, boolean fFilled) {
            m_nThick = fThickIdx;
            m_Color = fColor;
            m_bFilled = fFilled;
        }

        public void ClearStroke()
        {
            if(m_Stroke != null)
                m_Stroke_Clear();
        }

        public int GetStrokeCount()
        {
            return m_Stroke.size();
        }

        /**
         * Copies fPt, so the caller may reuse its PointF. If m_Stroke_ClearAndNull nulled the
         * list, the list is recreated first.
         */
        public void AddStrokePoint(PointF fPt, float fPress)
        {
            if(m_Stroke == null)
            {
                m_Stroke = Collections.synchronizedList(new ArrayList<PNFStrokePoint>());
            }
            PNFStrokePoint aStrk = new PNFStrokePoint();
            aStrk.pt = new PointF(fPt.x, fPt.y);
            aStrk.press = fPress;
            m_Stroke_Add(aStrk);

        }

        /**
         * Unlike the two-argument form, this stores fPt itself, so later changes to the caller's
         * PointF move this stroke point. An index past the end appends.
         */
        public void AddStrokePoint(int idx, PointF fPt, float fPress) {

            if(m_Stroke == null) {
                m_Stroke = Collections.synchronizedList(new ArrayList<PNFStrokePoint>());
            }
            PNFStrokePoint aStrk = new PNFStrokePoint();
            aStrk.pt = fPt;
            aStrk.press = fPress;
            m_Stroke_Add(idx, aStrk);
        }

        int GetColor() {
            return m_Color;
        }

        /**
         * Mode 4 measures between its two end points in slots 0 and 1; other modes measure between
         * opposite corners 0 and 2. GetPtArrHeight follows the same rule.
         */
        public float GetPtArrWidth()
        {
            if( m_nMode == 4 )
            	return Math.abs(m_ptArr[0].x - m_ptArr[1].x);
            else
            	return Math.abs(m_ptArr[0].x - m_ptArr[2].x);
        }

        public float GetPtArrHeight()
        {
            if( m_nMode == 4 )
            	return Math.abs(m_ptArr[0].y - m_ptArr[1].y);
            else
            	 return Math.abs(m_ptArr[0].y - m_ptArr[2].y);
        }

        /**
         * Unrotated size taken from m_ptStart/m_ptEnd. The absolute value makes the order of the
         * two points irrelevant.
         */
        public float GetWidth()
        {
            return Math.abs(m_ptStart.x - m_ptEnd.x);
        }

        public float GetHeight()
        {
            return Math.abs(m_ptStart.y - m_ptEnd.y);
        }

        /**
         * Writes m_Rect's corners into m_ptArr as (left,top), (right,top), (right,bottom),
         * (left,bottom), changing the existing PointF objects in place.
         */
        void SetPolygonFromRect()
        {
            m_ptArr[0].x = m_Rect.left;
            m_ptArr[0].y = m_Rect.top;

            m_ptArr[1].x = m_Rect.left +  m_Rect.width();
            m_ptArr[1].y = m_Rect.top;

            m_ptArr[2].x = m_Rect.left +  m_Rect.width();
            m_ptArr[2].y = m_Rect.top +  m_Rect.height();

            m_ptArr[3].x = m_Rect.left;
            m_ptArr[3].y = m_Rect.top +  m_Rect.height();
        }

        /**
         * Trims m_Rect to a square whose side is the smaller of width and height, anchored at
         * left/top. Start (0,0) and end (30,10) give a 10×10 square at (0,0). The side comes from
         * m_ptStart/m_ptEnd, so it ignores the mode-3 padding that SetRectFromPt added.
         */
        void SetRegularRectFromPt ()
        {
            SetRectFromPt();

            float aSize = Math.min(GetWidth(), GetHeight());
            m_Rect.right = (m_Rect.width() > 0) ? m_Rect.left + aSize : m_Rect.left + (aSize * -1);
            m_Rect.bottom = (m_Rect.height() > 0) ? m_Rect.top + aSize : m_Rect.top + (aSize * -1);
        }

        /**
         * Builds m_Rect from m_ptStart/m_ptEnd put in min/max order. For mode 3 it widens every
         * side by half of maxThick so thick pressure strokes fit. A side shorter than 4 is
         * stretched to 4 from its left or top edge: start (10,10) and end (11,30) give right 14
         * and bottom 30.
         */
        void SetRectFromPt()
        {
            float adjustVal = 0;
            if( m_nMode == 3 )
                adjustVal = maxThick / 2;

            PointF aStart = new PointF(Math.min(m_ptStart.x, m_ptEnd.x), Math.min(m_ptStart.y, m_ptEnd.y));
            PointF aEnd = new PointF(Math.max(m_ptStart.x, m_ptEnd.x), Math.max(m_ptStart.y, m_ptEnd.y));
            m_Rect.left = aStart.x - adjustVal;
            m_Rect.top = aStart.y - adjustVal;
            m_Rect.right = aEnd.x + adjustVal;
            m_Rect.bottom = aEnd.y + adjustVal;

            float minValue = 4.0f;
            int chkVal = 1;
            if (Math.abs(m_Rect.width()) < minValue) {
                chkVal = (m_Rect.width() < 0) ? -1 : 1;
                m_Rect.right = m_Rect.left + (chkVal * 4);
            }

            if (Math.abs(m_Rect.height()) < minValue) {
                chkVal = (m_Rect.height() < 0) ? -1 : 1;
                m_Rect.bottom = m_Rect.top + (chkVal * 4);
            }
        }

        /**
         * Rotates every stroke point about fCenter through BizCom.BizRotatePoint, so the rotation
         * becomes part of the stored coordinates. m_dFigAngle is not changed here.
         */
        public void FixStrokeByRotate(float fDegree, PointF fCenter)
        {
                for (PNFStrokePoint aStrk : m_Stroke)  {
                    aStrk.pt = BizCom.BizRotatePoint(aStrk.pt, fCenter, fDegree);
                }
        }

        /**
         * Same as FixStrokeByRotate for the corner array. (0,0) slots are skipped, so mode 4's
         * unused slots stay at the origin.
         */
        public void FixPtArrByRotate(float fDegree, PointF fCenter)
        {
                for( int i=0;  i< m_ptArr.length;  i++ )
                {
                    PointF aPt = m_ptArr[i];
                    if ((aPt.x == 0) && (aPt.y == 0))
                        continue;
                    m_ptArr[i] = BizCom.BizRotatePoint(aPt, fCenter, fDegree);
                }
        }

        /**
         * Adds to m_dFigAngle the angle BizCom.BizGetAnglePoints measures between the previous and
         * current positions about fFigCenter. No point is moved; the total angle takes effect when
         * drawing and hit testing.
         */
        void RotateFigure(int fEditCode, PointF fPreviousPt, PointF fCurrentPt, PointF fFigCenter)
        {
            float aDegree = BizCom.BizGetAnglePoints(fPreviousPt, fCurrentPt, fFigCenter);
            if( aDegree!=0 ) {
               m_dFigAngle += aDegree;
            }
        }

        // Edit codes 51-54 move a single edge, 55-58 a corner (two edges), 60 the whole figure.
        public void MoveFigure(int fEditCode, PointF fPreviousPt, PointF fCurrentPt)
        {
            // The delta is previous minus current: previous (10,10) and current (15,12) give dx -5
            // and dy -2, and every Move* branch adds it as it is. When the work area is scaled,
            // both positions first go through BizScaleTraCGPoint with Org/Cur ratios, the inverse
            // of the Cur/Org ratios the hit tests use.
            float dx;
            float dy;
            if( IsTranslated() )
            {
                PointF aOrgWorkPt = new PointF();
                PointF aCurWorkPt = new PointF();

                float x_ratio = m_WorkAreaOrg.x / m_WorkAreaCur.x;
                float y_ratio = m_WorkAreaOrg.y / m_WorkAreaCur.y;

                aOrgWorkPt = BizCom.BizScaleTraCGPoint(fPreviousPt, x_ratio, y_ratio);

                aCurWorkPt = BizCom.BizScaleTraCGPoint(fCurrentPt, x_ratio, y_ratio);

                dx = aOrgWorkPt.x - aCurWorkPt.x;
                dy = aOrgWorkPt.y - aCurWorkPt.y;
            }
            else
            {
                dx = fPreviousPt.x - fCurrentPt.x;
                dy = fPreviousPt.y - fCurrentPt.y;
            }

            // Stroke modes stretch their point list, corner-array modes stretch m_ptArr, and every
            // other mode moves m_ptStart/m_ptEnd directly.
            switch( m_nMode )
                {
                case 1:
                case 2:
                case 3:
                     MoveStroke(fEditCode, dx, dy);
                     break;
                case 4:
                case 5:
                case 6:
                case 7:
                case 9:
                case 18:
                     MovePtArr(fEditCode, dx, dy);
                     break;
                default:
                     MoveRect(fEditCode, dx, dy);
                     break;
                }
        }

        /**
         * Codes 51–54 stretch the stroke along one axis by linear interpolation: one extreme moves
         * by the full delta, the opposite one stays put, and points between move in proportion.
         * Code 51 moves the larger-y edge, 52 the smaller-y edge, 53 the larger-x edge and 54 the
         * smaller-x edge. A zero extent uses 1 as the denominator.
         */
        void MoveStroke(int fEditCode, float dx, float dy)
        {
            switch( fEditCode )
            {
                // Corner codes run one x code and one y code: 55 = 53+51, 56 = 53+52, 57 = 54+52,
                // 58 = 54+51. These match the handles IsInsideEditPoint reports.
                case 55 :
                    MoveStroke(53, dx, dy);
                    MoveStroke(51, dx, dy);
                    break;
                case 56 :
                    MoveStroke(53, dx, dy);
                    MoveStroke(52, dx, dy);
                    break;
                case 57 :
                    MoveStroke(54, dx, dy);
                    MoveStroke(52, dx, dy);
                    break;
                case 58 :
                    MoveStroke(54, dx, dy);
                    MoveStroke(51, dx, dy);
                    break;
                case 51 :
                    // With start.y 0, end.y 100 and dy 10, the else branch runs. A point at y 50
                    // moves to 50 + (0 - 50) * 10 / (0 - 100) = 55, a point at y 0 stays, and a
                    // point at y 100 moves to 110.
                    if (m_ptStart.y > m_ptEnd.y)
                   {
                        // m_ptStart/m_ptEnd are not updated here; MakeFigure recomputes them from
                        // the moved points.
                        float aDen = (m_ptEnd.y - m_ptStart.y) == 0 ? 1.0f : (m_ptEnd.y - m_ptStart.y);
                        for(PNFStrokePoint aSt : m_Stroke )
                        {
                            float aToMove = aSt.pt.y + (((m_ptEnd.y - aSt.pt.y) * dy) / aDen);
                            aSt.pt = new PointF(aSt.pt.x, aToMove);
                        }
                   }
                   else
                   {
                        float aDen = (m_ptStart.y - m_ptEnd.y) == 0 ? 1.0f : (m_ptStart.y - m_ptEnd.y);
                        for(PNFStrokePoint aSt : m_Stroke )
                        {
                            float aToMove = aSt.pt.y + (((m_ptStart.y - aSt.pt.y) * dy) / aDen);
                            aSt.pt = new PointF(aSt.pt.x, aToMove);
                        }
                   }
                     break;
                case 52 :
                   if (m_ptStart.y < m_ptEnd.y)
                   {
                        float aDen = (m_ptEnd.y - m_ptStart.y) == 0 ? 1.0f : (m_ptEnd.y - m_ptStart.y);
                        for( PNFStrokePoint aSt : m_Stroke )
                        {
                            float aToMove = aSt.pt.y + (((m_ptEnd.y - aSt.pt.y) * dy) / aDen);
                            aSt.pt = new PointF(aSt.pt.x, aToMove);
                        }
                   }
                   else
                   {
                        float aDen = (m_ptStart.y - m_ptEnd.y) == 0 ? 1.0f : (m_ptStart.y - m_ptEnd.y);
                        for( PNFStrokePoint aSt : m_Stroke )
                        {
                            float aToMove = aSt.pt.y + (((m_ptStart.y - aSt.pt.y) * dy) / aDen);
                            aSt.pt = new PointF(aSt.pt.x, aToMove);
                        }
                   }
                     break;
                case 53 :
                   if (m_ptStart.x > m_ptEnd.x)
                   {
                        float aDen = (m_ptEnd.x - m_ptStart.x) == 0 ? 1.0f : (m_ptEnd.x - m_ptStart.x);
                        for( PNFStrokePoint aSt : m_Stroke )
                        {
                            float aToMove = aSt.pt.x + (((m_ptEnd.x - aSt.pt.x) * dx) / aDen);
                            aSt.pt = new PointF(aToMove, aSt.pt.y);
                        }
                   }
                   else
                   {
                        float aDen = (m_ptStart.x - m_ptEnd.x) == 0 ? 1.0f : (m_ptStart.x - m_ptEnd.x);
                        for( PNFStrokePoint aSt : m_Stroke )
                        {
                            float aToMove = aSt.pt.x + (((m_ptStart.x - aSt.pt.x) * dx) / aDen);
                            aSt.pt = new PointF(aToMove, aSt.pt.y);
                        }
                   }
                     break;
                case 54 :
                   if (m_ptStart.x < m_ptEnd.x)
                   {
                        float aDen = (m_ptEnd.x - m_ptStart.x) == 0 ? 1.0f : (m_ptEnd.x - m_ptStart.x);
                        for( PNFStrokePoint aSt : m_Stroke )
                        {
                            float aToMove = aSt.pt.x + (((m_ptEnd.x - aSt.pt.x) * dx) / aDen);
                            aSt.pt = new PointF(aToMove, aSt.pt.y);

                        }
                   }
                   else
                   {
                        float aDen = (m_ptStart.x - m_ptEnd.x) == 0 ? 1.0f : (m_ptStart.x - m_ptEnd.x);
                        for( PNFStrokePoint aSt : m_Stroke )
                        {
                            float aToMove = aSt.pt.x + (((m_ptStart.x - aSt.pt.x) * dx) / aDen);
                            aSt.pt = new PointF(aToMove, aSt.pt.y);

                        }
                   }
                     break;
                // Translates every point by the delta with no scaling.
                case 60 :
                   for( PNFStrokePoint aSt : m_Stroke )
                   {
                        aSt.pt = new PointF(aSt.pt.x + dx, aSt.pt.y + dy);
                   }
                     break;
                default:
                     break;
            }
        }

        /**
         * Uses the same interpolation as MoveStroke on the corner array, with the extremes taken
         * from corners 0 and 2, or from 0 and 1 in mode 4. aStartPolygon holds the minima and
         * aEndPolygon the maxima. So codes 51 and 53 keep the minimum side fixed and move the
         * maximum side by the full delta, and codes 52 and 54 do the reverse.
         */
        void MovePtArr(int fEditCode, float dx, float dy)
        {
            PointF aStartPolygon;
            PointF aEndPolygon;
            if( isShapeLineFigure()  )
            {
                aStartPolygon = new PointF(Math.min(m_ptArr[0].x, m_ptArr[1].x), Math.min(m_ptArr[0].y, m_ptArr[1].y));
                aEndPolygon = new PointF(Math.max(m_ptArr[0].x, m_ptArr[1].x), Math.max(m_ptArr[0].y, m_ptArr[1].y));
            }
            else
            {
                aStartPolygon = new PointF(Math.min(m_ptArr[0].x, m_ptArr[2].x), Math.min(m_ptArr[0].y, m_ptArr[2].y));
                aEndPolygon = new PointF(Math.max(m_ptArr[0].x, m_ptArr[2].x), Math.max(m_ptArr[0].y, m_ptArr[2].y));
            }

            switch( fEditCode )
            {
                case 55 :
                    MovePtArr(53, dx, dy);
                    MovePtArr(51, dx, dy);
                    break;
                case 56 :
                    MovePtArr(53, dx, dy);
                    MovePtArr(52, dx, dy);
                    break;
                case 57 :
                    MovePtArr(54, dx, dy);
                    MovePtArr(52, dx, dy);
                    break;
                case 58 :
                    MovePtArr(54, dx, dy);
                    MovePtArr(51, dx, dy);
                    break;
                case 51 :
                   for( int i=0;  i< m_ptArr.length;  i++ )
                    {
                        PointF aSt = new PointF(m_ptArr[i].x, m_ptArr[i].y) ;
                       if ((aSt.x == 0) && (aSt.y == 0))
                            continue;

                        float aToMove;
                        if (aStartPolygon.y > aEndPolygon.y)
                       {
                            float aDen = (aEndPolygon.y - aStartPolygon.y) == 0 ? 1.0f : (aEndPolygon.y - aStartPolygon.y);
                            aToMove = aSt.y + (((aEndPolygon.y - aSt.y) * dy) / aDen);
                       }
                       else
                       {
                            float aDen = (aStartPolygon.y - aEndPolygon.y) == 0 ? 1.0f : (aStartPolygon.y - aEndPolygon.y);
                            aToMove = aSt.y + (((aStartPolygon.y - aSt.y) * dy) / aDen);
                       }

                        // The slot gets a new PointF instead of being changed in place, so a
                        // reference obtained earlier from GetPtArr no longer follows the figure.
                        m_ptArr[i] = new PointF(aSt.x, aToMove);
                    }
                     break;
                case 52 :
                   for( int i=0;  i< m_ptArr.length;  i++ )
                    {
                        PointF aSt = new PointF(m_ptArr[i].x, m_ptArr[i].y);
                        if ((aSt.x == 0) && (aSt.y == 0))
                            continue;

                        float aToMove;
                        if (aStartPolygon.y < aEndPolygon.y) {
                            float aDen = (aEndPolygon.y - aStartPolygon.y) == 0 ? 1.0f : (aEndPolygon.y - aStartPolygon.y);
                            aToMove = aSt.y + (((aEndPolygon.y - aSt.y) * dy) / aDen);
                        } else {
                            float aDen = (aStartPolygon.y - aEndPolygon.y) == 0 ? 1.0f : (aStartPolygon.y - aEndPolygon.y);
                            aToMove = aSt.y + (((aStartPolygon.y - aSt.y) * dy) / aDen);
                        }

                        m_ptArr[i] = new PointF(aSt.x, aToMove);
                    }
                    break;
                case 53 :
                    for( int i=0;  i< m_ptArr.length;  i++ )
                   {
                        PointF aSt = new PointF(m_ptArr[i].x, m_ptArr[i].y);
                        if ((aSt.x == 0) && (aSt.y == 0))
                            continue;

                        float aToMove;
                        if (aStartPolygon.x > aEndPolygon.x) {
                            float aDen = (aEndPolygon.x - aStartPolygon.x) == 0 ? 1.0f : (aEndPolygon.x - aStartPolygon.x);
                            aToMove = aSt.x + (((aEndPolygon.x - aSt.x) * dx) / aDen);
                        } else {
                            float aDen = (aStartPolygon.x - aEndPolygon.x) == 0 ? 1.0f : (aStartPolygon.x - aEndPolygon.x);
                            aToMove = aSt.x + (((aStartPolygon.x - aSt.x) * dx) / aDen);
                        }

                        m_ptArr[i] = new PointF(aToMove, aSt.y);
                    }
                    break;
                case 54 :
                   for( int i=0;  i< m_ptArr.length;  i++ )
                    {
                        PointF aSt = new PointF(m_ptArr[i].x, m_ptArr[i].y);
                       if ((aSt.x == 0) && (aSt.y == 0))
                            continue;

                        float aToMove;
                        if (aStartPolygon.x < aEndPolygon.x)
                       {
                            float aDen = (aEndPolygon.x - aStartPolygon.x) == 0 ? 1.0f : (aEndPolygon.x - aStartPolygon.x);
                            aToMove = aSt.x + (((aEndPolygon.x - aSt.x) * dx) / aDen);
                       }
                       else
                       {
                            float aDen = (aStartPolygon.x - aEndPolygon.x) == 0 ? 1.0f : (aStartPolygon.x - aEndPolygon.x);
                            aToMove = aSt.x + (((aStartPolygon.x - aSt.x) * dx) / aDen);
                       }

                        m_ptArr[i] = new PointF(aToMove, aSt.y);
                   }
                     break;
                case 60 :
                    for( int i=0;  i< m_ptArr.length;  i++ )
                    {
                        PointF aSt = new PointF(m_ptArr[i].x, m_ptArr[i].y);
                        if ((aSt.x == 0) && (aSt.y == 0))
                            continue;

                        m_ptArr[i] = new PointF(aSt.x + dx, aSt.y + dy);
                    }
                    break;
                default:
                     break;
            }


        }

        /**
         * Moves one or both of m_ptStart/m_ptEnd: codes 51–54 move whichever point holds the
         * larger y, smaller y, larger x or smaller x. A move happens only if the figure stays more
         * than resizeMininum across. With start.y 0 and end.y 20, code 51 accepts dy -10 (end.y 10
         * > 5) but rejects dy -16 (4 is not above 5).
         */
        void MoveRect(int fEditCode, float dx, float dy)
        {
            switch( fEditCode )
            {
                case 55 :
                    MoveRect(53, dx, dy);
                    MoveRect(51, dx, dy);
                     break;
                case 56 :
                    MoveRect(53, dx, dy);
                    MoveRect(52, dx, dy);
                     break;
                case 57 :
                    MoveRect(54, dx, dy);
                    MoveRect(52, dx, dy);
                     break;
                case 58 :
                    MoveRect(54, dx, dy);
                    MoveRect(51, dx, dy);
                     break;
                case 51 :
                    if (m_ptStart.y < m_ptEnd.y)
                   {
                        if ((m_ptEnd.y + dy) > (m_ptStart.y + resizeMininum))
                            m_ptEnd.y += dy;
                   }
                   else
                   {
                        if ((m_ptStart.y + dy) > (m_ptEnd.y + resizeMininum))
                            m_ptStart.y += dy;
                   }
                     break;
                case 52 :
                   if (m_ptStart.y > m_ptEnd.y)
                   {
                        if ((m_ptEnd.y + dy) < (m_ptStart.y - resizeMininum))
                            m_ptEnd.y += dy;
                   }
                    else
                   {
                        if ((m_ptStart.y + dy) < (m_ptEnd.y - resizeMininum))
                            m_ptStart.y += dy;
                   }
                     break;
                case 53 :
                   if (m_ptStart.x > m_ptEnd.x)
                   {
                        if ((m_ptStart.x + dx) > (m_ptEnd.x + resizeMininum))
                            m_ptStart.x += dx;
                   }
                   else
                   {
                        if ((m_ptEnd.x + dx) > (m_ptStart.x + resizeMininum))
                            m_ptEnd.x += dx;
                   }
                     break;
                case 54 :
                   if (m_ptStart.x < m_ptEnd.x)
                   {
                        if ((m_ptStart.x + dx) < (m_ptEnd.x - resizeMininum))
                            m_ptStart.x += dx;
                   }
                   else
                   {
                        if ((m_ptEnd.x + dx) < (m_ptStart.x - resizeMininum))
                            m_ptEnd.x += dx;
                   }
                     break;
                case 60 :
                    m_ptStart.x += dx;
                    m_ptEnd.x += dx;
                    m_ptStart.y += dy;
                    m_ptEnd.y += dy;
                     break;
                default:
                     break;
            }
        }

        /**
         * Refreshes derived geometry in a fixed order: bounds into m_ptStart/m_ptEnd, then m_Rect
         * from them, then the corner array from m_Rect. Stroke modes take bounds from the point
         * list, corner-array modes from their rotated corners, and other modes keep their
         * m_ptStart/m_ptEnd and only rebuild m_Rect and m_ptArr. SetEditPoints is not called here.
         */
        public void MakeFigure()
        {
            switch( m_nMode )
            {
                case 1:
                case 2:
                case 3:

                     SetStrokeMinMaxPt();
                     SetRectFromPt();
                     SetPolygonFromRect();
                     break;
                case 12:
                    SetStrokeMinMaxPt();
                    SetRectFromPt();
                    SetPolygonFromRect();
                    break;
                case 4:
                case 5:
                case 6:
                case 7:
                case 9:
                case 18:
                    // m_ptArr stays unrotated; only m_ptStart/m_ptEnd and m_Rect cover the rotated
                    // shape.
                    SetPtArrMinMaxPtRotate();
                    SetRectFromPt();
                     break;
                default:
                    SetRectFromPt();
                    SetPolygonFromRect();
                     break;
            }
        }

        /**
         * Places the handles on GetEditRect, which is the line-aware thick rectangle padded on
         * each axis.
         */
        void SetEditPoints()
        {
            SetEditPoints(new RectF( GetEditRect() ) );
        }

        /**
         * The handles are stored unrotated; the hit tests rotate them about the figure centre. For
         * a rect (0,0,100,50) the handles sit at (0,0), (50,0), (100,0), (0,25), (100,25), (0,50),
         * (50,50), (100,50), with the rotate point at (50,80). Slot 0 gets a new PointF while
         * slots 1–8 are changed in place.
         */
        void SetEditPoints(RectF aRect)
        {
                //top left
            m_ptEdit[0] = new PointF(aRect.left, aRect.top);

            //top center
            m_ptEdit[1].x =  (float)(m_ptEdit[0].x + (aRect.width() / 2.0));

            m_ptEdit[1].y =  m_ptEdit[0].y;
            //top right
            m_ptEdit[2].x =  m_ptEdit[0].x + aRect.width();
            m_ptEdit[2].y =  m_ptEdit[0].y;
            //left center
            m_ptEdit[3].x =  m_ptEdit[0].x;
            m_ptEdit[3].y =  (float)(m_ptEdit[0].y + (aRect.height() / 2.0));
            //right center
            m_ptEdit[4].x =  m_ptEdit[0].x + aRect.width();

            m_ptEdit[4].y =  (float)(m_ptEdit[0].y + (aRect.height() / 2.0));
            //bottom left
            m_ptEdit[5].x =  m_ptEdit[0].x;
            m_ptEdit[5].y =  m_ptEdit[0].y + aRect.height();
            //bottom center
            m_ptEdit[6].x =  (float)(m_ptEdit[0].x + (aRect.width() / 2.0));
            m_ptEdit[6].y =  m_ptEdit[0].y + aRect.height();
            //bottom right
            m_ptEdit[7].x =  m_ptEdit[0].x + aRect.width();
            m_ptEdit[7].y =  m_ptEdit[0].y + aRect.height();
            //rotate btn
            m_ptEdit[8].x =  m_ptEdit[0].x + (aRect.width() / 2);
            // m_ptEdit[1].y was just set equal to m_ptEdit[0].y, so the test is false and the
            // rotate point lands SELECT_ROTATE_POINT below the bottom row, m_ptEdit[6].
            m_ptEdit[8].y =  (m_ptEdit[0].y > m_ptEdit[1].y ? m_ptEdit[0].y : m_ptEdit[6].y) + SELECT_ROTATE_POINT;
        }

        /**
         * Unlike MakeFigure's shape branch, this takes shape bounds from the unrotated corners.
         */
        public void setMinMaxPt()
        {
            if( isShapeFigure() )
                 SetPtArrMinMaxPt();
            else
                 SetStrokeMinMaxPt();
        }

        /**
         * Writes the minima of the stroke points into m_ptStart and the maxima into m_ptEnd.
         * Because of the ±999999 seeds, an empty list leaves m_ptStart at (999999,999999) and
         * m_ptEnd at (-999999,-999999), so the result is only meaningful with at least one point.
         */
        public void SetStrokeMinMaxPt()
        {
            float minP = 999999;
            float maxP = -999999;
            float minY = 999999;
            float maxY = -999999;
            for( PNFStrokePoint pfs :  m_Stroke )
            {
                if( minP > pfs.pt.x)
                    minP = pfs.pt.x;

                if( maxP < pfs.pt.x)
                    maxP = pfs.pt.x;

                if( minY > pfs.pt.y)
                    minY = pfs.pt.y;

                if( maxY < pfs.pt.y)
                    maxY = pfs.pt.y;
            }
            m_ptStart.x = minP;
            m_ptStart.y = minY;
            m_ptEnd.x = maxP;
            m_ptEnd.y = maxY;
        }

        /**
         * Rotates the corners about the corner-array centre by m_dFigAngle and stores the box
         * around the rotated points. Mode 4 rotates only its two end points. A 20×10 box with
         * corners (10,10) to (30,20), turned by π/2 about (20,15), yields bounds (15,5) to
         * (25,25). A rotated point landing exactly on (0,0) is left out.
         */
        public void SetPtArrMinMaxPtRotate()
        {
            PointF aCenter = GetPtArrCenterPoint();
            PointF aRotatePts[];
            if( m_nMode==4 )
            {
                aRotatePts = new PointF[2];
                for( int i=0;  i< aRotatePts.length;  i++ )
                {
                    aRotatePts[i] = BizCom.BizRotatePoint(m_ptArr[i], aCenter, m_dFigAngle);
                }
            }
            else
            {
                aRotatePts = new PointF[4];
                for( int i=0;  i< aRotatePts.length;  i++ )
                {
                    aRotatePts[i] = BizCom.BizRotatePoint(m_ptArr[i], aCenter, m_dFigAngle);
                }
            }

            float minP = 999999;
            float maxP = -999999;
            float minY = 999999;
            float maxY = -999999;
            for( int i=0;  i< aRotatePts.length;  i++ )
            {
                if ((aRotatePts[i].x == 0) && (aRotatePts[i].y == 0))
                    continue;

                if( minP > aRotatePts[i].x)
                    minP = aRotatePts[i].x;

                if( maxP < aRotatePts[i].x)
                    maxP = aRotatePts[i].x;

                if( minY > aRotatePts[i].y)
                    minY = aRotatePts[i].y;

                if( maxY < aRotatePts[i].y)
                    maxY = aRotatePts[i].y;
            }
            m_ptStart.x = minP;
            m_ptStart.y = minY;
            m_ptEnd.x = maxP;
            m_ptEnd.y = maxY;
        }

        /**
         * Unrotated bounds of the corner array. Mode 4 scans only slots 0 and 1; other modes scan
         * all four, skipping (0,0) slots. If every scanned slot is (0,0), the ±999999 seeds are
         * stored as they are.
         */
        public void SetPtArrMinMaxPt()
        {
            float minP = 999999;
            float maxP = -999999;
            float minY = 999999;
            float maxY = -999999;
            if( m_nMode==4 ) {
                for (int i = 0; i < 2; i++) {
                    if ((m_ptArr[i].x == 0) && (m_ptArr[i].y == 0))
                        continue;

                    if (minP > m_ptArr[i].x)
                        minP = m_ptArr[i].x;

                    if (maxP < m_ptArr[i].x)
                        maxP = m_ptArr[i].x;

                    if (minY > m_ptArr[i].y)
                        minY = m_ptArr[i].y;

                    if (maxY < m_ptArr[i].y)
                        maxY = m_ptArr[i].y;
                }
            }
            else
            {
                for( int i=0;  i< m_ptArr.length;  i++ )
                {
                    if ((m_ptArr[i].x == 0) && (m_ptArr[i].y == 0))
                        continue;

                    if (minP > m_ptArr[i].x)
                        minP = m_ptArr[i].x;

                    if (maxP < m_ptArr[i].x)
                        maxP = m_ptArr[i].x;

                    if (minY > m_ptArr[i].y)
                        minY = m_ptArr[i].y;

                    if (maxY < m_ptArr[i].y)
                        maxY = m_ptArr[i].y;
                }
            }
            m_ptStart.x = minP;
            m_ptStart.y = minY;
            m_ptEnd.x = maxP;
            m_ptEnd.y = maxY;
        }

        public boolean isThickFigure()
        {
           return (m_nMode == 1 || m_nMode == 3 ||  m_nMode == 2 ||  m_nMode == 6 ||  m_nMode == 4 ||  m_nMode == 5 ||  m_nMode == 7);
        }

        /**
         * The same set of modes that MoveFigure and MakeFigure route to the corner array.
         */
        public boolean isShapeFigure()
        {
             return ( m_nMode == 4 ||  m_nMode == 7 ||  m_nMode == 6 ||  m_nMode == 5
                    ||  m_nMode == 18 ||  m_nMode == 9 );
        }

        public boolean isShapeLineFigure()
        {
            return  m_nMode==4;
        }

        /**
         * Flags figures too small to keep: mode 1 and 2 strokes with at most one point, and mode 3
         * with at most two, because DrawLastStroke needs a third point. A mode-4 line with zero
         * length on both axes and other shape modes with either side zero are flagged too. Sizes
         * come from m_ptStart/m_ptEnd, so MakeFigure must have run; other modes return false.
         */
        public boolean IsRemoveCheck()
        {
            if( m_nMode==1 || m_nMode==2 )
                return ( m_Stroke.size() <= 1 );
            else if( m_nMode==3 )
                return ( m_Stroke.size() <= 2 );
            else if( m_nMode==4 )
                return (GetWidth() == 0 && GetHeight() == 0);
            else if( ( m_nMode==7 ) || ( m_nMode==6 ) || ( m_nMode==5 ) ||
                      ( m_nMode==18 ) || ( m_nMode==9 ) )
                return (GetWidth() == 0 || GetHeight() == 0);
           return false;
        }

        public boolean IsFailureImageRemoveCheck()
        {
            if( m_nMode==18 ) {
                if( isFailureImage )
                    return true;
            }
            return false;
        }

        boolean IsRotated()
        {
            return !(m_dFigAngle == 0);
        }

        /**
         * True when the current work area differs from the original on either axis; a null
         * m_WorkAreaCur counts as not translated.
         */
        boolean IsTranslated()
        {
            return !( m_WorkAreaCur == null || m_WorkAreaCur.x==m_WorkAreaOrg.x && m_WorkAreaCur.y==m_WorkAreaOrg.y );
        }

        /**
         * Without scaling, tests m_Rect, normalised by CGRectStandardize, against fReferRect. With
         * scaling, it builds a box from m_ptStart/m_ptEnd scaled by Cur/Org, so that path leaves
         * out m_Rect's mode-3 padding and its 4-unit minimum.
         */
        public boolean IsIntersectActiveRegion(RectF fReferRect)
        {
            if( !IsTranslated() )
            {
                    return BizCom.BizIntersect(Define.CGRectStandardize(m_Rect), fReferRect);
            }
            else
            {
                PointF aOrgWorkPt = new PointF();
                PointF aCurWorkPt = new PointF();

                float x_ratio = m_WorkAreaCur.x / m_WorkAreaOrg.x;
                float y_ratio = m_WorkAreaCur.y / m_WorkAreaOrg.y;

                aOrgWorkPt = BizCom.BizScaleTraCGPoint(m_ptStart, x_ratio, y_ratio);
                aCurWorkPt = BizCom.BizScaleTraCGPoint(m_ptEnd, x_ratio, y_ratio);

                RectF fReferRect2 = Define.CGRectStandardize(BizCom.BizGetRectFromPt(aOrgWorkPt, aCurWorkPt));
                return BizCom.BizIntersect(fReferRect2, fReferRect);
            }
        }

        /**
         * Brings the figure's reference points into view space before the geometric test. They are
         * first rotated about GetCenterPoint by m_dFigAngle when rotated, then scaled by Cur/Org
         * when translated; pt is used as given.
         */
        public boolean IsInsideActiveRegion(PointF pt)
        {
            boolean aResult;

            if( IsRotated() )
            {
                // The loop overwrites these slots; the initial objects only fix the length at four
                // to match m_ptArr.
                PointF aRect_org[] = new PointF[]{ new PointF(), new PointF(), new PointF(), new PointF() };

                PointF aCenter = GetCenterPoint();
                for( int i=0;  i< m_ptArr.length;  i++ )
                {
                    aRect_org[i] = BizCom.BizRotatePoint(m_ptArr[i], aCenter, m_dFigAngle);
                }

                PointF aPoint_org1 = BizCom.BizRotatePoint(m_ptStart, aCenter, m_dFigAngle);
                PointF aPoint_org2 = BizCom.BizRotatePoint(m_ptEnd, aCenter, m_dFigAngle);

                if( IsTranslated() )
                {
                    float x_ratio = m_WorkAreaCur.x / m_WorkAreaOrg.x;
                    float y_ratio = m_WorkAreaCur.y / m_WorkAreaOrg.y;

                    PointF aRect_Work[] = new PointF[]{ new PointF(), new PointF(), new PointF(), new PointF() };

                    for( int i=0;  i< aRect_Work.length;  i++ )
                    {
                        aRect_Work[i] = BizCom.BizScaleTraCGPoint(aRect_org[i], x_ratio, y_ratio);
                    }

                    PointF aPoint_Work1 = BizCom.BizScaleTraCGPoint(aPoint_org1, x_ratio, y_ratio);
                    PointF aPoint_Work2 = BizCom.BizScaleTraCGPoint(aPoint_org2, x_ratio, y_ratio);

                    aResult = IsInsideActiveRegion(pt, aPoint_Work1, aPoint_Work2, aRect_Work);

                    return aResult;
                }
                else
                {
                    aResult = IsInsideActiveRegion(pt, aPoint_org1, aPoint_org2, aRect_org);
                    return aResult;
                }
            }
            else
            {
                if( !IsTranslated() )
                {
                    aResult = IsInsideActiveRegion(pt, m_ptStart, m_ptEnd, m_ptArr);
                    return aResult;
                }
                else
                {
                    float x_ratio = m_WorkAreaCur.x / m_WorkAreaOrg.x;
                    float y_ratio = m_WorkAreaCur.y / m_WorkAreaOrg.y;

                    PointF aRect_Work[] = new PointF[]{ new PointF(), new PointF(), new PointF(), new PointF() };

                    for( int i=0;  i< aRect_Work.length;  i++ )
                    {
                            aRect_Work[i] = BizCom.BizScaleTraCGPoint(m_ptArr[i], x_ratio, y_ratio);
                    }

                    PointF aPoint_org1 = BizCom.BizScaleTraCGPoint(m_ptStart, x_ratio, y_ratio);
                    PointF aPoint_org2 = BizCom.BizScaleTraCGPoint(m_ptEnd, x_ratio, y_ratio);


                    aResult = IsInsideActiveRegion(pt, aPoint_org1, aPoint_org2, aRect_Work);

                    return aResult;
                }
            }
        }

        /**
         * Mode 4 hits when pt lies inside the box of the two end points and within 10 of the line
         * through them. Other modes defer to BizCom.BizIsRegion over the corner points, passing 3
         * for mode 7 and 4 otherwise.
         */
        boolean IsInsideActiveRegion(PointF pt, PointF StartPt, PointF EndPt, PointF RectPoint[])
        {
            if( m_nMode==4 ) {
                if( (pt.x >= Math.min(StartPt.x, EndPt.x)) && (pt.x <= Math.max(EndPt.x, StartPt.x)) && (pt.y >= Math.min(StartPt.y, EndPt.y)) && (pt.y <= Math.max(EndPt.y, StartPt.y)))
               {
                    // distance from the point to the line through StartPt and EndPt
                    final float aA = EndPt.y - StartPt.y;

                    final float aB = StartPt.x - EndPt.x;

                    final float aC = (StartPt.y * EndPt.x) - (StartPt.x * EndPt.y);

                    // With ends (0,0) and (100,100), aA is 100, aB is -100 and aC is 0. The point
                    // (50,40) then gives |5000 - 4000| / 141.4 ≈ 7.1, which is a hit.
                    float aDistance = (float)(Math.abs((aA * pt.x) + (aB * (pt.y)) + aC) / Math.sqrt((aA * aA) + (aB * aB)));
                    if( aDistance < 10 )
                        return true;

                }
            }
            else
            {
                int aParm = 4;
                if( m_nMode==7 )
                    aParm = 3;
                boolean aResult = BizCom.BizIsRegion(pt, RectPoint, aParm);
                return aResult;
            }
            return false;
        }

        /**
         * Checks the nine handles in index order and returns the code of the first one whose hit
         * area contains pt: 51–58 for edges and corners, 59 for the rotate handle. Top and bottom
         * codes swap when m_Rect's height is not positive, so each handle still drives the edge it
         * sits on. Returns 0 for no hit, and 0 for any pt in mode 12.
         */
        int IsInsideEditPoint(PointF pt, PointF[] aEditPoints)
        {
            int aResult=0;
            if( m_nMode==12 )
                return 0;
            RectF aRect = new RectF();
            for( int i=0;  i< 9;  i++ ) {
                aRect = BizCom.BizGetRectFromPtWithR(aEditPoints[i], SELECT_EDIT_R);
                if( BizCom.BizContains(aRect, pt) ) {
                    aResult = 0;
                    switch (i) {
                        case 0:
                            //top left
                            aResult = (m_Rect.height() > 0) ? 57 : 58;
                            break;
                        case 1:
                            //top
                            aResult = (m_Rect.height() > 0) ? 52 : 51;
                            break;
                        case 2:
                            //top right
                            aResult = (m_Rect.height() > 0) ? 56 : 55;
                            break;
                        case 3:
                            //left
                            aResult = 54;
                            break;
                        case 4:
                            //right
                            aResult = 53;
                            break;
                        case 5:
                            //bottom left
                            aResult = (m_Rect.height() > 0) ? 58 : 57;
                            break;
                        case 6:
                            //bottom
                            aResult = (m_Rect.height() > 0) ? 51 : 52;
                            break;
                        case 7:
                            //bottom right
                            aResult = (m_Rect.height() > 0) ? 55 : 56;
                            break;
                        case 8:
                            //rotate btn
                            aResult = 59;
                            break;
                        default:
                            break;
                    }
                    return aResult;
                }
            }
            return aResult;
        }

        /**
         * Maps the stored handles into view space as IsInsideActiveRegion does with corners:
         * rotated about GetCenterPoint when the angle is non-zero, then scaled by Cur/Org when
         * translated.
         */
        public int IsInsideEditPoint(PointF pt)
        {
            int aResult=0;

            if( !IsRotated() )
            {
                if( !IsTranslated() )
                {
                    aResult = IsInsideEditPoint(pt, m_ptEdit);
                    return aResult;
                }
                else
                {
                    PointF[] aRect_Work = new PointF[9];

                    float x_ratio = m_WorkAreaCur.x / m_WorkAreaOrg.x;
                    float y_ratio = m_WorkAreaCur.y / m_WorkAreaOrg.y;
                    for( int i=0;  i< aRect_Work.length;  i++ )
                    {
                            aRect_Work[i] = BizCom.BizScaleTraCGPoint(m_ptEdit[i], x_ratio, y_ratio);
                    }

                    aResult = IsInsideEditPoint(pt, aRect_Work);

                    return aResult;
                }
            }
            else
            {
                PointF[] aRect_Org = new PointF[9];

                PointF aCenter = GetCenterPoint();
                for( int i=0;  i< aRect_Org.length;  i++ )
                {
                        aRect_Org[i] = BizCom.BizRotatePoint(m_ptEdit[i], aCenter,m_dFigAngle);
                }

                if( IsTranslated() )
                {
                    PointF aRect_Work[] = new PointF[9];

                    float x_ratio = m_WorkAreaCur.x / m_WorkAreaOrg.x;
                    float y_ratio = m_WorkAreaCur.y / m_WorkAreaOrg.y;
                    for( int i=0;  i< aRect_Work.length;  i++ )
                    {
                            aRect_Work[i] = BizCom.BizScaleTraCGPoint(aRect_Org[i], x_ratio, y_ratio);
                    }

                    aResult = IsInsideEditPoint(pt, aRect_Work);
                    return aResult;
                }
                else
                {
                    aResult = IsInsideEditPoint(pt, aRect_Org);
                    return aResult;
                }
            }
        }

        // Builds the dash pattern for the line shape; the pattern is not applied to the canvas.
        void SetContextFigDefault(Canvas canvas)
        {
            // Each dash length is the pattern entry × gLineThickArr[m_nThick] × 0.7. Line shape 3
            // uses a four-entry pattern, shapes 1 and 2 use two entries, and any other shape
            // leaves two zeros.
            float[] aDASH = new float[2] ;
            switch( m_nLineShape )
            {
                case 1:
                    for( int i=0;  i< aDASH.length;  i++ )
                    {
                        aDASH[i] = BizCom.g_DASH_DASH[i] * BizCom.gLineThickArr[m_nThick] * 0.7f;
                    }
                     break;
                case 2:
                    for( int i=0;  i< aDASH.length;  i++ )
                    {
                        aDASH[i] = BizCom.g_DASH_DOT[i] * BizCom.gLineThickArr[m_nThick] * 0.7f;
                    }
                     break;
                case 3:
                    aDASH = new float[4];
                    for( int i=0;  i< aDASH.length;  i++ )
                    {
                        aDASH[i] = BizCom.g_DASH_DASHDOT[i] * BizCom.gLineThickArr[m_nThick] * 0.7f;
                    }
                     break;
                default:
                     break;
            }
        }

        public void Draw(Canvas canvas)
        {
            Draw(canvas, 1);
        }

        public void DiDraw(Canvas canvas)
        {
            Draw(canvas, 1);
        }

        public void Draw(Canvas canvas, float scale )
        {

            // SetDrawConfig must come first, because DrawOnly reads figurePaint, outLinePaint and
            // HPenPath as that call leaves them. Draw(canvas) and DiDraw both arrive here with
            // scale 1.
            SetDrawConfig(scale);
            DrawOnly(canvas, scale);

        }

        // Prepares the paints used by DrawOnly.
        public void SetDrawConfig()
        {
            SetDrawConfig(1);
        }

        /**
         * Rebuilds figurePaint and outLinePaint for the current mode. Widths are table width ×
         * screenScale ÷ (Cur.x / Org.x): a table width of 4, screenScale 1 and a ratio of 2 give
         * 2. A ratio of exactly 0 falls back to 1.
         */
        public void SetDrawConfig( float screenScale)
        {
            float scaleRatio = m_WorkAreaCur.x / m_WorkAreaOrg.x;
            if(scaleRatio==0) scaleRatio=1;
            switch( m_nMode ) {

                case 1:
                case 2:
                case 3: {
                // Clamps an out-of-range thickness index to 0 before indexing the table.
                if( m_nThick >= BizCom.gLineThickArr.length )
                m_nThick = 0;

                outLinePaint.reset();
                figurePaint.reset();
                figurePaint.setStrokeWidth( BizCom.gLineThickArr[m_nThick] * screenScale * (1/scaleRatio) );figurePaint.setStyle(Paint.Style.STROKE);
                figurePaint.setStrokeCap(Paint.Cap.ROUND);
                figurePaint.setColor(m_Color);
                figurePaint.setAntiAlias(true);
                // Mode 2 takes its alpha from m_AlphaVal. HPenPath is cleared so DrawOnly rebuilds
                // it from the first point.
                if (m_nMode == 2) {
                    figurePaint.setAlpha((int) (m_AlphaVal * 255));
                    HPenPath.reset();
                }
                break; }

                case 4 :
                case 5 :
                case 6 :
                case 7 :{
                outLinePaint.reset();
                figurePaint.reset();

                // A mode-4 line is stroked even when filled. A filled mode 6 fills and strokes,
                // and other filled shapes only fill.
                if( m_bFilled ) {
                    if( m_nMode == 4 )
                        figurePaint.setStyle(Paint.Style.STROKE);
                    else if (m_nMode == 6)
                        figurePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    else
                        figurePaint.setStyle(Paint.Style.FILL);
                }else
                    figurePaint.setStyle(Paint.Style.STROKE);

                // Opaque filled mode-6 shapes get mitred corners; every other case gets round
                // joins.
                if( m_nMode == 6 && m_bFilled && m_AlphaVal == 1)
                    figurePaint.setStrokeJoin(Paint.Join.MITER);
                else
                    figurePaint.setStrokeJoin(Paint.Join.ROUND);


                figurePaint.setStrokeCap(Paint.Cap.ROUND);
                figurePaint.setStrokeMiter(10.f);
                figurePaint.setAntiAlias(true);
                figurePaint.setColor(m_Color);
                // For a translucent filled mode 6, outLinePaint draws the border with m_Color and
                // no m_AlphaVal, while figurePaint carries the alpha for the fill. DrawOnly draws
                // the outline first.
                if( m_nMode == 6 && m_bFilled && m_AlphaVal < 1) {
                    outLinePaint.setStyle(Paint.Style.STROKE);
                    outLinePaint.setStrokeJoin(Paint.Join.ROUND);
                    outLinePaint.setStrokeJoin(Paint.Join.ROUND);
                    outLinePaint.setStrokeCap(Paint.Cap.ROUND);
                    outLinePaint.setStrokeMiter(10.f);
                    outLinePaint.setAntiAlias(true);
                    outLinePaint.setColor(m_Color);
                    outLinePaint.setStrokeWidth(BizCom.gLineThickArr[m_nThick] * screenScale * (1 / scaleRatio));
                    figurePaint.setAlpha((int) (m_AlphaVal * 255));
                }
                figurePaint.setStrokeWidth( BizCom.gLineThickArr[m_nThick] * screenScale * (1/scaleRatio) );
                break; }

                // Sub-mode 41 draws in green with widths from the line table. Sub-modes 42–45 and
                // 71–73 paint BizCom.gTransColor with widths from gEraserThickArr. Any other
                // sub-mode keeps the paints from the previous call.
                case 12: {
                switch( m_nSubMode ) {
                    case 41:
                        if( m_nThick >= BizCom.gLineThickArr.length )
                            m_nThick = 0;

                        outLinePaint.reset();
                        figurePaint.reset();
                        figurePaint.setStyle(Paint.Style.STROKE);
                        figurePaint.setStrokeCap(Paint.Cap.ROUND);
                        figurePaint.setColor(Color.GREEN);
                        figurePaint.setAntiAlias(true);
                        figurePaint.setStrokeWidth( BizCom.gLineThickArr[m_nThick] * screenScale * (1/scaleRatio) );
                        break;
                    case 42:
                    case 43:
                    case 44:
                    case 45:
                    case 71:
                    case 72:
                    case 73:
                        if( m_nThick >= BizCom.gEraserThickArr.length )
                            m_nThick = 0;

                        outLinePaint.reset();
                        figurePaint.reset();
                        figurePaint.setStyle(Paint.Style.STROKE);
                        figurePaint.setStrokeCap(Paint.Cap.ROUND);
                        figurePaint.setColor(BizCom.gTransColor);
                        figurePaint.setAntiAlias(true);
                        figurePaint.setStrokeWidth( BizCom.gEraserThickArr[m_nThick] * screenScale * (1/scaleRatio) );
                        break;
                    default:
                        break;
                }
                break; }

                // Image modes 9 and 18 end up here with reset paints; DrawOnly draws their bitmaps
                // with a null paint.
                default: {
                outLinePaint.reset();
                figurePaint.reset();
                break;
                }
            }
        }



        public void DrawOnly(Canvas canvas)
        {
            DrawOnly(canvas,1);
        }
        /**
         * Draws with whatever paints were last set, since it never sets them itself.
         */
        public void DrawOnly(Canvas canvas, float screenScale)
        {
            Path path = new Path();

            switch( m_nMode )
            {
                case 12: {
                    // Only the listed mode-12 sub-modes draw; the rest return before touching the
                    // canvas.
                    switch (m_nSubMode) {
                        case 41:
                        case 42:
                        case 43:
                        case 44:
                        case 71:
                        case 72:
                        case 73:
                            break;
                        default:
                            return;
                    }
                    int aStrokeSize = m_Stroke.size();
                    // Following lineTo with moveTo to the same point makes each segment its own
                    // contour, so the round caps set in SetDrawConfig cover every joint.
                    for (int aStrIdx = 0; aStrIdx < aStrokeSize; ++aStrIdx) {
                        PNFStrokePoint aStroke = m_Stroke.get(aStrIdx);
                        if (aStrIdx == 0) {
                            path.moveTo(aStroke.pt.x, aStroke.pt.y);
                        } else {
                            path.lineTo(aStroke.pt.x, aStroke.pt.y);
                            path.moveTo(aStroke.pt.x, aStroke.pt.y);
                        }
                    }
                    canvas.drawPath(path, figurePaint);
                    break;
                }

                case 3: {
                    int aStrokeSize = m_Stroke.size();

                    // With a single point the path holds only a moveTo.
                    if(aStrokeSize < 2) {
                        for (int aStrIdx = 0; aStrIdx < aStrokeSize; ++aStrIdx) {
                            PNFStrokePoint aStroke = m_Stroke.get(aStrIdx);
                            if (aStrIdx == 0) {
                                path.moveTo(aStroke.pt.x, aStroke.pt.y);
                            } else {
                                path.lineTo(aStroke.pt.x, aStroke.pt.y);
                                path.moveTo(aStroke.pt.x, aStroke.pt.y);
                            }
                        }
                        canvas.drawPath(path, figurePaint);
                    } else {

                        // Redraws every pressure segment. DrawLastStroke skips indices 0 and 1, so
                        // the first curve runs from the midpoint of points 0 and 1 to the midpoint
                        // of points 1 and 2.
                        for (int aStrIdx = 0; aStrIdx < aStrokeSize; ++aStrIdx)
                            DrawLastStroke(canvas, aStrIdx, screenScale);
                    }
                    break;
                }

                case 1:
                case 2: {
                    int aStrokeSize = m_Stroke.size();
                    // Two identical points become a single dot at m_Rect's centre, so MakeFigure
                    // must have run.
                    if (aStrokeSize == 2 && m_Stroke.get(0).pt.x == m_Stroke.get(1).pt.x && m_Stroke.get(0).pt.y == m_Stroke.get(1).pt.y)
                        canvas.drawPoint(m_Rect.centerX(), m_Rect.centerY(), figurePaint);
                    else {
                        for( int aStrIdx = 0 ; aStrIdx<aStrokeSize; ++aStrIdx ) {
                            PNFStrokePoint aStroke = m_Stroke.get( aStrIdx );
                            if( aStrIdx == 0 ) {
                                path.moveTo( aStroke.pt.x, aStroke.pt.y );
                                if( m_nMode == 2 )
                                    HPenPath.set( path );
                            }
                            else {
                                // Mode 2 only collects curves into HPenPath (canvas null), so its
                                // translucent paint is applied in one drawPath call. Mode 1 draws
                                // each curve as it goes.
                                if( m_nMode == 2 ) {
                                    DrawLastStroke( null, aStrIdx, screenScale );
                                }
                                else {
                                    DrawLastStroke( canvas, aStrIdx, screenScale );
                                }
                            }
                            // The curves stop at the midpoint of the last two points, stored in
                            // PathLastPoint, so a straight tail ends the stroke at the final
                            // point.
                            if( (aStrokeSize > 1) && ( aStrIdx == (aStrokeSize - 1) ) ) {
                                if( m_nMode == 2 ) {
                                    HPenPath.moveTo( PathLastPoint.x, PathLastPoint.y );
                                    HPenPath.lineTo( aStroke.pt.x, aStroke.pt.y );
                                    canvas.drawPath( HPenPath, figurePaint);
                                }
                                else {
                                    path.moveTo( PathLastPoint.x, PathLastPoint.y );
                                    path.lineTo( aStroke.pt.x, aStroke.pt.y );
                                    canvas.drawPath( path,  figurePaint);
                                }
                            }
                        }
                    }
                    break;
                }

                case 4: {
                    PointF aStartPt;
                    PointF aEndPt;
                    // aStartPt is whichever end has the smaller x (slot 1 on a tie). The arrow
                    // "start" and "end" are therefore the left and right ends, not the drawing
                    // order.
                    if (m_ptArr[0].x < m_ptArr[1].x) {
                        aStartPt = new PointF(m_ptArr[0].x, m_ptArr[0].y);
                        aEndPt = new PointF(m_ptArr[1].x, m_ptArr[1].y);
                    } else {
                        aStartPt = new PointF(m_ptArr[1].x, m_ptArr[1].y);
                        aEndPt = new PointF(m_ptArr[0].x, m_ptArr[0].y);
                    }
                    PointF aArrowPts[] = null;
                    switch (m_nSubMode) {
                        case 33:
                            // plain line
                            aArrowPts = new PointF[]{new PointF(aStartPt.x, aStartPt.y), new PointF(aEndPt.x, aEndPt.y)};
                            break;
                        // The point aArrowLen along the shaft from the start is turned by
                        // ±arrowAngle about the start to make the two barbs; the path runs barb,
                        // start, barb, start, end. For ends (0,0) and (200,0), taking the slope as
                        // 0, aArrowLen is 24, the shaft point is (24,0) and the barbs land near
                        // (20.8, ±12).
                        case 34: {
                            // arrow head at the start point
                            aArrowPts = new PointF[5];
                            PointF aPerpStart = new PointF();
                            float aArrowLen = GetArrowLen(aStartPt, aEndPt);
                            float aSlope = BizCom.BizGetSlopeBetPt(aStartPt, aEndPt);
                            // aStartPt has the smaller x, so adding aArrowLen/√(slope²+1) to x
                            // steps along the line toward the end point.
                            aPerpStart.x = (float) (aStartPt.x + aArrowLen / Math.sqrt(aSlope * aSlope + 1.0f));
                            aPerpStart.y = aSlope * (aPerpStart.x - aStartPt.x) + aStartPt.y;
                            aArrowPts[0] = BizCom.BizRotatePoint(aPerpStart, aStartPt, BizCom.BizDegreeToRadian(arrowAngle));
                            aArrowPts[1] = new PointF(aStartPt.x, aStartPt.y);
                            aArrowPts[2] = BizCom.BizRotatePoint(aPerpStart, aStartPt, BizCom.BizDegreeToRadian(-arrowAngle));
                            aArrowPts[3] = new PointF(aStartPt.x, aStartPt.y);
                            aArrowPts[4] = new PointF(aEndPt.x, aEndPt.y);
                            break;
                        }
                        case 35: {
                            // arrow head at the end point
                            aArrowPts = new PointF[5];
                            PointF aPerpStart = new PointF();
                            float aArrowLen = GetArrowLen(aStartPt, aEndPt);
                            float aSlope = BizCom.BizGetSlopeBetPt(aStartPt, aEndPt);
                            // Here the shaft point is stepped back from the end toward the start,
                            // and the barbs turn about the end.
                            aPerpStart.x = (float) (aEndPt.x - aArrowLen / Math.sqrt(aSlope * aSlope + 1.0f));
                            aPerpStart.y = aSlope * (aPerpStart.x - aEndPt.x) + aEndPt.y;
                            aArrowPts[0] = new PointF(aStartPt.x, aStartPt.y);
                            aArrowPts[1] = new PointF(aEndPt.x, aEndPt.y);
                            aArrowPts[2] = BizCom.BizRotatePoint(aPerpStart, aEndPt, BizCom.BizDegreeToRadian(arrowAngle));
                            aArrowPts[3] = new PointF(aEndPt.x, aEndPt.y);
                            aArrowPts[4] = BizCom.BizRotatePoint(aPerpStart, aEndPt, BizCom.BizDegreeToRadian(-arrowAngle));
                            break;
                        }
                        case 36: {
                            // arrow heads at both points
                            aArrowPts = new PointF[8];
                            PointF aPerpStart = new PointF();
                            float aArrowLen = GetArrowLen(aStartPt, aEndPt);
                            float aSlope = BizCom.BizGetSlopeBetPt(aStartPt, aEndPt);
                            aPerpStart.x = (float) (aStartPt.x + aArrowLen / Math.sqrt(aSlope * aSlope + 1.0f));
                            aPerpStart.y = (aPerpStart.x - aStartPt.x) * aSlope + aStartPt.y;
                            aArrowPts[0] = BizCom.BizRotatePoint(aPerpStart, aStartPt, BizCom.BizDegreeToRadian(arrowAngle));
                            aArrowPts[1] = new PointF(aStartPt.x, aStartPt.y);
                            aArrowPts[2] = BizCom.BizRotatePoint(aPerpStart, aStartPt, BizCom.BizDegreeToRadian(-arrowAngle));
                            aArrowPts[3] = new PointF(aStartPt.x, aStartPt.y);
                            aArrowPts[4] = new PointF(aEndPt.x, aEndPt.y);
                            aPerpStart.x = (float) (aEndPt.x - aArrowLen / Math.sqrt(aSlope * aSlope + 1.0f));
                            aPerpStart.y = aSlope * (aPerpStart.x - aEndPt.x) + aEndPt.y;
                            aArrowPts[5] = BizCom.BizRotatePoint(aPerpStart, aEndPt, BizCom.BizDegreeToRadian(arrowAngle));
                            aArrowPts[6] = new PointF(aEndPt.x, aEndPt.y);
                            aArrowPts[7] = BizCom.BizRotatePoint(aPerpStart, aEndPt, BizCom.BizDegreeToRadian(-arrowAngle));
                            break;
                        }
                        default:
                            break;
                    }
                    path.moveTo(aArrowPts[0].x, aArrowPts[0].y);
                    for (int i = 1; i < aArrowPts.length; i++) {
                        path.lineTo(aArrowPts[i].x, aArrowPts[i].y);
                    }

                    canvas.drawPath(path, figurePaint);
                    break;
                }

                // A full 360° arc in the box of corners 0 and 2 draws an ellipse, rotated about
                // the box centre. save and restore keep that rotation off later drawing.
                case 5: {
                    PointF newStrP = new PointF(Math.min(m_ptArr[0].x, m_ptArr[2].x), Math.min(m_ptArr[0].y, m_ptArr[2].y));
                    PointF newEndP = new PointF(Math.max(m_ptArr[0].x, m_ptArr[2].x), Math.max(m_ptArr[0].y, m_ptArr[2].y));
                    RectF newRect = new RectF(newStrP.x, newStrP.y, newEndP.x, newEndP.y);
                    float aDegree = m_dFigAngle;
                    canvas.save();
                    if (aDegree != 0) {
                        canvas.rotate((float) Math.toDegrees(aDegree), newRect.centerX(), newRect.centerY());
                    }
                    canvas.drawArc(newRect, 0, 360f, false, figurePaint);
                    canvas.restore();
                    break;
                }

                case 6: {
                    PointF newStrP = new PointF(Math.min(m_ptArr[0].x, m_ptArr[2].x), Math.min(m_ptArr[0].y, m_ptArr[2].y));
                    PointF newEndP = new PointF(Math.max(m_ptArr[0].x, m_ptArr[2].x), Math.max(m_ptArr[0].y, m_ptArr[2].y));
                    RectF newRect = new RectF(newStrP.x, newStrP.y, newEndP.x, newEndP.y);
                    float aDegree = m_dFigAngle;
                    canvas.save();
                    if (aDegree != 0) {
                        canvas.rotate((float) Math.toDegrees(aDegree), newRect.centerX(), newRect.centerY());
                    }
                    // The outline goes first and the translucent fill over it.
                    if( m_bFilled && m_AlphaVal < 1 ) {
                        canvas.drawRect( newRect, outLinePaint );
                    }
                    canvas.drawRect( newRect, figurePaint );
                    canvas.restore();
                    break;
                }

                case 9:
                case 18: {
                    // A null bitmap draws nothing; otherwise the whole bitmap is stretched into
                    // the corner box.
                    if( m_Image != null ) {
                        PointF newStrP = new PointF(Math.min(m_ptArr[0].x, m_ptArr[2].x), Math.min(m_ptArr[0].y, m_ptArr[2].y));
                        PointF newEndP = new PointF(Math.max(m_ptArr[0].x, m_ptArr[2].x), Math.max(m_ptArr[0].y, m_ptArr[2].y));
                        RectF newRect = new RectF(newStrP.x, newStrP.y, newEndP.x, newEndP.y);
                        float aDegree;
                        aDegree = m_dFigAngle;
                        canvas.save();
                        if( aDegree != 0 )
                            canvas.rotate((float) Math.toDegrees(aDegree), newRect.centerX(), newRect.centerY());
                        canvas.drawBitmap(m_Image, new Rect(0, 0, m_Image.getWidth(), m_Image.getHeight()), newRect, null );
                        canvas.restore();
                    }
                    break;
                }

                default:
                    break;
            }
        }

        public  RectF DrawLastStroke(Canvas canvas )
        {
            return DrawLastStroke( canvas, -1 );
        }

        public RectF DrawLastStroke(Canvas canvas, int fIdx)
        {
            return DrawLastStroke( canvas, fIdx, 1 );
        }

        /**
         * Draws one segment of the stroke and returns its dirty rectangle. With a null canvas it
         * only computes, extending HPenPath for mode 2 and maxThick for mode 3. fIdx -1 means the
         * newest point; modes without a case return an empty rect.
         */
        public RectF DrawLastStroke( Canvas canvas, int fIdx, float screenScale)
        {
            RectF newRect = new RectF();

            switch( m_nMode ) {
                case 1:
                case 2: {
                    Path path = new Path();
                    int aIdx;
                    // aIdx counts the points up to and including the target. The curve uses the
                    // last three of them and repeats the first point when fewer exist.
                    aIdx = ( fIdx==-1 ) ? m_Stroke.size() : fIdx + 1;
                    if( aIdx < 1 )
                        return newRect;

                    PointF aP0 = new PointF();
                    PointF aP1 = new PointF();
                    PointF aP2 = new PointF();
                    if( aIdx == 1 ) {
                        aP0 = m_Stroke.get( 0 ).pt;
                        aP1 = aP0;
                        aP2 = aP1;
                    }
                    else if( aIdx == 2 ) {
                        PNFStrokePoint aST = m_Stroke.get(0);
                        aP0 = aST.pt;
                        aP1 = aP0;
                        aP2 = m_Stroke.get(1).pt;
                    }
                    else {
                        aP0 = m_Stroke.get(aIdx - 3).pt;
                        aP1 = m_Stroke.get(aIdx - 2).pt;
                        aP2 = m_Stroke.get(aIdx - 1).pt;
                    }

                    if( Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP ) {

                        aP0 = BizCom.RoundPoint(aP0);
                        aP1 = BizCom.RoundPoint(aP1);
                        aP2 = BizCom.RoundPoint(aP2);
                    }

                    // The quadratic runs from the midpoint of p0 and p1, with p1 as control, to
                    // the midpoint of p1 and p2, so each segment starts where the previous one
                    // ended. For (0,0), (10,0), (10,10) it goes from (5,0) to (10,5), and the
                    // returned rect, padded by 10, is (-5,-10,20,15).
                    final PointF aP1P0 = BizCom.BizMidPoint(aP1, aP0);
                    final PointF aP2P1 = BizCom.BizMidPoint(aP2, aP1);

                    path.moveTo(aP1P0.x, aP1P0.y);
                    path.quadTo(aP1.x, aP1.y, aP2P1.x, aP2P1.y);

                    if( m_nMode == 2 ) {
                        HPenPath.addPath( path );
                    }
                    if( canvas!=null )
                        canvas.drawPath( path, figurePaint );

                    // Kept for DrawOnly's closing tail line.
                    PathLastPoint.set( aP2P1 );
                    path.computeBounds( newRect, true );

                    newRect.left -= 10;
                    newRect.top -= 10;
                    newRect.right += 10;
                    newRect.bottom += 10;
                    break;
                }

                case 3: {
                    // pressure-sensitive segment drawn as short lines along a quadratic curve
                    if( fIdx == -1 )
                        fIdx = m_Stroke.size() - 1;
                    // Needs three points, because the curve uses points fIdx-2, fIdx-1 and fIdx.
                    if( fIdx < 2 )
                        return newRect;

                    int aPrevIdx = fIdx - 1;
                    // The widths at both ends of the segment come from pressure through
                    // GetBrushThick and are interpolated along the curve.
                    float aStartThick = GetBrushThick(m_Stroke.get(aPrevIdx).press * Define.thickMul,
                            BizCom.gLineThickArr[m_nThick]) * screenScale;
                    float aEndThick = GetBrushThick(m_Stroke.get(fIdx).press * Define.thickMul,
                            BizCom.gLineThickArr[m_nThick]) * screenScale;
                    PointF aCurPt = m_Stroke.get(fIdx).pt;
                    PointF aPrevPt = m_Stroke.get(aPrevIdx).pt;
                    PointF aMidStart = BizCom.BizMidPoint(m_Stroke.get(fIdx - 2).pt, aPrevPt);
                    PointF aMidEnd = BizCom.BizMidPoint(aPrevPt, aCurPt);
                    PointF aCtrlPt = new PointF(aPrevPt.x, aPrevPt.y);
                    // aDist is the Manhattan distance between the curve's ends, truncated to int,
                    // and sets how many straight pieces approximate the curve. Above 20 gives 20
                    // pieces and 11–20 gives 12. For 5–10 it is 8, 12 or 20 as the width change is
                    // at most 2, at most 3, or larger. 3–4 gives 4 pieces and 0–2 gives 1.
                    int aDist = (int) (Math.abs(aMidStart.x - aMidEnd.x) + Math.abs(aMidStart.y - aMidEnd.y));
                    float aThickDiff = aEndThick - aStartThick;
                    float aAbsDiff = Math.abs(aThickDiff);
                    int aSteps = 20;
                    if( aDist <= 20 ) {
                        if( aDist > 10 ) {
                            aSteps = 12;
                        }
                        else if( aDist > 4 ) {
                            if( !(aAbsDiff > 3.0f) ) {
                                if( aAbsDiff > 2.0f )
                                    aSteps = 12;
                                else
                                    aSteps = 8;
                            }
                        }
                        else if( aDist > 2 ) {
                            aSteps = 4;
                        }
                        else {
                            aSteps = 1;
                        }
                    }
                    float aStepCount = aSteps;
                    // Piece k has width start + k × increment, so the last piece reaches the end
                    // width and the first is already one increment past the start. Widths 2 to 4
                    // over 4 pieces give 2.5, 3, 3.5 and 4.
                    float aThickStep = aThickDiff / aStepCount;
                    float t = 0;
                    float aLastX = aMidStart.x;
                    float aLastY = aMidStart.y;
                    float aTStep = 1.0f / aStepCount;
                    // Seeded inverted so the first sample sets every side; each sample then widens
                    // the rect by 4 around it.
                    newRect.left = 999999;
                    newRect.top = 999999;
                    newRect.right = -999999;
                    newRect.bottom = -999999;
                    for( int aStep = 1; aStep <= aSteps; aStep++ ) {
                        t += aTStep;
                        float u = 1.0f - t;
                        float aCross = u * 2.0f * t;
                        float aSq = t * t;
                        // Quadratic Bézier at t: (1-t)²·start + 2(1-t)t·control + t²·end.
                        float aX = (float) Math.pow(u, 2.0) * aMidStart.x + aCtrlPt.x * aCross + aMidEnd.x * aSq;
                        float aY = (float) Math.pow(u, 2.0) * aMidStart.y + aCross * aCtrlPt.y + aSq * aMidEnd.y;
                        float aThick = aStep * aThickStep + aStartThick;
                        // Updated even when canvas is null, so SetRectFromPt's mode-3 padding
                        // covers the widest piece.
                        if( maxThick < aThick )
                            maxThick = aThick;
                        if( canvas != null ) {
                            // Overwrites the width SetDrawConfig set, piece by piece.
                            figurePaint.setStrokeWidth(aThick);
                            canvas.drawLine(aLastX, aLastY, aX, aY, figurePaint);
                        }
                        float aLeft = aX - 4.0f;
                        float aTop = aY - 4.0f;
                        float aRight = aX + 4.0f;
                        float aBottom = aY + 4.0f;
                        if( newRect.left > aLeft )
                            newRect.left = aLeft;
                        if( newRect.right < aRight )
                            newRect.right = aRight;
                        if( newRect.top > aTop )
                            newRect.top = aTop;
                        if( newRect.bottom < aBottom )
                            newRect.bottom = aBottom;
                        aLastX = aX;
                        aLastY = aY;
                    }
                    break;
                }

                case 12: {
                    switch (m_nSubMode) {
                        case 41:
                        case 42:
                        case 43:
                        case 44:
                        case 71:
                        case 72:
                        case 73:
                            break;
                        default:
                            return newRect;
                    }
                    int aStrokeSize = m_Stroke.size();
                    Path path = new Path();
                    // Only the newest segment is drawn, or a zero-length dot for a single point.
                    // The returned bounds are not padded.
                    if (aStrokeSize == 1) {
                        PNFStrokePoint aStroke = m_Stroke.get(m_Stroke.size() - 1);
                        path.moveTo(aStroke.pt.x, aStroke.pt.y);
                        path.lineTo(aStroke.pt.x, aStroke.pt.y);
                    } else if (aStrokeSize > 1) {
                        PNFStrokePoint aStroke = m_Stroke.get(aStrokeSize - 2);
                        PNFStrokePoint aEndStroke = m_Stroke.get(m_Stroke.size() - 1);
                        path.moveTo(aStroke.pt.x, aStroke.pt.y);
                        path.lineTo(aEndStroke.pt.x, aEndStroke.pt.y);
                    }
                    else
                        return newRect;

                    if( canvas != null )
                        canvas.drawPath(path, figurePaint);
                    path.computeBounds( newRect, true );
                    break;
                }

                default:
                    break;
            }

            return newRect;
        }

        /**
         * Seeds the corner array from m_ptStart/m_ptEnd. Mode 4 keeps the two end points as given
         * in slots 0 and 1 and zeroes slots 2 and 3 as unused markers. Other modes store the
         * min/max box's corners from top-left: start (30,40) and end (10,20) give (10,20),
         * (30,20), (30,40), (10,40).
         */
        public void setShapeModePoint()
        {
            if( m_nMode==4 )
            {
                m_ptArr[0].x = m_ptStart.x;
                m_ptArr[0].y = m_ptStart.y;
                m_ptArr[1].x = m_ptEnd.x;
                m_ptArr[1].y = m_ptEnd.y;
                m_ptArr[2].x = 0;
                m_ptArr[2].y = 0;
                m_ptArr[3].x = 0;
                m_ptArr[3].y = 0;
            }
            else
            {
                PointF aPt1 = new PointF(Math.min(m_ptStart.x, m_ptEnd.x), Math.min(m_ptStart.y, m_ptEnd.y));
                PointF aPt2 = new PointF(Math.max(m_ptStart.x, m_ptEnd.x), Math.max(m_ptStart.y, m_ptEnd.y));
                m_ptArr[0].x = aPt1.x;
                m_ptArr[0].y = aPt1.y;
                m_ptArr[1].x = aPt2.x;
                m_ptArr[1].y = aPt1.y;
                m_ptArr[2].x = aPt2.x;
                m_ptArr[2].y = aPt2.y;
                m_ptArr[3].x = aPt1.x;
                m_ptArr[3].y = aPt2.y;
            }
        }

        /**
         * Sizes the figure to its bitmap: m_ptEnd becomes m_ptStart plus the bitmap size, so start
         * (10,20) and a 100×50 image give (110,70). Slots 1–3 then take the new right and bottom.
         * Slot 0 and the left and top coordinates are untouched, so m_ptArr[0] must already hold
         * m_ptStart.
         */
        public void setShapeImageModeEndPTAndPTArrPoint()
        {
            if( m_Image != null )
            {
                m_ptEnd = new PointF(m_ptStart.x + m_Image.getWidth(), m_ptStart.y + m_Image.getHeight() );

            }
            m_ptArr[1].x = m_ptEnd.x;
            m_ptArr[2].x = m_ptEnd.x;
            m_ptArr[2].y = m_ptEnd.y;
            m_ptArr[3].y = m_ptEnd.y;
        }

        /**
         * Rebuilds all four corners as the axis-aligned box centred between m_ptStart and m_ptEnd,
         * whatever their order. Start (10,10) and end (110,60) give centre (60,35) and corners
         * (10,10), (110,10), (110,60), (10,60).
         */
        public void setShapeImageModeStartEndToPTArrPoint()
        {
            PointF aCenterPoint = GetCenterPoint();
            float aWidth = GetWidth();
            float aHeight = GetHeight();
            m_ptArr[0].x = aCenterPoint.x - (aWidth / 2);
            m_ptArr[0].y = aCenterPoint.y - (aHeight / 2);
            m_ptArr[1].x = aCenterPoint.x + (aWidth / 2);
            m_ptArr[1].y = aCenterPoint.y - (aHeight / 2);
            m_ptArr[2].x = aCenterPoint.x + (aWidth / 2);
            m_ptArr[2].y = aCenterPoint.y + (aHeight / 2);
            m_ptArr[3].x = aCenterPoint.x - (aWidth / 2);
            m_ptArr[3].y = aCenterPoint.y + (aHeight / 2);
        }

        /**
         * Same steps as setShapeImageModeEndPTAndPTArrPoint, including taking the size from
         * m_Image.
         */
        public void setShapeTextModeEndPTAndPTArrPoint()
        {
            if( m_Image != null )
            {
                m_ptEnd = new PointF( m_ptStart.x + m_Image.getWidth(), m_ptStart.y + m_Image.getHeight() );
            }
            m_ptArr[1].x = m_ptEnd.x;
            m_ptArr[2].x = m_ptEnd.x;
            m_ptArr[2].y = m_ptEnd.y;
            m_ptArr[3].y = m_ptEnd.y;
        }

        /**
         * Same box rebuild as setShapeImageModeStartEndToPTArrPoint.
         */
        public void setShapeTextModeStartEndToPTArrPoint()
        {
            PointF aCenterPoint = GetCenterPoint();
            float aWidth = GetWidth();
            float aHeight = GetHeight();
            m_ptArr[0].x = aCenterPoint.x - (aWidth / 2);
            m_ptArr[0].y = aCenterPoint.y - (aHeight / 2);
            m_ptArr[1].x = aCenterPoint.x + (aWidth / 2);
            m_ptArr[1].y = aCenterPoint.y - (aHeight / 2);
            m_ptArr[2].x = aCenterPoint.x + (aWidth / 2);
            m_ptArr[2].y = aCenterPoint.y + (aHeight / 2);
            m_ptArr[3].x = aCenterPoint.x - (aWidth / 2);
            m_ptArr[3].y = aCenterPoint.y + (aHeight / 2);
        }

        RectF GetTextRect( Canvas canvas, String fName, String fContent, PointF fPt )
        {
            return new RectF( 0, 0, 100, 100 );
        }

        /**
         * Copy of m_Rect with a zero width or height raised to 1, so the diagonal GetThickRect
         * divides by is never zero.
         */
        RectF GetNetRect(){
            RectF aRect = new RectF(m_Rect);

            if( aRect.width() == 0  )
                aRect.right = aRect.left+1;

            if( aRect.height() == 0  )
                aRect.bottom = aRect.top+1;

            return aRect;
        }

        /**
         * Grows the bounds of a mode-4 line so the stroke and arrow head fit; other modes and
         * sub-modes get GetNetRect unchanged. For sub-mode 33, half the thickness is scaled by the
         * line's sine and cosine. m_nThick 4 on a 30×40 box (diagonal 50) passes 2·40/50 = 1.6 and
         * 2·30/50 = 1.2 to BizRectInflate.
         */
        RectF GetThickRect(){
            RectF aRect = GetNetRect();
            if( m_nMode == 4 )
            {
                switch( m_nSubMode )
                {
                    case 33: {
                        float aLength = (float)Math.sqrt( aRect.width() * aRect.width() + aRect.height() * aRect.height() );
                        aRect = BizCom.BizRectInflate(aRect, m_nThick / 2.0f * (aRect.height() / aLength),
                                m_nThick / 2.0f * (aRect.width() / aLength));
                        break;
                    }
                    case 34: {
                        float aV2, aCsTa, aSnTa;
                        float aOnePLen;

                        float aToMove1, aToMove2, aToMove3, aAddingMove1, aAddingMove2;
                        float aLength = (float)Math.sqrt( aRect.width() * aRect.width() + aRect.height() * aRect.height() );
                        // aCsTa and aSnTa are the cosine and sine of the line's slope taken from
                        // the box. With aOnePLen = 1/√5 and aV2 = 2/√5, the reach values reduce to
                        // aToMove1 = 2·thick·(cos − 2·sin), aToMove2 = 2·thick·(cos + 2·sin) and
                        // aToMove3 = 2·thick·(2·cos + sin).
                        aCsTa = aRect.width() / aLength;
                        aSnTa = aRect.height() / aLength;
                        aOnePLen = (float) (1/Math.sqrt( 5 ));
                        aV2 = (float) (2/Math.sqrt( 5 ));

                        // m_nThick/2 is integer division, so a thickness of 5 contributes 2 here,
                        // while the sub-mode 33 branch uses 2.5.
                        aAddingMove1 = m_nThick/2 * (aRect.height() / aLength);
                        aAddingMove2 = m_nThick/2 * (aRect.width() / aLength);
                        aToMove1 = (float) (Math.sqrt( 5 ) * 2 * m_nThick * (aOnePLen*aCsTa - aV2*aSnTa));
                        aToMove2 = (float) ((aOnePLen*aCsTa + aV2*aSnTa) * (Math.sqrt( 5 ) * 2 * m_nThick));
                        aToMove3 = (float) (Math.sqrt( 5 ) * 2 * m_nThick * (aV2*aCsTa + aOnePLen*aSnTa));

                        // The branches decide which side grows from which end of the line lies
                        // left and which end lies higher.
                        if( m_ptArr[0].x < m_ptArr[1].x )
                        {
                            if( m_ptArr[0].y > m_ptArr[1].y )
                            {
                                if( aToMove2 > aRect.height() + aAddingMove2 )
                                {
                                    // Moving top first already grows height(), so the bottom then
                                    // lands aExtra below the old bottom: top 0, bottom 10 and
                                    // aExtra 3 give top -3 and bottom 13. A lone "bottom = top +
                                    // height() + n" extends the bottom by n.
                                    float aExtra = aToMove2 - aRect.height();
                                    aRect.top = aRect.top - aExtra;
                                    aRect.bottom = aRect.top + aRect.height() + aExtra;
                                }
                                else
                                {
                                    aRect.top = aRect.top - aAddingMove2;
                                    aRect.bottom = aRect.top + aRect.height() + aAddingMove2;
                                }
                                if( aToMove1 > 0 )
                                {
                                    aRect.bottom = aRect.top + aRect.height() + aToMove1;
                                }
                                if( aToMove3 > aRect.width() ) {
                                    // Sets the width to aToMove3 outright instead of adding to it.
                                    aRect.right = aRect.left + aToMove3;
                                }
                                else
                                {
                                    aRect.right = aRect.left + aRect.width() + aAddingMove1;
                                }
                            }
                            else
                            {
                                if( aToMove2 > aRect.height() + aAddingMove2 )
                                {
                                    float aExtra = aToMove2 - aRect.height();
                                    aRect.bottom = aRect.top + aRect.height() + aExtra;
                                }
                                else
                                {
                                    aRect.bottom = aRect.top + aRect.height() + aAddingMove2;
                                }
                                if( aToMove1 > 0 )
                                {
                                    aRect.top = aRect.top - aToMove1;
                                    aRect.bottom = aRect.top + aRect.height() + aToMove1;
                                }
                                if( aToMove3 > aRect.width() ) {
                                    aRect.right = aRect.left + aToMove3;
                                }
                                else
                                {
                                    aRect.right = aRect.left + aRect.width() + aAddingMove1;
                                }
                            }
                        }
                        else
                        {
                            if( m_ptArr[1].y > m_ptArr[0].y )
                            {
                                if( aToMove2 > aRect.height() + aAddingMove2 )
                                {
                                    float aExtra = aToMove2 - aRect.height();
                                    aRect.top = aRect.top - aExtra;
                                    aRect.bottom = aRect.top + aRect.height() + aExtra;
                                }
                                else
                                {
                                    aRect.top = aRect.top - aAddingMove2;
                                    aRect.bottom = aRect.top + aRect.height() + aAddingMove2;
                                }
                                if( aToMove1 > 0 )
                                {
                                    aRect.bottom = aRect.top + aRect.height() + aToMove1;
                                }
                                if( aToMove3 > aRect.width() ) {
                                    aRect.right = aRect.left + aToMove3;
                                }
                                else
                                {
                                    aRect.right = aRect.left + aRect.width() + aAddingMove1;
                                }
                            }
                            else
                            {
                                if( aToMove2 > aRect.height() + aAddingMove2 )
                                {
                                    float aExtra = aToMove2 - aRect.height();
                                    aRect.bottom = aRect.top + aRect.height() + aExtra;
                                }
                                else
                                {
                                    aRect.bottom = aRect.top + aRect.height() + aAddingMove2;
                                }
                                if( aToMove1 > 0 )
                                {
                                    aRect.top = aRect.top - aToMove1;
                                    aRect.bottom = aRect.top + aRect.height() + aToMove1;
                                }
                                if( aToMove3 > aRect.width() ) {
                                    aRect.right = aRect.left + aToMove3;
                                }
                                else
                                {
                                    aRect.right = aRect.left + aRect.width() + aAddingMove1;
                                }
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }

            return aRect;
        }

        RectF GetEditRect(){
            return BizCom.BizRectInflate(GetThickRect(), SELECT_EDIT_R, SELECT_EDIT_T);
        }

        float GetArrowLen( PointF StartP, PointF EndP )
        {
            float aLength = BizCom.BizGetLengthPoints(StartP, EndP);

            if( aLength <= maxArrowLen[0] )
                return aLength * 0;
            else if( aLength < maxArrowLen[1] )
                 return aLength * 0.2f;
            else if( aLength < maxArrowLen[2] )
                return aLength * 0.12f;
            else if( aLength < maxArrowLen[3] )
                return aLength * 0.07f;
            else
                return aLength * 0.05f;
        }

        /**
         * Copies the first four entries into new PointF objects, so two figures never share corner
         * objects. refPoints needs at least four non-null entries.
         */
        void SetPoints( PointF[] refPoints)
        {
            for( int i = 0;  i < 4;  i++ )
               m_ptArr[i] = new PointF( refPoints[i].x, refPoints[i].y);
        }

        /**
         * Bounds anchored at m_ptStart, as the min/max methods leave it, grown by half the stroke
         * width on every side and truncated to int. Modes 1 and 2 use the line table, mode 3
         * maxThick and mode 12 the eraser table; other modes get no padding. Start (10,10), end
         * (50,30) and a table width of 6 give (7,7,53,33).
         */
        public RectF GetRectWithRate(){
            int thickRate = 0;
            if( m_nMode == 1 || m_nMode == 2 )
                thickRate = (int) (BizCom.gLineThickArr[m_nThick] / 2);
            else if( m_nMode == 3 )
            thickRate = (int) (maxThick / 2);
            else if( m_nMode == 12 )
            thickRate = (int) (BizCom.gEraserThickArr[m_nThick] / 2);
            return new RectF(m_ptStart.x - thickRate, m_ptStart.y - thickRate, m_ptStart.x - thickRate + GetWidth() + (thickRate * 2), m_ptStart.y - thickRate + GetHeight() + (thickRate * 2));
        }

        /**
         * Centre of m_ptStart/m_ptEnd, scaled by Cur/Org when translated. Rotating about that
         * centre leaves it in place, so no rotation step is needed.
         */
        public PointF GetCenterPointWithRotate(){
            PointF aPt;
            if( !IsTranslated() )
            {
                aPt = GetCenterPoint();
                return aPt;
            }
            else
            {
                PointF aOrgWorkPt;
                PointF aCurWorkPt;

                float x_ratio = m_WorkAreaCur.x / m_WorkAreaOrg.x;
                float y_ratio = m_WorkAreaCur.y / m_WorkAreaOrg.y;

                aOrgWorkPt = GetCenterPoint();
                aCurWorkPt = BizCom.BizScaleTraCGPoint(aOrgWorkPt, x_ratio, y_ratio);
                return aCurWorkPt;
            }
        }

        /**
         * Rotation in drawing, hit tests and the Trans methods pivots around this midpoint.
         */
        public PointF GetCenterPoint()
        {
            PointF aPoint = new PointF();
            aPoint.x = (m_ptStart.x + m_ptEnd.x) / 2;
            aPoint.y = (m_ptStart.y + m_ptEnd.y) / 2;
            return aPoint;
        }

        /**
         * Midpoint of corners 0 and 2, the diagonal of the box that setShapeModePoint builds.
         */
        public PointF GetPtArrCenterPoint()
        {
            PointF aPoint = new PointF();
            aPoint.x = (m_ptArr[0].x + m_ptArr[2].x) / 2;
            aPoint.y = (m_ptArr[0].y + m_ptArr[2].y) / 2;
            return aPoint;
        }

        /**
         * Copies fPt before inserting, unlike AddStrokePoint(idx, ...). An index past the end
         * appends.
         */
        public void InsertStrokePoint(int Idx, PointF fPt, float fPress)
        {
            if(m_Stroke == null)
            {
                m_Stroke = Collections.synchronizedList(new ArrayList<PNFStrokePoint>());
            }
            PNFStrokePoint aStrk = new PNFStrokePoint();
            aStrk.pt = new PointF(fPt.x, fPt.y);
            aStrk.press = fPress;
            m_Stroke_Add(Idx, aStrk);
        }

        /**
         * Keeps points 0 to fFromIdx-1 by removing index fFromIdx once for each point from there
         * to the end. With 10 points and fFromIdx 6, four are removed and six remain.
         */
        public void SplitOverIdx(int fFromIdx) {
            int eIdx = m_Stroke.size();
            for( int i1 = fFromIdx; i1<= eIdx-1 ; ++i1 ) {
                m_Stroke_Remove(fFromIdx);
            }
        }

        /**
         * Drops points 0 to fToIdx by removing index 0 fToIdx+1 times. m_Stroke_Remove ignores
         * removals past the end, so a short list just ends up empty.
         */
        public void SplitUnderIdx(int fToIdx) {
            for( int i1 = 0; i1<= fToIdx ; ++i1 ) {
                m_Stroke_Remove(0);
            }
        }

        /**
         * Returns a copy of stroke point aToIdxN in view space: rotated about GetCenterPoint by
         * m_dFigAngle when the angle is non-zero, then scaled by Cur/Org when the work areas
         * differ. The stored point is left as it is.
         */
        public PointF GetTransStrokePoint(int aToIdxN)
        {
            PNFStrokePoint a_Stroke = m_Stroke.get(aToIdxN);
            PointF aTransPt;
            PointF aPt = new PointF( a_Stroke.pt.x , a_Stroke.pt.y);
            if( m_dFigAngle == 0 ) {
                if( m_WorkAreaCur.x == m_WorkAreaOrg.x && m_WorkAreaOrg.y == m_WorkAreaCur.y ) {
                    return aPt;
                }
                else {
                    aTransPt = BizCom.BizScaleTraCGPoint( aPt,  m_WorkAreaCur.x / m_WorkAreaOrg.x, m_WorkAreaCur.y / m_WorkAreaOrg.y );
                    return aTransPt;
                }
            }
            else {
                PointF aCenter = GetCenterPoint();
                aPt = BizCom.BizRotatePoint( aPt ,aCenter, m_dFigAngle);
                if( m_WorkAreaCur.x == m_WorkAreaOrg.x && m_WorkAreaCur.y == m_WorkAreaOrg.y )
                    return aPt;
                else
                {
                    aTransPt = BizCom.BizScaleTraCGPoint(aPt,  m_WorkAreaCur.x / m_WorkAreaOrg.x, m_WorkAreaCur.y / m_WorkAreaOrg.y );
                    return aTransPt;
                }
            }
        }

        /**
         * Moves a view point back toward figure space: it rotates by -m_dFigAngle about
         * GetCenterPoint, then scales by Org/Cur. With no rotation and no scaling it returns an
         * unchanged copy.
         */
        public PointF GetReverseTransPoint(PointF aPt)
        {
            PointF aTransPt;
            PointF aReversePt = new PointF( aPt.x, aPt.y );

            if( m_dFigAngle == 0 ) {
                if( m_WorkAreaCur.x == m_WorkAreaOrg.x && m_WorkAreaCur.y == m_WorkAreaOrg.y )
                    return aReversePt;
                else {
                    aTransPt = BizCom.BizScaleTraCGPoint(aPt,m_WorkAreaOrg.x / m_WorkAreaCur.x,  m_WorkAreaOrg.y / m_WorkAreaCur.y);

                    return aTransPt;
                }
            }
            else
            {
                PointF aCenter = GetCenterPoint();
                aPt = BizCom.BizRotatePoint( aPt, aCenter, -1*m_dFigAngle );
                if( m_WorkAreaCur.x == m_WorkAreaOrg.x && m_WorkAreaCur.y == m_WorkAreaOrg.y )
                    return aPt;
                else
                {
                    aTransPt = BizCom.BizScaleTraCGPoint(aPt,  m_WorkAreaOrg.x / m_WorkAreaCur.x, m_WorkAreaOrg.y / m_WorkAreaCur.y );
                    return aTransPt;
                }
            }
        }

        /**
         * Turns this figure into the inclusive slice fFromIdx..fToIdx of fSource. Mode, style,
         * corners, handles, angle and work area are copied, existing points are cleared, and each
         * point in range goes into a new PNFStrokePoint. fToIdx is clamped to the last index, so
         * 10 source points with 3..20 copy points 3–9. objId, text, bitmap, m_ptStart/m_ptEnd and
         * m_Rect are untouched until MakeFigure recomputes the bounds.
         */
        public void CopyStroke(PNFFigure fSource, int fFromIdx, int fToIdx){

            m_nMode = fSource.m_nMode;
            m_nSubMode = fSource.m_nSubMode;
            m_nTextAutoLine = fSource.m_nTextAutoLine;
            m_nTextStyle = fSource.	m_nTextStyle;
            m_nTextAlign = fSource.	m_nTextAlign;
            m_nLineShape = fSource.m_nLineShape;

            for( int i=0;  i< fSource.m_ptArr.length;  i++ ) {
                m_ptArr[i] = new PointF( fSource.m_ptArr[i].x, fSource.m_ptArr[i].y);
            }

            for( int i=0;  i< fSource.m_ptEdit.length;  i++ )
            {
                m_ptEdit[i] = new PointF( fSource.m_ptEdit[i].x, fSource.m_ptEdit[i].y);
            }
            m_nThick = fSource.m_nThick;
            m_Color = fSource.m_Color;
            m_AlphaVal = fSource.	m_AlphaVal;
            m_bFilled = fSource.	m_bFilled;

            m_dFigAngle = fSource.	m_dFigAngle;

            m_WorkAreaCur =	new PointF( fSource.	m_WorkAreaCur.x, fSource.m_WorkAreaCur.y );
            m_WorkAreaOrg =	new PointF( fSource.	m_WorkAreaOrg.x,  fSource.m_WorkAreaOrg.y );

            if( m_Stroke == null  )
            m_Stroke =  Collections.synchronizedList(new ArrayList<PNFStrokePoint>());
            m_Stroke_Clear();
            int eIdx = fToIdx;
            synchronized(fSource.m_Stroke) {
            if( fToIdx > (fSource.m_Stroke_Size()-1) )
                eIdx = fSource.m_Stroke_Size()-1;
           }
            for( int i1 = fFromIdx; i1<= eIdx ; ++i1 ) {
                synchronized(fSource.m_Stroke) {
                    PNFStrokePoint aSrcPt = fSource.m_Stroke.get( i1 );
                    PNFStrokePoint aPt = new  PNFStrokePoint();
                    aPt.pt = new PointF( aSrcPt.pt.x, aSrcPt.pt.y );
                    aPt.press = aSrcPt.press;
                    m_Stroke_Add( aPt );
                }
            }
        }

        /**
         * Returns the live slot object, so writes through it change the figure until MovePtArr,
         * FixPtArrByRotate or SetPoints replaces that slot.
         */
        public PointF GetPtArr(int fIdx)
        {
            return m_ptArr[fIdx];
        }

        /**
         * Maps pressure to a width multiplier: linear between pressure 50 and 700 and clamped
         * outside that range. Widths above 3 range from 0.01 to 1, thinner ones from 0.1 to 1.8.
         * Width 4 at pressure 375 gives 0.01 + 0.99·325/650 = 0.505, so the result is 2.02.
         */
        float GetBrushThick( float fPress, float fThick )
        {
            float aMod = 0;
            float aMin = fThick > 3 ? 0.01f : 0.1f;
            float aMax = fThick > 3 ? 1 : 1.8f;

            if( fPress < 50 )
                aMod = aMin ;
            else if( fPress > 700 )
                aMod = aMax ;
            else
                aMod = aMin + ((aMax - aMin) / (700 - 50)) * fPress - ((aMax - aMin) / (700 - 50)) * 50;

            return fThick*aMod;

        }
}
