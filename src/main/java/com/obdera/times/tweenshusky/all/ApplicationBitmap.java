/*
 * Application subclass holding a file name and one Bitmap that activities share through
 * getApplicationContext.
 */
package com.obdera.times.tweenshusky.all;

import android.app.Application;
import android.graphics.Bitmap;

public class ApplicationBitmap extends Application{
	String fileName;
	Bitmap mBitmap;

public String getFileName() {
	return fileName;
}

public void setFileName(String fileName) {
	this.fileName = fileName;
}

public Bitmap getmBitmap() {
	return mBitmap;
}

public void setmBitmap(Bitmap mBitmap) {
	
	// Storing a different bitmap recycles the old one, so old references must not be drawn again.
	if(this.mBitmap != null && !this.mBitmap.isRecycled() && this.mBitmap != mBitmap){
		this.mBitmap.recycle();
	}
	
	this.mBitmap = mBitmap;
}


}
