package com.nortenix.app.Common;

import com.nortenix.app.dataModel.PNFFigure;

import java.util.ArrayList;
import java.util.List;

/**
 *		One of the figure chunks a page is saved in (Stroke_0..5)
 */

public class SaveFigureList {
	public List<PNFFigure>				list = new ArrayList<>();
}
