/*
 * Brings camera photos, gallery images and rendered equations onto the current page. importImage
 * checks heap headroom and then offers camera or gallery, which open activities through the
 * fragment with request codes 1 and 2; openEquationEditor uses 3. The public insert and replace
 * methods take a URI, a file path or the camera's temp file and decode a downsampled bitmap.
 * createMedia or replaceMedia then places it, saves a JPEG copy in private storage, adds a
 * MediaWrapper to the editor's page model and selects it. pageContentChanged reports the
 * controller's distinct media paths to DataManager for the page.
 */
package com.zensatro.notesmobile.manager.view.page;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.ipaulpro.afilechooser.utils.FileUtils;
import com.zensatro.msat.controller.IPenController.PenMode;
import com.zensatro.msat.controller.InkController;
import com.zensatro.msat.editing.PageModel;
import com.zensatro.msat.model.Media;
import com.zensatro.msat.model.userparams.MediaUserParams;
import com.zensatro.msat.model.userparams.MediaUserParams.MediaType;
import com.zensatro.msat.model.wrapper.MediaWrapper;
import com.zensatro.msat.text.ImageUtils;
import com.zensatro.notesmobile.R;
import com.zensatro.notesmobile.activity.MathWidgetActivity;
import com.zensatro.notesmobile.bean.PageHeader;
import com.zensatro.notesmobile.controller.PenSettingsController;
import com.zensatro.notesmobile.controller.page.PageContentListener;
import com.zensatro.notesmobile.controller.selection.SelectionController;
import com.zensatro.notesmobile.fragment.PageFragment;
import com.zensatro.notesmobile.provider.datastorage.DataManager;
import com.zensatro.notesmobile.util.PageSizer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class InsertMediaManager implements PageContentListener {

    private final PageFragment fragment;

    private final InkController controller;
    private final Context context;
    private final SelectionController mediaEditController;

    /**
     * Page bounds in pixels, read once in the constructor; used as the decode target for sampling
     * and as the frame that new images are centred in.
     */
    private final int viewWidth;
    private final int viewHeight;

    private final DataManager mediaStorage;

	private PenSettingsController penController;

    public InsertMediaManager(Context context, PageFragment fragment,
            InkController controller, SelectionController mediaEditController, PenSettingsController penController) {
        super();
        this.fragment = fragment;
        this.controller = controller;
        this.context = context;
        this.mediaEditController = mediaEditController;

        Rect pageBounds = PageSizer.getPageBounds();
        viewWidth = pageBounds.width();
        viewHeight = pageBounds.height();

        mediaStorage = new DataManager(context);
        this.penController = penController;
    }

    public void importImage() {
        if (hasEnoughMemory()) {
            showImportSourceDialog();
        } else {
            showLowMemoryDialog();
        }
    }
    
    /**
     * With null media the editor starts empty; otherwise it gets the equation's id and, if
     * present, its stored data.
     */
    public void openEquationEditor(Media media) {
    	Intent intent = new Intent(context, MathWidgetActivity.class);
    	if(media != null) {
	    	intent.putExtra("equationId", media.getId());
	    	if(media.getData() != null) {
	    		intent.putExtra("equationDatas", media.getData());
	    	}
    	}
    	
    	// Request code 3 lets the fragment tell this result apart from the camera (1) and the
    	// gallery (2).
    	fragment.startActivityForResult(intent, 3);
    }

    private void showLowMemoryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.notification_title_importmedia_notenoughtmem);
        builder.setMessage(R.string.notification_message_importmedia_notenoughtmem);
        builder.setNeutralButton(R.string.notification_btn_ok, null);
        builder.show();
    }

    private void showImportSourceDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.notification_title_import_source);
        // Index 0 and 1 follow the order of the import_sources array; any other index does
        // nothing.
        builder.setItems(R.array.import_sources, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {

                case 0: // Capture
                    launchCamera();
                    break;

                case 1: // Pick an image
                    pickImageFromGallery();
                    break;

                default:
                    break;
                }

            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    final void launchCamera() {
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the full image to the temp file, which insertMediaFromTempFile
        // later reads.
        i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempImageFile()));
        try {
            // If no camera app is installed, the catch shows a toast instead of crashing.
            fragment.startActivityForResult(i, 1);
        } catch (ActivityNotFoundException anfe) {
            Toast toast = Toast.makeText(context, R.string.message_import_cropimagebis_failed, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    final void pickImageFromGallery() {
        Intent i = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            fragment.startActivityForResult(i, 2);
        } catch (ActivityNotFoundException anfe) {
            Toast toast = Toast.makeText(context, R.string.message_import_cropimagebis_failed, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Passes if either the free space in the current heap or the room the heap can still grow
     * exceeds the limit. Example: max 64 MB, total 60 MB, free 3 MB gives avail 4 MB, so the
     * dialog about low memory is shown.
     */
    private boolean hasEnoughMemory() {

        Runtime rt = Runtime.getRuntime();

        // Try and free up some space first
        rt.gc();

        // Free space in the heap as allocated now, not counting growth up to maxMemory.
        long freeHeap = rt.freeMemory();

        // how much more can the VM allocate
        long availHeap = rt.maxMemory() - rt.totalMemory();

        // 10 MB
        if (freeHeap > 10485760L
                || availHeap > 10485760L) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The same file name is used for every capture, so each new photo replaces the previous one.
     */
    private File getTempImageFile() {

        File packageFolderOnSdCard = new File(
                Environment.getExternalStorageDirectory(),
                context.getPackageName());

        if (!packageFolderOnSdCard.exists()) {
            packageFolderOnSdCard.mkdir();
        }

        return new File(packageFolderOnSdCard, "importedimage.tmp");
    }

    /**
     * Rotates the bitmap upright from its EXIF orientation, centres it at half the view size,
     * converts to page coordinates and adds it to the page. Without a path, or if EXIF reading
     * fails or returns no tag, the image is not rotated.
     */
    private Media createMedia(Bitmap bm, String path, MediaType type, byte[] data) {
        String orientString = String.valueOf(ExifInterface.ORIENTATION_NORMAL);
        if (path != null) {
            try {
                ExifInterface exif = new ExifInterface(path);
                orientString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Rect pageBounds = PageSizer.getPageBounds();
        RectF pageBox = PageSizer.getPageRectF(context);

        Matrix matrix = new Matrix();
        // Comparing against the string form of the constants also handles a null orientString,
        // which matches no case.
        if (String.valueOf(ExifInterface.ORIENTATION_ROTATE_90).equals(orientString)) {
            matrix.postRotate(90);
        } else if (String.valueOf(ExifInterface.ORIENTATION_ROTATE_180).equals(orientString)) {
            matrix.postRotate(180);
        } else if (String.valueOf(ExifInterface.ORIENTATION_ROTATE_270).equals(orientString)) {
            matrix.postRotate(270);
        }
        Bitmap rotatedBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
                bm.getHeight(), matrix, true);

        int imageWidth = rotatedBitmap.getWidth();
        int imageHeight = rotatedBitmap.getHeight();
        float zoomOnPage;

        // The scale fits the image's limiting side to half the view. Example: view 1000x1500
        // (ratio 0.667) and image 2000x1000 (ratio 2) use the width branch: 1000/2000/2 = 0.25, so
        // 500x250.
        float ratioImage = (float) imageWidth / (float) imageHeight;
        float ratioScreen = (float) viewWidth / (float) viewHeight;

        // Compute the image position and size in relation with the view ratio
        // and the image ratio. The image fits half of the view.
        if (ratioImage < ratioScreen) {

            // A relatively taller image is limited by height, so its height becomes half the view
            // height.
            zoomOnPage = (float) viewHeight / (float) imageHeight / 2f;
        } else {
            zoomOnPage = (float) viewWidth / (float) imageWidth / 2f;
        }

        // Get the rectangle of the bitmap. Its origin is (0, 0).
        RectF zoomedBitmapSize = new RectF(0, 0, imageWidth, imageHeight);

        // Compute the position of the rectangle of the bitmap on the screen.
        // Center the bitmap.
        RectF insertBitmapRect = new RectF(
                viewWidth / 2 - imageWidth * zoomOnPage / 2,
                viewHeight / 2 - imageHeight * zoomOnPage / 2,
                viewWidth / 2 + imageWidth * zoomOnPage / 2,
                viewHeight / 2 + imageHeight * zoomOnPage / 2);

        // Compute matrix from bitmap coordinates that correctly zoom it and put
        // it on the screen at the desired position.
        Matrix insertMatrix = new Matrix();
        // With the example numbers, the target rect is (250, 625, 750, 875): 500x250 centred in
        // 1000x1500.
        insertMatrix.setRectToRect(zoomedBitmapSize, insertBitmapRect,
                Matrix.ScaleToFit.FILL);

        // Zoom the matrix to transform screen coordinates to the real page
        // coordinates which can be different from the screen coordinates.
        insertMatrix.postScale(pageBox.width() / pageBounds.width(),
                pageBox.height() / pageBounds.height());

        // Apply the conversion to get the position of the image on the page
        // from the rectangle of the bitmap
        insertMatrix.mapRect(zoomedBitmapSize);

        // The millisecond timestamp becomes the stored JPEG's file name, and that name is the id
        // given to the media.
        long ts = System.currentTimeMillis();
        String sImageId = this.saveBitmap(context, ts, rotatedBitmap);

        Media media = controller.getItemFactory().createMedia(sImageId,
                rotatedBitmap, zoomedBitmapSize, type);
        MediaWrapper mediaItem = new MediaWrapper(new MediaUserParams(media));
        if (MediaType.EQUATION == type)
            mediaItem.setData(data);

        PageModel pageModel = controller.getEditor().getParagraphTracker();
        pageModel.add(mediaItem);
        // The cache is cleared after the add so that stale cached content is not used once the
        // item is in the model.
        pageModel.clearCache();

        // Leaves the new item selected, with the pen switched to selection mode.
        mediaEditController.selectWrapper(mediaItem);
        penController.setPenMode(PenMode.SELECTIONPEN);

        return mediaItem;
    }
    
    /**
     * Puts the new bitmap where the previous item was, keeping the bitmap's aspect ratio, and
     * swaps it for the old item in the page model. The selection is cleared first, before the old
     * item is removed.
     */
    private Media replaceMedia(Media previousItem, Bitmap bm, String path, MediaType type, byte[] data) {
    	mediaEditController.clearSelection();

        // Create the new image
    	
        Rect pageBounds = PageSizer.getPageBounds();
        RectF pageBox = PageSizer.getPageRectF(context);

        RectF zoomedBitmapSize = new RectF(0, 0, bm.getWidth(), bm.getHeight());
        RectF previousBound = new RectF(previousItem.getBounds());
        // previousBound starts as the item's bounds and is then filled by getAbsoluteBounds before
        // it is used.
        previousItem.getAbsoluteBounds(previousBound);
        
        Matrix matrix = new Matrix();
        // This scale is the inverse of the later postScale. It moves the old bounds from page to
        // screen coordinates so they can be fitted in the same space createMedia uses.
        matrix.postScale(pageBounds.width() / pageBox.width(), pageBounds.height() / pageBox.height());

        matrix.mapRect(previousBound);
        // setRectToRect replaces the whole matrix, so the earlier scale only affected
        // previousBound. START keeps the aspect ratio and aligns to the top left, so a wider
        // bitmap leaves space at the bottom of the old box.
        matrix.setRectToRect(zoomedBitmapSize, previousBound,
                Matrix.ScaleToFit.START);

        // Zoom the matrix to transform screen coordinates to the real page
        // coordinates which can be different from the screen coordinates.
        matrix.postScale(pageBox.width() / pageBounds.width(),
                pageBox.height() / pageBounds.height());

        // Apply the conversion to get the position of the image on the page
        // from the rectangle of the bitmap
        matrix.mapRect(zoomedBitmapSize);

        long ts = System.currentTimeMillis();
        String sImageId = this.saveBitmap(context, ts, bm);

        Media newItem = controller.getItemFactory().createMedia(sImageId,
                bm, zoomedBitmapSize, type);
        
        MediaWrapper mediaItem = new MediaWrapper(new MediaUserParams(newItem));
        if (MediaType.EQUATION == type)
            mediaItem.setData(data);
        
        PageModel pageModel = controller.getEditor().getParagraphTracker();
        pageModel.remove(previousItem);
        pageModel.add(mediaItem);
        pageModel.clearCache();

        mediaEditController.selectWrapper(mediaItem);
        penController.setPenMode(PenMode.SELECTIONPEN);

        return mediaItem;
    }

    /**
     * Writes the bitmap as an 80-quality JPEG named "<fileId>.jpeg" into app-private storage. It
     * returns that name only if the stream opened and closed without error, otherwise null.
     */
    private String saveBitmap(Context ctx, long fileId, Bitmap bitmap) {
        String savedName = null;
        String fileName = fileId + ".jpeg";
        FileOutputStream fos = null;
        try {
            fos = ctx.openFileOutput(fileName, Context.MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        } catch (IOException e) {
            Log.e("saveBitmap", e.getMessage(), e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                    // The name is set only after a successful close, so a failed open leaves it
                    // null.
                    savedName = fileName;
                } catch (Exception e) {
                    Log.e("saveBitmap", e.getMessage(), e);
                    // a failed close discards any pending error
                    return savedName;
                }
            }
        }
        return savedName;
    }

    /**
     * Decode the given file and construct a bitmap
     */
    private Bitmap decodeSampledBitmap(String path) {
        // Two passes: the first reads only the image size, so ImageUtils can choose a
        // power-of-two-style sample size against the view size before any pixels are decoded.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = ImageUtils.calculateInSampleSize(options,
                viewWidth, viewHeight);

        options.inJustDecodeBounds = false;
        // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha, which halves the memory for
        // a decoded photo.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // BitmapFactory returns null when the file can't be decoded, and callers check for that.
        return BitmapFactory.decodeFile(path, options);

    }

    /**
     * Decode the given URI and convert it to Bitmap
     * 
     * @param uri
     *            the uri of the image to decode
     * @return the bitmap from the image pointed by the URI or null in case of
     *         error.
     */
    private Bitmap decodeUri(Uri uri) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();

            // The stream is opened twice, because the bounds-only pass consumes it and the full
            // decode needs a fresh one.
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            try {
                BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
            options.inSampleSize = ImageUtils.calculateInSampleSize(options,
                    viewWidth, viewHeight);

            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            in = context.getContentResolver().openInputStream(uri);
            try {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (FileNotFoundException e) {
            Log.e("InsertMediaManager",
                    "FileNotFoundException in decodeImportedPicture");
        } catch (IOException e) {
            Log.e("InsertMediaManager",
                    "IOException in decodeImportedPicture");
        }
        return bitmap;
    }
    
    /**
     * Returns null if the URI can't be decoded or its file path can't be resolved. The resolved
     * path is only used to read EXIF orientation.
     */
    public Media insertMediaFromUri(Uri uri) {
    	Bitmap bitmap;
        try {
			bitmap = decodeUri(uri);
			String path = FileUtils.getPath(context, uri);
			if(bitmap != null)
				return createMedia(bitmap, path, MediaType.IMAGE, null);
		} catch (URISyntaxException e) {
			// the path of the uri could not be resolved
		}
        return null;
    }

    public Media insertMediaFromPath(String path) {
        Bitmap bitmap = decodeSampledBitmap(path);
        if (null != bitmap)
            return createMedia(bitmap, path, MediaType.IMAGE, null);
        return null;
    }
    
    /**
     * Same as insertMediaFromPath, but the item is typed EQUATION and carries the editor's data so
     * it can be reopened in the editor.
     */
    public Media insertEquationFromPath(String path, byte[] data) {
        Bitmap bitmap = decodeSampledBitmap(path);
        if (null != bitmap)
            return createMedia(bitmap, path, MediaType.EQUATION, data);
        return null;
    }
    
    /**
     * Keeps the replacement inside the old equation's box. If the new image can't be decoded, it
     * returns null and the old equation stays in place.
     */
    public Media replaceEquationFromPath(Media equation, String path, byte[] data) {
        Bitmap bitmap = decodeSampledBitmap(path);
        if (null != bitmap)
            return replaceMedia(equation, bitmap, path, MediaType.EQUATION, data);
        return null;
    }

    public Media insertMediaFromContentUri(Uri uri) {
        Bitmap bitmap;
		try {
			bitmap = decodeUri(uri);
			String path = FileUtils.getPath(context, uri);
			if(bitmap != null)
				return createMedia(bitmap, path, MediaType.IMAGE, null);
		} catch (URISyntaxException e) {
			// the path of the uri could not be resolved
		}
        return null;
    }

    /**
     * Reads the file that launchCamera told the camera to write; the path is used both to decode
     * and to read EXIF rotation.
     */
    public Media insertMediaFromTempFile() {
        Bitmap bitmap = decodeSampledBitmap(getTempImageFile()
                .getAbsolutePath());
        if (null != bitmap)
            return createMedia(bitmap, getTempImageFile().getAbsolutePath(), MediaType.IMAGE, null);
        return null;
    }

    /**
     * When the page content changes we update the media storage with the new
     * ids
     */
    @Override
    public void pageContentChanged(PageHeader page) {
        // Pages with a negative id are skipped and storage is not updated.
        if (page.getId() >= 0) {
            List<String> ids = new ArrayList<String>();
            for (Media media : (List<Media>) controller.getMedia()) {
                String uuid = media.getPath();
                // Several items can share one stored image path, so duplicates are dropped while
                // keeping first-seen order.
                if (!ids.contains(uuid)) {
                    ids.add(uuid);
                }
            }
            mediaStorage.updateMediaIds(ids, page.getId());
        }
    }
}
