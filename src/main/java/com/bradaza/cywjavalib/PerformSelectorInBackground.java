/*
 * Downloads an image from the URL in params[0] in the background and writes it as a PNG under the
 * app's files directory, at dictionary/<params[1]>.png. The saved path goes to the listener on the
 * main thread; on failure the listener is not called.
 */
package com.bradaza.cywjavalib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

class PerformSelectorInBackground extends AsyncTask<String, Void, String> {

    ResultListner listener;

    @Override
    protected void onPostExecute(String result) {
        // A run that ends in "failed" reaches no listener. setOnResultsListener must be called
        // before a successful run finishes.
        if (!result.equalsIgnoreCase("failed")) {
            listener.onResultsSucceeded(result);
        }
    }

    public void setOnResultsListener (ResultListner listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        String path = "failed";

        File dir = CYWUtil.GetInstance().GetContext().getFilesDir();

        File dictionaryfile = new File (dir.getAbsolutePath() + "/dictionary");

        if(!dictionaryfile.exists()){
            dictionaryfile.mkdirs();
        }

        // The path is computed before the download and is returned only if nothing threw.
        path = dir.getAbsolutePath()+ "/dictionary/" + params[1]+".png";
        
        try {
            Bitmap bitmap = BitmapFactory.decodeStream((InputStream) new URL(params[0]).getContent());

            String fname = params[1]+".png";

            File file = new File(dictionaryfile, fname);

            FileOutputStream out = new FileOutputStream(file);

            // PNG is lossless, so the quality value 90 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);

            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return "failed";
        }

        return path;
    }
}
