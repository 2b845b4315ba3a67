/*
 * Loads a Drawable from an asset path through the shared data's AssetManager. An open or decode
 * failure is printed and null is returned. setData must be called before createImage.
 */
package com.selbevo.clapapp.helper;

import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;

import com.selbevo.clapapp.entities.GlobalData;

import java.io.InputStream;

public class LayoutHelper {
	private GlobalData data;
	
	public Drawable createImage(String dir) {
		Drawable drawable = null;
		try{
		AssetManager assets = data.getAssets();
			InputStream in = assets.open(dir);
			drawable = Drawable.createFromStream(in, null);
			in.close();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return drawable;
	}

	public GlobalData getData() {
		return data;
	}

	public void setData(GlobalData data) {
		this.data = data;
	}
}
