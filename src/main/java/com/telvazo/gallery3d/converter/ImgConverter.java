/*
 * Turns a list of image files into JPEG texture files, one image at a time on background tasks.
 * loadNextIMG starts a BitmapWorkerTask for the current index. The task decodes a downsampled,
 * EXIF-rotated bitmap, and its onPostExecute writes the output and then calls loadNextIMG again,
 * so images are handled strictly in sequence. When the list runs out, setResultandFinish returns
 * the folder to ConverterActivity. When MultiSelectActivity.maxcount is 1, only the first image is
 * converted into a single 512-pixel tilableBG.data file in the app's files directory. Otherwise
 * each image is written at 1024, 512, 256 and 128 pixels into the folder and three subfolders,
 * each with an imageinfo.txt index.
 */
package com.telvazo.gallery3d.converter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvazo.gallery3d.multiselect.MultiSelectActivity;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ImgConverter {
	public ConverterActivity activity;

	Boolean isDone;
    int totalImage;
    ArrayList<String> imgDir;
    ImageView imagebox_img;
    TextView tProgress;
    ProgressBar bProgress;
    String path;
    int progressCount = 0;
    TextView from, to;
    String toFolder;
    Boolean convertingBG;
    public Bitmap lastBitmap;
    /**
     * Index of the next image to start; it is incremented when a task is launched, so it runs one
     * ahead of progressCount while a task is busy.
     */
    int currentImgCount;
    /**
     * Raw size of the most recently decoded file, written during decoding; the fields are static,
     * so all instances share them.
     */
    static int currentImageWidth = 0, currentImageHeight = 0;
    /**
     * Checked only in loadNextIMG.
     */
    Boolean stop = false;
    Boolean debug = true;
    

	public ImgConverter(String[] imagePath, ImageView imageBox, TextView txtProgress,  ProgressBar pb_horizontal, TextView txt_imgAddress, TextView txt_imgAddressTo, String convertTo) throws FileNotFoundException {
		isDone = true;
		imgDir = new ArrayList<String>();
		for(String aPath : imagePath)
		{
			imgDir.add(aPath);
		}
		totalImage = imgDir.size();
		imagebox_img = imageBox;
		// An empty path array throws here.
		path = imagePath[0];
		tProgress = txtProgress;
		bProgress = pb_horizontal;
		from = txt_imgAddress;
		to = txt_imgAddressTo;
		
		toFolder = convertTo;
		// A run with a maximum selection of one is treated as a background conversion.
		convertingBG = MultiSelectActivity.maxcount==1;
		// Clears earlier output before a multi-image run; background runs leave the folder
		// untouched.
		if(!convertingBG) deleteFile(toFolder);
	}
	
	/**
	 * Deletes every entry in the folder. An entry that cannot be deleted, such as a non-empty
	 * subfolder, is emptied recursively but not deleted afterwards, so the folder tree survives
	 * empty.
	 */
	void deleteFile(String path) {
		File file = new File(path);
		if(file.exists()) {
			for (File f: file.listFiles()) {
				if(!f.delete()) deleteFile(f.getAbsolutePath());
			}
		}
	}
 	
	public int getTotalImage()
	{
		return totalImage;
	}
	public int getCurrentImage()
	{
		return currentImgCount;
	}
	public String getCurrentImageAddress()
	{
		// Returns "end" once every image has been started.
		if(currentImgCount<imgDir.size())
			return imgDir.get(currentImgCount);
		else
			return "end";
    }
	
	public Boolean isDone()
	{
		return isDone;
	}
	
	/**
	 * With three paths, the calls at counts 0, 1 and 2 each start a task, and the fourth call
	 * finishes the run.
	 */
	public void loadNextIMG()
	{
		if(!stop && imgDir!=null)
		{
			if(currentImgCount<imgDir.size())
			{
				BitmapWorkerTask b = new BitmapWorkerTask(imagebox_img);
				// The index travels as a string and becomes the output file name, so image 2 is
				// written as 2.data.
				b.execute(imgDir.get(currentImgCount),String.valueOf(currentImgCount));
				currentImgCount++;
			}
			else
			{
				setResultandFinish();
			}	
		}
	}
	
	public void setResultandFinish()
	{
		if(lastBitmap !=null)
		{
			// The view is cleared before the bitmap is recycled, so it never draws a recycled
			// bitmap.
			imagebox_img.setImageBitmap(null);
			lastBitmap.recycle();
			lastBitmap = null;
		}
		
		Intent i = new Intent();
		// The caller receives the output folder under "imageDirectory".
		i.putExtra("imageDirectory", toFolder);
	    activity.setResult(Activity.RESULT_OK, i);
        activity.killSelf();
	}
	
	public void stopConversion()
	{
		
		stop = true;
	}
	
	class BitmapWorkerTask extends AsyncTask<String , Void, Bitmap> {
		
	    private final WeakReference<ImageView> imageViewReference;
	    private String data;
	    private String count;

	    public BitmapWorkerTask(ImageView imageView) {
	        // Use a WeakReference to ensure the ImageView can be garbage collected
	        imageViewReference = new WeakReference<ImageView>(imageView);
	    }

	    // Decode image in background.
	    @Override
	    protected Bitmap doInBackground(String... params) {
	    	
	    	// Kept in fields because onPostExecute and exportTexture use them later on the UI
	    	// thread.
	    	data = params[0];
	        count = params[1];
	        
	        // Background images are sampled toward 512 pixels, and gallery images toward 1024
	        // pixels.
	        if(convertingBG)
	        	return decodeSampledBitmapFromResource(data, 512, 512); // reduce to tilable size
	        else
	        	return decodeSampledBitmapFromResource(data, 1024, 1024);
	    }

	    // Once complete, see if ImageView is still around and set bitmap.
	    @Override
	    protected void onPostExecute(Bitmap bitmap) {
	    	if(convertingBG)
	    	{
	    		// An undecodable file ends the run without a result.
	    		if(bitmap == null) { activity.killSelf(); return; }
	    		// The background texture goes to the app's files directory, not into toFolder.
	    		String destin = activity.getFilesDir().getAbsolutePath()+File.separator+"tilableBG.data";
	    		if(debug) log(destin);
	    		
	    		// Scaled to an exact 512 by 512 square, whatever the source's aspect ratio.
	    		Bitmap temp = Bitmap.createScaledBitmap(bitmap,512,512, true);
		    	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		    	temp.compress(Bitmap.CompressFormat.JPEG, 80, bytes);
		    	
		    	File f = new File(toFolder);
		    	
		    	if(!f.exists()) f.mkdir();
		    	
		    	try 
		    	{
		    		f = new File(destin);
		    		f.createNewFile();
		    		FileOutputStream fo;
			    	fo = new FileOutputStream(f);
			    	fo.write(bytes.toByteArray());
			        // remember close de FileOutput
			    	fo.close();
			    	
		    		bytes.flush();
		    		 
		    		// createScaledBitmap can return the source itself; then the single object is
		    		// recycled once.
		    		if(temp != bitmap) {
		    			temp.recycle();
		    			bitmap.recycle();
		    		}
		    		else temp.recycle();

				    setResultandFinish();
				    
		    	} 
		    	catch (IOException e) 
		    	{
					e.printStackTrace();
					activity.killSelf();
				}
	    	}
	    	else
	    	{
	    		// A file that failed to decode goes straight to the next image without advancing
	    		// the progress bar.
	    		if (imageViewReference != null && bitmap != null) 
	    		{
	    			final ImageView imageView = imageViewReference.get();
		    		if (imageView != null) 
		        	{
		    			imageView.setImageBitmap(null);
		    			
		    			// The previous preview is dropped here, because exportTexture sets a new
		    			// one at the 512 size.
		    			if(lastBitmap != null) lastBitmap.recycle();
		    			lastBitmap = null;
		    			
		    			from.setText(data);		    			
		    			to.setText(toFolder + File.separator + count + ".data");
		
		    			try {
		    				
		    				progressCount++;
		    				bProgress.setProgress(progressCount);
		    				
		    				// The order matters only for the 512 call, which leaves its scaled
		    				// copy in lastBitmap as the preview shown after the source is
		    				// recycled.
		    				exportTexture(toFolder,1024,bitmap);
		    				exportTexture(toFolder + File.separator + "half",512,bitmap);
		    				exportTexture(toFolder + File.separator + "quater",256,bitmap);
		    				exportTexture(toFolder + File.separator + "eighth",128,bitmap);
		    				
			
		    				bitmap.recycle();
		    				System.gc();
		    				if(lastBitmap != null) {imageView.setImageBitmap(lastBitmap);}
		    				
		    				loadNextIMG();
		    			} catch (IOException e) {
		    				// The picture is skipped, as an undecodable one is, and the run goes on.
		    				e.printStackTrace();
		    				loadNextIMG();
		    			}
		        	}
	    		}
	    		else
	    		{
	    			loadNextIMG();
    			}
	    	}
	    	
	    }

		/**
		 * Writes the bitmap scaled to a textureSize square as JPEG quality 80 into
		 * path/count.data, creating the folder if needed. It then adds a line
		 * "path/count.data;width;height;" to that folder's imageinfo.txt. The width and height are
		 * those of the decoded bitmap, not textureSize.
		 */
		void exportTexture(String path, int textureSize, Bitmap bp) throws IOException
		{
			if(debug) log(""+textureSize);
			Bitmap temp = Bitmap.createScaledBitmap(bp,textureSize,textureSize, true);
	    	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	    	temp.compress(Bitmap.CompressFormat.JPEG, 80, bytes);
	    	
	    	File f = new File(path);
	    	
	    	if(!f.exists()) f.mkdir();
	    	
	    	f = new File(path+ File.separator + count + ".data");
			f.createNewFile();
			FileOutputStream fo;
	    	fo = new FileOutputStream(f);
	    	fo.write(bytes.toByteArray());
	        // remember close de FileOutput
	    	fo.close();
	    	
	    	bytes.flush();
	    	
	    	BufferedWriter writer;
	    	// Image 0 truncates the index and later images append to it, so each folder lists one
	    	// line per image written.
	    	if(count.equals("0"))
	    		writer= new BufferedWriter(new FileWriter(path + File.separator + "imageinfo.txt", false));
	    	else
	    		writer= new BufferedWriter(new FileWriter(path + File.separator + "imageinfo.txt", true));
	    	writer.write(path + File.separator + count + ".data;"+bp.getWidth()+";"+bp.getHeight()+";");
	        writer.newLine();//Add new line
	        writer.close();	
	        
	        if(temp != bp) 
	    	{
	        	// The 512 copy is kept as the on-screen preview, and the other sizes are recycled
	        	// at once.
	        	if(textureSize == 512) lastBitmap = temp;
	        	else
	        	{
	        		if(debug) log("recycle scaled bitmap "+ textureSize);
	        		temp.recycle();
	        	}
	    	} 
		}
	}
	
	/**
	 * Decodes in two passes, first reading only the bounds and then decoding with a sample size.
	 * It then rotates the result by the angle in the file's EXIF orientation tag. It returns null
	 * when the file cannot be decoded.
	 */
	public Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {

	    // First decode with inJustDecodeBounds=true to check dimensions
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(path, options);
	    // The raw dimensions from the bounds-only pass are recorded in the shared static fields.
	    currentImageWidth = options.outWidth;
	    currentImageHeight = options.outHeight;
	    


	    // Calculate inSampleSize
	    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

	    // Decode bitmap with inSampleSize set
	    options.inJustDecodeBounds = false;
	    Bitmap bmp = BitmapFactory.decodeFile(path, options);
	    
	    if(bmp!=null)
	    {
	    if(debug) log(bmp.getWidth()+"x "+bmp.getHeight()+"y");
	    
	    Matrix m = new Matrix();

	    try {
	        ExifInterface ei = new ExifInterface(path);
	        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

	        // A normal orientation returns the bitmap unchanged. Other values, such as flips, fall
	        // to the default case and pass through createBitmap with an identity matrix.
	        switch(orientation) {
	            case ExifInterface.ORIENTATION_ROTATE_270:
	                m.postRotate(270);
	                break;
	            case ExifInterface.ORIENTATION_ROTATE_180:
	                m.postRotate(180);
	                break;
	            case ExifInterface.ORIENTATION_ROTATE_90:
	                m.postRotate(90);
	                break;

	            case ExifInterface.ORIENTATION_NORMAL:
	                return bmp;
	            default:
	                break;
	        }

	        Bitmap rotated = Bitmap.createBitmap(bmp, 0, 0,
	                bmp.getWidth(), bmp.getHeight(), m, true);
	        // createBitmap may return the same object, which must not be recycled.
	        if (bmp != rotated)
	            bmp.recycle();
	        bmp=rotated;
	    } catch (IOException exc) {
	        // When the EXIF data cannot be read, the unrotated bitmap is returned.
	        exc.printStackTrace();
	        return bmp;
	    }
	    }

		return bmp;
	}

	/**
	 * Divides the shorter side by the requested size and rounds it. For a 4000x3000 image at 1024,
	 * the width is larger, so round(3000/1024) gives round(2.93) = 3. Images that fit within both
	 * limits keep 1. A very narrow image can round to 0, which BitmapFactory treats as 1.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    // Raw height and width of image
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;
	    

	    if (height > reqHeight || width > reqWidth) {

	        // Calculate ratios of height and width to requested height and width
	    	if(width>height)
	    		inSampleSize = Math.round((float) height / (float) reqHeight);
	    	else
	    		inSampleSize = Math.round((float) width / (float) reqWidth);
	    }
	    if(debug) log(""+inSampleSize);
	    return inSampleSize;
	}
	
	void log(String message)
	{
		// All converter debug output uses the "imageConverter" tag.
		Log.d("imageConverter", message);
	}
}
