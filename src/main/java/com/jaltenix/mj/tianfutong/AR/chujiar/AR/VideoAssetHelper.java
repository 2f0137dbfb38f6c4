/*
 * Copies each file in the assets "Video" folder into a Video folder under the SDK cache path,
 * keeping any copy that already exists, and appends each cache path to the static videosPath list.
 * Calling load twice lists every path twice. An IOException ends the loop, but paths added before
 * it stay in the list.
 */
package com.jaltenix.mj.tianfutong.AR.chujiar.AR;

import android.content.res.AssetManager;

import com.bravatra.arsdk.ARSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VideoAssetHelper
{
	public static ArrayList<String> videosPath = new ArrayList<String>();

	public static void load(AssetManager assets)
	{
		try
		{
			String[] filelist = assets.list("Video");
			List<String> list = Arrays.asList(filelist);

			for(String name : list)
			{
				// Opened before the existence check and closed on both paths, whether or not a
				// copy is made.
				InputStream tis = assets.open("Video/" + name);

				File dir = new File(ARSDK.getCachePath() + "/Video");
				if(!dir.exists()) dir.mkdirs();

				String fileoutpath = ARSDK.getCachePath() + "/Video/" + name;

				// An existing file with the same name is reused as-is, without comparing its
				// contents.
				if(!(new File(fileoutpath)).exists())
				{
					FileOutputStream fout = new FileOutputStream(fileoutpath);
					try
					{
						// Copies in 1 KB chunks, writing only the tlen bytes each read returns.
						byte[] buff = new byte[1024];
						int tlen;
						// copy until end of stream
						while ((tlen = tis.read(buff, 0, 1024)) != -1)
						{
							fout.write(buff,0,tlen);
						}
					}
					catch(IOException e)
					{
						// A partial copy is removed, so a later load copies it again.
						new File(fileoutpath).delete();
						throw e;
					}
					finally
					{
						fout.close();
						tis.close();
					}
				}
				tis.close();
				// Listed once its copy is whole.
				videosPath.add(fileoutpath);
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
}
