/*
 * Holds one drawing layer: a synchronized list of figures, a cached image name and the current
 * work-area rectangle. init(List, String, RectF) fills the buffer with copies of the given
 * figures, while CopyTo puts the same figure objects into the target. DrawScreenShot walks the
 * list under its lock, paints each figure onto a canvas and clears eraser strokes to a transparent
 * colour. Each FigBuf_ wrapper guards against null figures or bad indexes in its own way.
 */
package com.nortenix.app.dataModel;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import com.nortenix.app.Common.BizCom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PNFDrawings
{
	public List<PNFFigure>	FigBuf;
	public String			imageName;
	public RectF m_workAreaCur;

	public String	 originalImageName	= "";// 원본 저장 캐쉬데이터 이름(image 붙어가는 것 제외) 원본 모양만 저장하고 사용시 불러오기 위한 용도
	public int[] reserved = new int[10];

	// 초기화
	public PNFDrawings()
	{
		m_workAreaCur = new RectF();
		// init runs after m_workAreaCur is created, so a new object starts with an empty figure
		// list, image name no_01 and an empty originalImageName.
		init();
	}

	// 메모리 해제
	public void dealloc()
	{
		if (FigBuf != null)
		{
			synchronized (FigBuf)
			{
				for (PNFFigure aCPNFFigure : FigBuf)
				{
					aCPNFFigure.dealloc();
				}
				FigBuf.clear();
			}
		}
	}

	void init()
	{
		if (FigBuf == null)
		{
			FigBuf = Collections.synchronizedList(new ArrayList<PNFFigure>());
		}
		FigBuf_Clear();
		imageName = "no_01";
		originalImageName = "";
	}

	public void init(List<PNFFigure> aFigList, String aImgName, RectF aCurRect)
	{
		if (FigBuf == null)
		{
			FigBuf = Collections.synchronizedList(new ArrayList<PNFFigure>());
		}

		FigBuf_Clear();

		// Each non-null source figure is copied into a new PNFFigure through CopyTo, so this
		// buffer holds its own figure objects rather than the caller's; null entries are skipped.
		synchronized (aFigList)
		{
			for (PNFFigure aFig : aFigList)
			{
				if (aFig != null)
				{
					PNFFigure aFigure = new PNFFigure();
					aFig.CopyTo(aFigure);
					FigBuf_Add(aFigure);
				}
			}
		}

		imageName = aImgName;
		// Builds a new RectF from aCurRect so this object does not share the caller's rectangle.
		m_workAreaCur = new RectF(aCurRect);
		originalImageName = "";
	}

	public void CopyTo(PNFDrawings aDr)
	{
		// Locks the target's buffer, empties it and adds this buffer's figure references, so both
		// objects then share the same PNFFigure instances. The rectangle, by contrast, is copied
		// into a new RectF.
		synchronized (aDr.FigBuf)
		{
			aDr.ClearItem();
			aDr.FigBuf.addAll(FigBuf);

			aDr.imageName = imageName;
			aDr.m_workAreaCur = new RectF(m_workAreaCur);
			aDr.originalImageName = originalImageName;
		}
	}

	public int FigBuf_Size()
	{
		synchronized (FigBuf)
		{
			return FigBuf.size();
		}
	}

	public void FigBuf_Add(PNFFigure aFigure)
	{
		if (aFigure != null)
			FigBuf.add(aFigure);
	}

	public void FigBuf_Add(int aIdx, PNFFigure aFigure)
	{
		if (aIdx > FigBuf.size())
			FigBuf.add(aFigure);
		else
			FigBuf.add(aIdx, aFigure);
	}

	public void FigBuf_Remove(PNFFigure aFigure)
	{
		if (aFigure != null)
			FigBuf.remove(aFigure);
	}

	public void FigBuf_Remove(int aIdx)
	{
		if (aIdx < 0 || aIdx >= FigBuf.size())
			return;

		FigBuf.remove(aIdx);
	}

	public void FigBuf_Set(int aIdx, PNFFigure aFigure)
	{
		if (aIdx < FigBuf.size())
			FigBuf.set(aIdx, aFigure);
	}

	public void FigBuf_Clear()
	{
		// The null check lets this run after FigBuf_ClearAndNull has set the list to null.
		if (FigBuf != null)
			synchronized (FigBuf)
			{
				FigBuf.clear();
			}
	}

	public void FigBuf_ClearAndNull()
	{
		if (FigBuf != null)
			synchronized (FigBuf)
			{
				FigBuf.clear();
				FigBuf = null;
			}
	}

	void AddItem(PNFFigure anItem, String anImage)
	{
		AddItem(anItem);
		SetImage(anImage);
	}

	public void AddItem(int anOff, PNFFigure anItem)
	{
		FigBuf_Add(anOff, anItem);
	}

	public void AddItem(PNFFigure anItem)
	{
		FigBuf_Add(anItem);
	}

	// 캐쉬이미지 설정
	public void SetImage(String aImgName)
	{
		imageName = aImgName;
	}

	public void ResizeWorkArea(PointF aSize)
	{
		// The layer rectangle is rebuilt at the origin with the new size. A figure's own work-area
		// point is replaced only when it differs from aSize.
		m_workAreaCur = new RectF(0, 0, aSize.x, aSize.y);

		synchronized (FigBuf)
		{
			for (PNFFigure pfig : FigBuf)
			{
				if (pfig != null && (pfig.m_WorkAreaCur.x != aSize.x || pfig.m_WorkAreaCur.y != aSize.y))
					pfig.m_WorkAreaCur = new PointF(aSize.x, aSize.y);
			}
		}
	}

	public void DrawScreenShot(Canvas canvas)
	{
		// The area made transparent spans the display size held in BizCom, not m_workAreaCur.
		int iWorkWidth = BizCom.iDisGetWidth;
		int iWorkHeight = BizCom.iDisGetHeight;

		RectF dstRect = new RectF(0, 0, iWorkWidth,iWorkHeight);
		if(FigBuf != null && FigBuf.size() > 0){
			synchronized (FigBuf)
			{
					for (PNFFigure pfig : FigBuf)
					{
						if (pfig != null)
						{
							switch (pfig.m_nMode)
							{
								// 지우개: 그린 뒤 해당 영역을 투명하게 만든다
								case 12:
									// Half the table thickness chosen by m_nThick, truncated to
									// int, is the width passed to the transparency pass; for
									// example, a table value of 25.0 gives 12.
									int eraserThick = (int)(BizCom.gEraserThickArr[pfig.m_nThick]/2.0F);
									pfig.Draw(canvas);
									BizCom.BizMakeTransparentImageWithSrcRect(canvas, dstRect, pfig.m_Rect, BizCom.gTransColor, eraserThick);
									break;

								case 1:
								case 2:
								case 3:
									pfig.Draw(canvas);
									break;

								default:
									pfig.Draw(canvas);
									break;

							}
						}
					}
			}
		}
	}

	// 수집된 목록을 삭제한다.
	public void ClearGatherItem()
	{
		// Walks from the end so that removing index i does not shift the indexes still to be
		// visited.
		for (int i = FigBuf_Size() - 1; i >= 0; i--)
		{
			PNFFigure pfig = FigBuf.get(i);
			if (pfig != null)
			{
				if (pfig.isGather)
				{
					FigBuf_Remove(i);
				}
			}
		}
	}

	// 아이템 지우개
	public void ClearItem()
	{
		FigBuf_Clear();
	}
}
