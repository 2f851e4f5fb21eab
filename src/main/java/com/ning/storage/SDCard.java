/*
 * Manages files under a findSpot folder on external storage, mainly cached images in its cache
 * subfolder. Most operations check canUse() first, or report it through a status code. saveImage
 * writes PNG files that getImage decodes back into bitmaps. clearCache runs the cache wipe on a
 * new thread and hands the result back through a Handler.
 */
package com.ning.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SDCard {
	/**
	 * Built once, when the class loads, from the storage root at that moment; it ends with a
	 * separator, so callers append names directly.
	 */
	public  static String path= getPath()+File.separator+"findSpot"+File.separator;
	
	public static String getPath(){
		return Environment.getExternalStorageDirectory().toString();
	}
	public static boolean canUse(){
		return  Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * A null or empty path lists the storage root. listFiles yields null when the path is not a
	 * readable directory.
	 */
	public  File[] getFiles(String path){
		if(path==null||"".equals(path))
		{
			path=getPath();	
		}
		File file=new File(path);
        File[] files = file.listFiles();
        return files;
	}
	
	public static void delFile(String fileName) {
		
		if(canUse()){
			 String file=path+fileName;
	        File of= new File(file);
	        if(of.exists()){
	        	of.delete();
	        }
		}
		 
    }
	
		public static void delCacheImage(String name){
			if(canUse()){
				String imgFullName=path+"cache"+File.separator+name;
				File f=new File(imgFullName);
				if(f.exists()){
					f.delete();
				}
			}
		}
		
		
		/**
		 * Checks a name inside the cache folder and returns the same codes as haveFile.
		 */
		public  static int cacheHaveFile(String fileName){
			String file=path+"cache"+File.separator+fileName;
			return haveFile(file);
		}
		
		
		/**
		 * -1 means storage is unmounted or no folder exists at that name.
		 */
		public static int fileCount(String fileName){
			int count=-1;
			String path_=path+fileName;
			if(canUse()){
			
				File of=new File(path_);
				if(of.isDirectory()){
				
					 File[] files = of.listFiles();
					 // An empty folder gives 0, which callers can tell apart from -1.
					 count=files.length;
				}
			}
			return count;
		}
		/**
		 * 
		 * @return 1存在 2 nosdcard 3不存在
		 */
		public static  int haveFile(String path)
		{
			// Starts at 1, so an existing file keeps that code. Code 3 is reported only when
			// storage is mounted; otherwise the result is 2.
			int result=1;
			if(canUse()){
				 File of=new File(path);
					if(!of.exists()){
						result=3;
					}
			}else{
				result=2;
			}
			return result;
		}
		
		
		
		/**
		 * The Handler binds to the calling thread's Looper, so this must run on a thread that has
		 * one; the callback runs there with the result of clearCacheImage.
		 */
		public  void clearCache(final BooleanCallBack booleanCallBack){
			final Handler handler = new Handler() {  
	            @Override  
	            public void handleMessage(Message msg) {  
	                if (msg.obj != null) {  
	                	booleanCallBack.Loaded((Boolean) msg.obj);  
	                } else {  
	                	booleanCallBack.Loaded(null);  
	                }  
	            }  
	        };  
			
	        new Thread() {  
				public void run() {
					Boolean result=clearCacheImage();
					Message message = handler.obtainMessage(0,result);  
		            handler.sendMessage(message);  
				}
	        }.start();
		}
		
		
		/**
		 * Deletes the plain files directly inside the cache folder and leaves subfolders and their
		 * contents alone. It returns true whether or not storage was mounted.
		 */
		public boolean clearCacheImage(){
			
			if(this.canUse()){
			String dirString=path+"cache";
			File dir=new File(dirString);
					if(dir.exists()){
						String[] children = dir.list();   
				        for (int i=0; i<children.length; i++) {   
				            File temp = new File(dir, children[i]);   
				            if(!temp.isDirectory()){
				            	temp.delete(); 
				            }
				        }  
					}
			 return true;
			}else{
				return  true;
			}
		  
	       
		}
		
		
		public void saveImage(String name,Bitmap bitmap) {
			this.saveImage(name, bitmap, false);	
		}
		
		/**
		 * With cover false, an existing file is left alone; with cover true, it is overwritten.
		 * Nothing happens for a null bitmap or for unmounted storage.
		 */
		public void saveImage(String name,Bitmap bitmap,boolean cover) {
			if(bitmap!=null&&this.canUse())
			{
				try {
					String dirString=path+"cache";
					
					File dir=new File(dirString);
					if(!dir.exists()){ 
						dir.mkdirs();
					}
					
					
					File f=new File(path+"cache"+File.separator+name);
					
					boolean bsave =false ;
					if(cover){
						bsave=true;
					}else{
						if(!f.exists()){
							bsave=true;
						}
					}
					
					if(bsave){
						try {
				            // The bitmap is compressed into memory first, and the file is written
				            // only after that succeeds. An OutOfMemoryError here is swallowed, so
				            // no file is written.
				            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				            bitmap.compress(Bitmap.CompressFormat.PNG,90, bytes);
						
							f.createNewFile();
							FileOutputStream fo = new FileOutputStream(f);
							try {
								fo.write(bytes.toByteArray());
							} finally {
								fo.close();
							}
						} catch (OutOfMemoryError e1) {
						}
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	
		/**
		 * Returns null when storage is unmounted, the file is absent, decoding fails, or memory
		 * runs out.
		 */
		public Bitmap getImage(String fileName) {
		Bitmap bitmap=null;
		if(this.canUse()){
		
			String imgFullName=path+"cache"+File.separator+fileName;
			File of=new File(imgFullName);
			if(of.exists()){
				try {
					bitmap=BitmapFactory.decodeFile(imgFullName);
				} catch (OutOfMemoryError e) {
			
				}
			}
			}
		return bitmap;
	  }
		
	
		
		public interface BooleanCallBack {
			  void Loaded(Boolean bo);
		}
		
}
