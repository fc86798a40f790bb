/*
 * Groups the figures for one erase or cut change. They are the original, changed, deleted and
 * added figures, each with its own int index, and the entry is tagged with a Define attribute
 * type.
 */
package com.nortenix.app.dataModel;

import com.nortenix.app.Common.Define;

public class EraseCutItem {
	public Define.EraseCutAttribute type;
	public PNFFigure orgFigure;
	public PNFFigure chgFigure;
	public PNFFigure delFigure;
	public PNFFigure addFigure;

	// index
	
	/**
	 * 原始项下标
	 */
	public int orgIndex;
	/**
	 * item 变更项
	 */
	public int chgIndex;
	/**
	 * item 删除项
	 */
	public int delIndex;
	/**
	 * item 新增项
	 */
	public int addIndex;

	/**
	 * Frees each non-null figure while holding that figure's monitor, so code that synchronizes on
	 * the same figure waits for the release; the references themselves stay set.
	 */
	public void dealloc() {
		if (orgFigure != null) {
			synchronized (orgFigure) {
				orgFigure.dealloc();
			}
		}
		if (chgFigure != null) {
			synchronized (chgFigure) {
				chgFigure.dealloc();
			}
		}
		if (delFigure != null) {
			synchronized (delFigure) {
				delFigure.dealloc();
			}
		}
		if (addFigure != null) {
			synchronized (addFigure) {
				addFigure.dealloc();
			}
		}
	}
}
