/*
 * Shows a picture loaded from the app's assets, named by the bmpValue intent extra, and offers
 * share, save and close buttons. Sharing stores the bitmap through MediaStore, or through
 * ccsSaveShare when that fails, and sends it with a linked caption. Saving puts the bitmap and its
 * file name on the application object before opening PuzzleActivity. The bitmap and fileName
 * fields are set in onCreate and read by the click paths.
 */
package com.obdera.times.tweenshusky.all.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.times.tweenshusky.all.ApplicationBitmap;
import com.obdera.times.tweenshusky.all.R;
import com.obdera.times.tweenshusky.all.puzzle.PuzzleActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class PopActivity extends Activity implements View.OnClickListener{
    
    ImageView image,shareButton,saveButton,closeButton;
    Bitmap bitmap;
    TextView text;
    String fileName;
    ApplicationBitmap applicationBitmap ;
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture);
        
        // This TextView is never put on screen. It only builds the styled caption that sharing
        // sends as EXTRA_TEXT.
        text = new TextView(this);
    	SpannableString sp = new SpannableString(getResources().getString(R.string.app_name)+"-More Talking App for android.");
 
        // The link and italics run from character 18 to the end, whatever the length of the app
        // name. The fixed suffix alone is 30 characters, so index 18 always lies within the
        // string.
        sp.setSpan(new URLSpan("https://play.google.com/store/apps/details?id=com.obdera.times.tweenshusky.all"), 18, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new StyleSpan(Typeface.ITALIC), 18, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setText(sp);
        text.setMovementMethod(LinkMovementMethod.getInstance());
        
        fileName = getIntent().getStringExtra("bmpValue");
        // The result is null when the extra is missing or the asset can't be read, since getImage
        // swallows the exception. The image then shows nothing, and the share and save paths
        // receive null.
        bitmap = getImage(fileName);
        image = findViewById(R.id.image);
        image.setImageBitmap(bitmap);
        
        shareButton = findViewById(R.id.shareto);
        shareButton.setOnClickListener(this);
        
        saveButton = findViewById(R.id.saveto);
        saveButton.setOnClickListener(this);
        
        closeButton = findViewById(R.id.closeto);
        closeButton.setOnClickListener(this);
        
        
        // The cast throws ClassCastException unless the application object is an
        // ApplicationBitmap.
        applicationBitmap = (ApplicationBitmap) getApplicationContext();
        
    }
     
    /**
     * Decodes the named asset. Any failure, including a null name, is printed and yields null, and
     * the stream is closed on every path.
     */
    private Bitmap getImage(String fileName) {      
        BufferedInputStream bis = null;
        Bitmap bmp= null;
        try {
            bis = new BufferedInputStream(getAssets().open(fileName));
            bmp = BitmapFactory.decodeStream(bis);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception e) {}
            }
        }
        return bmp;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            
            case R.id.shareto:
                // insertImage returns null when the image cannot be stored, in which case a file
                // on external storage is used instead, and when that can't be written either, the
                // share goes without a picture.
                String url = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null,null);
                Uri uri;
                if(url==null){
                	uri = ccsSaveShare();
                }else
                	uri = Uri.parse(url);
                
                Intent intent=new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name)+"  Picture");
                intent.putExtra(Intent.EXTRA_TEXT,text.getText());
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(intent, getTitle()));
                // Finishing right after the chooser starts closes this screen, so leaving the
                // share returns to the screen below rather than here.
                finish();
                break;
            case R.id.saveto:
            	// Both values are set before the activity starts, so they are in place when
            	// PuzzleActivity is created.
            	applicationBitmap.setmBitmap(bitmap);
            	applicationBitmap.setFileName(fileName);
            	Intent mIntent = new Intent(PopActivity.this,PuzzleActivity.class);
                startActivity(mIntent);
                break;
            case R.id.closeto:
            	finish();
            	break;
            default:
                break;
        }
    }
    /**
     * Writes the bitmap as a PNG in the external storage root, named after the app plus a random
     * number from 0 to 199. It then asks the media scanner to index the file and returns its file
     * URI. A name already in use is overwritten, because FileOutputStream truncates it. A failed
     * createNewFile is ignored, since opening the stream creates the file too.
     */
    public Uri ccsSaveShare(){
    	File f=new File(Environment.getExternalStorageDirectory()+"/"+getResources().getString(R.string.app_name)+new Random().nextInt(200)+".png");
    	try
		{
			f.createNewFile();
		}
		catch (IOException e) { }

	    FileOutputStream fOut = null;
	    try {
	        fOut = new FileOutputStream(f);
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	        // Nothing can be written, so the share goes without a picture.
	        return null;
	    }
	    // With a null bitmap, an empty file is still flushed, closed, scanned and returned.
	    if(bitmap!=null){
	    	bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
	    	}
	    try {
	        fOut.flush();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    try {
	        fOut.close();
	    } catch (IOException e) {
	      e.printStackTrace();
	    }
    	Uri data=Uri.parse("file:///"+f.toString());
    	sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,data));
    	return data;
    }
    
}
