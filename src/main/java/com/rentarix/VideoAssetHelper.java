/*
 * Copies every file in the "360Videos" asset folder to a folder of the same name on external
 * storage and records each path in the static videosPath list. A file already present is not
 * copied again, but its path is still added. The list is only appended to, so calling load twice
 * lists each path twice. An IOException ends the loop, and paths added before it stay in the list.
 */
package com.rentarix;

import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VideoAssetHelper {
    public static ArrayList<String> videosPath = new ArrayList<>();
    static void load(AssetManager manager)
    {
        try {
            String cachePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            String[] filelist = manager.list("360Videos");
            List<String> fileNames = Arrays.asList(filelist);
            for(String name : fileNames)
            {
                InputStream is = manager.open("360Videos/" + name);
                File dir = new File(cachePath+"/360Videos");
                if(!dir.exists())
                {
                    dir.mkdirs();
                }
                String fileoutpath = cachePath + "/360Videos/" + name;
                int tlen;
                File outputFile = new File(fileoutpath);
                if(!outputFile.exists()) {
                    FileOutputStream fout = new FileOutputStream(fileoutpath);
                    try {
                        byte[] buff = new byte[1024];
                        do {
                            tlen = is.read(buff, 0, 1024);
                            if (tlen > 0) fout.write(buff, 0, tlen);
                        } while (tlen > 0);
                    } catch (IOException e) {
                        // A partial copy is removed, so a later load copies it again.
                        outputFile.delete();
                        // Rethrowing reaches the outer catch, so the remaining assets are skipped.
                        throw e;
                    } finally {
                        fout.close();
                        is.close();
                    }
                }
                // For a file that already existed, the asset stream was opened only to be closed
                // here.
                is.close();
                // The path is added once its copy is whole.
                videosPath.add(fileoutpath);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
