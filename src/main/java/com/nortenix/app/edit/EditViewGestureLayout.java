/*
 * Hosts an editing overlay for selected figures: the inner EditViewGesture hands back a snapshot
 * bitmap and its rectangle, and the code places it in a movable container (mRelativeLay) with a
 * floating menu above it. One-finger drags move the container. Two-finger gestures either scale or
 * rotate it; the choice is made during a 200 ms window after the second finger lands. The finish
 * methods map each snapshot child back to canvas coordinates, append the results to selectList and
 * notify OnDataListener. setEditFigurePosition should run before the snapshot arrives, because
 * onResult places it using the saved canvas translation.
 */
package com.nortenix.app.edit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.ebeam.marker.R;
import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.dataModel.PNFFigure;
import com.nortenix.app.text.TextViewData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class EditViewGestureLayout extends LinearLayout {
    /**
     * Kept so the snapshot ImageViews created in the editview callbacks get a context.
     */
    Context mContext=null;
    public float lastRotateAngle;

    int editMenuLayoutYRange=200;

    /**
     * Difference between the container's top-left and the finger, so a drag keeps that gap.
     * Example: container at (300,200), down at (350,260) gives (-50,-60); a move to (400,300) puts
     * the container at (350,240).
     */
    PointF TouchOffSetPoint=new PointF();

    RelativeLayout mRelativeLay;

    /**
     * Receives all touches, because the touch listener is attached to it rather than to this
     * layout; touch coordinates are therefore relative to it.
     */
    public EditViewGesture editview;
    FrameLayout editFigureMainLayout;
    /**
     * Current container scale; tempScale holds the scale at the start of a pinch, and each pinch
     * multiplies from it.
     */
    public float lastScale;

    /**
     * Canvas-space rectangles produced by the finish methods. The helpers below also lock it
     * explicitly, so a check-then-modify step (size test, then add or remove) runs as one unit.
     */
    public List<RectF> selectList = Collections.synchronizedList(new ArrayList<RectF>());
    /**
     * Set from onResult; picks which of the translate-button images is shown.
     */
    public boolean isFindImage = false;
    float tempScale;
    float tempRotateAngle;
    /**
     * Container position right after the snapshot is placed.
     */
    public float originalX;
    public float originalY;

    /**
     * Becomes true once a single-finger move passes the 6 px threshold; later moves then skip the
     * threshold test.
     */
    boolean isTouchDrag=false;
    PointF m_ptMouseDown=new PointF();
    PointF m_ptMouseMove=new PointF();
    /**
     * Decided during the check window: true means the pinch scales, false means it rotates.
     */
    boolean isTouchScal=false;

    /**
     * Canvas size stored by setEditFigurePosition and passed on by setEditFigureView.
     */
    int canvasWid=0;
    int canvasHei=0;
    /**
     * Canvas translation: added when placing the snapshot, subtracted when converting rectangles
     * back in the finish methods.
     */
    float saveTransX=0;
    float saveTransY=0;

    /**
     * True during the 200 ms window after a second finger lands; moves inside it only decide
     * between scale and rotate.
     */
    boolean isCheckTimer=false;
    Timer checkTimer=null;

    RelativeLayout editMenuLayout;
    ImageView editMenuMenuBtn;
    ImageView editMenuCopyBtn;
    ImageView editMenuTranslateBtn;
    ImageView editMenuDeleteBtn;

    /**
     * Menu size cached by setEditMenuLayoutPositionXY; setEditMenuLayoutPosition relies on it, so
     * it stays 0 until a snapshot has been placed.
     */
    int editMenuLayWidth=0;
    int editMenuLayHeight=0;

    /**
     * Set whenever two pointers are seen and cleared on the next single-finger down; it stops a
     * lift after a pinch from counting as a tap.
     */
    boolean isMultiTouch=false;
    /**
     * Set by the gesture listener; while set, the touch handler skips its drag logic and clears
     * the flag on ACTION_UP.
     */
    boolean isSingleTap=false;
    boolean isDoubleTap=false;

    int editModeState;

    /**
     * Fed only single-pointer events from the touch handler.
     */
    private GestureDetector mGesture;
    /**
     * Routes touches on editview: one pointer drags, two pointers scale or rotate, and each change
     * repositions the menu. Every path returns true, so editview consumes the whole stream.
     */
    @SuppressLint({"FloatMath", "ClickableViewAccessibility"})
    private OnTouchListener mTouchListener = new OnTouchListener()
    {
        @Override
        public boolean onTouch(View view, MotionEvent event)
        {
            // Raw action; the one-finger branch compares it unmasked, while the two-finger branch
            // masks it because pointer actions carry an index.
            int eCont=event.getAction();
            int tPCNT=event.getPointerCount();
            PointF pPoint1=new PointF(event.getX(0),event.getY(0));
            if(tPCNT==1)
            {
                // The detector runs before the switch so a recognized tap sets isSingleTap before
                // the drag logic sees the same event.
                mGesture.onTouchEvent(event);
                // On the ACTION_UP that completes a tap, onSingleTapUp has just set the flag. The
                // event is therefore consumed here and the flag is cleared at once.
                if(isSingleTap || isDoubleTap){
                    if(eCont==MotionEvent.ACTION_UP){
                        isSingleTap=false;
                        isDoubleTap=false;
                    }
                    return true;
                }
                switch(eCont)
                {
                    case MotionEvent.ACTION_DOWN:
                        isMultiTouch=false;
                        m_ptMouseDown = new PointF(pPoint1.x,pPoint1.y);
                        // Captures the finger-to-container gap at touch start, so the container
                        // does not jump to the finger.
                        TouchOffSetPoint = new PointF(mRelativeLay.getX()- m_ptMouseDown.x,mRelativeLay.getY()-m_ptMouseDown.y);
                        isTouchDrag=false;
                        isTouchScal=false;
                        break;
                    case MotionEvent.ACTION_UP:
                        if(isTouchDrag)
                        {
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        m_ptMouseMove = new PointF(pPoint1.x,pPoint1.y);
                        // Target position is the finger plus the gap from ACTION_DOWN.
                        float t_X = m_ptMouseMove.x+TouchOffSetPoint.x;
                        float t_Y = m_ptMouseMove.y+TouchOffSetPoint.y;
                        // Clamps so the container goes at most 100 px past the right and bottom of
                        // the display, and at most its own size plus 100 px past the left and top.
                        // Example: width 400 limits t_X to [-500, iDisGetWidth+100].
                        if(t_X>BizCom.iDisGetWidth+100){
                            t_X=BizCom.iDisGetWidth+100;
                        }else if(t_X < -(mRelativeLay.getWidth()+100)){
                            t_X = -(mRelativeLay.getWidth()+100);
                        }
                        if(t_Y>BizCom.iDisGetHeight+100){
                            t_Y = BizCom.iDisGetHeight+100;
                        }else if(t_Y < -(mRelativeLay.getHeight()+100)){
                            t_Y = -(mRelativeLay.getHeight()+100);
                        }

                        // Manhattan distance from the down point must exceed 6 px before dragging
                        // begins, so small jitter on a tap does not move the container.
                        if(isTouchDrag || ( (Math.abs(m_ptMouseDown.x-m_ptMouseMove.x) + Math.abs(m_ptMouseDown.y-m_ptMouseMove.y)> 6.0f)))
                        {
                            mRelativeLay.setX(t_X);
                            mRelativeLay.setY(t_Y);
                            setEditMenuLayoutPosition();
                            isTouchDrag=true;
                        }
                        break;
                }
            }else if(tPCNT==2){
                isMultiTouch=true;
                PointF pPoint2=new PointF(event.getX(1),event.getY(1));
                // Masking strips the pointer index, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
                // match for either finger.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // Finger distance at the start of the pinch; it is the base of the scale
                        // ratio and of the 10 dp check.
                        old_Pos = (float) Math.sqrt(((pPoint1.x - pPoint2.x)* (pPoint1.x - pPoint2.x))+ ((pPoint1.y - pPoint2.y)* (pPoint1.y - pPoint2.y)));
                        // Previous rotation plus the starting finger angle. The y difference is
                        // negated so the angle grows counter-clockwise on screen, and the result
                        // is truncated to whole degrees. Moves later subtract the current angle
                        // from this.
                        tempRotateAngle = (lastRotateAngle + (int) Math.toDegrees(Math.atan2(-(pPoint2.y - pPoint1.y),pPoint2.x - pPoint1.x)));
                        checkCnt=0;
                        isTouchScal=false;
                        // Opens the decision window; until the timer closes it, moves apply no
                        // transform.
                        startCheckTimer();
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // Saves the current scale so the next pinch multiplies from where this one
                        // ended.
                        tempScale = lastScale;
                        // keep dragging relative to the finger that stays down
                        if(event.getActionIndex()==0){
                            TouchOffSetPoint = new PointF(mRelativeLay.getX()-pPoint2.x,mRelativeLay.getY()-pPoint2.y);
                        }else{
                            TouchOffSetPoint = new PointF(mRelativeLay.getX()-pPoint1.x,mRelativeLay.getY()-pPoint1.y);
                        }
                        if(isTouchScal){return true;}
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Current finger distance, compared against old_Pos.
                        new_Pos = (float) Math.sqrt(((pPoint1.x - pPoint2.x)* (pPoint1.x - pPoint2.x))+ ((pPoint1.y - pPoint2.y)* (pPoint1.y - pPoint2.y)));
                        if(isCheckTimer)
                        {
                            // Inside the window, a distance change above 10 dp picks scaling and
                            // closes the window early. If the window expires first, isTouchScal
                            // stays false and the pinch rotates.
                            if(Math.abs(new_Pos-old_Pos) >Define.DpToPixel(10)){
                                isTouchScal=true;
                                stopCheckTimer();
                            }else{
                                isTouchScal=false;
                            }
                        }

                        // While the window is open the event is reported as unhandled and nothing
                        // moves.
                        if(isCheckTimer){return false;}
                        if(isTouchScal)
                        {
                            // Ratio of the current distance to the starting distance, times the
                            // start scale. Example: 200→300 px with tempScale 1.2 gives 1.8. The
                            // clamp only applies in the direction the fingers are moving: growing
                            // past max_Scal, or shrinking below min_Scal.
                            new_Scal = (new_Pos / old_Pos);
                            lastScale = (new_Pos / old_Pos) * tempScale;
                            if(new_Scal > 1.0f && lastScale > max_Scal){
                                lastScale = max_Scal;
                            }else if(new_Scal < 1.0f && lastScale < min_Scal){
                                lastScale = min_Scal;
                            }

                            mRelativeLay.setScaleX(lastScale);
                            mRelativeLay.setScaleY(lastScale);

                            old_Scal = lastScale;

                        }
                        else
                        {
                            // Rotation is the start value minus the current finger angle. Example:
                            // last 30°, start angle 45° gives temp 75°; a current angle of 15°
                            // yields 60°.
                            lastRotateAngle = (int) Math.toDegrees(Math.atan2(-(pPoint2.y - pPoint1.y),pPoint2.x - pPoint1.x));
                            lastRotateAngle = (tempRotateAngle - lastRotateAngle) % 360;
                            // Java's % keeps the sign, so negatives are shifted into [0,360): -30
                            // becomes 330.
                            if(lastRotateAngle < 0.0f){lastRotateAngle+=360.0f;}
                            mRelativeLay.setRotation(lastRotateAngle);
                        }
                        // Keeps the menu attached to the transformed container after every scale
                        // or rotation step.
                        setEditMenuLayoutPosition();

                        break;
                }
            }
            return true;
        }
    };

    int checkCnt=0;
    float old_Pos=0;
    float new_Pos=0;
    float old_Scal = 0.0f;
    float new_Scal = 0.0f;
    /**
     * Scale limits set in onResult from the snapshot rectangle.
     */
    float max_Scal = 0.0f;
    float min_Scal = 0.0f;
    /**
     * Smallest pixel length the snapshot's longer side may shrink to; it is the basis for
     * min_Scal.
     */
    float minWidth = 120f;
    /**
     * Only a single tap is reported outward; a double tap is consumed without further action.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        //single tap 이벤트 발생시
        @Override
        public boolean onSingleTapUp(MotionEvent ev) {
            // A lift that ends a two-finger gesture is not treated as a tap.
            if(isMultiTouch){return false;}
            isSingleTap=true;
            isTouchDrag=false;
            isTouchScal=false;
            mDataListener.onResultSingleTap();
            return true;
        }

        // double tap 이벤트 발생시
        @Override
        public boolean onDoubleTap(MotionEvent arg0) {
            return true;
        }
    }

    private OnDataListener mDataListener = null;

    /**
     * Callbacks to the owner: the finish variants fire after selectList has been filled;
     * onResultCancel fires when editview returns no snapshot.
     */
    public static interface OnDataListener {
        void onResultCancel();
        void onResultEditFinish();
        void onResultEditColorFinish(int selColor);
        void onResultEditSizeFinish(int sizeIndex);
        void onResultEditOpacityFinish(float Opacity);
        void onResultEditOrderFrontFinish();
        void onResultEditOrderBackFinish();
        void onResultEditTextFinish(TextViewData tvData);
        void onResultSingleTap();
    }

    public EditViewGestureLayout(Context context) {
        super(context);
        // Skips inflation in the layout editor preview, where the app's resources and singletons
        // are not set up.
        if (!isInEditMode()){
            OnInit(context);
        }
    }

    public EditViewGestureLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()){
            OnInit(context);
        }
    }

    /**
     * Releases the inner view, empties the selection and stops any pending check timer.
     */
    public void dealloc(){
        if(editview!=null){
            editview.dealloc();
        }
        if(selectList!=null){
            selectList.clear();
        }
        stopCheckTimer();
    }

    /**
     * Resets the stored scale and rotation values, removes the snapshot views and clears the
     * selection. The container's own view transforms are reset separately by
     * setEditFigurePosition.
     */
    public void closeView(){
        lastScale=1;
        tempScale=1;
        lastRotateAngle=0;
        tempRotateAngle=0;
        if(mRelativeLay.getChildCount()>0){
            mRelativeLay.removeAllViews();
        }
        if(selectList!=null){
            selectList_Clear();
        }
        editview.initView();
    }

    /**
     * Inflates the layout into this view, binds the container, inner view and menu buttons, and
     * wires the editview callbacks and touch handling. The overlay starts hidden until the caller
     * shows it.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void OnInit(Context context){
        mContext = context;
        setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.editview, this, true);

        editFigureMainLayout = (FrameLayout) view.findViewById(R.id.editFigureMainLayout);

        mRelativeLay = (RelativeLayout) view.findViewById(R.id.editRelativeLay);

        editview= (EditViewGesture) view.findViewById(R.id.editViewGesture);

        editMenuLayout = (RelativeLayout) view.findViewById(R.id.editMenuLayout);
        editMenuMenuBtn = (ImageView) view.findViewById(R.id.editMenuMenuBtn);
        editMenuCopyBtn = (ImageView) view.findViewById(R.id.editMenuCopyBtn);
        editMenuTranslateBtn = (ImageView) view.findViewById(R.id.editMenuTranslateBtn);
        editMenuDeleteBtn = (ImageView) view.findViewById(R.id.editMenuDeleteBtn);

        setDataListener();

        mGesture = new GestureDetector(new GestureListener());
        // Touches are taken from editview, so the coordinates used for dragging are in editview's
        // space.
        editview.setOnTouchListener(mTouchListener);
        setVisibility(View.GONE);
    }

    public void selectList_Add(RectF val){
        synchronized( selectList) {
            selectList.add(val);
        }
    }
    /**
     * A pos past the end appends instead of throwing; pos equal to size inserts at the end.
     */
    public void selectList_Add(int pos, RectF val){
        synchronized( selectList) {
            if(pos>selectList.size()){
                selectList.add(val);
            }else {
                selectList.add(pos, val);
            }
        }
    }
    /**
     * Out-of-range positions are ignored silently, as in selectList_Set.
     */
    public void selectList_Remove(int pos){
        synchronized( selectList) {
            if(pos>=0 && pos<selectList.size()) {
                selectList.remove(pos);
            }
        }
    }
    public void selectList_Set(int pos, RectF val){
        synchronized( selectList) {
            if(pos>=0 && pos<selectList.size()) {
                selectList.set(pos, val);
            }
        }
    }
    public void selectList_Clear(){
        synchronized( selectList) {
            selectList.clear();
        }
    }

    public void setSelectMenuBtn(boolean isShow){
        editMenuMenuBtn.setSelected(isShow);
    }

    /**
     * Picks one of four translate-button images from isFindImage and the language-pack state;
     * onResult applies the same choice when a snapshot arrives.
     */
    public void setHwrMenuBtn(){
        if(isFindImage){
            if(Define.languagePackData.isLanguage() || Define.languagePackData.isLimitTime()) {
                editMenuTranslateBtn.setImageResource(R.drawable.edit_tool_04selhange_disable);
            }else{
                editMenuTranslateBtn.setImageResource(R.drawable.edit_tool_04selhangelock_disable);
            }
        }else {
            if(Define.languagePackData.isLanguage() || Define.languagePackData.isLimitTime()) {
                editMenuTranslateBtn.setImageResource(R.drawable.edit_tool_04selhange);
            }else{
                editMenuTranslateBtn.setImageResource(R.drawable.edit_tool_04selhange_lock);
            }
        }
    }

    /**
     * Connects editview's results to this layout: a snapshot becomes a child of the container, or
     * a cancel goes to the owner.
     */
    void setDataListener() {
        editview.setOnDataListener(new EditViewGesture.OnDataListener() {
            // With a bitmap and rectangle, shows the snapshot in the container, places it and the
            // menu, and sets the scale limits. If either is null, the owner gets onResultCancel.
            @Override
            public void onResult(Bitmap bOrBitmap, RectF rectF, boolean mIsFindImage) {
                if (bOrBitmap != null && rectF!=null) {
                    Bitmap bitmap=Bitmap.createBitmap(bOrBitmap);
                    isFindImage = mIsFindImage;
                    ImageView imageView = new ImageView(mContext);
                    imageView.setMaxWidth(bitmap.getWidth());
                    imageView.setMaxHeight(bitmap.getHeight());
                    imageView.setBackgroundColor(0x50000000);
                    imageView.setImageBitmap(bitmap);
                    mRelativeLay.addView(imageView);
                    // Measures without constraints so getMeasuredWidth/Height are valid at once;
                    // the pivot math elsewhere uses them before any layout pass.
                    mRelativeLay.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                    // Canvas translation plus the rectangle's origin puts the snapshot where the
                    // figures sit on screen.
                    mRelativeLay.setX(saveTransX + rectF.left);
                    mRelativeLay.setY(saveTransY + rectF.top);

                    originalX=mRelativeLay.getX();
                    originalY=mRelativeLay.getY();

                    setEditMenuLayoutPositionXY(saveTransX + rectF.left,saveTransY + rectF.top);

                    // Limits are based on the longer side. Example: a 400×200 rect with
                    // iDisGetHeight 1600 gives max 4 and min 120/400 = 0.3. Both branches use the
                    // display height for the maximum.
                    if(rectF.width() >=rectF.height()) {
                        max_Scal = BizCom.iDisGetHeight / rectF.width();
                        min_Scal = minWidth / rectF.width();
                    }else{
                        max_Scal = BizCom.iDisGetHeight / rectF.height();
                        min_Scal = minWidth / rectF.height();
                    }

                    if(isFindImage){
                        if(Define.languagePackData.isLanguage() || Define.languagePackData.isLimitTime()) {
                            editMenuTranslateBtn.setImageResource(R.drawable.edit_tool_04selhange_disable);
                        }else{
                            editMenuTranslateBtn.setImageResource(R.drawable.edit_tool_04selhangelock_disable);
                        }
                    }else {
                        if(Define.languagePackData.isLanguage() || Define.languagePackData.isLimitTime()) {
                            editMenuTranslateBtn.setImageResource(R.drawable.edit_tool_04selhange);
                        }else{
                            editMenuTranslateBtn.setImageResource(R.drawable.edit_tool_04selhange_lock);
                        }
                    }
                } else {
                    if (mDataListener != null) {
                        mDataListener.onResultCancel();
                    }
                }

            }

            // Adds an ImageView sized to the crop rectangle and offset from the view rectangle's
            // origin. Example: view left 100, crop left 130 gives x = 30.
            @Override
            public void onResultAddView(Bitmap bitmap, RectF mViewRectF,RectF mViewCropRectF) {
                FrameLayout.LayoutParams params=new FrameLayout.LayoutParams((int) mViewCropRectF.width(), (int) mViewCropRectF.height());
                ImageView imageView = new ImageView(mContext);
                imageView.setLayoutParams(params);
                imageView.setX(mViewCropRectF.left-mViewRectF.left);
                imageView.setY(mViewCropRectF.top-mViewRectF.top);
                mRelativeLay.addView(imageView);
            }
        });
    }

    /**
     * Puts the menu 10 px above the top-left of the container's rotated and scaled bounds, as
     * returned by Define.getRealGlobalVisibleRect. It is clamped to stay 10 px inside the display
     * on each side, using the cached menu size.
     */
    void setEditMenuLayoutPosition(){
        PointF pivotPoint=new PointF(mRelativeLay.getX()+mRelativeLay.getMeasuredWidth()/2,mRelativeLay.getY()+mRelativeLay.getMeasuredHeight()/2);
        RectF rectF=Define.getRealGlobalVisibleRect(mRelativeLay,pivotPoint,lastScale,lastRotateAngle);
        int left=(int)rectF.left;
        int right=(int)(rectF.left+editMenuLayWidth);
        int top=(int)(rectF.top-editMenuLayHeight-10);
        int bottom=(int)(rectF.top-10);
        if(left<10){
            editMenuLayout.setX(10);
        }else if(right>BizCom.iDisGetWidth-10){
            editMenuLayout.setX(BizCom.iDisGetWidth-editMenuLayWidth-10);
        }else{
            editMenuLayout.setX(left);
        }

        if(top<10){
            editMenuLayout.setY(10);
        }else if(bottom>BizCom.iDisGetHeight-10){
            editMenuLayout.setY(BizCom.iDisGetHeight-editMenuLayHeight-10);
        }else{
            editMenuLayout.setY(top);
        }
    }

    /**
     * Initial menu placement, measuring the menu first if it has no size yet. Horizontally, x
     * below 10 snaps to 0 and overflow aligns it flush right. Vertically, no room above snaps it
     * to 10, y below the display pins it to the bottom, and otherwise it sits 10 px above y.
     */
    void setEditMenuLayoutPositionXY(float x, float y){
        if(editMenuLayout.getMeasuredWidth()==0 || editMenuLayout.getMeasuredHeight()==0){
            editMenuLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }
        editMenuLayWidth=editMenuLayout.getMeasuredWidth();
        editMenuLayHeight=editMenuLayout.getMeasuredHeight();

        editMenuLayout.setX(x);
        if(x<10){
            editMenuLayout.setX(0);
        }else if(x+10+editMenuLayWidth>BizCom.iDisGetWidth){
            editMenuLayout.setX(BizCom.iDisGetWidth-editMenuLayWidth);
        }else{
            editMenuLayout.setX(x);
        }

        if(y-editMenuLayHeight<10){
            editMenuLayout.setY(10);
        }else if(y-10>BizCom.iDisGetHeight){
            editMenuLayout.setY(BizCom.iDisGetHeight-editMenuLayHeight-10);
        }else{
            editMenuLayout.setY(y-editMenuLayHeight-10);
        }
    }

    /**
     * Container size at a given scale, from measured (untransformed) dimensions.
     */
    float getRelativeLayWidth(){return getRelativeLayWidth(1);}
    float getRelativeLayWidth(float mScale){return mRelativeLay.getMeasuredWidth() * mScale; }

    float getRelativeLayHeight(){return getRelativeLayHeight(1);}
    float getRelativeLayHeight(float mScale){return mRelativeLay.getMeasuredHeight() * mScale ;}

    /**
     * Pivot is the container's unscaled center, and origin is the top-left of the scaled box
     * around it. Example: 200×100 at (50,40) with scale 2 gives pivot (150,90) and origin
     * (-50,-10). Each child except the last is mapped, shifted back by the canvas translation and
     * appended to selectList.
     */
    public void editFinish(){
        PointF pivotPoint=new PointF(mRelativeLay.getX()+mRelativeLay.getMeasuredWidth()/2,mRelativeLay.getY()+mRelativeLay.getMeasuredHeight()/2);
        PointF originPoint=new PointF(pivotPoint.x-getRelativeLayWidth(lastScale)/2,pivotPoint.y-getRelativeLayHeight(lastScale)/2);
        for (int i = 0; i<mRelativeLay.getChildCount()-1; i++){
            RectF rectF=Define.getRealGlobalVisibleRect(mRelativeLay.getChildAt(i),originPoint,pivotPoint,lastScale,lastRotateAngle);
            rectF=new RectF(rectF.left-saveTransX, rectF.top-saveTransY,rectF.right-saveTransX, rectF.bottom-saveTransY);
            selectList_Add(rectF);
        }
        // Clears the stored start angle before notifying.
        tempRotateAngle=0;
        if (mDataListener != null) {
            mDataListener.onResultEditFinish();
        }
    }

    /**
     * Same conversion as editFinish, then reports the chosen color.
     */
    public void editColorFinish(int selColor){
        PointF pivotPoint=new PointF(mRelativeLay.getX()+mRelativeLay.getMeasuredWidth()/2,mRelativeLay.getY()+mRelativeLay.getMeasuredHeight()/2);
        PointF originPoint=new PointF(pivotPoint.x-getRelativeLayWidth(lastScale)/2,pivotPoint.y-getRelativeLayHeight(lastScale)/2);
        for (int i = 0; i<mRelativeLay.getChildCount()-1; i++){
            RectF rectF=Define.getRealGlobalVisibleRect(mRelativeLay.getChildAt(i),originPoint,pivotPoint,lastScale,lastRotateAngle);
            rectF=new RectF(rectF.left-saveTransX, rectF.top-saveTransY,rectF.right-saveTransX, rectF.bottom-saveTransY);
            selectList_Add(rectF);
        }
        tempRotateAngle=0;
        if (mDataListener != null) {
            mDataListener.onResultEditColorFinish(selColor);
        }
    }

    /**
     * Same conversion as editFinish, then reports the size index.
     */
    public void editSizeFinish(int sizeIndex){
        PointF pivotPoint=new PointF(mRelativeLay.getX()+mRelativeLay.getMeasuredWidth()/2,mRelativeLay.getY()+mRelativeLay.getMeasuredHeight()/2);
        PointF originPoint=new PointF(pivotPoint.x-getRelativeLayWidth(lastScale)/2,pivotPoint.y-getRelativeLayHeight(lastScale)/2);
        for (int i = 0; i<mRelativeLay.getChildCount()-1; i++){
            RectF rectF=Define.getRealGlobalVisibleRect(mRelativeLay.getChildAt(i),originPoint,pivotPoint,lastScale,lastRotateAngle);
            rectF=new RectF(rectF.left-saveTransX, rectF.top-saveTransY,rectF.right-saveTransX, rectF.bottom-saveTransY);
            selectList_Add(rectF);
        }
        tempRotateAngle=0;
        if (mDataListener != null) {
            mDataListener.onResultEditSizeFinish(sizeIndex);
        }
    }

    /**
     * Same conversion as editFinish, then reports the opacity.
     */
    public void editOpacityFinish(float Opacity){
        PointF pivotPoint=new PointF(mRelativeLay.getX()+mRelativeLay.getMeasuredWidth()/2,mRelativeLay.getY()+mRelativeLay.getMeasuredHeight()/2);
        PointF originPoint=new PointF(pivotPoint.x-getRelativeLayWidth(lastScale)/2,pivotPoint.y-getRelativeLayHeight(lastScale)/2);
        for (int i = 0; i<mRelativeLay.getChildCount()-1; i++){
            RectF rectF=Define.getRealGlobalVisibleRect(mRelativeLay.getChildAt(i),originPoint,pivotPoint,lastScale,lastRotateAngle);
            rectF=new RectF(rectF.left-saveTransX, rectF.top-saveTransY,rectF.right-saveTransX, rectF.bottom-saveTransY);
            selectList_Add(rectF);
        }
        tempRotateAngle=0;
        if (mDataListener != null) {
            mDataListener.onResultEditOpacityFinish(Opacity);
        }
    }

    /**
     * Same conversion as editFinish, then reports send-to-back.
     */
    public void editOrderBackFinish(){
        PointF pivotPoint=new PointF(mRelativeLay.getX()+mRelativeLay.getMeasuredWidth()/2,mRelativeLay.getY()+mRelativeLay.getMeasuredHeight()/2);
        PointF originPoint=new PointF(pivotPoint.x-getRelativeLayWidth(lastScale)/2,pivotPoint.y-getRelativeLayHeight(lastScale)/2);
        for (int i = 0; i<mRelativeLay.getChildCount()-1; i++){
            RectF rectF=Define.getRealGlobalVisibleRect(mRelativeLay.getChildAt(i),originPoint,pivotPoint,lastScale,lastRotateAngle);
            rectF=new RectF(rectF.left-saveTransX, rectF.top-saveTransY,rectF.right-saveTransX, rectF.bottom-saveTransY);
            selectList_Add(rectF);
        }
        tempRotateAngle=0;
        if (mDataListener != null) {
            mDataListener.onResultEditOrderBackFinish();
        }
    }

    /**
     * Same conversion as editFinish, then reports bring-to-front.
     */
    public void editOrderFrontFinish(){
        PointF pivotPoint=new PointF(mRelativeLay.getX()+mRelativeLay.getMeasuredWidth()/2,mRelativeLay.getY()+mRelativeLay.getMeasuredHeight()/2);
        PointF originPoint=new PointF(pivotPoint.x-getRelativeLayWidth(lastScale)/2,pivotPoint.y-getRelativeLayHeight(lastScale)/2);
        for (int i = 0; i<mRelativeLay.getChildCount()-1; i++){
            RectF rectF=Define.getRealGlobalVisibleRect(mRelativeLay.getChildAt(i),originPoint,pivotPoint,lastScale,lastRotateAngle);
            rectF=new RectF(rectF.left-saveTransX, rectF.top-saveTransY,rectF.right-saveTransX, rectF.bottom-saveTransY);
            selectList_Add(rectF);
        }
        tempRotateAngle=0;
        if (mDataListener != null) {
            mDataListener.onResultEditOrderFrontFinish();
        }
    }

    /**
     * Same conversion as editFinish, but also resets tempScale to 1 before passing the text data
     * on.
     */
    public void editTextFinish(TextViewData tvData){
        PointF pivotPoint=new PointF(mRelativeLay.getX()+mRelativeLay.getMeasuredWidth()/2,mRelativeLay.getY()+mRelativeLay.getMeasuredHeight()/2);
        PointF originPoint=new PointF(pivotPoint.x-getRelativeLayWidth(lastScale)/2,pivotPoint.y-getRelativeLayHeight(lastScale)/2);
        for (int i = 0; i<mRelativeLay.getChildCount()-1; i++){
            RectF rectF=Define.getRealGlobalVisibleRect(mRelativeLay.getChildAt(i),originPoint,pivotPoint,lastScale,lastRotateAngle);
            rectF=new RectF(rectF.left-saveTransX, rectF.top-saveTransY,rectF.right-saveTransX, rectF.bottom-saveTransY);
            selectList_Add(rectF);
        }
        tempScale=1;
        tempRotateAngle=0;
        if (mDataListener != null) {
            mDataListener.onResultEditTextFinish(tvData);
        }
    }

    /**
     * Returns the mapped top-left of the first child in display coordinates, without subtracting
     * the canvas translation and without touching selectList.
     */
    public PointF editTextConvertFinish(){
        PointF pivotPoint=new PointF(mRelativeLay.getX()+mRelativeLay.getMeasuredWidth()/2,mRelativeLay.getY()+mRelativeLay.getMeasuredHeight()/2);
        PointF originPoint=new PointF(pivotPoint.x-getRelativeLayWidth(lastScale)/2,pivotPoint.y-getRelativeLayHeight(lastScale)/2);
        RectF rectF=Define.getRealGlobalVisibleRect(mRelativeLay.getChildAt(0),originPoint,pivotPoint,lastScale,lastRotateAngle);
        return new PointF(rectF.left,rectF.top);
    }

    /**
     * Cancels any earlier window, raises isCheckTimer and schedules a one-shot task 200 ms later
     * on the Timer's thread. That task calls stopCheckTimer, after which pinch moves start
     * applying the chosen transform.
     */
    void startCheckTimer(){
        stopCheckTimer();
        isCheckTimer=true;
        checkTimer=new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run()
            {
                stopCheckTimer();
            }
        };
        checkTimer.schedule(timerTask, 200);
    }

    /**
     * Called from the UI thread and from the timer task; it cancels and drops the timer, then
     * lowers the flag.
     */
    void stopCheckTimer(){
        if(checkTimer!=null){
            checkTimer.cancel();
            checkTimer=null;
        }
        isCheckTimer=false;
    }

    /**
     * Clears the previous selection, starts the inner view's asynchronous load and resets the
     * stored transform values for the new edit.
     */
    public void setEditFigureData(List<PNFFigure> figureData){
        if(selectList != null){
            selectList_Clear();
        }
        editview.setInitData_ASync(figureData);
        lastScale=1;
        tempScale=1;
        lastRotateAngle=0;
        tempRotateAngle=0;
    }

    /**
     * Stores the canvas size and translation, then returns the container to the origin with no
     * rotation and scale 1, so onResult can place the next snapshot from a known state.
     */
    public void setEditFigurePosition(int mCanvasWid, int mCanvasHei, float transX, float transY){
        canvasWid=mCanvasWid;
        canvasHei=mCanvasHei;
        saveTransX=transX;
        saveTransY=transY;
        mRelativeLay.setX(0);
        mRelativeLay.setY(0);
        mRelativeLay.setRotation(0);
        mRelativeLay.setScaleX(1);
        mRelativeLay.setScaleY(1);
    }

    public void setEditFigureView(){
        editview.setFigureView(canvasWid, canvasHei);
    }

    public void setCreateBitmap(){
        editview.setCreateBitmap();
    }

    public void setEditFigureStart(){
        editview.setDrawEditFigureStart();
    }

    /**
     * Returns true when the handwriting pack must be fetched: the folder is missing, or either
     * resource file is missing or differs in length from the expected size, in which case the
     * folder is deleted. Returns false only when both files exist with matching lengths.
     */
    boolean checkDownload(int langIdx){
        boolean isDownload = true;
        File langPack = Define.languagePackData.getHwrLanguageFolder(langIdx);

        if(langPack.exists())
        {
            boolean isCurUpdta = false;
            boolean isLkUpdta = false;
            Long szHash_Cur = Define.languagePackData.getCurSize(langIdx);
            Long szHash_Text = Define.languagePackData.getTextSize(langIdx);

            String curName = Define.languagePackData.getHwrName(langIdx)+ "-ak-cur.res";
            File fileCur = new File(langPack, curName);
            if(fileCur.length() != szHash_Cur) {
                isCurUpdta = true;
            }

            String textName = Define.languagePackData.getHwrName(langIdx)+ "-lk-text.res";
            File fileText = new File(langPack, textName);
            if(fileText.length() != szHash_Text) {
                isLkUpdta = true;
            }

            if(!fileCur.exists() || !fileText.exists() || isCurUpdta || isLkUpdta)
            {
                BizCom.DeleteDir(langPack.toString());
            }else{
                isDownload = false;
            }
        }

        return  isDownload;
    }

    /**
     * While streaming, the copy button is dimmed to 40% alpha and disabled; otherwise it is
     * restored.
     */
    public void setStreamUiUpdate(boolean startStream){
        if(startStream){
            editMenuCopyBtn.setAlpha(.4f);
            editMenuCopyBtn.setEnabled(false);
        }else{
            editMenuCopyBtn.setAlpha(1f);
            editMenuCopyBtn.setEnabled(true);
        }
    }

    /**
     * Only one owner listener is kept, and a later call replaces it.
     */
    public void setOnDataListener(OnDataListener mListener) {
        mDataListener = mListener;
    }
}
