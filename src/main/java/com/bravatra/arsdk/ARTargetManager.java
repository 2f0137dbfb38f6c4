/*
 * Reads a target list from the app's bundled assets and turns it into ARTarget objects whose image
 * files live in the cache directory. Load lists the ARData asset folder and, if tracker.json is
 * there, reads it fully into a string and parses its "targets" array. Each entry's file is copied
 * to ARSDK.getCachePath()/ARData unless a copy already exists, and the ARTarget built from it
 * points at that copied path. Its VideoUrl is the entry's video name joined to the cache root. The
 * AssetManager given to the constructor is the only state.
 */
package com.bravatra.arsdk;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ARTargetManager {

    private AssetManager manager;

    public ARTargetManager(AssetManager am)
    {
        manager = am;
    }

    /**
     * Returns null when tracker.json is absent, or when listing, reading, parsing or copying
     * fails. It returns an empty list when the JSON has no "targets" key.
     */
    ArrayList<ARTarget> Load()
    {
        ArrayList<ARTarget> list = null;
        try {
            String[] filelist = manager.list("ARData");
            List fileNames = Arrays.asList(filelist);
            if(fileNames.contains("tracker.json"))
            {
                InputStream is = manager.open("ARData/tracker.json");
                InputStreamReader reader = new InputStreamReader(is);
                int len;
                char[] buffer = new char[1024];
                String s = "";
                // Reads up to 1024 chars at a time until read reports no more data (-1), joining
                // the chunks into one string.
                do
                {
                    len = reader.read(buffer, 0, 1024);
                    if (len > 0) s += String.valueOf(buffer,0,len);
                }while (len > 0);
                reader.close();
                is.close();
                list = new ArrayList<ARTarget>();
                try {
                    JSONObject jsonObj = new JSONObject(s);
                    if(jsonObj.has("targets")){
                        JSONArray array = jsonObj.getJSONArray("targets");
                        for(int i=0;i<array.length();i++)
                        {
                            JSONObject targetObj = array.getJSONObject(i);
                            String name = targetObj.getString("name");
                            String file = targetObj.getString("file");
                            String video = targetObj.getString("video");
                            // The file name is relative to the ARData asset folder; a missing
                            // asset or missing key throws, and the inner catch then returns null
                            // for the whole list.
                            InputStream tis = manager.open("ARData/" + file);
                            File dir = new File(ARSDK.getCachePath()+"/ARData");
                            if(!dir.exists())
                            {
                                dir.mkdirs();
                            }
                            String fileoutpath = ARSDK.getCachePath()+"/ARData/" + file;
                            File outputFile = new File(fileoutpath);
                            // An existing cached copy is reused as it is, so an asset changed
                            // under the same name keeps its older cached copy.
                            if(!outputFile.exists()) {
                                FileOutputStream fout = new FileOutputStream(fileoutpath);
                                int tlen;
                                byte[] buff = new byte[1024];
                                do {
                                    tlen = tis.read(buff,0,1024);
                                    if (tlen > 0) fout.write(buff,0,tlen);
                                }while (tlen > 0);
                                fout.close();
                            }
                            tis.close();
                            ARTarget target = new ARTarget(name,fileoutpath);
                            // The video path is built from the cache root, not the ARData
                            // subfolder, and this method does not copy the video.
                            target.VideoUrl = ARSDK.getCachePath() + "/" + video;
                            list.add(target);
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    list = null;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

}
