/*
 * Keeps per-user drawing state for users seen over the socket in nine parallel synchronized lists,
 * where index i of every list belongs to the id at index i of drawIDList. getUserIDIndex is the
 * single way to find a user. It appends a full set of defaults for an unknown id, so each getter
 * and setter that calls it works on an existing slot. Setters replace a whole entry, and Delete
 * removes the same index from all nine lists so they stay aligned. Work on a single list locks
 * that list, and changes spanning several lists hold the object monitor.
 */
package com.nortenix.app.stream.common;

import com.nortenix.app.dataModel.PNFDrawings;
import com.nortenix.app.dataModel.PNFFigure;
import com.nortenix.app.stream.common.pnfDocCommon.PNFOBJ_PenSelect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StreamDrawingData {
    //socket drawing
    public List<String> drawIDList = null;//socket user id list
    public List<PNFDrawings> drawingsList = null;//socket pnf drawing list
    public List<PNFFigure>   drawFigureList = null;//socket pnf figure list
    public List<PNFOBJ_PenSelect> PenSelectList = null;//Pen
    public List<PNFOBJ_PenSelect> BPenSelectList = null;//Board Pen
    public List<PNFOBJ_PenSelect> HPenSelectList = null;//Figure Pen
    public List<PNFOBJ_PenSelect> ShapeSelectList = null;//Shape
    public List<Boolean> isFigureDrawingList = null;//figure drawing in progress
    public List<Boolean> isFigureFirstList = null; //처음인가?
    
    /**
     * Each field starts null, so each check creates its list. Collections.synchronizedList locks
     * on the wrapper itself, which is why the methods below synchronize on the list objects.
     */
    public StreamDrawingData() {
        if(drawIDList==null)
            drawIDList = Collections.synchronizedList(new ArrayList<String>());
        if(drawingsList==null)
            drawingsList = Collections.synchronizedList(new ArrayList<PNFDrawings>());
        if(drawFigureList==null)
            drawFigureList = Collections.synchronizedList(new ArrayList<PNFFigure>());
        if(PenSelectList==null)
            PenSelectList = Collections.synchronizedList(new ArrayList<PNFOBJ_PenSelect>());
        if(BPenSelectList==null)
            BPenSelectList = Collections.synchronizedList(new ArrayList<PNFOBJ_PenSelect>());
        if(HPenSelectList==null)
            HPenSelectList = Collections.synchronizedList(new ArrayList<PNFOBJ_PenSelect>());
        if(ShapeSelectList==null)
            ShapeSelectList = Collections.synchronizedList(new ArrayList<PNFOBJ_PenSelect>());
        if(isFigureDrawingList==null)
            isFigureDrawingList = Collections.synchronizedList(new ArrayList<Boolean>());
        if(isFigureFirstList==null)
            isFigureFirstList = Collections.synchronizedList(new ArrayList<Boolean>());
        
        drawIDList_Clear();
        drawingsList_Clear();
        drawFigureList_Clear();
        PenSelectList_Clear();
        BPenSelectList_Clear();
        HPenSelectList_Clear();
        ShapeSelectList_Clear();
        isFigureDrawingList_Clear();
        isFigureFirstList_Clear();
    }
    public void drawIDList_Clear(){ synchronized (drawIDList) {drawIDList.clear();}}
    public void drawingsList_Clear(){synchronized (drawingsList) {drawingsList.clear();}}
    public void drawFigureList_Clear(){synchronized (drawFigureList) {drawFigureList.clear();}}
    public void PenSelectList_Clear(){synchronized (PenSelectList) {PenSelectList.clear();}}
    public void BPenSelectList_Clear(){synchronized (BPenSelectList) {BPenSelectList.clear();}}
    public void HPenSelectList_Clear(){synchronized (HPenSelectList) {HPenSelectList.clear();}}
    public void ShapeSelectList_Clear(){synchronized (ShapeSelectList) {ShapeSelectList.clear();}}
    public void isFigureDrawingList_Clear(){synchronized (isFigureDrawingList) {isFigureDrawingList.clear();}}
    public void isFigureFirstList_Clear(){synchronized (isFigureFirstList) {isFigureFirstList.clear();}}
    /**
     * Empties all nine lists and drops every user; the next id looked up starts again at index 0.
     */
    public void initData() {
        drawIDList_Clear();
        drawingsList_Clear();
        drawFigureList_Clear();
        PenSelectList_Clear();
        BPenSelectList_Clear();
        HPenSelectList_Clear();
        ShapeSelectList_Clear();
        isFigureDrawingList_Clear();
        isFigureFirstList_Clear();
    }
    /**
     * Counts users by drawIDList alone and relies on all nine lists having the same length.
     */
    public int Cnt(){ synchronized (drawIDList) {return drawIDList.size();}}
    
    public synchronized void Delete( String id){//socket data삭제
        // getUserIDIndex appends an unknown id, so n is not negative here; an unknown id is added
        // and then removed within the same call.
        int n = getUserIDIndex(id);
        if(n>=0){
            synchronized (this) {
                // All nine removals use the same index under one lock so the lists stay in step;
                // each removal shifts the later users down by one.
                drawIDList.remove(n);
                drawingsList.remove(n);
                drawFigureList.remove(n);
                PenSelectList.remove(n);
                BPenSelectList.remove(n);
                HPenSelectList.remove(n);
                ShapeSelectList.remove(n);
                isFigureDrawingList.remove(n);
                isFigureFirstList.remove(n);
            }
        }
    }
    public void createSocketUserData(  String userID ){
        int n = getUserIDIndex(userID);
        
        synchronized (this) {
            if(n<0){
                drawIDList.add(userID);
                drawingsList.add(new PNFDrawings());

                PNFFigure figure = new PNFFigure();
                drawFigureList.add(figure);

                PenSelectList.add(new PNFOBJ_PenSelect());
                BPenSelectList.add(new PNFOBJ_PenSelect());
                HPenSelectList.add(new PNFOBJ_PenSelect());
                ShapeSelectList.add(new PNFOBJ_PenSelect());
                isFigureDrawingList.add(false);
                isFigureFirstList.add(true);
            }else{
                // For a known id the figure, the four pen entries and both flags are reset to
                // defaults, while the user's PNFDrawings entry is kept.
                PNFFigure figure = new PNFFigure();
                drawFigureList.set(n, figure);
                PenSelectList.set(n, new PNFOBJ_PenSelect());
                BPenSelectList.set(n, new PNFOBJ_PenSelect());
                HPenSelectList.set(n, new PNFOBJ_PenSelect());
                ShapeSelectList.set(n, new PNFOBJ_PenSelect());
                isFigureDrawingList.set(n, false);
                isFigureFirstList.set(n, true);
            }
        }
        
    }
    /**
     * beging and color build a new PNFOBJ_PenSelect that replaces the user's entry; the BPen, HPen
     * and Shape setters below follow the same pattern on their own lists.
     */
    public void setSocketPenSelect(int beging,PNFColor color, String userID ){
        int n = getUserIDIndex(userID);
        synchronized (PenSelectList) {
            PenSelectList.set(n, new PNFOBJ_PenSelect(color, beging));
        }
    }
    public void setSocketBPenSelect(int beging,PNFColor color, String userID ){
        int n = getUserIDIndex(userID);
        synchronized (BPenSelectList) {
            BPenSelectList.set(n, new PNFOBJ_PenSelect(color, beging));
        }
    }
    public void setSocketHPenSelect(int beging,PNFColor color, String userID ){
        int n = getUserIDIndex(userID);
        synchronized (HPenSelectList) {
            HPenSelectList.set(n, new PNFOBJ_PenSelect(color, beging));
        }
    }
    public void setSocketShapeSelect(int beging,PNFColor color, String userID ){
        int n = getUserIDIndex(userID);
        ShapeSelectList.set(n, new PNFOBJ_PenSelect(color, beging));
    }
    public  void setSocketFigureDrawing(boolean value,String userID ){
        int n = getUserIDIndex(userID);
        synchronized (isFigureDrawingList) {
            isFigureDrawingList.set(n, value);
        }
    }
    public  void setSocketFigureFirst(boolean flag,String userID ){
        int n = getUserIDIndex(userID);
        synchronized (isFigureFirstList) {
            isFigureFirstList.set(n, flag);
        }
    }
    /**
     * Stores a new empty PNFFigure for the user and returns that same object, so callers fill in
     * the stored figure directly.
     */
    public  PNFFigure createSocketPNFFigure(String userID ){
        int n = getUserIDIndex(userID);
        PNFFigure figure = new PNFFigure();
        synchronized (drawFigureList) {
            drawFigureList.set(n, figure);
        }
        return figure;
    }
    
    /**
     * Scans drawIDList in order; if the loop ends without a match, n equals the size and is turned
     * into -1. An unknown id then gets one default entry in every list, with figure drawing false
     * and first true, and its index is the size minus one. Example: with "a" and "b" stored,
     * looking up "c" appends it and returns 2.
     */
    public synchronized int getUserIDIndex(String userID){
        int n=0;
        synchronized (drawIDList) {
            for(n=0; n<drawIDList.size(); n++){
                // equals is called on the argument, so a null userID throws NullPointerException
                // here once the list holds any id.
                if(userID.equals( drawIDList.get(n))) {break;}
            }
            if(n>=drawIDList.size()) n=-1;
        }
        if(n<0){
            // The thread already holds this monitor because the method is synchronized, so it
            // enters again. The nine appends then happen as one step with respect to Delete and
            // createSocketUserData.
            synchronized (this) {
                drawIDList.add(userID);
                drawingsList.add(new PNFDrawings());
                drawFigureList.add(new PNFFigure());
                PenSelectList.add(new PNFOBJ_PenSelect());
                BPenSelectList.add(new PNFOBJ_PenSelect());
                HPenSelectList.add(new PNFOBJ_PenSelect());
                ShapeSelectList.add(new PNFOBJ_PenSelect());
                isFigureDrawingList.add(false);
                isFigureFirstList.add(true);
            }
            n = drawIDList.size()-1;
        }
        
        return n;
    }
    /**
     * The lookup appends defaults for an unknown id, so this returns a fresh default pen rather
     * than failing; the other getters behave the same way.
     */
    public PNFOBJ_PenSelect getSocketPenSelect( String userID ){
        int n = getUserIDIndex(userID);
        synchronized (PenSelectList) {
            PNFOBJ_PenSelect data = PenSelectList.get(n);
            return data;
        }
    }
    public PNFOBJ_PenSelect getSocketBPenSelect( String userID ){
        int n = getUserIDIndex(userID);
        synchronized (BPenSelectList) {
            PNFOBJ_PenSelect data = BPenSelectList.get(n);
            return data;
        }
    }
    public PNFOBJ_PenSelect getSocketHPenSelect( String userID ){
        int n = getUserIDIndex(userID);
        synchronized (HPenSelectList) {
            PNFOBJ_PenSelect data = HPenSelectList.get(n);
            return data;
        }
    }
    public PNFOBJ_PenSelect getSocketShapeSelect( String userID ){
        int n = getUserIDIndex(userID);
        synchronized (ShapeSelectList) {
            PNFOBJ_PenSelect data = ShapeSelectList.get(n);
            return data;
        }
    }
    public PNFDrawings getSocketPNFDrawings( String userID ){
        int n = getUserIDIndex(userID);
        synchronized (drawingsList) {
            PNFDrawings data = drawingsList.get(n);
            return data;
        }
    }
    public  boolean getSocketFigureDrawing( String userID ){
        int n = getUserIDIndex(userID);
        synchronized (isFigureDrawingList) {
            boolean data = isFigureDrawingList.get(n);
            return data;
        }
    }
    /**
     * Stays true until setSocketFigureFirst changes it, because new and reset users both start
     * with true.
     */
    public  boolean getSocketFigureFirst( String userID ){
        int n = getUserIDIndex(userID);
        synchronized (isFigureFirstList) {
            boolean data = isFigureFirstList.get(n);
            return data;
        }
    }
    /**
     * Returns the stored figure object itself, the one createSocketPNFFigure or a reset last
     * placed there.
     */
    public  PNFFigure getSocketPNFFigure( String userID ){
        int n = getUserIDIndex(userID);
        synchronized (drawFigureList) {
            PNFFigure data = drawFigureList.get(n);
            return data;
        }
    }
    
    
    
}
