/*
 * Static file helpers for the game, mostly rooted in the app's internal files directory taken from
 * CYWUtil's context, which CYWActivity.onCreate sets. Data flows from HTTP downloads into
 * files/Download, from there into files/Assets by rename, and from the APK's assets into the files
 * directory, with text read, write, append and recursive delete helpers alongside. A few helpers
 * work on the external storage root and its Assets folder instead. Most errors are caught and
 * printed to standard output, so callers see a false result or a missing file rather than an
 * exception.
 */
package com.bradaza.cywjavalib;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class CYWFileSaver {
	
	static String getFilePathInDocuments(String filePath) {
        // Only builds the path; the file does not have to exist.
        return CYWUtil.GetInstance().GetContext().getFilesDir().getAbsolutePath() + "/" + filePath;
	}
	/** This is a complete file path. Include folder and file name.*/
	static String getFilePathInExternalStorage(String filePath) {
		// Creates the external Assets folder as a side effect of building the path.
		File dir = new File(Environment.getExternalStorageDirectory() + "/" + "Assets");
        dir.mkdirs();
        File file = new File(dir + "/" + filePath);
		return file.getAbsolutePath();
	}
	
	/**
	 * readLine drops line terminators, so a file holding "a", newline, "b" is returned as "ab"; a
	 * missing file throws instead of returning empty.
	 */
	static String getFileContents(String filePath) throws IOException {
		File file = new File(filePath);
		InputStream inputStream = new FileInputStream(file);
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		StringBuilder stringBuilder = new StringBuilder();
		boolean eof = false;
		while (!eof) {
			String line = bufferedReader.readLine();
			if (line == null) {
				eof = true;
			}
			else {
				stringBuilder.append(line);
			}
		}
		bufferedReader.close();
		inputStream.close();
		return stringBuilder.toString();
	}
	
	static void CreateFolderInPath(String path)
	{
		File folder = new File(path);
		
		// mkdirs also creates any missing parent folders.
		if (!folder.exists())
		{
			// Create the folder
			folder.mkdirs();
		}
	}

	static void createAssetsDirectory() {
	    // Assets folder inside the app's internal files directory.
	    File file = CYWUtil.GetInstance().GetContext().getFilesDir();
	    File dir = new File(file + "/" + "Assets");
	     
	    if (!dir.exists()) {
	    	dir.mkdirs();  
	    }
	    
	}
	
	/** 
	Moves a downloaded file into the Assets folder, replacing any existing copy. Returns true if the move succeeded.
	**/
	static boolean SaveFileToDocumentsFromDownloads(String fileName){
		boolean renameCompleted = false;
		try {
		File file = CYWUtil.GetInstance().GetContext().getFilesDir();
		    // save the file to documents		    
		    File sourceFile = new File(file + "/Download/" +fileName);
		    File destFile;
			File dir;
		    dir = new File(file + "/" + "Assets");
		    dir.mkdirs();
			destFile = new File(dir + "/" + fileName);		
			// The old copy is deleted only when the source exists, so a missing download leaves
			// the current asset in place and the method returns false.
			if (destFile.exists() && sourceFile.exists()) {
				destFile.delete();
			}
			// renameTo reports failure by returning false rather than throwing.
			renameCompleted = sourceFile.renameTo(destFile);
		} catch (Exception e) {
		     System.out.println("Exception thrown  :" + e);
			
		}
		return renameCompleted;
	}
	
	/**
	 * Same replace-then-rename as above, but both paths are absolute.
	 */
	static boolean MoveFileInDocumentFrom(String srcPath, String desPath){
		boolean renameCompleted = false;
		try {
			
		    File sourceFile = new File(srcPath);
		    File destFile = new File(desPath);	        
			if (destFile.exists() && sourceFile.exists()) {
				destFile.delete();
			}
			renameCompleted = sourceFile.renameTo(destFile);
		} catch (Exception e) {
		     System.out.println("Exception thrown  :" + e);			
		}
		return renameCompleted;
	}
	
	static void SaveFileContentToDocuments(String fileName, String fileContent)
	{
	      try{	    	 	    	  
	    	  	Context con = CYWUtil.GetInstance().GetContext();	    	  	
		    	File file = new File(con.getFilesDir() + "/" + fileName);	    		
		    	// The old file is removed so the new content replaces it entirely.
		    	if(file.exists()) {
		    		file.delete();
		    	}	    	
		    	FileWriter fileWriter = new FileWriter(file);
		 	    BufferedWriter out = new BufferedWriter(fileWriter);
		 	    out.write(fileContent);
		 	    out.close();
	      } catch(Exception e) {
	         System.out.println("Exception thrown  :" + e);
	      }		
	}
	
	static void AppendFileContentToDocuments(String fileName, String fileContent)
	{
	      try{
			    	Context con = CYWUtil.GetInstance().GetContext();
			    	File file = new File(con.getFilesDir() + "/" + fileName);
			    	// Append mode creates the file if it is missing and otherwise adds to its end.
			    	FileWriter fileWriter = new FileWriter(file, true);
			 	    BufferedWriter out = new BufferedWriter(fileWriter);
			 	    out.write(fileContent);
			 	    out.close();
	    	  
	      } catch(Exception e) {
	         System.out.println("Exception thrown  :" + e);
	      }		
	}



	
	static void SaveFileContentFromURL(String urlLink,String destination)
	{
	      try{
	    	  	URL url = new URL(urlLink);
	    	  	URLConnection urlConnection = url.openConnection();
				// Only HTTP(S) URLs are accepted; other schemes throw into the catch below.
				if (!(urlConnection instanceof HttpURLConnection)) {
					throw new IOException ("Not an HTTP connection");
				}
				HttpURLConnection httpConn = (HttpURLConnection) urlConnection;
				httpConn.setAllowUserInteraction(false);
				httpConn.setInstanceFollowRedirects(true);
				httpConn.setRequestMethod("GET");
				httpConn.connect();
				InputStream inputStream = null;
				// On any status other than 200 the catch logs it, and no file is written.
				if(httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					inputStream = httpConn.getInputStream();
				} else {
					throw new IOException ("HTTP status " + httpConn.getResponseCode());
				}
						
			    Context con = CYWUtil.GetInstance().GetContext();
			    // Downloads land in files/Download, created here if needed, and replace any file
			    // of the same name.
			    File file = new File(con.getFilesDir()+"/Download");
			    if (!file.exists()) {
			    	file.mkdir();
			    }
			    file = new File(file + "/" + destination);
			    if (file.exists()) {
		    		file.delete();
		    	}
			    	
			    OutputStream outputStream = new FileOutputStream(file);
			    int bytesRead = -1;
			    byte[] buffer = new byte[4931584];
			    // Copies until read returns -1 at end of stream.
			    while ((bytesRead = inputStream.read(buffer)) > 0) {
			        outputStream.write(buffer, 0, bytesRead);
			    }
			    outputStream.close();
			    inputStream.close();

		      
	      }catch(Exception e) {
	            System.out.println("Exception thrown  :" + e);
	      }		
	}

	static void RemoveFileInDocuments(String path)	{
			Context con = CYWUtil.GetInstance().GetContext();									
	    	File file = new File(con.getFilesDir() + "/" + path);
			
			// Without this check an empty path would resolve to the files directory itself and
			// delete all of it.
			if(path.length() == 0)
			{
				Log.v("PathException", "Delete path is empty");
				return;
			}
			if(file.exists())
			{
				if(file.isDirectory())
				{
					RemoveDirectoryRecursively(file);
				}
				file.delete();
			}
	}
	
	/**
	 * Children are deleted before their directory because File.delete fails on a directory that
	 * still has entries.
	 */
	static void RemoveDirectoryRecursively(File path)	{
		if (path.isDirectory()) {			
			for (File child : path.listFiles()) {
	        											   
				RemoveDirectoryRecursively(child);
	        }
	    }		
		path.delete();
	}
	
	/**
	 * 4 MiB copy buffer used by movefile.
	 */
	private static final int bufferSize = 4 * 1024 * 1024;
	
	static void CopyFromAssets(String name) throws IOException	{
		
			InputStream in;
			OutputStream out;
    		File file;
    		
		try{
			file = CYWUtil.GetInstance().GetContext().getFilesDir();
			in = CYWUtil.GetInstance().GetContext().getAssets().open(name);
	    	// Writes to files/name; the declared IOException is caught inside the method and only
	    	// printed.
	    	out = new FileOutputStream(file + "/" + name);
	    	copyFile(in, out);
	    	in.close();
	        out.flush();
	        out.close();
		} catch(Exception e) {
		     System.out.println("Out of storage Exception thrown  :" + e);
		}
    	
    }
    
	static void CopyFromAssets(String name, String subDir) throws IOException	{
		
			InputStream in;
			OutputStream out;
    		File file;
    		
		try{
			file = CYWUtil.GetInstance().GetContext().getFilesDir();
			in = CYWUtil.GetInstance().GetContext().getAssets().open(name);
			
			// An empty subDir writes to the files root; a non-empty subDir is not created here, so
			// it must already exist, for example via CreateFolderInPath.
			if(subDir.equals("")) {
				out = new FileOutputStream(file + "/" + name);
			} else {
				Log.v("CYWFileSaver",file + "/" + subDir + "/" + name);
		    	out = new FileOutputStream(file + "/" + subDir + "/" + name);
			}
	    	copyFile(in, out);
	    	in.close();
	        out.flush();
	        out.close();
		} catch(Exception e) {
		     System.out.println("Out of storage Exception thrown  :" + e);
		}
    }
    
    /**
     * Copies in 1 KiB chunks until end of stream; it leaves both streams open for the caller to
     * close.
     */
    static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
          out.write(buffer, 0, read);
        }
    }
    
    // move the file from the external storage root into its Assets folder
    static void movefile(String name) {
    	File sd = Environment.getExternalStorageDirectory();
    	File sourceFile;
		File dir;
		sourceFile = new File(sd + "/" + name);
		dir = new File(sd + "/" + "Assets");
		dir.mkdirs();
		File destFile = new File(dir + "/" + name);
		try {
            InputStream inputStream = new FileInputStream(sourceFile);

            OutputStream outputStream = new FileOutputStream(destFile);
          
            int bytesRead = -1;
            byte[] buffer = new byte[bufferSize];
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, bytesRead);
            }
            inputStream.close();
            outputStream.close();
            // The source is deleted only after the whole copy has succeeded; an exception keeps it
            // in place.
            sourceFile.delete();
        } catch (Exception e) {
		     System.out.println("Exception thrown  :" + e);
        }
    }
      
    static void writeToSD(String urlLink,String destination) {
    	try {
    		File root = Environment.getExternalStorageDirectory();
    		URL url = new URL(urlLink);
	        HttpURLConnection c = (HttpURLConnection) url.openConnection();
	        c.setRequestMethod("GET");
	        c.setDoInput(true);
	        c.connect();

	        // Saves directly under the external storage root, not in its Assets folder.
	        File file = new File (root, destination);
	        FileOutputStream fos = new FileOutputStream(file);
	        InputStream is = c.getInputStream();
	        
	        int bytesRead = -1;
            byte[] buffer = new byte[4931584];
            while ((bytesRead = is.read(buffer)) > 0) {
                fos.write(buffer, 0, bytesRead);
            }
	     
	        fos.close();
	        is.close();
    	} catch (Exception e) {
		     System.out.println("Exception thrown  :" + e);
    	}
    }
    
    static void testFunction() {
			Context con = CYWUtil.GetInstance().GetContext();
			// Prints the path of files/Assets/rend.png and whether it exists.
			File afile = new File(con.getFilesDir()+"/Assets/rend.png");
			System.out.println(afile.getAbsolutePath());
			if(afile.exists())
			{			
				System.out.println("FileExists");
			}
			else
			{		
				System.out.println("FileDoes not Exist");			
			}

    }    
    
    static String getUserAgent() {
    	String userAgent = "";    	
    	try{
    		// Before CYWActivity.onCreate sets userAgentData, string concatenation of the null
    		// value yields "null".
    		userAgent += CYWUtil.userAgentData;
    	} catch(Exception e) {
    		System.out.println("Exception thrown  :" + e);
    	}
    	return userAgent;
    }
    
    
}
