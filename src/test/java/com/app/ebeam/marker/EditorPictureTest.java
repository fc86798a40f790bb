package com.app.ebeam.marker;

import static com.app.ebeam.marker.EditorUi.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.nortenix.app.album.AttachAlbumViewActivity;
import com.nortenix.app.camera.AttachCameraViewActivity;
import com.nortenix.app.crop.CropImageActivity;
import com.nortenix.app.crop.CroppingImageActivity;
import com.nortenix.app.dataModel.PNFFigure;
import com.nortenix.app.edit.EditImageGestureActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 8 of the editor: a gallery picture and a camera photo, through the picture screens, the
 * crop screens and the placing screen onto the page. The system's gallery and camera answer with
 * a result, as they would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorPictureTest {

	AppRunner run = new AppRunner();

	@org.junit.Before
	public void forgetRootsOfEarlierTests() {
		AppRunner.forgetFileProviderRoots();
	}

	/** The system's media store, as far as the gallery's answer needs it: a row's file path. */
	public static class MediaStoreRows extends ContentProvider {
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static void picture(File f, int w, int h, int color, Bitmap.CompressFormat format) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		f.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(f)) {
			b.compress(format, 90, o);
		}
	}

	/** On the placing screen, a tap on the picture asks; "Insert" puts it on the page. */
	MainActivity insert(EditImageGestureActivity place) throws Exception {
		run.shot(place);
		drag(run, place.findViewById(R.id.editImageRelativeLay), 0.5f, 0.5f, 0.5f, 0.5f);
		tapDialog(run, place.getString(R.string.COMMON_INSERT));
		return run.runUntil(MainActivity.class, 10000);
	}

	static PNFFigure image(List<PNFFigure> figs) {
		assertEquals(1, figs.size());
		assertEquals(18, figs.get(0).m_nMode);
		return figs.get(0);
	}

	@Test
	public void galleryPictureRotatedAndTakenWholeIsPlacedOnThePage() throws Exception {
		MainActivity m = openPage(run);
		File file = new File(m.getCacheDir(), "DCIM/wide.png");
		picture(file, 200, 100, 0xffff0000, Bitmap.CompressFormat.PNG);
		MediaStoreRows.path = file.getPath();
		Robolectric.setupContentProvider(MediaStoreRows.class, "media");

		tap(run, R.integer.MAIN_MENU_BUTTON_ID_ALBUM);
		AttachAlbumViewActivity album = run.runUntil(AttachAlbumViewActivity.class, 10000);
		shadowOf(album).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));

		CropImageActivity crop = run.runUntil(CropImageActivity.class, 10000);
		tap(run, R.integer.CROP_MENU_BUTTON_ID_ROTATE);
		tap(run, R.integer.CROP_MENU_BUTTON_ID_BACKGROUND_CHANGE);
		tap(run, R.integer.CROP_MENU_BUTTON_ID_BACKGROUND_CHANGE);
		tap(run, R.integer.CROP_MENU_BUTTON_ID_SELECT_ALL);
		run.shot(crop);
		tap(run, R.integer.CROP_MENU_BUTTON_ID_DONE);

		m = insert(run.runUntil(EditImageGestureActivity.class, 10000));
		PNFFigure f = image(m.drawingView.m_Drawings.FigBuf);
		run.shot(m);
		// turned a quarter: taller than wide
		assertTrue(f.m_Rect.toString(), f.m_Rect.height() > f.m_Rect.width() * 1.5f);
	}

	@Test
	public void cameraPhotosCutByLassoAndByTheDraggedRectangleArePlacedOnThePage() throws Exception {
		MainActivity m = openPage(run);
		tap(run, R.integer.MAIN_MENU_BUTTON_ID_CAMERA);
		AttachCameraViewActivity camera = run.runUntil(AttachCameraViewActivity.class, 10000);
		// the camera writes its photo where it was asked to
		picture(new File(m.cameraImagePath), 160, 160, 0xff0000ff, Bitmap.CompressFormat.JPEG);
		shadowOf(camera).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, null);

		CroppingImageActivity crop = run.runUntil(CroppingImageActivity.class, 10000);
		tap(run, R.integer.CROP_MENU_BUTTON_ID_CROP_MODE);
		// a lasso round the middle of the photo; then a tap brings the menu back
		float[] ring = new float[2 * 25];
		for (int i = 0; i <= 24; i++) {
			ring[2 * i] = 0.5f + 0.15f * (float) Math.cos(i * Math.PI / 12);
			ring[2 * i + 1] = 0.5f + 0.1f * (float) Math.sin(i * Math.PI / 12);
		}
		drag(run, crop.findViewById(R.id.cropDrawView), ring);
		drag(run, crop.findViewById(R.id.cropDrawView), 0.9f, 0.9f, 0.9f, 0.9f);
		run.shot(crop);
		tap(run, R.integer.CROP_MENU_BUTTON_ID_DONE);

		EditImageGestureActivity place = run.runUntil(EditImageGestureActivity.class, 10000);
		twoFingers(run, place.findViewById(R.id.editMainLayout), new float[] { 0.45f, 0.5f }, new float[] { 0.55f, 0.5f },
				new float[] { 0.35f, 0.5f }, new float[] { 0.65f, 0.5f }, 0);
		steps(run, 5);
		m = insert(place);
		PNFFigure f = image(m.drawingView.m_Drawings.FigBuf);
		run.shot(m);
		// the lasso's box, half again as big
		float cut = 0.3f * crop.findViewById(R.id.cropDrawView).getWidth();
		assertEquals(cut * 1.5f, f.m_Rect.width(), cut * 0.2f);

		// a second photo, cut by the rectangle dragged half its width to the right
		tap(run, R.integer.MAIN_MENU_BUTTON_ID_CAMERA);
		camera = run.runUntil(AttachCameraViewActivity.class, 10000);
		picture(new File(m.cameraImagePath), 160, 160, 0xff0000ff, Bitmap.CompressFormat.JPEG);
		shadowOf(camera).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, null);
		View rect = run.runUntil(CroppingImageActivity.class, 10000).findViewById(R.id.cropRectView);
		drag(run, rect, 0.5f, 0.5f, 0.5f + 80f / rect.getWidth(), 0.5f);
		tap(run, R.integer.CROP_MENU_BUTTON_ID_DONE);
		f = insert(run.runUntil(EditImageGestureActivity.class, 10000)).drawingView.m_Drawings.FigBuf.get(1);
		// the half still on the photo: twice as tall as wide
		assertEquals(2f, f.m_Rect.height() / f.m_Rect.width(), 0.1f);
	}

	@Test
	public void cameraPhotoCutByTheRectangleWidenedByItsRightHandleIsPlacedWhole() throws Exception {
		MainActivity m = openPage(run);
		tap(run, R.integer.MAIN_MENU_BUTTON_ID_CAMERA);
		AttachCameraViewActivity camera = run.runUntil(AttachCameraViewActivity.class, 10000);
		picture(new File(m.cameraImagePath), 160, 160, 0xff0000ff, Bitmap.CompressFormat.JPEG);
		shadowOf(camera).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, null);
		CroppingImageActivity crop = run.runUntil(CroppingImageActivity.class, 10000);
		// the right edge's handle, dragged 80 px on: the rectangle grows past the photo
		View rect = crop.findViewById(R.id.cropRectView), handle = crop.findViewById(R.id.crop_rect_5Btn);
		float x = (handle.getX() + handle.getWidth() / 2f) / rect.getWidth(), y = (handle.getY() + handle.getHeight() / 2f) / rect.getHeight();
		drag(run, rect, x, y, x + 80f / rect.getWidth(), y);
		tap(run, R.integer.CROP_MENU_BUTTON_ID_DONE);
		PNFFigure f = image(insert(run.runUntil(EditImageGestureActivity.class, 10000)).drawingView.m_Drawings.FigBuf);
		// the whole photo: as tall as wide
		assertEquals(1f, f.m_Rect.height() / f.m_Rect.width(), 0.1f);
	}
}
