/*
 * Reads a JSON array of camping areas from a file through MyFileReader and has Gson turn it into
 * an ItemHolder array. The three methods differ only in the file they read: a fixed ordered file,
 * a file the caller names, or the fixed unordered file used for geolocation.
 */
package com.cyrero.findcampingareas;

import android.content.Context;

import com.google.gson.Gson;

public class DataLoader {

	
	public static ItemHolder[] loadDatasFromJSon(Context context) {
		Gson gson = new Gson();
		String json = MyFileReader.readFile("ordered_points.json", context);
		ItemHolder[] data = gson.fromJson(json, ItemHolder[].class);
		return data;
	}
 

 
	public static ItemHolder[] loadDatasFromJSonWithFilename(Context context, String filename) {
		Gson gson = new Gson();
		String json = MyFileReader.readFile(filename, context);
		ItemHolder[] data = gson.fromJson(json, ItemHolder[].class);
		return data;
	}
	
	
	
	public static ItemHolder[] loadAllPointsForGeoloc(Context context) {
		Gson gson = new Gson();
		String json = MyFileReader.readFile("unordered_points.json", context);
		ItemHolder[] data = gson.fromJson(json, ItemHolder[].class);
		return data;
	}	
	
	
}
