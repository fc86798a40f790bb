/*
 * Converts drawing data between in-memory objects and org.json trees, in both directions.
 * FigBuForJson2 writes a list of PNFFigure objects as an array under "FigBuf", and gBookForJson
 * writes the metadata of the shared board BizCom.gBoard and its worksheets. The parseResponse
 * methods read the same formats back: parseResponseBook1 fills the shared board and
 * parseResponseBook2 fills a new board, both going through parseResponseWorkSheet and
 * parseResponsePNFDrawings. Figure arrays are read separately by
 * parseResponsePNFDrawingsForFigBuf, which calls parseResponsePNFFigure for each element. The
 * jObject_ helpers return a default instead of throwing, so missing or null keys fall back to the
 * values passed at each call.
 */
package com.nortenix.app.dataModel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.nortenix.app.Common.BizCom;
import com.nortenix.app.Common.Define;
import com.nortenix.app.scrapbook.ScrapbookHtmlTextParserData;
import com.nortenix.app.scrapbook.ScrapbookPenThickConvertingData;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no data besides the isFinished flag, so one instance can serve any number of conversions.
 * Every parse method logs a JSON failure and still returns whatever it had filled in before the
 * failure.
 */
public class DataModelJson {
	final String ClassName = "DataModelJson";
	/**
	 * Cleared when FigBuForJson2 starts and set when it returns, so other code can poll whether
	 * the last serialization has completed.
	 */
	public boolean isFinished = false;

	/**
	 * Builds one JSON object per non-null figure and collects them under "FigBuf". Colors are
	 * written as fractions (component / 255) with alpha fixed at 1.0, which parseResponsePNFFigure
	 * multiplies back by 255. The whole loop shares one try, so a put that throws (for example a
	 * NaN coordinate) stops the loop, and only the figures written before it reach the result.
	 */
	public JSONObject FigBuForJson2(List<PNFFigure> figbuf) {
		isFinished = false;
		JSONObject json = new JSONObject();
		JSONArray figBufArr=new JSONArray();

		JSONArray strokeArr = new JSONArray();
		JSONObject figOne=new JSONObject();

		try
		{
			// Holds the list's monitor for the whole pass, so other code that also locks figbuf
			// cannot change it mid-iteration; each stroke list is locked the same way while its
			// points are copied.
			synchronized (figbuf) {
				for (PNFFigure figOraper : figbuf) {
					if (figOraper != null) {
						// The image itself is not serialized; only this flag is stored, under
						// "imgExist".
						figOraper.imageExist = figOraper.m_Image != null;
						strokeArr = new JSONArray();
						synchronized (figOraper.m_Stroke) {
							for (PNFStrokePoint strPoint : figOraper.m_Stroke) {
								JSONObject theButton = new JSONObject();

								theButton.put("x", strPoint.pt.x);
								theButton.put("y", strPoint.pt.y);
								theButton.put("ps", strPoint.press);

								strokeArr.put(theButton);
							}
						}
						figOne = new JSONObject();
						// The source color's alpha is dropped here and "a" is always 1.0, so
						// translucency survives only through "av".
						float[] tmpcolor = Define.rgbTofloat(Define.argbTorgb(figOraper.m_Color));

						figOne.put("r", tmpcolor[0]/255);
						figOne.put("g", tmpcolor[1]/255);
						figOne.put("b", tmpcolor[2]/255);
						figOne.put("a", 1.0);
						figOne.put("m", figOraper.m_nMode);
						// For mode 4 the endpoints come from m_ptArr[0] and m_ptArr[1], but only
						// when m_ptStart and m_ptEnd are non-null, so m_ptArr must then hold at
						// least two points.
						if(figOraper.m_nMode == 4)
						{
							// Submodes 34 and 35 are both stored as 35; on reading,
							// parseResponsePNFFigure chooses 34 or 35 again from the direction of
							// the endpoints.
							if(figOraper.m_nSubMode == 34 || figOraper.m_nSubMode == 35)
								figOne.put("sm", 35);
							else
								figOne.put("sm", figOraper.m_nSubMode);

							if (figOraper.m_ptStart != null) {
								figOne.put("sx", figOraper.m_ptArr[0].x);
								figOne.put("sy", figOraper.m_ptArr[0].y);
							}

							if (figOraper.m_ptEnd != null) {
								figOne.put("ex", figOraper.m_ptArr[1].x);
								figOne.put("ey", figOraper.m_ptArr[1].y);
							}
						}
						else
						{
							figOne.put("sm", figOraper.m_nSubMode);

							if (figOraper.m_ptStart != null) {
								figOne.put("sx", figOraper.m_ptStart.x);
								figOne.put("sy", figOraper.m_ptStart.y);
							}

							if (figOraper.m_ptEnd != null) {
								figOne.put("ex", figOraper.m_ptEnd.x);
								figOne.put("ey", figOraper.m_ptEnd.y);
							}
						}

                        // Writes one key pair per m_ptArr entry, each set to 0; the reader later
                        // rebuilds these points from the start and end points for shape figures.
                        if(figOraper.m_ptArr != null) {
                            for (int i = 0; i < figOraper.m_ptArr.length; i++) {
                                figOne.put("a" + i + "x", 0);
                                figOne.put("a" + i + "y", 0);
                            }
                        }

						if (figOraper.m_Rect != null) {
							figOne.put("rx", figOraper.m_Rect.left);
							figOne.put("ry", figOraper.m_Rect.top);
							figOne.put("rw", figOraper.m_Rect.width());
							figOne.put("rh", figOraper.m_Rect.height());
						}
                        figOne.put("thick", figOraper.m_nThick);
                        figOne.put("align", figOraper.m_nTextAlign);
                        figOne.put("ls", figOraper.m_nLineShape);
                        figOne.put("av", figOraper.m_AlphaVal);
                        figOne.put("f", figOraper.m_bFilled);
                        // The selection state is always written as false, so figures are never
                        // read back as selected.
                        figOne.put("s", false);
                        if (figOraper.m_WorkAreaOrg != null) {
                            figOne.put("ow", figOraper.m_WorkAreaOrg.x);
                            figOne.put("oh", figOraper.m_WorkAreaOrg.y);
                        }
                        if (figOraper.m_WorkAreaCur != null) {
                            figOne.put("cw", figOraper.m_WorkAreaCur.x);
                            figOne.put("ch", figOraper.m_WorkAreaCur.y);
                        }

                        // As with "a"+i, each edit point gets keys set to 0, one pair per m_ptEdit
                        // entry.
                        if(figOraper.m_ptEdit != null) {
                            for (int i = 0; i < figOraper.m_ptEdit.length; i++) {
                                figOne.put("e" + i + "x", 0);
                                figOne.put("e" + i + "y", 0);
                            }
                        }

                        figOne.put("ang", figOraper.m_dFigAngle);
                        figOne.put("imgExist", figOraper.imageExist);

                        // Only mode 9 gets a font name; the reader ignores "fn" and sets
                        // m_Font_Font to "DEFAULT" in every case.
                        if(figOraper.m_nMode == 9)
						    figOne.put("fn", "Helvetica");
                        else
                            figOne.put("fn", "");

                        figOne.put("fs", figOraper.m_Font_Size);
                        figOne.put("m_Stroke", strokeArr);
						figOne.put("text", figOraper.m_Text);
						figOne.put("objId", figOraper.objId);
						figBufArr.put(figOne);
					}
				}
			}
		}catch(JSONException e)
		{
			Log.e("error", "FigBuForJson2 000 JSONException : " + e);
		}

		// Runs even after a failure in the loop, so the caller always gets an object holding a
		// "FigBuf" array, possibly a partial one.
		try {
			json.put("FigBuf", figBufArr);
		} catch (JSONException e) {
			Log.e("error", "FigBuForJson2 001 JSONException : " + e);
		}

		// Set even when an exception was logged, so this flag means the method has finished, not
		// that the output is complete.
		isFinished = true;
		return json;
	}

	/**
	 * Serializes the shared board's fields and each worksheet's metadata, but not its figures; for
	 * the current drawing only the image name and work area of RedoBuf entry 0 are written. The
	 * value returned is bookObj itself, which is the same shape that parseResponseBook1 and
	 * parseResponseBook2 read.
	 */
	public JSONObject gBookForJson()
	{
		JSONObject json = new JSONObject();

		JSONArray figBufArr=new JSONArray();
		JSONArray workSheetsArr = new JSONArray();
		JSONObject bookObj=new JSONObject();

		try {
			bookObj = new JSONObject();

			bookObj.put("folderId", BizCom.gBoard.folderId);
			bookObj.put("bookId", BizCom.gBoard.bookId);
			bookObj.put("bookName", BizCom.gBoard.bookName);
            bookObj.put("OffSet", BizCom.gBoard.OffSet);
            bookObj.put("bookCoverIdx", BizCom.gBoard.bookCoverIdx);
            bookObj.put("coverVersion", BizCom.gBoard.coverVersion);
            bookObj.put("szLastUpdateDate", BizCom.gBoard.szLastUpdateDate);
            bookObj.put("revision", BizCom.gBoard.revision);
            bookObj.put("vision", BizCom.gBoard.vision);
            bookObj.put("szCreateDate", BizCom.gBoard.szCreateDate);

			// The loop runs to Cnt() while reading workSheets by index, so Cnt() must not exceed
			// the list's size while this lock is held.
			synchronized(BizCom.gBoard.workSheets)
			{
				for (int i=0;i<BizCom.gBoard.Cnt();i++) {
					PNFWorkSheet workSheet = BizCom.gBoard.workSheets.get(i);
					JSONObject soloworkSheetObj = new JSONObject();

					float[] tmpcolor = Define.rgbTofloat(Define.argbTorgb(workSheet.textColor));

					soloworkSheetObj.put("szText", workSheet.szText);
					soloworkSheetObj.put("fontName", workSheet.ft_Font);
					soloworkSheetObj.put("fontSize", workSheet.ft_Size);
					soloworkSheetObj.put("textColorAlpha", 1.0);
					soloworkSheetObj.put("textColorRed", tmpcolor[0]/255);
					soloworkSheetObj.put("textColorGreen", tmpcolor[1]/255);
					soloworkSheetObj.put("textColorBlue", tmpcolor[2]/255);
					soloworkSheetObj.put("isFront", workSheet.isFront);
					soloworkSheetObj.put("textRectX", workSheet.rectText.left);
					soloworkSheetObj.put("textRectY", workSheet.rectText.top);
					soloworkSheetObj.put("textRectW", workSheet.rectText.width());
					soloworkSheetObj.put("textRectH", workSheet.rectText.height());
					soloworkSheetObj.put("szLastUpdateDate", workSheet.szLastUpdateDate);
					// Each worksheet's OffSet is written as 0; on reading, the worksheet's array
					// position is used instead.
					soloworkSheetObj.put("OffSet", 0);
					soloworkSheetObj.put("workSheetId", workSheet.workSheetId);
					soloworkSheetObj.put("bookId", workSheet.bookId);
					soloworkSheetObj.put("tagStrArray", new JSONArray(workSheet.tagStrArray));
					soloworkSheetObj.put("title", workSheet.title);
					soloworkSheetObj.put("isLock", workSheet.isLock);
					soloworkSheetObj.put("szCreateDate", workSheet.szCreateDate);

					if(workSheet.calibrationRect != null) {
						soloworkSheetObj.put("calibrationRectX", workSheet.calibrationRect.left);
						soloworkSheetObj.put("calibrationRectY", workSheet.calibrationRect.top);
						soloworkSheetObj.put("calibrationRectW", workSheet.calibrationRect.width());
						soloworkSheetObj.put("calibrationRectH", workSheet.calibrationRect.height());
					}
					soloworkSheetObj.put("calibrationVersion", workSheet.calibrationVersion);
					soloworkSheetObj.put("calibrationSize", workSheet.calibrationSize);
					soloworkSheetObj.put("smartMakerPosition", workSheet.smartMakerPosition);
					soloworkSheetObj.put("modelCode", workSheet.calibrationModelCode);

						JSONObject curworkSheetObj = new JSONObject();

						// Entry 0 of RedoBuf is treated as the drawing currently being edited, the
						// same slot that parseResponseWorkSheet fills through RedoBuf_Set(0, ...).
						if(workSheet.RedoBuf != null) {
							synchronized (workSheet.RedoBuf) {
								if (workSheet.RedoBuf.size() > 0) {
									// Adds the ".png" extension here, which
									// parseResponsePNFDrawings strips again; an empty name stays
									// empty, with no extension.
									if (Define.IsEmpty(workSheet.RedoBuf.get(0).imageName))
										curworkSheetObj.put("imageName", "");
									else
										curworkSheetObj.put("imageName", workSheet.RedoBuf.get(0).imageName + ".png");

									if (workSheet.RedoBuf.get(0).m_workAreaCur != null) {
										curworkSheetObj.put("workAreaX", workSheet.RedoBuf.get(0).m_workAreaCur.left);
										curworkSheetObj.put("workAreaY", workSheet.RedoBuf.get(0).m_workAreaCur.top);
										curworkSheetObj.put("workAreaW", workSheet.RedoBuf.get(0).m_workAreaCur.width());
										curworkSheetObj.put("workAreaH", workSheet.RedoBuf.get(0).m_workAreaCur.height());
									}
								}
							}
						}
						soloworkSheetObj.put("PNFDrawings", curworkSheetObj);

					workSheetsArr.put(soloworkSheetObj);
				}
			}
			bookObj.put("workSheets", workSheetsArr);
			figBufArr.put(bookObj);

		}catch(JSONException e)
		{
			Log.e("error", "gBookForJson 000 JSONException : " + e);
		}

		try {
			json.put("FigBuf", figBufArr);
		} catch (JSONException e) {
			Log.e("error", "gBookForJson 001 JSONException : " + e);
		}

		return bookObj;
	}

	/**
	 * Replaces the shared board's metadata and worksheets with those in the JSON text. Because the
	 * worksheets are cleared before "workSheets" is read, a missing array leaves the board with no
	 * worksheets but with its new metadata.
	 */
	public void parseResponseBook1(String jSonString)
	{
				try{

					JSONObject json = new JSONObject(jSonString);

					//옵셋 반영 할 것
					BizCom.gBoard.OffSet = jObject_getInt( json, "OffSet", 0);
					// A missing or unreadable bookId becomes 0, and a missing coverVersion
					// defaults to 2, so such books skip the conversion of older cover indices.
					BizCom.gBoard.bookId = jObject_getLong( json, "bookId");
					BizCom.gBoard.bookCoverIdx = jObject_getInt( json, "bookCoverIdx", 0);
					BizCom.gBoard.coverVersion = jObject_getInt( json, "coverVersion", 2);
					BizCom.gBoard.szLastUpdateDate = jObject_getString(json, "szLastUpdateDate");
					BizCom.gBoard.bookName = jObject_getString(json, "bookName");
					BizCom.gBoard.szCreateDate = jObject_getString(json, "szCreateDate");
					// Older books may lack a creation date, so the last-update date stands in for
					// it.
					if (Define.IsEmpty(BizCom.gBoard.szCreateDate))
						BizCom.gBoard.szCreateDate = BizCom.gBoard.szLastUpdateDate;

					// Versions 0 and 1 both have their cover index mapped by BizCom.convertCover
					// and are raised to 2. For example, version 1 with index 5 becomes version 2
					// with convertCover(5). In version 2 or later, only indices above 11 are
					// converted.
					if (BizCom.gBoard.coverVersion == 0)
					{
						BizCom.gBoard.coverVersion = 2;
						BizCom.gBoard.bookCoverIdx = BizCom.convertCover(BizCom.gBoard.bookCoverIdx);
					} else if (BizCom.gBoard.coverVersion == 1) {
						BizCom.gBoard.coverVersion = 2;
						BizCom.gBoard.bookCoverIdx = BizCom.convertCover(BizCom.gBoard.bookCoverIdx);
					} else {
						if (BizCom.gBoard.bookCoverIdx > 11) {
							BizCom.gBoard.bookCoverIdx = BizCom.convertCover(BizCom.gBoard.bookCoverIdx);

						}
					}
					BizCom.gBoard.workSheets_Clear();

					// getJSONArray throws when the key is missing; the exception is caught below
					// after the worksheets were cleared.
					JSONArray workSheetsArr = json.getJSONArray("workSheets");
					synchronized(BizCom.gBoard.workSheets)
					{
						for (int i=0;i<workSheetsArr.length();i++) {
							JSONObject workSheetObj = (JSONObject) workSheetsArr.get(i);

							// The loop index is passed as the offset, so each worksheet's OffSet
							// equals its position in the array (0, 1, 2, ...), not any stored
							// "OffSet" value.
							PNFWorkSheet workSheet=parseResponseWorkSheet(workSheetObj, i);
							BizCom.gBoard.workSheets_Add(workSheet);
						}
					}
				}
				catch(Exception e) {
					Log.e("error", "parseResponseBook1 Exception : " +e);
				}
	}

	/**
	 * Same reading as parseResponseBook1, but into a new PNFBoard, leaving BizCom.gBoard
	 * untouched. On failure it returns the partially filled board instead of null.
	 */
	public PNFBoard parseResponseBook2(String jSonString)
	{
		PNFBoard board = new PNFBoard();

		try{

			JSONObject json = new JSONObject(jSonString);

			//옵셋 반영 할 것
			board.OffSet = jObject_getInt( json, "OffSet", 0);
			board.bookId = jObject_getLong( json, "bookId");
			board.bookCoverIdx = jObject_getInt( json, "bookCoverIdx", 0);
			board.coverVersion = jObject_getInt( json, "coverVersion", 2);
			board.szLastUpdateDate = jObject_getString(json, "szLastUpdateDate");
			board.bookName = jObject_getString(json, "bookName");
			board.szCreateDate = jObject_getString(json, "szCreateDate");
			if (Define.IsEmpty(board.szCreateDate))
				board.szCreateDate = board.szLastUpdateDate;

			if (board.coverVersion == 0)
			{
				board.coverVersion = 2;
				board.bookCoverIdx = BizCom.convertCover(board.bookCoverIdx);
			} else if (board.coverVersion == 1) {
				board.coverVersion = 2;
				board.bookCoverIdx = BizCom.convertCover(board.bookCoverIdx);
			} else {
				if (board.bookCoverIdx > 11) {
					board.bookCoverIdx = BizCom.convertCover(board.bookCoverIdx);

				}
			}
			board.workSheets_Clear();

			JSONArray workSheetsArr = json.getJSONArray("workSheets");
			synchronized(board.workSheets)
			{
				for (int i=0;i<workSheetsArr.length();i++) {
					JSONObject workSheetObj = (JSONObject) workSheetsArr.get(i);

					PNFWorkSheet workSheet=parseResponseWorkSheet(workSheetObj, i);
					board.workSheets_Add(workSheet);
				}
			}
		}
		catch(Exception e) {
			Log.e("error", "parseResponseBook2 Exception : " +e);
		}
		return board;
	}

	/**
	 * Builds one worksheet from its JSON object, giving defaults to missing fields, and stores the
	 * drawing metadata in RedoBuf entry 0. offSet is taken as the worksheet's OffSet whatever the
	 * JSON holds.
	 */
	public PNFWorkSheet parseResponseWorkSheet(JSONObject workSheetObj, int offSet)
	{
		PNFWorkSheet workSheet = new PNFWorkSheet();
		try {
			workSheet.szText = jObject_getString(workSheetObj, "szText");
			// Numbers are read as strings and parsed, so a value stored either as a JSON number or
			// as a string is accepted; a missing font size becomes 15.
			workSheet.ft_Size = Float.parseFloat(jObject_getString(workSheetObj,"fontSize", "15"));
			workSheet.ft_Font = jObject_getString(workSheetObj,"fontName");

			// Stored fractions are scaled back to 0..255, e.g. 0.5 gives 127.5 and then 127 after
			// the int cast.
			float red = Float.parseFloat(jObject_getString(workSheetObj,"textColorRed", "0")) * 255;
			float green = Float.parseFloat(jObject_getString(workSheetObj,"textColorGreen", "0")) * 255;
			float blue = Float.parseFloat(jObject_getString(workSheetObj,"textColorBlue", "0")) * 255;

			// Catches values that were already stored on a 0..255 scale: 200 becomes 51000 after
			// scaling, and dividing by 255 gives 200 again. A value of exactly 1.0 stays 255.
			if (red > 255) red = red / 255;
			if (green > 255) green = green / 255;
			if (blue > 255) blue = blue / 255;

			workSheet.textColor = Color.argb(255, (int)red, (int)green, (int)blue);

			workSheet.isFront = jObject_getBoolean(workSheetObj,"isFront");
			float left = Float.parseFloat(jObject_getString(workSheetObj,"textRectX", "0"));
			float top = Float.parseFloat(jObject_getString(workSheetObj,"textRectY", "0"));
			float width = Float.parseFloat(jObject_getString(workSheetObj,"textRectW", "10"));
			float height = Float.parseFloat(jObject_getString(workSheetObj,"textRectH", "10"));

			// The JSON holds width and height, but RectF takes right and bottom, so they are added
			// to left and top. A missing rectangle becomes 10 by 10 at the origin.
			workSheet.rectText = new RectF(left, top, left + width, top + height );

			workSheet.szLastUpdateDate = jObject_getString(workSheetObj, "szLastUpdateDate");
			workSheet.OffSet = offSet;
			workSheet.bookId = jObject_getLong( workSheetObj, "bookId");
			workSheet.workSheetId = jObject_getLong( workSheetObj, "workSheetId");

			workSheet.szCreateDate = jObject_getString(workSheetObj, "szCreateDate");
			if (Define.IsEmpty(workSheet.szCreateDate))
				workSheet.szCreateDate = workSheet.szLastUpdateDate;

			// Tags are appended to the worksheet's existing tagStrArray; when the key is absent
			// the list keeps what the constructor gave it.
			JSONArray arrayTagStrArr = jObject_getJSONArray( workSheetObj, "tagStrArray");
			if(arrayTagStrArr != null) {
				for (int ii = 0; ii < arrayTagStrArr.length(); ii++) {
					workSheet.tagStrArray.add(arrayTagStrArr.get(ii).toString());
				}
			}
			workSheet.title = jObject_getString(workSheetObj,"title");
			workSheet.isLock = jObject_getBoolean( workSheetObj, "isLock");

            // Missing keys take the defaults "0", "0", "10", "10", which pass the check below and
            // give a 10 by 10 rectangle at the origin. Define.getPaperRect(9) is used only when a
            // value is an empty string or the width or height is exactly the text "0".
            String calibrationRectX = jObject_getString(workSheetObj,"calibrationRectX", "0");
            String calibrationRectY = jObject_getString(workSheetObj,"calibrationRectY", "0");
            String calibrationRectW = jObject_getString(workSheetObj,"calibrationRectW", "10");
            String calibrationRectH = jObject_getString(workSheetObj,"calibrationRectH", "10");

            if(!Define.IsEmpty(calibrationRectX) && !Define.IsEmpty(calibrationRectY) && !Define.IsEmpty(calibrationRectW) && !Define.IsEmpty(calibrationRectH)
					&& !calibrationRectW.equals("0") && !calibrationRectH.equals("0"))
            {
                float calibrationLeft = Float.parseFloat(calibrationRectX);
                float calibrationTop = Float.parseFloat(calibrationRectY);
                float calibrationWidth = Float.parseFloat(calibrationRectW);
                float calibrationHeight = Float.parseFloat(calibrationRectH);

                workSheet.calibrationRect = new RectF(calibrationLeft, calibrationTop, calibrationLeft + calibrationWidth, calibrationTop + calibrationHeight);
            }
            else
            {
                workSheet.calibrationRect = Define.getPaperRect(9);
            }

			// A missing value gets the default passed at its call: 2, 5, 2 and 5 respectively.
			workSheet.calibrationVersion = jObject_getInt( workSheetObj, "calibrationVersion", 2);
			workSheet.calibrationSize = jObject_getInt( workSheetObj, "calibrationSize", 5);
			workSheet.smartMakerPosition = jObject_getInt( workSheetObj, "smartMakerPosition", 2);
			workSheet.calibrationModelCode = jObject_getInt( workSheetObj, "modelCode", 5);

			//현재 에디팅중인 Buffer Set
			workSheet.RedoBuf_Set(0, parseResponsePNFDrawings(workSheetObj.getJSONObject("PNFDrawings")));

		} catch (JSONException e) {
			// Also reached when "PNFDrawings" is absent, since getJSONObject throws; the worksheet
			// is then returned with the fields read so far but without a drawing in RedoBuf entry
			// 0.
			Log.e("error", "parseResponseWorkSheet Exception : " + e);
		}
		return workSheet;
	}

	/**
	 * Reads only the drawing metadata, the image name and the work area; figures are added later
	 * by parseResponsePNFDrawingsForFigBuf.
	 */
	public PNFDrawings parseResponsePNFDrawings(JSONObject PNFDrawingsObj)
	{
		PNFDrawings dr = new PNFDrawings();
		dr.FigBuf_Clear();

		try {
			String strTemp = jObject_getString(PNFDrawingsObj, "imageName" );
			if(Define.IsEmpty(strTemp)) {
				dr.imageName = "";
			}
			else {
				// split takes a regular expression, so "abc.png" gives "abc". A name that is only
				// ".png" splits into an empty array, which the check below turns into "".
				String[] split = strTemp.split(".png") ;
				if(split.length == 0 || Define.IsEmpty(split[0]) )
					dr.imageName = "";
				else
					dr.imageName = split[0];
			}

			// getInt truncates fractional numbers, and a missing width or height becomes 100. So x
			// 10, y 20 with no size gives the rectangle (10, 20, 110, 120).
			int workAreaX = jObject_getInt( PNFDrawingsObj, "workAreaX", 0);
			int workAreaY = jObject_getInt( PNFDrawingsObj, "workAreaY", 0);
			dr.m_workAreaCur.set(workAreaX,
								workAreaY,
								workAreaX + jObject_getInt( PNFDrawingsObj, "workAreaW", 100),
								workAreaY + jObject_getInt( PNFDrawingsObj, "workAreaH", 100)
								);

		} catch (Exception e) {
			Log.e("error", "parseResponsePNFDrawings Exception : " + e);
		}
		return dr;
	}

	/**
	 * Appends the figures in the "FigBuf" array to the given drawing without clearing it first,
	 * and returns that same object.
	 */
	public PNFDrawings parseResponsePNFDrawingsForFigBuf(Context context, PNFDrawings drawing, String FigBufStr)
	{
		PNFDrawings dr = drawing;

		try {
			JSONObject PNFDrawingsObjForFigBuf = new JSONObject(FigBufStr);
			JSONArray FigBufArr = PNFDrawingsObjForFigBuf.getJSONArray("FigBuf");

			// If an element fails to parse as JSON, the figures added before it stay in the
			// drawing.
			for (int i=0;i<FigBufArr.length();i++) {
				JSONObject FigBufObj = (JSONObject) FigBufArr.get(i);
				PNFFigure fig=parseResponsePNFFigure(context, FigBufObj);
				dr.FigBuf_Add(fig);
			}


		} catch (JSONException e) {
			Log.e("error", "parseResponsePNFDrawingsForFigBuf Exception : " + e);
		}
		return dr;
	}

	/**
	 * Appends the parsed figures to the current drawing of BizCom.gBoard and returns that drawing.
	 * GetCurrentDrawings is called for every figure, so if the current drawing changes during the
	 * loop, later figures go to the new one.
	 */
	public PNFDrawings parseResponsePNFDrawingsForFigBuf(Context context, String FigBufStr)
	{
		try {
			JSONObject PNFDrawingsObjForFigBuf = new JSONObject(FigBufStr);
			JSONArray FigBufArr = PNFDrawingsObjForFigBuf.getJSONArray("FigBuf");

			for (int i=0;i<FigBufArr.length();i++) {
				JSONObject FigBufObj = (JSONObject) FigBufArr.get(i);
				PNFFigure fig=parseResponsePNFFigure(context, FigBufObj);
				BizCom.gBoard.GetCurrentDrawings().FigBuf_Add(fig);
			}

		} catch (JSONException e) {
			Log.e("error", "parseResponsePNFDrawingsForFigBuf Exception : " + e);
		}
		return BizCom.gBoard.GetCurrentDrawings();
	}

	/**
	 * Rebuilds one figure and then brings it to a consistent state: it limits thickness and alpha,
	 * turns a stored rotation into real endpoints for mode 4, reparses HTML text for mode 9
	 * submode 200, and aligns submodes with modes. MakeFigure is called last, once every field is
	 * set.
	 */
	public PNFFigure parseResponsePNFFigure(Context context, JSONObject FigBufObj) {
		PNFFigure figOraper = new PNFFigure();
		figOraper.m_Stroke_Clear();

		try {
			// A missing stroke array leaves the figure without points; a point lacking "ps" gets
			// pressure 1.
			JSONArray strokeArr = jObject_getJSONArray(FigBufObj,"m_Stroke");
			if(strokeArr != null) {
				for (int i = 0; i < strokeArr.length(); i++) {
					JSONObject insideStrokeObj = strokeArr.getJSONObject(i);
					PNFStrokePoint strPoint = new PNFStrokePoint();

					strPoint.pt.x = Float.parseFloat(jObject_getString(insideStrokeObj, "x", "0"));
					strPoint.pt.y = Float.parseFloat(jObject_getString(insideStrokeObj, "y", "0"));
					strPoint.press = Float.parseFloat(jObject_getString(insideStrokeObj, "ps", "1"));

					figOraper.m_Stroke_Add(strPoint);
				}
			}

			// Uses the same scaling and large-value correction as the worksheet text color, and
			// alpha is always 255.
			float red   = Float.parseFloat(jObject_getString(FigBufObj, "r", "0")) * 255;
			float green = Float.parseFloat(jObject_getString(FigBufObj, "g", "0")) * 255;
			float blue  = Float.parseFloat(jObject_getString(FigBufObj, "b", "0")) * 255;
			if (red > 255) red = red / 255;
			if (green > 255) green = green / 255;
			if (blue > 255) blue = blue / 255;
			figOraper.m_Color = Color.argb(255, (int)red, (int)green, (int)blue);

			figOraper.m_nMode = jObject_getInt( FigBufObj, "m", 1);
			figOraper.m_nSubMode = jObject_getInt( FigBufObj, "sm", 1);

			// Writes into the existing m_ptStart and m_ptEnd objects, so the constructor must have
			// created them.
			figOraper.m_ptStart.x = Float.parseFloat(jObject_getString(FigBufObj, "sx", "0"));
			figOraper.m_ptStart.y = Float.parseFloat(jObject_getString(FigBufObj, "sy", "0"));

			figOraper.m_ptEnd.x = Float.parseFloat(jObject_getString(FigBufObj, "ex", "0"));
			figOraper.m_ptEnd.y = Float.parseFloat(jObject_getString(FigBufObj, "ey", "0"));

            // Fills indices 0 to 3 and, further down, m_ptEdit 0 to 8, so these arrays need at
            // least 4 and 9 slots.
            for(int i=0; i<4;i++)
            {
                figOraper.m_ptArr[i] = new PointF(Float.parseFloat(jObject_getString(FigBufObj, "a"+i+"x", "0")), Float.parseFloat(jObject_getString(FigBufObj, "a"+i+"y", "0")));

            }

			// RectF(float left, float top, float right, float bottom)
			// RectF 의 right, bottom 값이다, width, height 값이 아님
			float left   = Float.parseFloat(jObject_getString(FigBufObj, "rx", "0"));
			float top    = Float.parseFloat(jObject_getString(FigBufObj, "ry", "0"));
			float width  = Float.parseFloat(jObject_getString(FigBufObj, "rw", "10"));
			float height = Float.parseFloat(jObject_getString(FigBufObj, "rh", "10"));
			figOraper.m_Rect = new RectF(left, top, left + width, top + height );

			// A missing thickness is 0; it is checked against BizCom.gLineThickArr below.
			figOraper.m_nThick = jObject_getInt( FigBufObj, "thick", 0);

			figOraper.m_nTextAlign = (byte) jObject_getInt( FigBufObj, "align", 0);

			// The line shape is only used below to decide whether thickness needs converting;
			// m_nLineShape itself is always reset to 0.
			int nLineShape = jObject_getInt( FigBufObj, "ls", 0);

			figOraper.m_AlphaVal = Float.parseFloat(jObject_getString(FigBufObj, "av", "0"));
			figOraper.m_bFilled = jObject_getBoolean( FigBufObj, "f");
			figOraper.m_bSelected = jObject_getBoolean( FigBufObj, "s");

            figOraper.m_WorkAreaOrg = new PointF(Float.parseFloat(jObject_getString(FigBufObj, "ow", "0")), Float.parseFloat(jObject_getString(FigBufObj, "oh", "0")));

            figOraper.m_WorkAreaCur = new PointF(Float.parseFloat(jObject_getString(FigBufObj, "cw", "0")), Float.parseFloat(jObject_getString(FigBufObj, "ch", "0")));
            // A current work area of zero means none was stored, so the original work area is used
            // for that axis.
            if(figOraper.m_WorkAreaCur.x == 0)
                figOraper.m_WorkAreaCur.x = figOraper.m_WorkAreaOrg.x;
            if(figOraper.m_WorkAreaCur.y == 0)
                figOraper.m_WorkAreaCur.y = figOraper.m_WorkAreaOrg.y;

            for(int i=0; i<9;i++)
            {
                figOraper.m_ptEdit[i] = new PointF(Float.parseFloat(jObject_getString(FigBufObj, "e"+i+"x", "0")), Float.parseFloat(jObject_getString(FigBufObj, "e"+i+"y", "0")));
            }

			figOraper.m_dFigAngle = Float.parseFloat(jObject_getString(FigBufObj, "ang", "0"));
			figOraper.imageExist = jObject_getBoolean( FigBufObj, "imgExist" );

			figOraper.m_Font_Size = jObject_getInt( FigBufObj, "fs", 12);

			// Whatever "fn" holds, the font name is always set to "DEFAULT".
			figOraper.m_Font_Font = "DEFAULT"; //강제로

			figOraper.m_Text = jObject_getString(FigBufObj, "text");

			figOraper.objId = jObject_getLong( FigBufObj, "objId" );

            if(figOraper.isThickFigure())
            {
                // A line shape of 16 or more marks thickness stored on another scale, which
                // ScrapbookPenThickConvertingData maps to an index into BizCom.gLineThickArr.
                if(nLineShape >= 16) {
                    ScrapbookPenThickConvertingData convertingData = new ScrapbookPenThickConvertingData();
                    figOraper.m_nThick = convertingData.getConvertingPenThickIndex(figOraper.m_nThick);
                }
                // An index past the end of BizCom.gLineThickArr would be out of range, so it falls
                // back to 1.
                if(figOraper.m_nThick >= BizCom.gLineThickArr.length) {
                    figOraper.m_nThick = 1;
                }
                    figOraper.m_nLineShape = 0;
            }
            else {
                figOraper.m_nLineShape = 0;
            }

            // A missing "av" reads as 0. In mode 2, alpha is kept only if it lies in [0.1, 0.9],
            // so 0 or 0.05 become 0.3. In mode 6, a filled figure with alpha below 1 gets 0.6.
            // Every other case becomes fully opaque.
            if(figOraper.m_nMode == 2)
            {
                if(figOraper.m_AlphaVal < 0.1f || figOraper.m_AlphaVal > 0.9f)
                    figOraper.m_AlphaVal = 0.3f;
            }
            else if(figOraper.m_nMode == 6)
            {
                if(figOraper.m_bFilled && figOraper.m_AlphaVal < 1)
                    figOraper.m_AlphaVal = 0.6f;
                else
                    figOraper.m_AlphaVal = 1;
            }
            else
                figOraper.m_AlphaVal = 1;

            // Modes 18 and 9 rebuild their point arrays from the start and end points through
            // their own helpers; the other shape modes go through setShapeModePoint after the
            // handling for mode 4.
            if(figOraper.isShapeFigure()) {
                if (figOraper.m_nMode == 18)
                    figOraper.setShapeImageModeStartEndToPTArrPoint();
                else if (figOraper.m_nMode == 9)
                    figOraper.setShapeTextModeStartEndToPTArrPoint();
                else {

                    if (figOraper.m_nMode == 4) {
                        //회전 각도를 m_ptStart, m_ptEnd 좌표에 반영하고 각도는 0으로 변경 한다.
                        if (figOraper.m_dFigAngle != 0) {
                                // The rotation is applied to the endpoints around the figure's
                                // center, and the angle is then cleared so it is not applied a
                                // second time.
                                PointF center = figOraper.GetCenterPoint();
                                figOraper.m_ptStart = BizCom.BizRotatePoint(figOraper.m_ptStart, center, figOraper.m_dFigAngle);
                                figOraper.m_ptEnd = BizCom.BizRotatePoint(figOraper.m_ptEnd, center, figOraper.m_dFigAngle);
                            figOraper.m_dFigAngle=0;
                        }
                        // The submode is chosen after the rotation, because it depends on the
                        // rotated endpoints: start left of end gives 35, and otherwise 34.
                        if (figOraper.m_nSubMode == 34 || figOraper.m_nSubMode == 35) {
                            if (figOraper.m_ptStart.x < figOraper.m_ptEnd.x)
                                figOraper.m_nSubMode = 35;
                            else
                                figOraper.m_nSubMode = 34;
                        }
                    }

                    figOraper.setShapeModePoint();
                }
            }

            // This runs before submodes are aligned with modes below, because that step sets mode
            // 9 to submode 9 and submode 200 could no longer be detected.
            if(figOraper.m_nMode == 9)
            {
                // Submode 200 holds HTML text: "<br />" becomes "[br]" and the flag tells the
                // parser that line breaks were marked. Any other submode keeps its text, and only
                // its font size is rescaled to the point-array size.
                if(figOraper.m_nSubMode == 200)
                {
                    figOraper.m_nTextAutoLine =  1;
                    boolean bParseNewLinText = false;

                    if(figOraper.m_Text.contains("<br />")) {
                        bParseNewLinText = true;
                        figOraper.m_Text = figOraper.m_Text.replace("<br />", "[br]");
                    }
                    ScrapbookHtmlTextParserData htmlTextParserData = new ScrapbookHtmlTextParserData();
                    htmlTextParserData.makeHtmlParse(figOraper.m_Text, bParseNewLinText);
                    // If parsing gives empty text, the raw text, color and alignment are kept and
                    // the font size is not rescaled.
                    if(!Define.IsEmpty(htmlTextParserData.parseText)) {
                        figOraper.m_Text    = htmlTextParserData.parseText;
                        figOraper.m_Color   = htmlTextParserData.parseColor;
                        figOraper.m_nTextAlign = htmlTextParserData.parseAlign;
                        figOraper.m_nTextStyle = htmlTextParserData.parseStyle;

                        figOraper.m_Font_Size = Define.changeResolutionScrapbookTextFontSize(context, figOraper.GetPtArrWidth(), figOraper.GetPtArrHeight(), figOraper.m_Font_Size, figOraper.m_Text);
                    }
                }
                else
                    figOraper.m_Font_Size = Define.changeResolutionTextFontSize(context, figOraper.GetPtArrWidth(), figOraper.GetPtArrHeight(), figOraper.m_Font_Size, figOraper.m_Text);
            }

            // 모드별 서브모드를 모드 값과 같게 맞춤
            if(figOraper.m_nMode == 1)
                figOraper.m_nSubMode = 1;
            else if(figOraper.m_nMode == 2)
                figOraper.m_nSubMode = 2;
            else if(figOraper.m_nMode == 3)
                figOraper.m_nSubMode = 3;
            else if(figOraper.m_nMode == 9)
                figOraper.m_nSubMode = 9;
            else if(figOraper.m_nMode == 18)
                figOraper.m_nSubMode = 18;

            // Runs after every field, including the aligned submode, is final; it is skipped when
            // a JSONException was raised earlier.
            figOraper.MakeFigure();
		} catch (JSONException e) {
			Log.e("error", "parseResponsePNFFigure JSONException : " + e);
		}
		return figOraper;
	}

    /**
     * Returns false for a missing or null key and for any value that getBoolean rejects; no
     * exception leaves this method.
     */
    boolean jObject_getBoolean(JSONObject jObject, String strKey)
    {
        boolean strData = false;

        try {
            strData = !jObject.isNull(strKey) ? jObject.getBoolean(strKey) : strData;
        }catch(Exception e)
        {
        }

        return strData;
    }

	/**
	 * Returns initValue for a missing or null key or a value that cannot be read as a number;
	 * fractional numbers are truncated by getInt.
	 */
	int jObject_getInt(JSONObject jObject, String strKey, int initValue)
	{
		int strData = initValue;

		try {
			strData = !jObject.isNull(strKey) ? jObject.getInt(strKey) : strData;
		}catch(Exception e)
		{
		}

		return strData;
	}

	/**
	 * Returns 0 for a missing, null or non-numeric value, which makes a missing id
	 * indistinguishable from id 0.
	 */
	long jObject_getLong(JSONObject jObject, String strKey)
	{
		long strData = 0L;

		try {
			strData = !jObject.isNull(strKey) ? jObject.getLong(strKey) : strData;
		}catch(Exception e)
		{
		}

		return strData;
	}

	/**
	 * Returns "" for a missing or null key; numbers and booleans come back as their string forms.
	 */
	String jObject_getString(JSONObject jObject, String strKey)
	{
		String strData = "";

		try {
			strData = !jObject.isNull(strKey) ? jObject.getString(strKey) : strData;
		}catch(Exception e)
		{
		}

		return strData;
	}

	/**
	 * initStr is used only for a missing or null key; if reading fails, the result is "" instead
	 * of initStr.
	 */
	String jObject_getString(JSONObject jObject, String strKey, String initStr)
	{
		String strData;

		try {
			strData = !jObject.isNull(strKey) ? jObject.getString(strKey) : initStr;
		}catch(Exception e)
		{
			strData = "";
		}

		return strData;
	}

	/**
	 * Returns null for a missing or null key or a value that is not an array, so callers check for
	 * null before looping.
	 */
	JSONArray jObject_getJSONArray(JSONObject jObject, String strKey)
	{
		JSONArray strData = null;

		try {
			strData = !jObject.isNull(strKey) ? jObject.getJSONArray(strKey) : null;
		}catch(Exception e)
		{
		}

		return strData;
	}
}
